/*
 * Fixed catalogue of numeric error codes, each with a user-facing description and a longer
 * explanation. AppException stores code() and defaults its message to desc(), while the static
 * desc(int) maps a raw server code back to text.
 */
package com.cydetia.android.base.exception;

/**
 * 错误码：code 为数字码，desc 为提示给用户的描述，content 为补充说明。
 */
public enum ErrorCode {
    e1003(1003, "登录已失效，请重新登录", "访问令牌无效或已过期"),
    e2001(2001, "参数错误", "请求参数无法解析"),
    e3000(3000, "系统错误", "服务器返回了无法识别的错误"),
    e3006(3006, "服务器连接失败", "服务已升级，请更新到最新版本后使用"),
    e8000(8000, "网络不可用，请检查网络", "没有可用的网络连接"),
    e8001(8001, "网络请求失败", "请求发送失败"),
    e8002(8002, "服务器响应异常", "响应读取或上传失败"),
    e8003(8003, "数据解析错误", "JSON转换失败"),
    e8010(8010, "存储卡不可用", "没有可用的存储卡"),
    e8012(8012, "数据库初始化失败", "数据库创建或升级出错"),
    e9000(9000, "用户名或密码错误", "登录被拒绝");

    private final int code;
    private final String desc;
    private final String content;

    ErrorCode(int code, String desc, String content) {
        this.code = code;
        this.desc = desc;
        this.content = content;
    }

    public int code() {
        return code;
    }

    public String desc() {
        return desc;
    }

    public String content() {
        return content;
    }

    /**
     * 按数字码取描述，未知的码返回"未知错误"。
     */
    public static String desc(int code) {
        // Linear scan over all constants: 8003 returns the e8003 description, while a code such as
        // 4040 matches none and falls through to the fixed unknown-error text.
        for (ErrorCode errorCode : values()) {
            if (errorCode.code == code) {
                return errorCode.desc;
            }
        }
        return "未知错误";
    }
}
