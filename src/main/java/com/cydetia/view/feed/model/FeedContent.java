/*
 * Public fields with no accessors; each LinkMap array groups one kind of link, and any of them may
 * be null.
 */
package com.cydetia.view.feed.model;

import com.cydetia.view.other.model.LinkMap;

import java.io.Serializable;

/**
 * 动态正文 JSON：标题、摘要、正文及其中的链接。
 */
public class FeedContent implements Serializable {
	private static final long serialVersionUID = 1L;

	public String title;
	public String summary;
	public String content;
	public LinkMap[] link;
	public LinkMap[] at;
	public LinkMap[] topic;
	public LinkMap[] others;
}
