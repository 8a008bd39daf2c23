/*
 * Sends multipart/form-data POST uploads and checks whether a network is available. uploadFile
 * writes the text fields and then each file part over an HttpURLConnection. It returns the
 * response body on 200 or 201 and throws FileErrorException with a parsed MError on 400, 401, 404
 * or 500. Any other status returns null. MLogger records every call in the finally block, and the
 * single-file overload wraps its argument in an array.
 */
package com.cydetia.view.other.component.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.mobile.android.framework.provider.httpClient.HttpClientFactory;
import com.cydetia.mobile.android.tools.log.MLogger;
import com.cydetia.mobile.esn.model.common.MError;
import com.cydetia.view.other.exception.FileErrorException;
import com.cydetia.view.other.model.FormFile;
import com.cydetia.view.other.parser.ErrorParser;

import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 网络相关的工具类
 */
public class NetUtil {

    /**
     * 上传文件
     * @param path
     * @param params
     * @param files
     * @return
     * @throws IOException
     */
    public static String uploadFile(String path, Map<String,String> params,FormFile[] files, Context context)
            throws IOException, FileErrorException, JSONException{
        // Each part starts with "--" plus BOUNDARY plus CRLF and the body ends with "--" plus
        // BOUNDARY plus "--" plus CRLF, so no part's content may contain this boundary string.
        String BOUNDARY = "---7d4a6d158c9"; //数据分隔
        String PREFIX = "--"; //增加两个-号，用于标识分隔数据
        String LINE_END = "\r\n"; //换行回车
        String CONTENT_TYPE = "multipart/form-data"; //表单添加
        long logTime = new Date().getTime();
        int logStatus = 0;
        Map logError = new HashMap<String, String>();
        boolean isSuccess = false;
        String logUrl = null;
        try {
            //建立一个远程连接句柄，此时尚未真正连接
            URL url = new URL(path);
            logUrl = BaseHttpProvider.getUrlContext(url);
            // logError collects the URL, status and any parsed error for the MLogger call.
            logError.put("url",path);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            //设置超时时间
            conn.setReadTimeout(30 * 1000); // 读取超时
            conn.setConnectTimeout(30 * 1000); //连接超时
            conn.setDoInput(true);
            conn.setDoOutput(true); // 允许输出
            conn.setUseCaches(false);
            conn.setRequestMethod("POST"); //设置提交方式为POST
            conn.setRequestProperty("Connection", "Keep-Alive"); // 维持长连接
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Content-Type", CONTENT_TYPE + "; boundary="
                    + BOUNDARY);
            // When HttpClientFactory holds a session, it is sent as the JSESSIONID cookie so the
            // upload runs in that session.
            String session = HttpClientFactory.getSession();
            if (session != null) {
                conn.setRequestProperty("Cookie", "JSESSIONID="+session);
            }
            StringBuilder sb = new StringBuilder();
            //首先组拼文本类型的参数
            for (Map.Entry<String,String> entry : params.entrySet()) {
                sb.append(PREFIX);
                sb.append(BOUNDARY);
                sb.append(LINE_END);

                sb.append("Content-Disposition: form-data; name=\""+ entry.getKey()+"\"" + LINE_END + LINE_END);
                sb.append(entry.getValue() );
                sb.append(LINE_END);
            }
            DataOutputStream outStream = new DataOutputStream(conn.getOutputStream());
            // The text parts are encoded with the platform default charset.
            outStream.write(sb.toString().getBytes());
            //发送文件数据
            for (FormFile file : files) {
                String filename = new String(file.getFilename().getBytes("utf-8"),"utf-8");
                StringBuilder sbFile = new StringBuilder();
                sbFile.append("Content-Disposition: form-data;name=\"" + file.getFormName() + "\";filename=\"" + filename + "\"\r\n");
                sbFile.append("Content-Type: " + file.getContentType() + "\r\n\r\n");
                outStream.write((PREFIX + BOUNDARY + LINE_END + sbFile.toString()).getBytes());
                // File parts stream from disk in chunks of up to 1024 bytes when getFile is set;
                // otherwise the in-memory getData bytes are written. Either way, CRLF ends the
                // part before the next boundary.
                if (file.getFile() != null) {
                    FileInputStream fis = new FileInputStream(file.getFile());
                    byte[] buffer = new byte[1024];
                    int len = 0;
                    while ((len = fis.read(buffer)) != -1) {
                        outStream.write(buffer, 0, len);
                        outStream.flush();
                    }
                    fis.close();
                    outStream.write("\r\n".getBytes());
                } else {
                    outStream.write(file.getData(), 0, file.getData().length);
                    outStream.write("\r\n".getBytes());
                }
            }
            // The closing boundary ends the body; the request is completed and the status read by
            // getResponseCode below.
            byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINE_END).getBytes();
            outStream.write(end_data);
            outStream.flush();
            //得到响应码
            int res = conn.getResponseCode();
            // getContentLength is -1 when the response gives no length.
            logStatus = logStatus + conn.getContentLength();
            logError.put("status",res);
            // The body is read as UTF-8, one char at a time, and returned whole as text.
            if(res==200||res==201){
                isSuccess = true;
                //获取响应内容对象
                InputStream in = conn.getInputStream();
                InputStreamReader reader = new InputStreamReader(in, "UTF-8");
                int ch;
                StringBuilder objJSON = new StringBuilder();
                while((ch=reader.read())!=-1){
                    objJSON.append((char)ch);
                }
                outStream.close();
                conn.disconnect();
                in.close();
                return objJSON.toString();
            }else if(res == 400||res == 401 || res == 404 ||res==500){
                InputStream errorStream = conn.getErrorStream();
                InputStreamReader errorReader = new InputStreamReader(errorStream, "UTF-8");
                StringBuilder errorStringBuilder = new StringBuilder();
                int data;
                while ((data = errorReader.read()) != -1) {
                    errorStringBuilder.append((char) data);
                }

                outStream.close();
                conn.disconnect();
                errorStream.close();

                FileErrorException fileErrorException = new FileErrorException();
                ErrorParser errorParser = new ErrorParser();
                MError mError = errorParser.parse(errorStringBuilder.toString());
                // The key is "error:" with a colon, unlike the "url" and "status" keys.
                logError.put("error:",mError);
                fileErrorException.setErrorVo(mError);

                throw fileErrorException;
            }

        } finally {
            MLogger.http(	context, logUrl, new Date().getTime() - logTime, logStatus, isSuccess,
                    logError);
        }
        // Reached only for a status outside the handled codes, for example 403, and isSuccess
        // stays false in the log.
        return null;
    }
    /**
     * 上传文件
     * @param path
     * @param params
     * @param file
     * @return
     * @throws IOException
     */
    public static String uploadFile(String path, Map<String,String> params,FormFile file, Context context)
            throws IOException, FileErrorException,JSONException {
        // Wraps the single part in a one-element array for the multi-file upload.
        return uploadFile(path, params, new FormFile[]{file}, context);
    }


    /**
     * 检测网络
     */
    public static boolean hasNetwork(Context context) {

        // A null context counts as connected, so this returns true without checking.
        if (context == null) {
            return true;
        }
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        // True only when an active network exists and reports itself available; with no active
        // network the result is false.
        if (info != null && info.isAvailable()) {
            return true;
        }
        return false;
    }
}
