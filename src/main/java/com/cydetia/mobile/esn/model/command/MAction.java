/*
 * Serializable action from a QR command: a code string plus a content string. Content is kept as
 * raw text, and parsing it as JSON is left to the caller.
 */
package com.cydetia.mobile.esn.model.command;

import java.io.Serializable;

/**
 * 二维码指令中的动作：code 动作编码，content 参数 JSON。
 */
public class MAction implements Serializable {
	private static final long serialVersionUID = 1L;

	private String code;
	private String content;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
