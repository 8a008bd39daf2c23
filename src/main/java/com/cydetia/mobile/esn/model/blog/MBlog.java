/*
 * Serializable record of one blog post holding its id, title and content. All three are plain
 * strings with pass-through accessors.
 */
package com.cydetia.mobile.esn.model.blog;

import java.io.Serializable;

/**
 * 一篇博文。
 */
public class MBlog implements Serializable {
	private static final long serialVersionUID = 1L;

	private String blogID;
	private String title;
	private String content;

	public String getBlogID() {
		return blogID;
	}

	public void setBlogID(String blogID) {
		this.blogID = blogID;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
