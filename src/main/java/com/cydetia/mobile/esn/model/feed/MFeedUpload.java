/*
 * Wraps one MFeed together with String-to-String maps and sending options. The maps are stored by
 * reference, so later changes to a caller's map show here and in what gets serialized.
 */
package com.cydetia.mobile.esn.model.feed;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 发布一条动态的请求体。
 */
public class MFeedUpload implements Serializable {
	private static final long serialVersionUID = 1L;

	private MFeed mFeed;
	/**
	 * These four fields and their setters are typed as HashMap, so callers must pass a HashMap or
	 * subclass, while pics accepts any Map.
	 */
	private HashMap<String, String> atPersons;
	private HashMap<String, String> persons;
	private HashMap<String, String> groups;
	private HashMap<String, String> categories;
	/**
	 * Serializing this object succeeds only if the Map passed to setPics is itself serializable.
	 */
	private Map<String, String> pics;
	private String topicPresetID;
	private Integer sendNotice;
	private String smsID;
	/**
	 * sendWeixin is primitive and defaults to false; sendNotice is boxed and stays null when
	 * unset.
	 */
	private boolean sendWeixin;

	public MFeed getmFeed() {
		return mFeed;
	}

	public void setmFeed(MFeed mFeed) {
		this.mFeed = mFeed;
	}

	public HashMap<String, String> getAtPersons() {
		return atPersons;
	}

	public void setAtPersons(HashMap<String, String> atPersons) {
		this.atPersons = atPersons;
	}

	public HashMap<String, String> getPersons() {
		return persons;
	}

	public void setPersons(HashMap<String, String> persons) {
		this.persons = persons;
	}

	public HashMap<String, String> getGroups() {
		return groups;
	}

	public void setGroups(HashMap<String, String> groups) {
		this.groups = groups;
	}

	public HashMap<String, String> getCategories() {
		return categories;
	}

	public void setCategories(HashMap<String, String> categories) {
		this.categories = categories;
	}

	public Map<String, String> getPics() {
		return pics;
	}

	public void setPics(Map<String, String> pics) {
		this.pics = pics;
	}

	public String getTopicPresetID() {
		return topicPresetID;
	}

	public void setTopicPresetID(String topicPresetID) {
		this.topicPresetID = topicPresetID;
	}

	public Integer getSendNotice() {
		return sendNotice;
	}

	public void setSendNotice(Integer sendNotice) {
		this.sendNotice = sendNotice;
	}

	public String getSmsID() {
		return smsID;
	}

	public void setSmsID(String smsID) {
		this.smsID = smsID;
	}

	public boolean isSendWeixin() {
		return sendWeixin;
	}

	public void setSendWeixin(boolean sendWeixin) {
		this.sendWeixin = sendWeixin;
	}
}
