/*
 * Serializable pair of strings that names a reported message and its type, so it can travel in an
 * Intent extra or a Bundle. Both fields stay null until they are set.
 */
package com.cydetia.view.other.component.webview.model;

import java.io.Serializable;

/**
 * 举报的对象：消息 ID 与类型。
 */
public class TipoffParam implements Serializable {
	private static final long serialVersionUID = 1L;

	private String tipoffedMsgID;
	private String tipoffedMsgType;

	public String getTipoffedMsgID() {
		return tipoffedMsgID;
	}

	public void setTipoffedMsgID(String tipoffedMsgID) {
		this.tipoffedMsgID = tipoffedMsgID;
	}

	public String getTipoffedMsgType() {
		return tipoffedMsgType;
	}

	public void setTipoffedMsgType(String tipoffedMsgType) {
		this.tipoffedMsgType = tipoffedMsgType;
	}
}
