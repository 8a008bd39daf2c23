/*
 * Reads an OkHttp response body into a UTF-8 string, unzipping it first when the server marked it
 * gzip.
 */
package com.cydetia.mobile.android.tools;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.exception.ErrorCode;
import com.cydetia.android.base.util.IOUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import okhttp3.Response;

public class GZipUtil {

    /**
     * 读出响应体文本（UTF-8），Content-Encoding 为 gzip 时先解压；读取失败抛 e8002
     */
    public static String decode(Response response) throws AppException {
        InputStream in = null;
        try {
            in = response.body().byteStream();
            // The header check ignores case; a missing header leaves the stream as it is.
            if ("gzip".equalsIgnoreCase(response.header("Content-Encoding"))) {
                in = new GZIPInputStream(in);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            IOUtil.copy(in, out);
            return out.toString("UTF-8");
        } catch (Exception e) {
            // Any failure, including a missing body or bad gzip data, becomes AppException e8002.
            throw new AppException(ErrorCode.e8002, e);
        } finally {
            // The response is closed on success and on failure alike, so it cannot be read again
            // afterwards.
            response.close();
        }
    }
}
