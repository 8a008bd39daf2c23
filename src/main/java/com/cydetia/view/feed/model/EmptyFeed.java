/*
 * Has no fields; such a row is recognized by this type alone.
 */
package com.cydetia.view.feed.model;

import java.io.Serializable;

/**
 * 广场列表中的空白占位行。
 */
public class EmptyFeed implements Serializable {
	private static final long serialVersionUID = 1L;
}
