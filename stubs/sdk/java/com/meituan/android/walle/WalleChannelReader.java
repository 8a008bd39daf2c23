// Stand-in for Walle's com.meituan.android.walle.WalleChannelReader: reads the distribution
// channel that the packaging tool writes into the APK. This build is packaged without one, so the
// channel is null.
package com.meituan.android.walle;

import android.content.Context;

public class WalleChannelReader {
    public static String getChannel(Context context) {
        return null;
    }
}
