package com.cydetia.mobile.esn.model.groupInfo;

import java.io.Serializable;

/**
 * 群组中的一条消息。
 */
public class MGroupMessage implements Serializable {
	private static final long serialVersionUID = 1L;

	private String content;
	private String createTime;

	public String getContent() {
		return content;
	}

	public String getCreateTime() {
		return createTime;
	}
}
