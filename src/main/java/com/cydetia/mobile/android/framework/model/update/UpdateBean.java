/*
 * Version-check answer whose fields can only be read.
 */
package com.cydetia.mobile.android.framework.model.update;

import java.io.Serializable;

/**
 * 版本检测应答：最新版本名、下载地址、更新说明，forceUpdate 为 1 时必须更新。version 为空表示没有新版本。
 */
public class UpdateBean implements Serializable {

    private static final long serialVersionUID = 6211549780946386613L;

    private String version;
    private String url;
    private String content;
    private Integer forceUpdate;

    public String getVersion() {
        return version;
    }

    public String getUrl() {
        return url;
    }

    public String getContent() {
        return content;
    }

    public boolean isForceUpdate() {
        // Only an explicit 1 forces the update; null, 0 or any other value counts as optional.
        return forceUpdate != null && forceUpdate == 1;
    }
}
