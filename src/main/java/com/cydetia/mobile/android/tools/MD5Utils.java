/*
 * Computes MD5 digests of strings and file contents as 32-character lowercase hex.
 */
package com.cydetia.mobile.android.tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要，32 位小写十六进制。
 */
public class MD5Utils {

    public static String generate(String text) {
        MessageDigest md5 = md5();
        // The text is hashed as UTF-8 bytes.
        return hex(md5.digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    /** 文件内容的 MD5，读不了文件时为 null */
    public static String getMd5ByFile(File file) {
        MessageDigest md5 = md5();
        try (InputStream in = new FileInputStream(file)) {
            byte[] buf = new byte[8192];
            // Reads in 8 KB chunks until read returns -1, so large files never sit fully in
            // memory.
            for (int n; (n = in.read(buf)) > 0; ) {
                md5.update(buf, 0, n);
            }
            return hex(md5.digest());
        } catch (IOException e) {
            // A missing or unreadable file gives null rather than an exception.
            return null;
        }
    }

    private static MessageDigest md5() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // Turned into an unchecked exception so callers need no try block.
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking turns a signed byte into 0 to 255, and %02x pads it: -1 gives "ff", 10 gives
            // "0a".
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
