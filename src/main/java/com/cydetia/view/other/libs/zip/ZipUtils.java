/*
 * Extracts a zip file into a folder entry by entry, creating directories as needed and overwriting
 * existing files.
 */
package com.cydetia.view.other.libs.zip;

import com.cydetia.android.base.util.IOUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * zip 解压
 */
public class ZipUtils {

    /**
     * 把 zipPath 的 zip 包解压到 folderPath 目录下，目录不存在时创建，同名文件被覆盖
     */
    public static void decompressionFile(String zipPath, String folderPath) throws IOException {
        // mkdirs failures are not checked here; a missing folder surfaces later as an exception
        // when a file is opened.
        File folder = new File(folderPath);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        ZipInputStream zis = new ZipInputStream(new FileInputStream(zipPath));
        try {
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                File target = new File(folder, entry.getName());
                // Each entry's resolved path must be the folder or lie inside it. An entry such as
                // "../x" resolves outside, throws IOException and stops extraction, leaving files
                // from earlier entries in place.
                String folderCanonical = folder.getCanonicalPath();
                String targetCanonical = target.getCanonicalPath();
                if (!targetCanonical.equals(folderCanonical)
                        && !targetCanonical.startsWith(folderCanonical + File.separator)) {
                    throw new IOException("Invalid zip entry: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // Parent folders are created even when the archive has no separate directory
                // entries for them.
                File parent = target.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                OutputStream out = new BufferedOutputStream(new FileOutputStream(target));
                try {
                    // Copying from a ZipInputStream stops at the end of the current entry, so each
                    // file gets only its own bytes.
                    IOUtil.copy(zis, out);
                } finally {
                    out.close();
                }
            }
        } finally {
            zis.close();
        }
    }
}
