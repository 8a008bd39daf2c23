/*
 * Serializable bundle for one sales sync exchange: who sent it and when (request time, person,
 * device, community), plus seven lists of records, from clienteles and contacts to operation
 * records, phases and sales leaders. Every list starts null; its add method creates an ArrayList
 * on first use and appends, while its setter replaces the field with the caller's list itself, so
 * adds after a set go into that list. Getters hand back the live list, or null when nothing was
 * added or set.
 */
package com.cydetia.mobile.esn.model.customer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 销售管理系统同步数据
 * 
 *
 */
public class MSalesSynchData implements Serializable {
	/**
	 * Kept fixed so instances serialized earlier still deserialize; changing it makes those fail
	 * with InvalidClassException. Serializing succeeds only if every list element is itself
	 * serializable.
	 */
	private static final long serialVersionUID = 8279509397160925651L;

	/**
	 * Kept as text, so its format is whatever the caller puts in; nothing here parses it.
	 */
	private String requestTime;
	
	private String personID;
	
	private String personName;
	
	private String deviceInfo;

    private String communityID;
    
    private String communityName;
    
    /**
     * The lists below are null, not empty, until first filled, so readers must check for null
     * before iterating.
     */
    private List<MClientele> mClienteleList;
    
    private List<MClienteleCategory> mClienteleCategoryList;
    
    private List<MContact> mContactList;
    
    private List<MContactRecord> mContactRecordList;
    
    private List<MOperationRecord> operationRecordList;
    
    private List<MClientelePhase> mClientelePhaseList;
    
    private List<MSalesLeader> mSalesLeaderList;

	public String getRequestTime() {
		return requestTime;
	}

	public void setRequestTime(String requestTime) {
		this.requestTime = requestTime;
	}

	public String getPersonID() {
		return personID;
	}

	public void setPersonID(String personID) {
		this.personID = personID;
	}

	public String getPersonName() {
		return personName;
	}

	public void setPersonName(String personName) {
		this.personName = personName;
	}

	public String getDeviceInfo() {
		return deviceInfo;
	}

	public void setDeviceInfo(String deviceInfo) {
		this.deviceInfo = deviceInfo;
	}

	public String getCommunityID() {
		return communityID;
	}

	public void setCommunityID(String communityID) {
		this.communityID = communityID;
	}

	public String getCommunityName() {
		return communityName;
	}

	public void setCommunityName(String communityName) {
		this.communityName = communityName;
	}

	public List<MClientele> getmClienteleList() {
		return mClienteleList;
	}

	/**
	 * Keeps duplicates and insertion order; a null argument is stored as an element.
	 */
	public void addmClientele(MClientele mClientele) {
		if (this.mClienteleList == null) {
			this.mClienteleList = new ArrayList<MClientele>();
		}
		this.mClienteleList.add(mClientele);
	}
	
	/**
	 * Passing null clears the list; the next addmClientele call then starts a fresh ArrayList.
	 */
	public void setmClienteleList(List<MClientele> mClienteleList) {
		this.mClienteleList = mClienteleList;
	}
	
	public void addmClienteleCategory(MClienteleCategory mClienteleCategory) {
		if (this.mClienteleCategoryList == null) {
			this.mClienteleCategoryList = new ArrayList<MClienteleCategory>();
		}
		this.mClienteleCategoryList.add(mClienteleCategory);
	}

	public List<MClienteleCategory> getmClienteleCategoryList() {
		return mClienteleCategoryList;
	}

	public void setmClienteleCategoryList(List<MClienteleCategory> mClienteleCategoryList) {
		this.mClienteleCategoryList = mClienteleCategoryList;
	}

	public List<MContact> getmContactList() {
		return mContactList;
	}

	public void addmContact(MContact mContact) {
		if (this.mContactList == null) {
			this.mContactList = new ArrayList<MContact>();
		}
		this.mContactList.add(mContact);
	}
	
	public void setmContactList(List<MContact> mContactList) {
		this.mContactList = mContactList;
	}

	public List<MContactRecord> getmContactRecordList() {
		return mContactRecordList;
	}

	public void addmContactRecord(MContactRecord mContactRecord) {
		if (this.mContactRecordList == null) {
			this.mContactRecordList = new ArrayList<MContactRecord>();
		}
		this.mContactRecordList.add(mContactRecord);
	}
	
	public void setmContactRecordList(List<MContactRecord> mContactRecordList) {
		this.mContactRecordList = mContactRecordList;
	}

	public List<MOperationRecord> getOperationRecordList() {
		return operationRecordList;
	}

	/**
	 * Same lazy creation as the other lists: the first call makes the ArrayList.
	 */
	public void addOperationRecord(MOperationRecord operationRecord) {
		if (this.operationRecordList == null) {
			this.operationRecordList = new ArrayList<MOperationRecord>();
		}
		this.operationRecordList.add(operationRecord);
	}
	
	public void setOperationRecordList(List<MOperationRecord> operationRecordList) {
		this.operationRecordList = operationRecordList;
	}

	public List<MClientelePhase> getmClientelePhaseList() {
		return mClientelePhaseList;
	}

	public void addmClientelePhase(MClientelePhase mClientelePhase) {
		if (this.mClientelePhaseList == null) {
			this.mClientelePhaseList = new ArrayList<MClientelePhase>();
		}
		this.mClientelePhaseList.add(mClientelePhase);
	}
	
	public void setmClientelePhaseList(List<MClientelePhase> mClientelePhaseList) {
		this.mClientelePhaseList = mClientelePhaseList;
	}

	public List<MSalesLeader> getmSalesLeaderList() {
		return mSalesLeaderList;
	}

	/**
	 * The first call creates the leader list; each later call appends one more entry.
	 */
	public void addSalesLeader(MSalesLeader mSalesLeader) {
		if (this.mSalesLeaderList == null) {
			this.mSalesLeaderList = new ArrayList<MSalesLeader>();
		}
		this.mSalesLeaderList.add(mSalesLeader);
	}
	
	/**
	 * Holds the given list by reference, so changes the caller makes to it afterwards show up here
	 * too.
	 */
	public void setmSalesLeaderList(List<MSalesLeader> mSalesLeaderList) {
		this.mSalesLeaderList = mSalesLeaderList;
	}

}
