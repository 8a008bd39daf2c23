/*
 * Downloads voice recordings for a community from a configured endpoint. loadSound first checks
 * for external storage and for a cached copy of the file. If neither stops it, it fills a
 * FileDownloadVo and hands it to FileDownloadManager on a new worker thread. The worker reports
 * back through a Handler, which turns the result into an ISoundCallback call on the thread that
 * called loadSound. downloadFile is a standalone synchronous GET that saves the response body as
 * an .amr file, or throws a FileErrorException carrying the parsed server error.
 */
package com.cydetia.view.other.component.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.mobile.android.tools.sdcard.SDCardUtil;
import com.cydetia.view.fjd.R;
import com.cydetia.view.other.exception.FileErrorException;
import com.cydetia.mobile.android.framework.Exception.SDCardNoFoundException;
import com.cydetia.view.other.model.FileDownloadVo;
import com.cydetia.view.other.parser.ErrorParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;

/**
 * 语音下载
 * 
 */
public class SoundDownloadUtil {
    /**
     * 成功标识
     */
    private static final int DOWNLOAD_SUCCESS = 0;

    /**
     * 请求错误
     */
    private static final int REQUEST_FAIL = 1;

    /**
     * 本地(文件)错误
     */
    private static final int LOCAL_FAIL = 2;

    /**
     * 下载语音
     */
    public static String loadSound(Context context, String token, String communityID, String fileID, final ISoundCallback callback) {
        // Only the cached-file branch returns a value; otherwise the caller gets null and learns
        // the outcome through the callback.
        String result = null;
        // Without usable external storage the method returns null and never calls the callback.
        if (!SDCardUtil.checkSDCardState()) {
            return result;
        }
        FileDownloadVo vo = new FileDownloadVo();
        vo.isPost = false;
        vo.context = context;
        vo.requestUrl = R.string.file_download;
        // A cached fileID + ".mp3" in the sound download folder skips the network: its path is
        // returned at once and the callback is not invoked.
        File file = FileUtil.findDownloadSound(fileID + ".mp3");
        if (file.exists()) {
            return file.getAbsolutePath();
        }
        // fileName is stored without an extension because ".mp3" is passed separately to
        // FileDownloadManager.downloadFile.
        vo.filePath = FileUtil.getDownloadSoundFolder().getAbsolutePath();
        vo.fileName = fileID;
        // These entries become the request parameters sent with the download.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("access_token", token);
        params.put("fileID", fileID);
        params.put("communityID", communityID);
        vo.requestDataMap = params;

        // The no-argument Handler binds to the calling thread's Looper, so loadSound must be
        // called from a Looper thread such as the main thread, and the callbacks run there.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                switch (msg.what) {
                    case DOWNLOAD_SUCCESS:
                        callback.onSoundLoaded((String) msg.obj);
                        break;
                    case REQUEST_FAIL:
                    case LOCAL_FAIL:
                        callback.onSoundError();
                        break;
                }
            }
        };
        // A new thread is started on every call that reaches here, so two calls for the same
        // fileID download twice.
        new Thread() {
            public void run() {
                Message msg = Message.obtain();
                try {
                    // A null path from the manager is reported as LOCAL_FAIL.
                    String path = FileDownloadManager.downloadFile(vo, ".mp3");

                    if (path == null) {
                        msg.what = LOCAL_FAIL;
                        handler.sendMessage(msg);
                    } else {
                        // 返回文件路径成功标识
                        msg.what = DOWNLOAD_SUCCESS;
                        msg.obj = path;
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // 请求失败
                    if (e instanceof FileErrorException) {
                        msg.what = REQUEST_FAIL;
                        handler.sendMessage(msg);
                    } else {
                        // 请求失败 IO等问题
                        msg.what = LOCAL_FAIL;
                        handler.sendMessage(msg);
                    }
                }
                super.run();
            };
        }.start();
        return result;
    }

    /**
     * Performs a blocking GET and must run off the main thread; it returns the absolute path of
     * fileName + ".amr" under filePath, or throws on an error status.
     */
    public static String downloadFile(FileDownloadVo fileDownloadVo) throws IOException, JSONException, FileErrorException,
                    SDCardNoFoundException {
        String resultStr = null;
        InputStream is;
        StringBuilder url = new StringBuilder();
        HashMap<String, Object> params;

        url.append(UrlUtil.getRequestUrl(fileDownloadVo.context, fileDownloadVo.requestUrl));
        params = fileDownloadVo.requestDataMap;
        if (params != null && params.size() > 0) {
            url.append("?");
            Set<Map.Entry<String, Object>> entries = params.entrySet();
            for (Map.Entry<String, Object> entry : entries) {
                // Keys and values are appended as-is without URL encoding; for a map with only
                // fileID=abc the builder holds "base?fileID=abc&" and the next line drops the
                // trailing '&'.
                url.append(entry.getKey() + "=" + entry.getValue() + "&");
            }
            resultStr = url.substring(0, url.length() - 1);
        } else {
            resultStr = url.toString();
        }

        if (null == resultStr) {
            return null;
        }
        Logger.I(SoundDownloadUtil.class.getSimpleName(), resultStr);
        HttpURLConnection conn = (HttpURLConnection) new URL(resultStr).openConnection();
        // Both the connect and the read timeout are 30 seconds.
        conn.setReadTimeout(30000);
        conn.setConnectTimeout(30000);
        conn.setRequestMethod("GET");
        conn.connect();
        int code = conn.getResponseCode();
        // Both 200 and 201 count as success; every other status takes the error branch.
        if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_CREATED) {
            /**
             * 下载异常
             */
            is = conn.getErrorStream();
            // Some error responses carry no error stream, so the body is read from the normal
            // stream instead.
            if (is == null) {
                is = conn.getInputStream();
            }
            InputStreamReader reader = new InputStreamReader(is, "UTF-8");
            StringBuilder sb = new StringBuilder();
            int i = -1;
            // Reads one UTF-8 character at a time until end of stream to capture the whole error
            // body.
            while ((i = reader.read()) != -1) {
                sb.append((char) i);
            }
            Logger.E(SoundDownloadUtil.class.getSimpleName(), sb.toString());
            conn.disconnect();
            FileErrorException exception = new FileErrorException();
            ErrorParser errorParser = new ErrorParser();
            // The server's error body is parsed into an error object attached to the thrown
            // exception, so callers can inspect the server's reason.
            exception.setErrorVo(errorParser.parse(sb.toString()));
            throw exception;

        } else {
            /**
             * 下载成功
             */

            is = conn.getInputStream();
            File folder = new File(fileDownloadVo.filePath);
            if (!folder.exists()) {
                // Creates the target folder and any missing parents before writing.
                folder.mkdirs();
            }

            /**
             * 先下载到临时文件
             */
            File downloadFile = new File(folder, fileDownloadVo.fileName + "_temp.amr");
            FileUtil.saveStreamToFile(is, downloadFile.getAbsolutePath());

            /**
             * 临时文件改名为真实文件
             */
            File newFile = new File(folder, fileDownloadVo.fileName + ".amr");
            downloadFile.renameTo(newFile);
        }
        conn.disconnect();

        // The returned path is rebuilt from filePath and fileName and names the same .amr file as
        // newFile.
        return new File(fileDownloadVo.filePath, fileDownloadVo.fileName + ".amr").getAbsolutePath();
    }

    /**
     * Receives the result of loadSound on the thread whose Looper owns the Handler.
     */
    public interface ISoundCallback {

        /**
         * load完毕
         */
        void onSoundLoaded(String localPath);

        /**
         * load发生异常
         */
        void onSoundError();
    }
}
