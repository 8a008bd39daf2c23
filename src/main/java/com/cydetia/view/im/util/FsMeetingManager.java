/*
 * Static hooks for opening a meeting from a parameter map and preparing meeting support, with a
 * callback reporting join success, a flag and an error text.
 */
package com.cydetia.view.im.util;

import android.content.Context;

import java.util.Map;

public class FsMeetingManager {

    public interface FsMeetingCallback {
        void joinMeetingStatus(Boolean isJoinSucc, int flag, String error);
    }

    public static void openMeeting(Map param, Context context, FsMeetingCallback callback) {
    }

    public static void initFsMeeting(Context context) {
    }
}
