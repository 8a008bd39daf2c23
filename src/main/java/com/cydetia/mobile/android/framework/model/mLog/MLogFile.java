/*
 * Keeps the current log file name, log ID and a started flag in CacheAppData, with static fields
 * caching the name and ID in memory. LogStart and LogEnd open and close a log session; Complete
 * forgets the file name. readLogID creates and saves a new UUID whenever no ID is stored.
 */
package com.cydetia.mobile.android.framework.model.mLog;

import android.content.Context;

import com.cydetia.android.base.util.UUIDUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;

/**
 * 日志缓存<br>
 */
public class MLogFile {

    /** 缓存日志 */
    private static final String FILENAME = "MLog_fileName";

    /** 缓存日志ID */
    private static final String LOGID = "MLog_logID";

    /** 是否启动 */
    private static final String START = "MLog_start";

    private static String mLogName;

    private static String mLogID;

    /**
     * Writes storage and memory together so readLogName sees the new name without a storage read.
     */
    public static void keepLogName(Context context, String fileName) {
        CacheAppData.keep(context, FILENAME, fileName);
        mLogName = fileName;
    }

    public static String readLogName(Context context) {

        // Storage is read only while the cached field is null, so a missing stored name is looked
        // up again on each call.
        if (mLogName == null) {
            mLogName = CacheAppData.read(context, FILENAME);
        }

        return mLogName;
    }

    public static void Complete(Context context) {
        CacheAppData.remove(context, FILENAME);
        mLogName = null;
    }

    /**
     * Sets both the ID and the started flag; isEnd turns false after this call.
     */
    public static void LogStart(Context context, String logID) {
        mLogID = logID;
        CacheAppData.keep(context, LOGID, mLogID);
        CacheAppData.keepBoolean(context, START, true);
    }

    public static void LogEnd(Context context) {
        CacheAppData.remove(context, LOGID);
        mLogID = null;
        CacheAppData.keepBoolean(context, START, false);
    }

    public static boolean isEnd(Context context) {

        // The default of false means a flag that was never stored reads as ended.
        return !CacheAppData.readBoolean(context, START, false);
    }

    /**
     * After LogEnd clears the ID, the next call here creates and saves a fresh UUID rather than
     * returning null.
     */
    public static String readLogID(Context context) {
        if (mLogID == null) {
            mLogID = CacheAppData.read(context, LOGID);
            if (mLogID == null) {
                mLogID = UUIDUtil.getUUID();
                CacheAppData.keep(context, LOGID, mLogID);
            }
        }

        return mLogID;
    }
}
