/*
 * Records log entries, given as an MLog or as a type plus a value map, and uploads them on
 * request.
 */
package com.cydetia.mobile.android.framework.service.mLog;

import com.cydetia.mobile.android.framework.model.mLog.MLog;

import java.util.Map;

public interface MLogService {

    void add(MLog mLog);

    void add(String type, Map<String, Object> value);

    void upload();
}
