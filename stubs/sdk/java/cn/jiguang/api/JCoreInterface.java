// Stand-in for JCore's cn.jiguang.api.JCoreInterface. There is no JCore service on this device to
// wake other apps' push services, so the setting has nothing to act on.
package cn.jiguang.api;

import android.content.Context;

public class JCoreInterface {
    public static void setWakeEnable(Context context, boolean enable) {
    }
}
