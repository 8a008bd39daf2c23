/*
 * Adds no members to MFeedSms; it only gives that type a local subclass.
 */
package com.cydetia.view.feed.model;

import com.cydetia.mobile.esn.model.feed.MFeedSms;

/**
 * 发布动态时选中的短信模板。
 */
public class MyFeedSms extends MFeedSms {
	private static final long serialVersionUID = 1L;

}
