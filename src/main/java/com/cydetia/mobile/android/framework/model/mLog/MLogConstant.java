/*
 * Groups the enums used by the app's usage and error logs. Each constant carries a Chinese display
 * label. The static desc and get methods map a stored key back to that label or constant and fall
 * back to a catch-all constant for any key they do not recognise. CLICK_NAME and VIEW_NAME match
 * on the constant's name string. The other enums match on ordinal, which MAsyncTask, for example,
 * logs as ERROR_TYPE.local.ordinal(). For those ordinal-keyed enums, reordering or inserting
 * constants changes what stored integers mean.
 */
package com.cydetia.mobile.android.framework.model.mLog;

/**
 * 日志静态信息<br>
 */
public class MLogConstant {

    /**
     * Clicked events, keyed by constant name; the names, including forword, must match stored
     * strings exactly.
     */
    public static enum CLICK_NAME {

        todo("待办"),
        praise("赞"),
        collect("收藏"),
        comment("评论"),
        forword("转发"),
        groupRecom("推荐群组"),
        community("社区切换"),
        range("范围切换"),
        rangePass("范围穿透"),
        sound("录音"),
        voice("语音"),
        sharePortal("手机官网分享"),
        shareFeed("信息流分享"),
        shareQR("二维码分享"),
        newFeed("信息流新增"),
        back("后台"),
        quit("退出"),
        unknown("其他");

        /**
         * Only reachable through the static desc lookup.
         */
        private String desc;

        CLICK_NAME(String desc) {
            this.desc = desc;

        }

        public static String desc(String name) {
            // Matching is case-sensitive and linear over all constants. A null or unknown name
            // such as "Praise" falls through to unknown.
            for (CLICK_NAME nameType : CLICK_NAME.values()) {
                if (nameType.name().equals(name))
                    return nameType.desc;
            }
            return unknown.desc;
        }

        public static CLICK_NAME get(String name) {
            // Same matching as desc, but returns the constant itself, so callers never get null.
            for (CLICK_NAME nameType : CLICK_NAME.values()) {
                if (nameType.name().equals(name))
                    return nameType;
            }
            return unknown;
        }
    }

    /**
     * Visited pages, looked up by exact constant name like CLICK_NAME. Any name not listed, such
     * as "chat", maps to unknown.
     */
    public static enum VIEW_NAME {

        menu("主导航"),
        home("个人中心"),
        portal("手机官网"),
        scan("扫一扫"),
        newFeed("信息流新增"),
        feedDetail("信息流详情"),
        person("个人空间"),
        personCard("个人名片"),
        preset("主题"),
        topic("话题"),
        group("群组"),
        contact("联系人"),

        invite("邀请"),
        setting("设置"),
        about("关于"),

        web("网页"),
        unknown("其他");

        private String desc;

        VIEW_NAME(String desc) {
            this.desc = desc;

        }

        public static String desc(String name) {
            for (VIEW_NAME nameType : VIEW_NAME.values()) {
                if (nameType.name().equals(name))
                    return nameType.desc;
            }
            return unknown.desc;
        }

        public static VIEW_NAME get(String name) {
            for (VIEW_NAME nameType : VIEW_NAME.values()) {
                if (nameType.name().equals(name))
                    return nameType;
            }
            return unknown;
        }
    }

    /**
     * Error category stored as its ordinal: server 0, local 1, unknown 2.
     */
    public static enum ERROR_TYPE {

        server("服务端错误"),
        local("本地已知错误"),
        unknown("其他错误");

        private String desc;

        ERROR_TYPE(String desc) {
            this.desc = desc;

        }

        public static String desc(int index) {
            // A lookup by index: desc(1) returns local's label, while desc(7) or desc(-1) finds no
            // ordinal and returns unknown's.
            for (ERROR_TYPE errorType : ERROR_TYPE.values()) {
                if (errorType.ordinal() == index)
                    return errorType.desc;
            }
            return unknown.desc;
        }

        public static ERROR_TYPE get(int index) {
            for (ERROR_TYPE errorType : ERROR_TYPE.values()) {
                if (errorType.ordinal() == index)
                    return errorType;
            }
            return unknown;
        }
    }

    /** 设备类型 */
    public enum DEVICE_TYPE {

        /**
         * Device types by ordinal: ios 0, android 1, unknown 2.
         */
        ios("苹果"),
        android("安卓"),
        unknown("其他");

        private String desc;

        DEVICE_TYPE(String desc) {
            this.desc = desc;

        }

        public static String desc(int index) {
            for (DEVICE_TYPE errorType : DEVICE_TYPE.values()) {
                if (errorType.ordinal() == index)
                    return errorType.desc;
            }
            return unknown.desc;
        }

        public static DEVICE_TYPE get(int index) {
            for (DEVICE_TYPE errorType : DEVICE_TYPE.values()) {
                if (errorType.ordinal() == index)
                    return errorType;
            }
            return unknown;
        }
    }

    /**
     * 网络类型
     */
    public enum NETWORK_TYPE {
        /**
         * Network types by ordinal, from NET_WIFI 0 to NET_NO 5.
         */
        NET_WIFI("WIFI"),
        NET_2G("2G"),
        NET_3G("3G"),

        NET_4G("4G"),
        NET_UNKNOWN("其他"),
        NET_NO("无");

        private String desc;

        NETWORK_TYPE(String desc) {
            this.desc = desc;

        }

        public static String desc(int index) {
            for (NETWORK_TYPE errorType : NETWORK_TYPE.values()) {
                if (errorType.ordinal() == index)
                    return errorType.desc;
            }
            // Unmatched indexes fall back to NET_UNKNOWN (ordinal 4), not to NET_NO; desc(9) gives
            // NET_UNKNOWN's label.
            return NET_UNKNOWN.desc;
        }

        public static NETWORK_TYPE get(int index) {
            for (NETWORK_TYPE errorType : NETWORK_TYPE.values()) {
                if (errorType.ordinal() == index)
                    return errorType;
            }
            return NET_UNKNOWN;
        }
    }

    public enum OPERATION_TYPE {
        /**
         * Operation kind by ordinal: view 0, click 1, unknown 2.
         */
        view("页面访问"),
        click("事件触发"),
        unknown("其他类型");

        private String desc;

        OPERATION_TYPE(String desc) {
            this.desc = desc;

        }

        public static String desc(int index) {
            for (OPERATION_TYPE operationType : OPERATION_TYPE.values()) {
                if (operationType.ordinal() == index)
                    return operationType.desc;
            }
            return unknown.desc;
        }

        public static OPERATION_TYPE get(int index) {
            for (OPERATION_TYPE operationType : OPERATION_TYPE.values()) {
                if (operationType.ordinal() == index)
                    return operationType;
            }
            return unknown;
        }
    }

    public enum LOG_TYPE {

        /**
         * Log record kind by ordinal, from clientLog 0 to unknown 5; get(3) gives operationInfo.
         */
        clientLog("启动日志"),
        clientLogEnd("结束日志"),
        errorInfo("错误日志"),
        operationInfo("操作日志"),
        requestInfo("请求日志"),
        unknown("其他日志");

        private String desc;

        LOG_TYPE(String desc) {
            this.desc = desc;

        }

        public static String desc(int index) {
            for (LOG_TYPE LogType : LOG_TYPE.values()) {
                if (LogType.ordinal() == index)
                    return LogType.desc;
            }
            return unknown.desc;
        }

        public static LOG_TYPE get(int index) {
            for (LOG_TYPE LogType : LOG_TYPE.values()) {
                if (LogType.ordinal() == index)
                    return LogType;
            }
            return unknown;
        }
    }

}
