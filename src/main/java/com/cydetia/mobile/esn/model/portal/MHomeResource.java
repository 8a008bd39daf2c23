/*
 * Carries the home portal setup: identifiers, a status code with message, page and resource URLs
 * with a version number, an MPortalTheme, the bottom MPresetMenuMini list and a custom main page
 * map. Every accessor stores or returns the given reference as is, so changing a returned list or
 * map changes this object, and anything left unset stays null.
 */
package com.cydetia.mobile.esn.model.portal;

import com.cydetia.mobile.esn.model.topic.MPresetMenuMini;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 门户首页模板：页面、资源包、主题与底部菜单。
 */
public class MHomeResource implements Serializable {
	private static final long serialVersionUID = 1L;

	private String portalID;
	/**
	 * Boxed Integer paired with statusMessage; the two are set separately, so nothing ties a code
	 * to its text.
	 */
	private Integer pcStatus;
	private String statusMessage;
	private String htmlID;
	private String htmlURL;
	private String sourceURL;
	/**
	 * Integer version for the resource at sourceURL; compare with intValue only after a null
	 * check, since unboxing null throws NullPointerException.
	 */
	private Integer sourceVersion;
	private String serviceSourceUrl;
	private String serviceHtmlUrl;
	private MPortalTheme theme;
	private List<MPresetMenuMini> bottom;
	/**
	 * Keyed by String, each value a list of strings; Map.get returns null for an absent key, so
	 * check before iterating.
	 */
	private Map<String, List<String>> customMainPage;

	public String getPortalID() {
		return portalID;
	}

	public void setPortalID(String portalID) {
		this.portalID = portalID;
	}

	public Integer getPcStatus() {
		return pcStatus;
	}

	public void setPcStatus(Integer pcStatus) {
		this.pcStatus = pcStatus;
	}

	public String getStatusMessage() {
		return statusMessage;
	}

	public void setStatusMessage(String statusMessage) {
		this.statusMessage = statusMessage;
	}

	public String getHtmlID() {
		return htmlID;
	}

	public void setHtmlID(String htmlID) {
		this.htmlID = htmlID;
	}

	public String getHtmlURL() {
		return htmlURL;
	}

	public void setHtmlURL(String htmlURL) {
		this.htmlURL = htmlURL;
	}

	public String getSourceURL() {
		return sourceURL;
	}

	public void setSourceURL(String sourceURL) {
		this.sourceURL = sourceURL;
	}

	public Integer getSourceVersion() {
		return sourceVersion;
	}

	public void setSourceVersion(Integer sourceVersion) {
		this.sourceVersion = sourceVersion;
	}

	public String getServiceSourceUrl() {
		return serviceSourceUrl;
	}

	public void setServiceSourceUrl(String serviceSourceUrl) {
		this.serviceSourceUrl = serviceSourceUrl;
	}

	public String getServiceHtmlUrl() {
		return serviceHtmlUrl;
	}

	public void setServiceHtmlUrl(String serviceHtmlUrl) {
		this.serviceHtmlUrl = serviceHtmlUrl;
	}

	public MPortalTheme getTheme() {
		return theme;
	}

	public void setTheme(MPortalTheme theme) {
		this.theme = theme;
	}

	public List<MPresetMenuMini> getBottom() {
		return bottom;
	}

	public void setBottom(List<MPresetMenuMini> bottom) {
		this.bottom = bottom;
	}

	public Map<String, List<String>> getCustomMainPage() {
		return customMainPage;
	}

	public void setCustomMainPage(Map<String, List<String>> customMainPage) {
		this.customMainPage = customMainPage;
	}
}
