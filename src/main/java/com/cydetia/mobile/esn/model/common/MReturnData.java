/*
 * Serializable generic reply with a success flag, typed content, a message and a failure type.
 * Setters and getters pass values through unchanged.
 */
package com.cydetia.mobile.esn.model.common;

import java.io.Serializable;

/**
 * 带类型内容的通用应答：success、content、message、failType。
 */
public class MReturnData<T> implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Failure codes for QR commands, meant to be compared with failType. Being boxed Integers,
	 * they unbox when compared with the int field.
	 */
	public static final Integer COMMAND_QR_ERROR_NOT_SUPPORT = 1;
	public static final Integer COMMAND_QR_ERROR_PARAMTER_NOT_MATCH = 2;
	public static final Integer COMMAND_QR_ERROR_SERVICE_ERROR = 3;

	/**
	 * Primitive fields, so an unset reply reads as success false and failType 0.
	 */
	private boolean success;
	private T content;
	private String message;
	private int failType;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public T getContent() {
		return content;
	}

	public void setContent(T content) {
		this.content = content;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getFailType() {
		return failType;
	}

	public void setFailType(int failType) {
		this.failType = failType;
	}
}
