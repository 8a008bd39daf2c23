/*
 * Writes the server-supplied basic configuration from an MBasicTransInfo into CacheAppData under
 * fixed string keys: host addresses, community and entry settings, feature switches, protocol
 * texts and a clock offset. exist reports whether a value is cached under mobile.host, which keep
 * writes, so callers can tell whether a sync has been stored. Each call overwrites the fixed keys,
 * while the optional extra parameters replace only the keys that are present.
 */
package com.cydetia.mobile.android.base.cache;

import android.content.Context;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.constant.BaseConstant;
import com.cydetia.mobile.esn.model.common.MBasicTransInfo;

/**
 * 同步基码缓存器
 * 
 */
public class SynchBasicKeeper {

    public static void keep(Context con, MBasicTransInfo info, Long startTime) {
        // diffTime is server time minus the caller's startTime; for example, a server time of
        // 1000500 and a startTime of 1000000 store 500. A missing time or -1 stores 0.
        if(info.getTime()!=null && info.getTime()!=-1) {
            CacheAppData.keepLong(con, "diffTime", info.getTime()-startTime);
        }else {
            CacheAppData.keepLong(con, "diffTime", 0);
        }
        CacheAppData.keep(con, "oauth.host", info.getTokenHost());
        CacheAppData.keep(con, "web.host", info.getWebHost());
        CacheAppData.keep(con, "md.web.host", info.getMdWebHost());
        CacheAppData.keep(con, "web.shortchain",info.getWebShort());
        CacheAppData.keep(con, "mobile.host", info.getMobileHost());
        CacheAppData.keep(con, "mobile.upgrade.host", info.getUpgradeHost());
        CacheAppData.keep(con, "mobile.log.host", info.getLogHost());
        CacheAppData.keep(con, "mobile.step.host", info.getStepHost());
        CacheAppData.keep(con, "mobile.performance.host", info.getPerformanceStatisticsUrl());
        // An empty or null community category is stored as the literal "none" rather than left
        // blank. A null enter type is stored as 0.
        if(StringUtil.isNotEmpty(info.getCommunityCategory())) {
            CacheAppData.keep(con, "mobile.community.location", info.getCommunityCategory());
        }else {
            CacheAppData.keep(con, "mobile.community.location", "none");
        }
        if(info.getEnterType()==null) {
            CacheAppData.keepInt(con, "mobile.enter.type", 0);
        }else {
            CacheAppData.keepInt(con, "mobile.enter.type", info.getEnterType());
        }
        CacheAppData.keep(con, "enterCommunityID", info.getCommunityID());
        CacheAppData.keepInt(con, "mobile.visit.show.type", info.getVisitShowType());
        CacheAppData.keep(con, "mobile.account.Isolation.ID",info.getAccountIsolationID());
        // The constant is the receiver of equals, so a null or unexpected switch value falls to
        // the OFF branch and only an exact ON match enables the feature. The same rule holds for
        // open validation below.
        if (BaseConstant.MOBILE_IM_GROUPCHATENABLE_ON.equals(info.getGroupChatEnable())) {
             CacheAppData.keepInt(con, "mobile.im.groupChatEnable", BaseConstant.MOBILE_IM_GROUPCHATENABLE_ON);
        } else {
             CacheAppData.keepInt(con, "mobile.im.groupChatEnable", BaseConstant.MOBILE_IM_GROUPCHATENABLE_OFF);
        }
        if(BaseConstant.MOBILE_OPEN_VALIDATION_ON.equals(info.getOpenValidation())) {
            CacheAppData.keepInt(con, "mobile.open.validation", BaseConstant.MOBILE_OPEN_VALIDATION_ON);
        }else {
            CacheAppData.keepInt(con, "mobile.open.validation", BaseConstant.MOBILE_OPEN_VALIDATION_OFF);
        }
        CacheAppData.keep(con, "mobile.ssoCookie.key", info.getSsoCookieKey());
        // extraParameter
        if (info.getExtraParameter() != null) {
            if (info.getExtraParameter().containsKey("protocolVersion")) {
                CacheAppData.keep(con, "protocol.version.synch", (String) info.getExtraParameter().get("protocolVersion"));
            }
            if (info.getExtraParameter().containsKey("protocolPartsStart")) {
                CacheAppData.keep(con, "protocol.parts.start", (String) info.getExtraParameter().get("protocolPartsStart"));
                CacheAppData.keep(con, "protocol.parts.end", (String) info.getExtraParameter().get("protocolPartsEnd"));
            }
            if (info.getExtraParameter().containsKey("protocolTitle")) {
                CacheAppData.keep(con, "protocol.title", (String) info.getExtraParameter().get("protocolTitle"));
            }
            if (info.getExtraParameter().containsKey("complaintLink")) {
                CacheAppData.keep(con, "complaint.link", (String) info.getExtraParameter().get("complaintLink"));
            }
            if (info.getExtraParameter().containsKey("accountCancellationLink")) {
                CacheAppData.keep(con, "account.cancellation.link", (String) info.getExtraParameter().get("accountCancellationLink"));
            }
        }
    }

    /**
     * Only checks that mobile.host has a cached value, which keep always writes, so it can report
     * true before any other key is set.
     */
    public static boolean exist(Context con) {
        return CacheAppData.read(con, "mobile.host")!=null;
    }
}
