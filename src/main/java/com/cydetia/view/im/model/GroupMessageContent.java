/*
 * Chat message content for a group card, parcelled the same way as FeedMessageContent. It has no
 * obtain factory, so senders fill it through the no-argument constructor and the setters.
 */
package com.cydetia.view.im.model;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.model.MessageContent;

/**
 * 聊天中发送的群组名片：标题、内容、头像，extra 为群组 ID。
 */
public class GroupMessageContent extends MessageContent {

	private String title;
	private String content;
	private String imageUrl;
	private String extra;

	public GroupMessageContent() {
	}

	/**
	 * Reads the strings in the order writeToParcel writes them, so any change to one side must be
	 * made to both.
	 */
	protected GroupMessageContent(Parcel in) {
		title = in.readString();
		content = in.readString();
		imageUrl = in.readString();
		extra = in.readString();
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

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
		dest.writeString(content);
		dest.writeString(imageUrl);
		dest.writeString(extra);
	}

	/**
	 * Parcelable entry point: createFromParcel delegates to the Parcel constructor.
	 */
	public static final Parcelable.Creator<GroupMessageContent> CREATOR = new Parcelable.Creator<GroupMessageContent>() {
		@Override
		public GroupMessageContent createFromParcel(Parcel source) {
			return new GroupMessageContent(source);
		}

		@Override
		public GroupMessageContent[] newArray(int size) {
			return new GroupMessageContent[size];
		}
	};
}
