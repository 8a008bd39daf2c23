/*
 * Serializable response describing the protocols to show: a list of untyped protocol maps, a
 * title, the texts placed before and after the list, and an isShow flag.
 */
package com.cydetia.view.other.protocol.dto;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 门户协议应答：协议列表、弹窗标题与前后提示语、是否强制显示。
 */
public class PortalProtocolReturnObject implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Each map is one protocol entry with untyped values; the list is null until set.
	 */
	private List<Map<String, Object>> agLists;
	private String protocolTitle;
	private String protocolPartsStart;
	private String protocolPartsEnd;
	/**
	 * Kept as a String, not a boolean, so callers must compare its text.
	 */
	private String isShow;

	public List<Map<String, Object>> getAgLists() {
		return agLists;
	}

	public void setAgLists(List<Map<String, Object>> agLists) {
		this.agLists = agLists;
	}

	public String getProtocolTitle() {
		return protocolTitle;
	}

	public void setProtocolTitle(String protocolTitle) {
		this.protocolTitle = protocolTitle;
	}

	public String getProtocolPartsStart() {
		return protocolPartsStart;
	}

	public void setProtocolPartsStart(String protocolPartsStart) {
		this.protocolPartsStart = protocolPartsStart;
	}

	public String getProtocolPartsEnd() {
		return protocolPartsEnd;
	}

	public void setProtocolPartsEnd(String protocolPartsEnd) {
		this.protocolPartsEnd = protocolPartsEnd;
	}

	public String getIsShow() {
		return isShow;
	}

	public void setIsShow(String isShow) {
		this.isShow = isShow;
	}
}
