// Stand-in for RongCloud IMLib 2.x io.rong.message.RichContentMessage: a rich message body (text
// with a link).
package io.rong.message;

import android.os.Parcel;

import io.rong.imlib.model.MessageContent;

public class RichContentMessage extends MessageContent {
    private final String content;
    private final String url;

    private RichContentMessage(String content, String url) {
        this.content = content;
        this.url = url;
    }

    /**
     * Takes no title or image URL here, unlike the SDK's obtain(title, content, imgUrl).
     */
    public static RichContentMessage obtain(String content, String url) {
        return new RichContentMessage(content, url);
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content);
        dest.writeString(url);
    }

    public static final Creator<RichContentMessage> CREATOR = new Creator<RichContentMessage>() {
        @Override
        public RichContentMessage createFromParcel(Parcel in) {
            return new RichContentMessage(in.readString(), in.readString());
        }

        @Override
        public RichContentMessage[] newArray(int size) {
            return new RichContentMessage[size];
        }
    };
}
