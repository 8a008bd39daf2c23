package com.cydetia.mobile.android.tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * MD5 摘要（小写十六进制）
 */
public class MD5Utils {

	/** 文件内容的 MD5，文件不存在或读取失败时为空串 */
	public static String getMd5ByFile(File file) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			InputStream in = new FileInputStream(file);
			try {
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) > 0; ) {
					digest.update(buf, 0, n);
				}
			} finally {
				in.close();
			}
			return hex(digest.digest());
		} catch (Exception e) {
			return "";
		}
	}

	/** 文字（UTF-8）的 MD5 */
	public static String generate(String text) {
		try {
			return hex(MessageDigest.getInstance("MD5").digest(String.valueOf(text).getBytes("UTF-8")));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String hex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
