/*
 * Chat message content for a shared feed card, carried as a RongCloud MessageContent and an
 * Android Parcelable. The Parcel constructor reads back the four strings in exactly the order
 * writeToParcel writes them.
 */
package com.cydetia.view.im.model;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.model.MessageContent;

/**
 * 聊天中转发的动态卡片：标题、摘要、图片，extra 为动态 ID。
 */
public class FeedMessageContent extends MessageContent {

	private String title;
	private String desc;
	private String imageUrl;
	private String extra;

	public FeedMessageContent() {
	}

	protected FeedMessageContent(Parcel in) {
		title = in.readString();
		desc = in.readString();
		imageUrl = in.readString();
		extra = in.readString();
	}

	/**
	 * Fills title, description and image only; extra stays null until setExtra is called.
	 */
	public static FeedMessageContent obtain(String title, String desc, String imageUrl) {
		FeedMessageContent content = new FeedMessageContent();
		content.title = title;
		content.desc = desc;
		content.imageUrl = imageUrl;
		return content;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	/**
	 * The order title, desc, imageUrl, extra must match the Parcel constructor, or the fields come
	 * back swapped.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
		dest.writeString(desc);
		dest.writeString(imageUrl);
		dest.writeString(extra);
	}

	/**
	 * Parcelable entry point: createFromParcel delegates to the Parcel constructor.
	 */
	public static final Parcelable.Creator<FeedMessageContent> CREATOR = new Parcelable.Creator<FeedMessageContent>() {
		@Override
		public FeedMessageContent createFromParcel(Parcel source) {
			return new FeedMessageContent(source);
		}

		@Override
		public FeedMessageContent[] newArray(int size) {
			return new FeedMessageContent[size];
		}
	};
}
