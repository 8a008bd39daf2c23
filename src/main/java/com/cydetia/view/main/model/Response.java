/*
 * Generic result holder with a boxed code, a typed data payload and a message, all set through
 * plain setters without checks.
 */
package com.cydetia.view.main.model;

import java.io.Serializable;

/**
 * 本地处理的结果：code、data 与提示。
 */
public class Response<T> implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Boxed, so it stays null until setCode is called; compare values with equals rather than ==.
	 */
	private Integer code;
	private T data;
	private String msg;

	public Integer getCode() {
		return code;
	}

	public void setCode(Integer code) {
		this.code = code;
	}

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
