package com.cydetia.mobile.esn.model.blog;

import java.io.Serializable;

/**
 * 一篇博文。
 */
public class MBlog implements Serializable {
	private static final long serialVersionUID = 1L;

	private String title;
	private String content;

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}
}
