/*
 * Uploads a batch of local files on a background thread and reports the outcome through an
 * IFileUploadCallback on the thread that called the public method. Each entry point counts the
 * files that have no fileID, resets the shared counters and failure flag, then starts one worker
 * thread that uploads those files one after another. Each upload step posts a Message whose code
 * the Handler turns into a callback: 0 no network, 1 one file done, 2 upload error, 3 local or
 * network error. The shared isSuccess flag ends the worker loop after the first failure. All calls
 * on one instance share these fields, so starting a batch resets the counters of any batch still
 * running.
 */
package com.cydetia.view.other.component.attach.provider;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.android.base.util.UUIDUtil;
import com.cydetia.mobile.android.framework.provider.listener.CDNUploadListener;
import com.cydetia.mobile.android.tools.PhoneUtil;
import com.cydetia.mobile.esn.model.cdn.MCDNUploadToken;
import com.cydetia.mobile.esn.model.common.MError;
import com.cydetia.view.fjd.R;
import com.cydetia.view.main.callback.IFileUploadCallback;
import com.cydetia.view.main.model.UploadFileList;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.multimage.util.FileUtil;
import com.cydetia.view.other.component.net.NetUtil;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.other.exception.FileErrorException;
import com.cydetia.view.other.model.FileBean;
import com.cydetia.view.other.model.FormFile;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 上传文件服务
 */
public class FileUploadService {

    /**
     * Used to resolve the upload URL, check the network, read the app version and reach the
     * providers.
     */
    private Context mContext;
    /**
     * Resolved once in the constructor and used for every upload through uploadFile.
     */
    private String requestUrl;
    /**
     * Cleared by the worker or an upload listener on any failure; the worker loops test it so no
     * further file is attempted.
     */
    private boolean isSuccess = true;
    /**
     * Number of "done" messages the Handler waits for before it reports success.
     */
    private int fileNum = 0;
    /**
     * Counts finished uploads. It is reset when a batch starts and otherwise only changed on the
     * handler's thread, when a "done" message is handled.
     */
    private int currentUploadFilePosition = 0;

    /**
     * The upload URL comes from the file_upload string resource, so a change to that resource
     * needs a new instance.
     */
    public FileUploadService(Context mContext) {
        super();
        this.mContext = mContext;
        this.requestUrl = UrlUtil.getRequestUrl(mContext, R.string.file_upload);
    }

    /**
     * 上传文件
     * 
     * @param type
     * @param communityID
     * @param from
     * @param files
     * @param callback
     */
    public void uploadFile(final String type, final String communityID, final int from, final UploadFileList<FileBean> files,
            final IFileUploadCallback callback) {
        // The success callback fires when the done count equals the number of files still to
        // upload; files that already have a fileID are skipped and send no "done" message.
        fileNum = countToUpload(files);
        // Counters are reset before the Handler exists, so no message from this batch can see
        // stale values.
        currentUploadFilePosition = 0;
        isSuccess = true;
        // Nothing to upload (empty list, or every file already has a fileID): success is reported
        // at once on the caller's thread, and no thread or Handler is created.
        if (fileNum == 0) {
            callback.onSuccess(files, true);
            return;
        }
        // The no-argument Handler binds to the Looper of the calling thread, so this method must
        // be called on a thread that has one, and every callback runs on that thread.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case 0: {
                    // 没网络
                    callback.onNoNetwork(files, "请检查你的网络", true);
                }
                    break;
                case 1: {
                    // Example: with three files to upload, the third "done" message gives 3 ==
                    // fileNum and fires onSuccess once. If the second file fails, the count stops
                    // at 1 and only the error callback runs.
                    currentUploadFilePosition++;
                    if (currentUploadFilePosition == fileNum) {
                        callback.onSuccess(files, true);
                    }
                }
                    break;
                case 2: {
                    // 上传失败
                    callback.onUploadError(files, msg.obj, true);
                }
                    break;
                case 3: {
                    // 上传失败
                    callback.onLocaleError(files, "网络异常,请稍候再试", true);
                }
                    break;
                }
                super.handleMessage(msg);
            }
        };

        // All network work runs on this single thread, so files go up one after another and never
        // on the caller's thread.
        new Thread() {

            @Override
            public void run() {
                // Because isSuccess is part of the loop test, a failure at file i leaves every
                // later file untried.
                for (int i = 0; isSuccess && i < files.size(); i++) {
                    final FileBean fileBean = files.get(i);
                    // 如果fileId不存在则上传否则不执行
                    if (!StringUtil.isNotBlank(fileBean.fileID)) {
                        // Files that uploaded before a failure keep their fileID, so running the
                        // same list again skips them and only uploads the rest.
                        if (NetUtil.hasNetwork(mContext)) {
                            uploadFile(fileBean, from, communityID, handler);
                        } else {
                            // With no network, the loop sends code 0 and stops; files already
                            // uploaded are not rolled back.
                            Message msg = new Message();
                            msg.what = 0;
                            msg.obj = null;
                            handler.sendMessage(msg);
                            isSuccess = false;
                        }
                    }
                }
            };
        }.start();
    }

    /**
     * Uses the same blank-fileID test as the upload loops; the two must stay in step, or the done
     * count will never match fileNum.
     */
    private static int countToUpload(UploadFileList<FileBean> files) {
        int count = 0;
        for (FileBean fileBean : files) {
            if (!StringUtil.isNotBlank(fileBean.fileID)) {
                count++;
            }
        }
        return count;
    }

    /**
     * 上传文件
     * 
     * @param fileBean
     * @param from
     * @param communityID
     * @param handler
     */
    private void uploadFile(FileBean fileBean, int from, String communityID, Handler handler) {

        // Blocks until the server answers, so it is only called from the worker thread. On
        // success, it stores the fileID returned in the JSON response on the bean.
        try {
            String filePath = fileBean.filePath;
            File file2 = new File(filePath);
            // The multipart field name is "file"; the community, source, access token and app
            // version go along as form parameters.
            FormFile uploadFormFile = new FormFile("file", file2.getName(), file2, null);
            Map<String, String> params = new HashMap<String, String>();
            params.put("from", "" + from);
            params.put("communityID", communityID);
            params.put("access_token", DJCacheUtil.readToken());
            params.put("version", PhoneUtil.getAppVersion(mContext));
            String fileID = null;
            Message msg = new Message();
            String requestMsg = NetUtil.uploadFile(requestUrl, params, uploadFormFile, mContext);
            JSONObject jo = new JSONObject(requestMsg);
            // If the response is not JSON or has no "fileID", an exception is thrown here; the
            // catch block then sends code 3 and leaves the bean without a fileID.
            fileID = jo.getString("fileID");
            fileBean.fileID = fileID;
            fileBean.isSuccess = true;
            msg.what = 1;
            handler.sendMessage(msg);
        } catch (Exception e) {
            // A FileErrorException carries the server's MError, which is passed as msg.obj so
            // onUploadError gets the details. Any other exception is reported as a plain network
            // problem.
            if (e instanceof FileErrorException) {
                Message msg = new Message();

                FileErrorException fe = (FileErrorException) e;
                MError errorVo = fe.getErrorVo();
                msg.what = 2;
                msg.obj = errorVo;
                handler.sendMessage(msg);
            } else {
                Message msg = new Message();
                msg.what = 3;
                handler.sendMessage(msg);
            }
            // Set after the message is queued, which stops the worker loop before it reaches the
            // next file.
            isSuccess = false;
            e.printStackTrace();
        }
    }

    // 上传到CDN
    public void uploadFileToCDN(final String communityID, final int from, final UploadFileList<FileBean> files,
            final IFileUploadCallback callback) {
        // Same counting and reset rules as uploadFile, but the worker first fetches a CDN upload
        // token and then chooses how each file is sent.
        fileNum = countToUpload(files);
        currentUploadFilePosition = 0;
        isSuccess = true;
        if (fileNum == 0) {
            callback.onSuccess(files, true);
            return;
        }
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case 0: {
                    // 没网络
                    callback.onNoNetwork(files, "请检查你的网络", true);
                }
                    break;
                case 1: {
                    currentUploadFilePosition++;
                    if (currentUploadFilePosition == fileNum) {
                        callback.onSuccess(files, true);
                    }
                }
                    break;
                case 2: {
                    // 上传失败
                    callback.onUploadError(files, msg.obj, true);
                }
                    break;
                case 3: {
                    // 上传失败
                    callback.onLocaleError(files, "网络异常,请稍候再试", true);
                }
                    break;
                }
                super.handleMessage(msg);
            }
        };

        new Thread() {

            @Override
            public void run() {
                // isPublic is unboxed inside the try below. A null value there throws, leaves
                // token null, and ends the batch with code 3.
                Boolean isPublic = files.isPublic;
                MCDNUploadToken token = null;
                try {
                    // A non-public list asks for an authenticated token (isAuth = true). The token
                    // is also stored on the list, so callers can read it after the upload.
                    token = (MCDNUploadToken) ProviderFactory.getCDNProvider(mContext).getUploadToken(!isPublic).getContent();
                    files.setCdnUploadToken(token);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Without a token, no file is tried; the batch ends with code 3 and no "done"
                // messages.
                if (token == null || StringUtil.isEmpty(token.getToken())) {
                    // 获取上传凭证失败
                    Message msg = new Message();
                    msg.what = 3;
                    handler.sendMessage(msg);
                    isSuccess = false;
                    return;
                }

                String type = token.getType();

                for (int i = 0; isSuccess && i < files.size(); i++) {
                    final FileBean fileBean = files.get(i);
                    // 如果fileId不存在则上传否则不执行
                    if (!StringUtil.isNotBlank(fileBean.fileID)) {
                        if (NetUtil.hasNetwork(mContext)) {
                            // 上传
                            if (StringUtil.isNotBlank(type) && "ccb".equalsIgnoreCase(type)) {
                                // A token of type "ccb", in any letter case, sends the file
                                // directly to the token's upload URL; any other type goes through
                                // the file provider's CDN upload with the token string.
                                uploadFile(fileBean, token.getUploadURL(), handler);
                            } else {
                                ProviderFactory.getFileProvider(mContext).uploadFileToCDN(communityID, token.getToken(),
                                        fileBean.filePath, new CDNUploadListener() {

                                            @Override
                                            public void onSuccess(Map<String, String> map) {
                                                // The CDN's "hash" becomes the fileID, which also
                                                // marks the bean as done for countToUpload, and
                                                // "key" is kept separately.
                                                fileBean.fileID = map.get("hash");
                                                fileBean.key = map.get("key");

                                                Message msg = new Message();
                                                fileBean.isSuccess = true;
                                                msg.what = 1;
                                                handler.sendMessage(msg);
                                            }

                                            @Override
                                            public void onError() {
                                                // Code 2 is sent with no obj, so onUploadError
                                                // receives null. The worker loop sees the cleared
                                                // flag only if this runs before its next test.
                                                Message msg = new Message();
                                                msg.what = 2;
                                                isSuccess = false;
                                                handler.sendMessage(msg);
                                                return;
                                            }
                                        });
                            }
                        } else {
                            Message msg = new Message();
                            msg.what = 0;
                            handler.sendMessage(msg);
                            isSuccess = false;
                        }
                    }
                }
            };
        }.start();
    }

    // 上传到凭证指定的地址
    private void uploadFile(FileBean fileBean, String url, Handler handler) {

        // Uploads one file to the URL given in the token, under a new object name made of a UUID
        // and the file's original extension; for example, "photo.jpg" becomes "<uuid>.jpg".
        try {
            String filePath = fileBean.filePath;
            File file2 = new File(filePath);
            Map<String, String> params = new HashMap<String, String>();
            String ObjName = UUIDUtil.LongUUID() + "." + FileUtil.getExtensionName(file2.getName());
            params.put("ObjNm", ObjName);
            // The object name and the size in bytes go as form fields, and the name is also put in
            // the query string below.
            params.put("ObjSz", file2.length() + "");
            FormFile uploadFormFile = new FormFile("file", file2.getName(), file2, null);

            // 拼接ObjNm参数
            String url_tmp = url;
            // If the URL already has a query string, the name is added with "&"; otherwise with
            // "?". The result is "…?a=1&ObjNm=<name>" or "…?ObjNm=<name>".
            if (url.indexOf("?") != -1) {
                url_tmp += "&ObjNm=" + ObjName;
            } else {
                url_tmp += "?ObjNm=" + ObjName;
            }

            String requestMsg = NetUtil.uploadFile(url_tmp, params, uploadFormFile, mContext);
            Message msg = new Message();
            // An empty response is treated as an upload error (code 2, no obj) rather than a JSON
            // parse failure.
            if (StringUtil.isNotBlank(requestMsg)) {
                JSONObject jo = new JSONObject(requestMsg);

                String ObjNm = jo.getString("ObjNm");
                // The name echoed back by the server serves as both fileID and key; if it is
                // blank, the bean stays counted as not uploaded.
                fileBean.fileID = ObjNm;

                fileBean.key = ObjNm;

                if (StringUtil.isNotBlank(ObjNm)) {
                    fileBean.isSuccess = true;
                    msg.what = 1;
                } else {
                    msg.what = 2;
                    this.isSuccess = false;
                }
            } else {
                msg.what = 2;
                this.isSuccess = false;
            }

            // Exactly one message is sent per file on the non-exception path, either "done" or
            // error.
            handler.sendMessage(msg);
        } catch (Exception e) {
            // Same mapping as the other uploadFile: a server error object goes out as code 2, and
            // anything else as code 3.
            if (e instanceof FileErrorException) {
                Message msg = new Message();
                FileErrorException fe = (FileErrorException) e;
                MError errorVo = fe.getErrorVo();
                msg.what = 2;
                msg.obj = errorVo;
                handler.sendMessage(msg);
            } else {
                Message msg = new Message();
                msg.what = 3;
                handler.sendMessage(msg);
            }
            this.isSuccess = false;
            e.printStackTrace();
        }
    }

}
