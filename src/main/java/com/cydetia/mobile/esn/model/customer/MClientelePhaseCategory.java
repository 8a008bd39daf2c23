/*
 * Serializable holder that ties a person ID and a community ID to a list of categories and a list
 * of phases. Both lists stay null until set or until the first add call creates an ArrayList, so
 * getters may return null; setters keep the caller's list itself, and later add calls append to
 * it.
 */
package com.cydetia.mobile.esn.model.customer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MClientelePhaseCategory implements Serializable{
    
	private static final long serialVersionUID = -3079464633325252247L;
    
    private String personID;
    
    private String communityID;
    
    private List<MClienteleCategory> mClienteleCategoryList;
    
    private List<MClientelePhase> mClientelePhaseList;

	public String getPersonID() {
		return personID;
	}

	public void setPersonID(String personID) {
		this.personID = personID;
	}

	public String getCommunityID() {
		return communityID;
	}

	public void setCommunityID(String communityID) {
		this.communityID = communityID;
	}

	public List<MClienteleCategory> getmClienteleCategoryList() {
		return mClienteleCategoryList;
	}

	public void setmClienteleCategoryList(List<MClienteleCategory> mClienteleCategoryList) {
		this.mClienteleCategoryList = mClienteleCategoryList;
	}

	public List<MClientelePhase> getmClientelePhaseList() {
		return mClientelePhaseList;
	}

	public void setmClientelePhaseList(List<MClientelePhase> mClientelePhaseList) {
		this.mClientelePhaseList = mClientelePhaseList;
	}
	
	/**
	 * Appends in call order and keeps duplicates; the list is created lazily on the first call.
	 */
	public void addmClienteleCategory(MClienteleCategory mClienteleCategory) {
		if (this.mClienteleCategoryList == null) {
			this.mClienteleCategoryList = new ArrayList<MClienteleCategory>();
		}
		this.mClienteleCategoryList.add(mClienteleCategory);
	}
	
	/**
	 * Same lazy creation as for categories: the first call makes the ArrayList.
	 */
	public void addmClientelePhase(MClientelePhase mClientelePhase) {
		if (this.mClientelePhaseList == null) {
			this.mClientelePhaseList = new ArrayList<MClientelePhase>();
		}
		this.mClientelePhaseList.add(mClientelePhase);
	}
}
