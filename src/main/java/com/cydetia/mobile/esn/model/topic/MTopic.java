/*
 * Holds only a topic name string, read and written through one accessor pair.
 */
package com.cydetia.mobile.esn.model.topic;

import java.io.Serializable;

/**
 * 一个话题。
 */
public class MTopic implements Serializable {
	private static final long serialVersionUID = 1L;

	private String topicName;

	public String getTopicName() {
		return topicName;
	}

	public void setTopicName(String topicName) {
		this.topicName = topicName;
	}
}
