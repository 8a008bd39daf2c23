/*
 * Sends the app's HTTP traffic through an OkHttp client from HttpClientFactory and turns server
 * replies into strings or AppExceptions. GET calls build a query string carrying version, access
 * token and customID, while POST calls put the same values into a map that is sent as JSON or as a
 * form. Both paths hand the response to getResData, which decodes the body, stores a JSESSIONID
 * through HttpClientFactory.setSession and maps error bodies to exceptions, counting 1003 codes in
 * the static errorCount shared by every instance. Once a GET or POST passes its network check, its
 * finally block reports timing and outcome to MLogger.http. Multipart uploads, CDN uploads and
 * file downloads each follow their own simpler path.
 */
package com.cydetia.mobile.android.framework.provider;

import android.content.Context;
import android.os.Build;

import com.cydetia.android.base.base64.Base64Util;
import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.exception.ErrorCode;
import com.cydetia.android.base.util.DateUtil;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.android.base.util.UUIDUtil;
import com.cydetia.mobile.android.base.BaseConfiguration;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.base.cache.CacheUserData;
import com.cydetia.mobile.esn.model.common.MError;
import com.cydetia.mobile.android.framework.Exception.NetWorkNoFoundException;
import com.cydetia.mobile.android.framework.Exception.UnAuthorizedException;
import com.cydetia.mobile.android.framework.model.attach.UploadFile;
import com.cydetia.mobile.android.framework.provider.httpClient.HttpClientFactory;
import com.cydetia.mobile.android.framework.provider.listener.CDNUploadListener;
import com.cydetia.mobile.android.framework.provider.listener.IDownloadListener;
import com.cydetia.mobile.android.tools.GZipUtil;
import com.cydetia.mobile.android.tools.NetworkUtil;
import com.cydetia.mobile.android.tools.PhoneUtil;
import com.cydetia.mobile.android.tools.encrypt.AES02Util;
import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.mobile.android.tools.log.MLogger;
import com.cydetia.mobile.android.tools.net.NetUtil;
import com.cydetia.mobile.android.tools.sdcard.SDCardUtil;
import com.google.gson.reflect.TypeToken;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Abstract base for providers that call the protected request helpers; its only instance state is
 * the Context given to the constructor, used for network checks, cached settings, device data and
 * client lookup.
 */
public abstract class BaseHttpProvider {

    private static final String TAG = BaseHttpProvider.class.getSimpleName();

    /**
     * Read by every request path, so it must be set before any request is made.
     */
    protected Context mContext = null;

    public BaseHttpProvider(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * get请求不带Basic Auth认证
     */
    protected String requestGet(String urlPath) throws AppException {
        // Sends no extra parameters and no Basic credentials, so only version, access_token and
        // customID go into the query.
        return requestGet(urlPath, null);
    }

    protected String requestGet(String url, Map<String, ?> params) throws AppException {
        return requestGet(url, params, null, null);
    }

    /**
     * 通过get方式向服务器发送参数
     */
    public String requestGet(String url, Map<String, ?> params, String username, String pswd) throws AppException {

        // A null URL and a missing network both give NetWorkNoFoundException, so callers cannot
        // tell them apart; this happens before the try, so MLogger.http is not called.
        if (url == null || !NetUtil.checkNet(mContext)) {
            throw new NetWorkNoFoundException();
        }

        // These values live outside the try so the finally block can report them; isSuccess stays
        // false whenever an exception escapes.
        long startTime = new Date().getTime();
        Map<String, Object> logParams = new HashMap<String, Object>();
        int status = 0;
        boolean isSuccess = false;
        int contentLength = 0;
        String resData = "";
        String urlAddr = null;
        try {
            // 添加应用的版本号
            StringBuilder tempParams = new StringBuilder(url);

            if (url.indexOf("?") != -1) {

                tempParams.append("&");
            } else {
                tempParams.append("?");
            }

            // 添加版本号
            String appVersion = PhoneUtil.getAppVersion(mContext);
            tempParams.append("version=");
            tempParams.append(appVersion);

            if (params != null && params.size() > 0) {

                try {
                    for (Map.Entry<String, ?> entry : params.entrySet()) {
                        // UserAgent is kept out of the query because it is sent as the User-agent
                        // header further down.
                        if(entry.getKey().equalsIgnoreCase("UserAgent"))
                        	continue;
                        tempParams.append("&");
                        tempParams.append(entry.getKey());
                        tempParams.append("=");
                        // Only String values are URL-encoded; other values are appended through
                        // their string form without encoding, and blank or null values leave just
                        // "key=". For example {"q":"a b","n":5} adds "&q=a+b&n=5".
                        if (entry.getValue() instanceof String)
                        {
                            if(!StringUtil.isBlank((String) entry.getValue())){
                                tempParams.append(URLEncoder.encode((String) entry.getValue(), "UTF-8"));
                            }
                        }
                        else if (entry.getValue() != null)
                        {
                            tempParams.append(entry.getValue());
                        }
                    }

                } catch (Exception e) {
                    // Any failure while building the query, such as a null key, becomes
                    // AppException e8001.
                    throw new AppException(ErrorCode.e8001, e);
                }
            }


            // No token is added for sync URLs, or when "access_token" already appears anywhere in
            // the query built so far, including in the base URL the caller passed.
            if (!(url.contains("web/basic/synch") || tempParams.indexOf("access_token") != -1)) {
                String token = CacheUserData.getInstance().readToken();
                if (!StringUtil.isEmpty(token)) {
                    // The token is URL-encoded only when token validation is switched on;
                    // otherwise it is appended exactly as cached.
                    if(AES02Util.isTokenOpenValidation(mContext)){
                        try {
                            token = URLEncoder.encode(token,"UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }

                    tempParams.append("&");
                    tempParams.append("access_token");
                    tempParams.append("=");
                    tempParams.append(token);

                }
            }
            // This is a plain substring test, so any occurrence of "customID" in the URL, even
            // inside another name, stops the configured value from being added.
            if(tempParams.indexOf("customID")==-1) { //未包含customID参数：
                String customID = BaseConfiguration.getCustomID(mContext);
                if (StringUtil.isNotBlank(customID)) {
                    tempParams.append("&");
                    tempParams.append("customID");
                    tempParams.append("=");
                    tempParams.append(customID);
                }
            }
            url = tempParams.toString();

            Logger.D(TAG, "========request heade begin ========");
            Logger.D(TAG, "http URL:" + url);
            logParams.put("url", url);

            Response response;
            try {
                Request.Builder req = new Request.Builder();

                // Sync requests go out without the deviceID and deviceType headers.
                if(!url.contains("web/basic/synch"))
                {
                    String deviceId = NetworkUtil.getDeviceId(mContext);
                    if (StringUtil.isNotBlank(deviceId))
                        req.addHeader("deviceID", deviceId);

                    String deviceType = Build.MODEL; //android.os.Build.MODEL:获取设备型号
                    if (StringUtil.isNotBlank(deviceType))
                        req.addHeader("deviceType", deviceType);
                }

                // The body may come back compressed, which is why getResData reads it through
                // GZipUtil.decode and not as a plain string.
                req.addHeader("Accept-Encoding", "gzip, deflate");

                String language = CacheAppData.read(mContext, "language");
                if (StringUtil.isNotBlank(language))
                    req.addHeader("locale", language);

                // The value is cast to String, so a UserAgent entry holding another type fails
                // here and is reported as e8001.
                if(params != null && params.containsKey("UserAgent")){
                    req.addHeader("User-agent",(String) params.get("UserAgent"));
                }
                // Basic credentials are sent only when both username and password are non-empty.
                if (!StringUtil.isEmpty(username) && !StringUtil.isEmpty(pswd)) {
                    req.addHeader("Authorization", "Basic " + Base64Util.encode((username + ":" + pswd).getBytes()));
                }

                // Spaces left in the base URL or in unencoded non-String values are turned into
                // %20 before the URL is parsed.
                Request request = req.url(url.replace(" ", "%20")).build();

                // The path is taken before the call runs, so even a failed call is logged under
                // its short name.
                urlAddr = getUrlContext(request.url().uri());
                // HttpClientFactory chooses the client for this URL; execute is synchronous and
                // blocks the calling thread until the reply arrives.
                response = HttpClientFactory.getInstance(mContext, url).newCall(request).execute();

                // OkHttp reports -1 when the response gives no length, so the logged length can be
                // negative.
                contentLength += response.body().contentLength();
            } catch (Exception e) {
                // A refused connection maps to e3006; every other failure from header building or
                // the call maps to e8001.
                if (e instanceof ConnectException) {
                    throw new AppException(ErrorCode.e3006, e);
                } else {
                    throw new AppException(ErrorCode.e8001, e);
                }
            }
            // Only 200 and 201 count as success; the same test inside getResData decides whether
            // an exception is thrown.
            status = response.code();
            isSuccess = (status == HttpURLConnection.HTTP_OK || status == HttpURLConnection.HTTP_CREATED);
            resData = getResData(response, logParams);

            return resData;

        } finally {
            // Runs after a successful return and after any AppException thrown inside the try.
            long endTime = new Date().getTime();

            MLogger.http(mContext, urlAddr, endTime - startTime, contentLength, isSuccess, logParams);
        }
    }

    protected String requestPost(String url) throws AppException {
        // Calls the String overload directly with an empty body, so no access_token, customID or
        // version is added.
        return requestPost(url, "", false);
    }

    protected String requestPost(String url, Map<String, Object> map) {
        return requestPost(url, map, false);
    }

    /**
     * 通过post发送map
     */
    protected String requestPost(String url, Map<String, Object> map, boolean isFrom) throws AppException {
        // A non-null map belongs to the caller and gets the extra entries written into it.
        if (map == null)
            map = new HashMap<String, Object>();

        // Tokens and customIDs the caller already supplied are kept; version is always overwritten
        // with the installed app version.
        if (!map.containsKey("access_token")) {
            map.put("access_token", CacheUserData.getInstance().readToken());
        }
        if(!map.containsKey("customID")){
            //放在body体里面
            String customID = BaseConfiguration.getCustomID(mContext);
            if (StringUtil.isNotBlank(customID))
                map.put("customID", customID);
        }

        String appVersion = PhoneUtil.getAppVersion(mContext);
        map.put("version", appVersion);

        // The whole map, including the token, is serialized into one JSON body.
        return requestPost(url, JSONUtil.toJSON(map), isFrom);
    }

    /**
     * 普通的post请求发送body为json，isFrom为true时以表单形式发送
     */
    private String requestPost(String url, String postBody, boolean isFrom) throws AppException {

        // Same network guard as the GET path; it is thrown before the try, so nothing reaches
        // MLogger.http.
        if (url == null || !NetUtil.checkNet(mContext)) {
            throw new NetWorkNoFoundException();
        }

        long startTime = new Date().getTime();
        Map<String, Object> logParams = new HashMap<String, Object>();

        int status = 0;
        boolean isSuccess = false;
        int contentLength = 0;
        String resData = "";
        String urlAddr = null;
        try {

            Logger.D(TAG, "========request heade begin ========");
            // Both the debug log and logParams hold the full body, token included.
            Logger.D(TAG, "http URL:" + url + "____" + postBody);
            logParams.put("url", url + "____" + postBody);

            Response response;
            try {
                Request.Builder req = new Request.Builder();
                req.addHeader("Accept-Encoding", "gzip, deflate");

                String deviceId = NetworkUtil.getDeviceId(mContext);
                if (StringUtil.isNotBlank(deviceId))
                    req.addHeader("deviceID", deviceId);

                String deviceType = Build.MODEL; //android.os.Build.MODEL:获取设备型号
                if (StringUtil.isNotBlank(deviceType))
                    req.addHeader("deviceType", deviceType);

                String language = CacheAppData.read(mContext, "language");
                if (StringUtil.isNotBlank(language))
                    req.addHeader("locale", language);

                // A null or blank body is sent as an empty string.
                if (StringUtil.isBlank(postBody)) {
                    postBody = "";
                }
                RequestBody body = null;

                // In form mode the JSON text is parsed back into a map, and each entry becomes one
                // form field built from its string form.
                if(isFrom){
                    try {
                        FormBody.Builder builder = new FormBody.Builder();//表单
                        Map<String,Object> vals = (Map<String, Object>) JSONUtil.parseJSON(postBody, new TypeToken<Map<String, Object>>() {
                        }.getType());
                        for (Map.Entry<String, Object> entry : vals.entrySet()) {
                            Object value = entry.getValue();
                            // When a number comes back as a Double, whole values are sent without
                            // a fraction: 5.0 is sent as "5", while 2.5 stays "2.5".
                            if (value instanceof Double && (double) ((Double) value).longValue() == (Double) value) {
                                value = ((Double) value).longValue();
                            }
                            builder.add(entry.getKey(), value.toString());
                        }
                        body = builder.build();
                    }catch (Exception e){
                        // AppException is unchecked here, since the two-argument requestPost
                        // declares nothing, so the catch below wraps this e2001 as the cause of an
                        // e8001.
                        throw new AppException(ErrorCode.e2001,e);
                    }
                }
                else{
                    // JSON mode sends the body text unchanged with a UTF-8 JSON media type.
                    body = FormBody.create(MediaType.parse("application/json; charset=utf-8"), postBody);
                }

                Logger.D(TAG, "========request head end========");

                // POST never puts the token in the URL; it travels only inside the body built
                // above.
                Request request = req.url(url).post(body).build();

                urlAddr = getUrlContext(request.url().uri());
                response = HttpClientFactory.getInstance(mContext, url).newCall(request).execute();

                // Unlike GET, the logged length here is the size of the request body sent, not of
                // the reply.
                contentLength += request.body().contentLength();
            } catch (Exception e) {
                if (e instanceof ConnectException) {

                    throw new AppException(ErrorCode.e3006, e);
                } else {
                    throw new AppException(ErrorCode.e8001, e);
                }
            }
            status = response.code();
            isSuccess = (status == HttpURLConnection.HTTP_OK || status == HttpURLConnection.HTTP_CREATED);

            // Errors raised here escape without being wrapped, but the finally still logs them
            // with isSuccess already set.
            resData = getResData(response, logParams);

            return resData;

        } finally {
            long endTime = new Date().getTime();
            MLogger.http(mContext, urlAddr, endTime - startTime, contentLength, isSuccess, logParams);
        }
    }

    /**
     * Decodes the body, logs headers and body, saves any JSESSIONID, and returns the text for 200
     * or 201; any other status becomes an exception built from the MError body.
     */
    protected String getResData(Response response, Map<String, Object> logParams) throws AppException {
        String resData;
        try {
            // A body that cannot be decoded becomes e8002, with the decoder's exception as cause.
            resData = GZipUtil.decode(response);
        } catch (AppException appException) {
            throw new AppException(ErrorCode.e8002, appException);
        }

        Logger.D(TAG, "========response heade begin ========");
        // Only the first value of each header is examined, so only the first Set-Cookie header can
        // set the session. OkHttp's toMultimap lowercases header names, which is why the test
        // below ignores case.
        for (Map.Entry<String, List<String>> headerEntry : response.headers().toMultimap().entrySet()) {

            String key = headerEntry.getKey();
            String value = headerEntry.getValue().get(0);
            Logger.D(TAG, key + " : " + value);
            // 保存JSESSION ID
            try {
                if ("Set-Cookie".equalsIgnoreCase(key) && value != null) {
                    // "JSESSIONID=abc; Path=/" splits into "JSESSIONID=abc" and " Path=/"; only
                    // the first part matches exactly, because later parts keep their leading
                    // space.
                    String[] list = value.split(";");
                    for (String listValue : list) {
                        String[] temp = listValue.split("=");
                        // A session value that itself contains "=" splits into more than two parts
                        // and is ignored.
                        if (temp.length == 2 && "JSESSIONID".equals(temp[0])) {
                            HttpClientFactory.setSession(temp[1]);
                        }
                    }
                }
            } catch (Exception e) {

            }

        }
        Logger.D(TAG, "========response heade end========");

        Logger.D(TAG, "========response body  begin ========");
        Logger.D(TAG, resData);
        Logger.D(TAG, "========response body  end========");

        int status = response.code();
        logParams.put("status", status);
        // Any status other than 200 or 201 throws after the body has been logged; nothing is
        // returned.
        if (status != HttpURLConnection.HTTP_OK && status != HttpURLConnection.HTTP_CREATED) {
            MError error = JSONUtil.parseJSON(resData, MError.class);
            logParams.put("error:", error);
            // If the body is not an MError or has no code, the HTTP status is thrown with e3000.
            if (error == null || error.getErrorCode() == null) {
                throw new AppException(status, ErrorCode.e3000, error == null ? null : error.getErrorStack());
            }

            if (ErrorCode.e1003.code() != error.getErrorCode()) {
                throw new AppException(status, error.getErrorCode(), error.getErrorStack());
            } else {

                // 错误码1003连续出现3次后抛出未授权异常
                if (errorCount < 3) {
                    errorCount++;
                    throw new AppException(status, 1004);
                } else {
                    errorCount = 0;
                    throw new UnAuthorizedException(status);
                }
            }
        }

        return resData;
    }

    /**
     * Static and unsynchronized, so all providers and threads share one count.
     */
    static int errorCount = 0;

    /**
     * 文件上传功能，用户上传文件服务器
     */
    public String uploadFile(String url, Map<String, Object> paramMap, UploadFile uploadFile) throws AppException {
        // No network check and no MLogger call are made here; failures surface only as exceptions.
        try {
            MultipartBody.Builder builder = new MultipartBody.Builder();
            builder.setType(MultipartBody.FORM);

            if (paramMap == null) {
                paramMap = new HashMap<String, Object>();
            }
            // access_token and version overwrite any values the caller put in paramMap.
            paramMap.put("access_token", CacheUserData.getInstance().readToken());

            String appVersion = PhoneUtil.getAppVersion(mContext);
            paramMap.put("version", appVersion);

            // 普通表单数据
            Object object = null;
            for (String key : paramMap.keySet()) {
                object = paramMap.get(key);
                // File values in paramMap are left out; the only file sent is the one in
                // uploadFile. Other values are sent through toString.
                if (!(object instanceof File)) {
                    builder.addFormDataPart(key, object.toString());
                }
            }
            // 文件
            RequestBody imgBody = RequestBody.create(MediaType.parse(uploadFile.getContentType()),
                    uploadFile.getFile());
            // The file part uses the form name from uploadFile and the file's own name on disk.
            builder.addFormDataPart(uploadFile.getFormName(), uploadFile.getFile().getName(),
                    imgBody);

            MultipartBody requestBody = builder.build();
            Request request = new Request.Builder().url(url).post(requestBody).build();

            Response response = HttpClientFactory.getInstance(mContext, url).newCall(request).execute();

            int status = response.code();
            // The body is read as plain text, without GZipUtil.
            String resData = response.body().string();

            if (status != HttpURLConnection.HTTP_OK && status != HttpURLConnection.HTTP_CREATED) {
                MError error = JSONUtil.parseJSON(resData, MError.class);
                throw new AppException(status, error.getErrorCode(), error.getErrorStack());
            } else {

                return resData;
            }

        } catch (Exception e) {

            // AppExceptions thrown above pass through unchanged, so the server's error code
            // survives; a refused connection gives e3006 and anything else e8002.
            if (e instanceof AppException) {
                throw (AppException) e;
            } else if (e instanceof ConnectException) {
                throw new AppException(ErrorCode.e3006, e);
            } else {
                throw new AppException(ErrorCode.e8002, e);
            }
        }
    }

    /**
     * Returns as soon as the upload is queued; the outcome reaches the listener later through the
     * completion handler.
     */
    public void uploadFileToCDN(String url, String key, String local_file_path, final CDNUploadListener listener)
            throws AppException {
        UploadManager uploadManager = new UploadManager();

        // For url "img" and a file "a.jpg", the stored name becomes "img/feed/yyyy/MM/dd/" with
        // today's date, then a UUID, then ".jpg"; a file without extension gets no dot.
        String random_name = getLocalFilePath(url) + UUIDUtil.getUUID();
        String file_name;
        if (StringUtil.isNotEmpty(FileUtil.getExt(local_file_path))) {
            file_name = random_name + "." + FileUtil.getExt(local_file_path);
        } else {
            file_name = random_name;
        }

        // The generated file_name and the caller's key are passed straight to the upload manager,
        // with no extra options.
        uploadManager.put(local_file_path, file_name, key, new UpCompletionHandler() {
            @Override
            public void complete(String uploadKey, ResponseInfo info, JSONObject responseObj) {
                // With a null listener the result is discarded.
                if (listener != null) {
                    // Only status 200 counts as success; a reply missing "hash" or "key", or a
                    // null reply object, ends in onError through the catch.
                    if (info != null && HttpURLConnection.HTTP_OK == info.statusCode) {
                        try {
                            Map<String, String> responseMap = new HashMap<String, String>();
                            responseMap.put("hash", responseObj.getString("hash"));
                            responseMap.put("key", responseObj.getString("key"));

                            listener.onSuccess(responseMap);
                        } catch (Exception e) {
                            e.printStackTrace();
                            listener.onError();
                        }
                    } else {
                        listener.onError();
                    }
                }
            }
        }, null);

    }

    /**
     * 下载文件
     *
     * @param url
     * @param targetFile
     * @param fileName
     * @param downloadListener
     * @return File
     */
    public File requestFile(String url, String targetFile, String fileName, IDownloadListener downloadListener) {
        // Never throws: a missing SD card, a non-2xx status or any exception all give null, and
        // exceptions are only printed.
        long startTime = new Date().getTime();
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        HttpURLConnection connection = null;
        boolean isSuccess = true;
        int contentLength = 0;
        String urlAddr = null;
        HashMap<String, Object> logParams = new HashMap<String, Object>();

        // Checked before the try, so this early return is not logged.
        if (!SDCardUtil.checkSDCardState()) {
            return null;
        }
        try {

            Logger.D("downloadFile", url);
            URL downloadUrl = new URL(url);
            urlAddr = getUrlContext(downloadUrl);
            connection = (HttpURLConnection) downloadUrl.openConnection();

            // Both reading and connecting give up after 30 seconds.
            connection.setReadTimeout(30 * 1000);
            connection.setConnectTimeout(30 * 1000);
            connection.setRequestMethod("GET");
            connection.connect();

            int responseCode = connection.getResponseCode();

            // Other statuses return null here, but the finally still disconnects and logs.
            if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_CREATED) {
                inputStream = connection.getInputStream();
            } else {
                return null;
            }

            // getContentLength gives -1 when the server sends no length, and that -1 is then
            // passed as the progress total.
            contentLength += connection.getContentLength();

            File targetDir = new File(targetFile);
            if (!targetDir.exists())
                targetDir.mkdirs();

            // Data is written to "<fileName>_temp" and renamed only after the stream ends, so a
            // file named fileName appears only once the whole body has been read; an interrupted
            // download leaves the temp file behind.
            File tempFile = new File(targetDir, fileName + "_temp");

            fileOutputStream = new FileOutputStream(tempFile);

            byte[] buffer = new byte[1024];
            int offset;
            int current = 0;
            if (downloadListener != null) {
                downloadListener.downloadStart();
            }

            while ((offset = inputStream.read(buffer)) != -1) {
                fileOutputStream.write(buffer, 0, offset);
                // Each 1024-byte chunk is flushed as soon as it is written.
                fileOutputStream.flush();
                current += offset;

                if (downloadListener != null) {
                    // Reports bytes written so far against the declared length, called once per
                    // chunk read.
                    downloadListener.downloadProgress(current, contentLength);
                }
            }

            File resultFile = new File(targetDir, fileName);

            // 下载完成后将临时文件改为目标文件名
            tempFile.renameTo(resultFile);

            if (downloadListener != null) {
                downloadListener.downloadEnd();
            }

            return resultFile;

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Streams are closed and the connection dropped on every path, including the early
            // null return.
            try {
                if (inputStream != null)
                    inputStream.close();
                if (fileOutputStream != null)
                    fileOutputStream.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            if (connection != null)
                connection.disconnect();

            long endTime = new Date().getTime();
            // Reports the short path, the elapsed time and the declared length.
            MLogger.http(mContext, urlAddr, endTime - startTime, contentLength, isSuccess, logParams);
        }
        return null;

    }

    /**
     * Builds the folder prefix for CDN names from the argument, "feed" and today's date; "img"
     * gives "img/feed/yyyy/MM/dd/" when File.separator is "/".
     */
    private String getLocalFilePath(String randomStr) {
        String childPath = DateUtil.format(DateUtil.currentDate(), "yyyy/MM/dd");
        randomStr = randomStr + File.separator + "feed" + File.separator + childPath + File.separator;

        return randomStr;
    }

    /**
     * Strips "/cydetia_mobile/" and then any "mobile/" from the path to get a short name for
     * logging; for example "/cydetia_mobile/mobile/a/b" becomes "a/b".
     */
    public static String getUrlContext(URL url) {
        String path = url.getPath();
        // Order matters: removing "mobile/" first would turn "/cydetia_mobile/a" into "/cydetia_a"
        // and the prefix would no longer match.
        path = path.replace("/cydetia_mobile/", "");
        // Every "mobile/" in the path is removed, not only a leading one, so "/api/mobile/x"
        // becomes "/api/x".
        path = path.replace("mobile/", "");
        return path;
    }

    /**
     * Same stripping as the URL overload, applied to the URI of an OkHttp request.
     */
    public static String getUrlContext(URI uri) {
        String path = uri.getPath();
        path = path.replace("/cydetia_mobile/", "");
        path = path.replace("mobile/", "");
        return path;
    }

}
