/*
 * Serializable pair of public strings with no logic.
 */
package com.cydetia.view.other.model;

import java.io.Serializable;

/**
 * 正文中的一个链接：key 为显示文字，value 为链接地址或 ID。
 */
public class LinkMap implements Serializable {
	private static final long serialVersionUID = 1L;

	public String key;
	public String value;
}
