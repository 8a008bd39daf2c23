// Stand-in for Tencent MTA's com.tencent.mta.track.StatisticsDataAPI: the analytics entry. There
// is no analytics service here, so it records and sends nothing.
package com.tencent.mta.track;

import android.content.Context;

public class StatisticsDataAPI {
    private static final StatisticsDataAPI INSTANCE = new StatisticsDataAPI();

    public static StatisticsDataAPI instance(Context context) {
        return INSTANCE;
    }
}
