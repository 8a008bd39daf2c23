/*
 * Copies one stream into another in 4 KB chunks until end of stream, and closes and flushes
 * neither stream.
 */
package com.cydetia.android.base.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class IOUtil {
	public static final int IO_BUFFER_SIZE = 4 * 1024;
	
    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] b = new byte[IO_BUFFER_SIZE];
        int read;
        while ((read = in.read(b)) != -1) {
            out.write(b, 0, read);
        }
    }
}
