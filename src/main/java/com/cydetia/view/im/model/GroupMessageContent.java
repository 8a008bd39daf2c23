package com.cydetia.view.im.model;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;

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

	protected GroupMessageContent(Parcel in) {
		title = in.readString();
		content = in.readString();
		imageUrl = in.readString();
		extra = in.readString();
	}

	/**
	 * 消息体的 JSON 编码。
	 */
	public byte[] encode() {
		JSONObject json = new JSONObject();
		try {
			json.putOpt("title", title);
			json.putOpt("content", content);
			json.putOpt("imageUrl", imageUrl);
			json.putOpt("extra", extra);
		} catch (JSONException e) {
			// putOpt 只在键为空时抛出
		}
		return json.toString().getBytes(Charset.forName("UTF-8"));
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
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
		dest.writeString(content);
		dest.writeString(imageUrl);
		dest.writeString(extra);
	}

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
