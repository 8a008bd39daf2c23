/*
 * Carries the text, link, icon and related form, person and process identifiers of one service
 * receipt notice, with an accessor pair per field. No field is checked or parsed here: url, ico
 * and the IDs are stored as given strings. isManager is the one primitive field, so it reads 0
 * when unset while every string reads null.
 */
package com.cydetia.view.feed.model;

import java.io.Serializable;

/**
 * 服务回执通知的内容。
 */
public class ServiceReceipt implements Serializable {
	private static final long serialVersionUID = 1L;

	private String title;
	private String content;
	private String url;
	private String ico;
	/**
	 * The colour is stored as a string and not parsed here.
	 */
	private String icoBGColor;
	private String formID;
	private String orderFormID;
	private String formTitle;
	private String operation;
	/**
	 * Person ID and name are set separately, so nothing here keeps them in step.
	 */
	private String personID;
	private String personName;
	private String userServiceFlowProcessID;
	private String picFileId;
	/**
	 * An int rather than an Integer, so an absent value cannot be told apart from 0.
	 */
	private int isManager;
	private String companyMenuName;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getIco() {
		return ico;
	}

	public void setIco(String ico) {
		this.ico = ico;
	}

	public String getIcoBGColor() {
		return icoBGColor;
	}

	public void setIcoBGColor(String icoBGColor) {
		this.icoBGColor = icoBGColor;
	}

	public String getFormID() {
		return formID;
	}

	public void setFormID(String formID) {
		this.formID = formID;
	}

	public String getOrderFormID() {
		return orderFormID;
	}

	public void setOrderFormID(String orderFormID) {
		this.orderFormID = orderFormID;
	}

	public String getFormTitle() {
		return formTitle;
	}

	public void setFormTitle(String formTitle) {
		this.formTitle = formTitle;
	}

	public String getOperation() {
		return operation;
	}

	public void setOperation(String operation) {
		this.operation = operation;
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

	public String getUserServiceFlowProcessID() {
		return userServiceFlowProcessID;
	}

	public void setUserServiceFlowProcessID(String userServiceFlowProcessID) {
		this.userServiceFlowProcessID = userServiceFlowProcessID;
	}

	public String getPicFileId() {
		return picFileId;
	}

	public void setPicFileId(String picFileId) {
		this.picFileId = picFileId;
	}

	public int getIsManager() {
		return isManager;
	}

	public void setIsManager(int isManager) {
		this.isManager = isManager;
	}

	public String getCompanyMenuName() {
		return companyMenuName;
	}

	public void setCompanyMenuName(String companyMenuName) {
		this.companyMenuName = companyMenuName;
	}
}
