/*
 * Public fields with no accessors; messageType is a string, while messageStatus is an int that
 * reads 0 until set.
 */
package com.cydetia.view.feed.model;

import java.io.Serializable;

/**
 * 发送队列中的一条（表 cydetia_upload）：messageType 0 动态、1 评论、2 请示；messageStatus 2 为发送失败。
 */
public class UploadBean implements Serializable {
	private static final long serialVersionUID = 1L;

	public String userID;
	public String communityID;
	public String messageID;
	public String messageType;
	public String messageJson;
	public String messageTime;
	public int messageStatus;
}
