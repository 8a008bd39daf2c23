/*
 * Appends each log entry as one JSON line to the file in the log folder whose name MLogFile
 * currently holds.
 */
package com.cydetia.mobile.android.tools.log;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.framework.DJUtil;
import com.cydetia.mobile.android.framework.model.mLog.MLog;
import com.cydetia.mobile.android.framework.model.mLog.MLogFile;
import com.cydetia.mobile.android.tools.file.FileUtil;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 把日志逐条（一行一个 JSON）追加到当前日志文件，文件名由 MLogFile 保存，MLogService.upload 上传其余文件。
 */
public class MLogQueue {

    /**
     * synchronized so entries from different threads never interleave within a line.
     */
    public static synchronized void add(MLog mLog) {
        String name = MLogFile.readLogName(DJUtil.application());
        if (name == null) {
            // Without a current file name the entry is dropped.
            return;
        }
        FileOutputStream out = null;
        try {
            // true opens in append mode and creates the file if absent.
            out = new FileOutputStream(new File(FileUtil.getLogFolder(), name), true);
            out.write((JSONUtil.toJSON(mLog) + "\n").getBytes("UTF-8"));
        } catch (Exception e) {
            // Failures are only logged; the entry is lost and the caller is not told.
            Logger.E("MLogQueue", e);
        } finally {
            try {
                if (out != null) out.close();
            } catch (Exception e) {
            }
        }
    }
}
