/*
 * Generic reply with a success flag, a message and a typed content, also used for IM token
 * replies. It serializes only when the content type is serializable too.
 */
package com.cydetia.view.login.model;

import java.io.Serializable;

/**
 * 微信登录、绑定的应答。
 */
public class MReturnWXUser<T> implements Serializable {
	private static final long serialVersionUID = 1L;

	private boolean success;
	private String message;
	private T content;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public T getContent() {
		return content;
	}

	public void setContent(T content) {
		this.content = content;
	}
}
