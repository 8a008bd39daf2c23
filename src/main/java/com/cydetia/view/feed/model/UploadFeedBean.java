/*
 * Public fields with no accessors for a feed waiting to be sent: feed and orgFeed, files, mention,
 * range and category maps, a transform card, a topic preset as both object and ID, and notice,
 * sendWeixin and SMS choices. sendNotice is boxed and may be null; sendWeixin reads false when
 * unset.
 */
package com.cydetia.view.feed.model;

import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.view.other.model.FileBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 待发送的动态。
 */
public class UploadFeedBean implements Serializable {
	private static final long serialVersionUID = 1L;

	public String userID;
	public String communityID;
	public String feedID;
	public String commentID;
	public int from;
	public MFeed feed;
	public MFeed orgFeed;
	public ArrayList<FileBean> fileList;
	public HashMap<String, String> atPersons;
	public HashMap<String, String> persons;
	public HashMap<String, String> groups;
	public HashMap<String, String> categories;
	public int rangeType;
	public TransformCard transformCard;
	public TopicPreset mTopicPreset;
	public String topicPresetID;
	public Integer sendNotice;
	public boolean sendWeixin;
	public String smsID;
}
