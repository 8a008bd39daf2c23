/*
 * Serializable reply from the basic sync call. It carries server time, a set of host addresses,
 * the entry mode, community data, switches and JSON-shaped extras. It has only getters and no
 * setters or constructor, so each field stays null unless it is filled by field-level access such
 * as deserialization.
 */
package com.cydetia.mobile.esn.model.common;

import java.io.Serializable;
import java.util.Map;

/**
 * 同步接口（mobile.synch.basic）应答：服务器各地址及进入方式等基础信息。
 */
public class MBasicTransInfo implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized copies compatible only while the field layout
     * stays the same.
     */
    private static final long serialVersionUID = -6043360963407962731L;

    /**
     * Boxed Long, so a reply with no time gives null here, and callers must check for that before
     * unboxing.
     */
    private Long time; // 服务器时间（毫秒）
    private String tokenHost; // 认证服务地址
    /**
     * Each host below is an independent string, and none is derived from tokenHost or from any
     * other host.
     */
    private String webHost;
    private String mdWebHost;
    private String webShort;
    private String mobileHost;
    private String upgradeHost;
    private String logHost;
    private String stepHost;
    private String performanceStatisticsUrl;
    private String communityCategory;
    private Integer enterType; // 0 登录进入，1 游客需验证身份，2 游客
    private String communityID;
    /**
     * These Integer switches are boxed, so a missing value reads as null rather than 0.
     */
    private Integer visitShowType;
    private String accountIsolationID;
    private Integer groupChatEnable;
    private Integer openValidation;
    private String ssoCookieKey;
    /**
     * extraParameter is an untyped map passed through as received. Its keys are not defined by
     * this class.
     */
    private Map<String, Object> extraParameter;
    private String authInfo; // 证书配置JSON
    private Map<String, Object> agreenmentInfo; // 协议列表 {agLists:[...]}

    public Long getTime() {
        return time;
    }

    public String getTokenHost() {
        return tokenHost;
    }

    public String getWebHost() {
        return webHost;
    }

    public String getMdWebHost() {
        return mdWebHost;
    }

    public String getWebShort() {
        return webShort;
    }

    public String getMobileHost() {
        return mobileHost;
    }

    public String getUpgradeHost() {
        return upgradeHost;
    }

    public String getLogHost() {
        return logHost;
    }

    public String getStepHost() {
        return stepHost;
    }

    public String getPerformanceStatisticsUrl() {
        return performanceStatisticsUrl;
    }

    public String getCommunityCategory() {
        return communityCategory;
    }

    public Integer getEnterType() {
        return enterType;
    }

    public String getCommunityID() {
        return communityID;
    }

    public Integer getVisitShowType() {
        return visitShowType;
    }

    public String getAccountIsolationID() {
        return accountIsolationID;
    }

    public Integer getGroupChatEnable() {
        return groupChatEnable;
    }

    public Integer getOpenValidation() {
        return openValidation;
    }

    public String getSsoCookieKey() {
        return ssoCookieKey;
    }

    public Map<String, Object> getExtraParameter() {
        return extraParameter;
    }

    public String getAuthInfo() {
        return authInfo;
    }

    public Map<String, Object> getAgreenmentInfo() {
        return agreenmentInfo;
    }
}
