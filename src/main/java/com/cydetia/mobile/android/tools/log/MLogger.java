/*
 * Records behaviour logs as key-value maps and passes them to the MLogService from
 * BaseServiceFactory, but only while BaseConfiguration.getLogOpen is true. begin opens a session:
 * it creates a fresh UUID, registers it with MLogFile, writes a clientLog entry with device data,
 * then asks the service to upload earlier files. The page, click, error and request helpers each
 * build one map and send it through the private log method, which adds the shared logID and a
 * timestamp. end writes clientLogEnd and then closes the file through MLogFile. Entries are
 * written only between begin and end.
 */
package com.cydetia.mobile.android.tools.log;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.UUIDUtil;
import com.cydetia.mobile.android.base.BaseConfiguration;
import com.cydetia.mobile.android.framework.model.mLog.MLogConstant.DEVICE_TYPE;
import com.cydetia.mobile.android.framework.model.mLog.MLogConstant.ERROR_TYPE;
import com.cydetia.mobile.android.framework.model.mLog.MLogConstant.LOG_TYPE;
import com.cydetia.mobile.android.framework.model.mLog.MLogConstant.OPERATION_TYPE;
import com.cydetia.mobile.android.framework.model.mLog.MLogFile;
import com.cydetia.mobile.android.framework.service.BaseServiceFactory;
import com.cydetia.mobile.android.tools.PhoneUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 行为日志：app.log.open 为 true 时，begin 开始一次会话（新日志文件，并上传以前的日志文件），之后的页面、
 * 事件、错误和请求记录经 MLogService 写入当前文件，end 结束会话。
 */
public class MLogger {

    /**
     * Order matters here: LogStart must run before the log call, because log reads the session id
     * back through MLogFile.readLogID.
     */
    public static void begin(Context ctx) {
        if (!BaseConfiguration.getLogOpen()) {
            return;
        }
        // A new id for each call, so calling begin twice starts a second session file rather than
        // reusing the first.
        String logID = UUIDUtil.getUUID();
        MLogFile.LogStart(ctx, logID);
        MLogFile.keepLogName(ctx, logID + ".log");
        Map<String, Object> value = new HashMap<String, Object>();
        value.put("deviceType", DEVICE_TYPE.android.name());
        value.put("model", PhoneUtil.getModel());
        value.put("systemVersion", PhoneUtil.getVersion());
        value.put("appVersion", PhoneUtil.getAppVersion(ctx));
        // The clientLog entry is written before upload is requested, so the new session's header
        // is already recorded when older files are sent.
        log(ctx, LOG_TYPE.clientLog, value);
        BaseServiceFactory.getMLogService(ctx).upload();
    }

    /**
     * The end entry is logged before LogEnd and Complete, because log skips every entry once
     * MLogFile.isEnd reports true.
     */
    public static void end(Context ctx) {
        if (!BaseConfiguration.getLogOpen()) {
            return;
        }
        log(ctx, LOG_TYPE.clientLogEnd, new HashMap<String, Object>());
        MLogFile.LogEnd(ctx);
        MLogFile.Complete(ctx);
    }

    /**
     * The community, tag and extended keys are still put into the map, with null values.
     */
    public static void onStart(Context ctx, String pageID) {
        onPage(ctx, "start", null, pageID, null, null);
    }

    public static void onStop(Context ctx, String communityID, String pageID, String tagName, Map<String, Object> extended) {
        onPage(ctx, "stop", communityID, pageID, tagName, extended);
    }

    public static void onPageBegin(Context ctx, String pageID) {
        onPage(ctx, "begin", null, pageID, null, null);
    }

    public static void onPageEnd(Context ctx, String communityID, String pageID, String tagName, Map<String, Object> extended) {
        onPage(ctx, "end", communityID, pageID, tagName, extended);
    }

    /**
     * Shared by the four page callbacks, which differ only in the action string: start, stop,
     * begin or end.
     */
    private static void onPage(Context ctx, String action, String communityID, String pageID, String tagName,
            Map<String, Object> extended) {
        Map<String, Object> value = new HashMap<String, Object>();
        value.put("operationType", OPERATION_TYPE.view.name());
        value.put("action", action);
        value.put("communityID", communityID);
        value.put("pageID", pageID);
        value.put("tagName", tagName);
        value.put("extended", extended);
        log(ctx, LOG_TYPE.operationInfo, value);
    }

    /**
     * Clicks use the same operationInfo log type as page views and are told apart by
     * operationType.
     */
    public static void onEvent(Context ctx, String name, String tag) {
        Map<String, Object> value = new HashMap<String, Object>();
        value.put("operationType", OPERATION_TYPE.click.name());
        value.put("name", name);
        value.put("tag", tag);
        log(ctx, LOG_TYPE.operationInfo, value);
    }

    /**
     * type 为 MLogConstant.ERROR_TYPE 的序号
     */
    public static void onError(Context ctx, int type, int errorCode, String message) {
        Map<String, Object> value = new HashMap<String, Object>();
        // type is used as an index into ERROR_TYPE through ERROR_TYPE.get, and the stored value is
        // that constant's name.
        value.put("errorType", ERROR_TYPE.get(type).name());
        value.put("errorCode", errorCode);
        value.put("message", message);
        log(ctx, LOG_TYPE.errorInfo, value);
    }

    /**
     * Fields come from the AppException: getResponseCode is stored as status, next to the error
     * code and exception id.
     */
    public static void onServerError(Context ctx, AppException e) {
        Map<String, Object> value = new HashMap<String, Object>();
        value.put("errorType", ERROR_TYPE.server.name());
        value.put("errorCode", e.getErrorCode());
        value.put("status", e.getResponseCode());
        value.put("exceptionId", e.getExceptionId());
        log(ctx, LOG_TYPE.errorInfo, value);
    }

    /**
     * params are copied in first, so the fixed keys written afterwards win on a clash. For
     * example, params {"path":"a"} with url "b" logs path "b". A null params map is allowed.
     */
    public static void http(Context ctx, String url, long time, int length, boolean isSuccess, Map<String, ?> params) {
        Map<String, Object> value = new HashMap<String, Object>();
        if (params != null) {
            value.putAll(params);
        }
        value.put("path", url);
        value.put("time", time);
        value.put("length", length);
        value.put("success", isSuccess);
        log(ctx, LOG_TYPE.requestInfo, value);
    }

    /**
     * The caller's map is changed in place: logID and timestamp overwrite any keys of the same
     * name. A null ctx, the switch being off, or an ended file each drop the entry without any
     * error.
     */
    private static void log(Context ctx, LOG_TYPE type, Map<String, Object> value) {
        if (ctx == null || !BaseConfiguration.getLogOpen() || MLogFile.isEnd(ctx)) {
            return;
        }
        value.put("logID", MLogFile.readLogID(ctx));
        value.put("timestamp", System.currentTimeMillis());
        BaseServiceFactory.getMLogService(ctx).add(type.name(), value);
    }
}
