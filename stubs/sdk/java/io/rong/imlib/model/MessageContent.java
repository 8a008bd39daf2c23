// Stand-in for RongCloud IMLib 2.x io.rong.imlib.model.MessageContent: the body of a message.
// Each concrete content is Parcelable (writeToParcel and a CREATOR) so that a Message can travel
// in an Intent; the sender's user info rides along in memory only.
package io.rong.imlib.model;

import android.os.Parcelable;

/**
 * No encode() is required here, unlike the SDK's MessageContent.
 */
public abstract class MessageContent implements Parcelable {
    private UserInfo userInfo;

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
