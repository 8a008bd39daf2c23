/*
 * Builds a multipart/form-data POST by hand: the text fields first through field, then the bitmap
 * as a PNG part, then the closing boundary. The reply body is read in full and passed to the
 * listener, to onComplete when the status is below 400 and to onWeiboException otherwise. An
 * exception thrown during the request is reported through onWeiboException too, instead of
 * escaping to the caller.
 */
package com.cydetia.view.share.sina;

import android.graphics.Bitmap;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 微博开放接口 statuses/upload：用授权令牌发布一条带图片的微博（在调用线程上同步请求）
 */
public class StatusesAPI {

	private static final String UPLOAD_URL = "https://api.weibo.com/2/statuses/upload.json";
	/**
	 * Computed once when the class loads, so every upload in the process uses the same boundary.
	 */
	private static final String BOUNDARY = "----cydetiaweibo" + System.currentTimeMillis();

	private final Oauth2AccessToken accessToken;

	public StatusesAPI(Oauth2AccessToken accessToken) {
		this.accessToken = accessToken;
	}

	/**
	 * 发布一条微博并上传图片
	 *
	 * @param content 微博文字
	 * @param bitmap  图片
	 * @param lat     纬度，可为空
	 * @param lon     经度，可为空
	 */
	public void upload(String content, Bitmap bitmap, String lat, String lon, RequestListener listener) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(UPLOAD_URL).openConnection();
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			field(out, "access_token", accessToken.getToken());
			field(out, "status", content);
			if (lat != null) {
				field(out, "lat", lat);
			}
			if (lon != null) {
				// The longitude is sent under the field name long.
				field(out, "long", lon);
			}
			ByteArrayOutputStream pic = new ByteArrayOutputStream();
			// PNG is lossless, so the quality argument 100 has no effect; a null bitmap throws
			// here and is reported through onWeiboException.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, pic);
			out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"pic\"; filename=\"pic.png\"\r\n"
					+ "Content-Type: image/png\r\n\r\n").getBytes("UTF-8"));
			out.write(pic.toByteArray());
			out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
			out.flush();
			int code = conn.getResponseCode();
			InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// read returns -1 at the end of the stream, which ends the loop; a null error stream
			// leaves the body empty.
			for (int n; in != null && (n = in.read(buf)) > 0; ) {
				body.write(buf, 0, n);
			}
			if (code < 400) {
				listener.onComplete(body.toString("UTF-8"));
			} else {
				listener.onWeiboException(new WeiboException(body.toString("UTF-8")));
			}
		} catch (Exception e) {
			// String.valueOf turns a null exception message into the text null.
			listener.onWeiboException(new WeiboException(String.valueOf(e.getMessage())));
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static void field(DataOutputStream out, String name, String value) throws java.io.IOException {
		out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + name + "\"\r\n\r\n" + value + "\r\n")
				.getBytes("UTF-8"));
	}
}
