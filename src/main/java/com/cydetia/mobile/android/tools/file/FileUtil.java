/*
 * Builds the fixed folder tree under the app folder, resolves names inside it, and sizes, deletes,
 * copies, reads and writes files. Every folder getter goes through FilePathUtil.getDir, so asking
 * for a folder creates it; find* methods only build File objects and never create or check the
 * file. Read and write failures become AppException e8010, while copyFile and moveFile report
 * failure as false. initAppFolder confirms that every folder could actually be created.
 */
package com.cydetia.mobile.android.tools.file;

import android.content.Context;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.exception.ErrorCode;
import com.cydetia.android.base.util.IOUtil;
import com.cydetia.mobile.android.framework.Exception.SDCardNoFoundException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * 应用目录下的文件：upload（待上传的图片、语音、头像）、download（下载的图片原图、语音、头像、附件）、
 * update（升级包）、log（行为日志）；open 目录放用户可见的文件。
 */
public class FileUtil {

    public static void initAppFolder() {
        // Building the array calls each getter and so creates every folder.
        File[] folders = { getUploadPictureFolder(), FilePathUtil.getUploadSoundFolder(), getUploadAvatarFolder(),
                getDownloadPictureOrigFolder(), getDownloadSoundFolder(), getDownloadAvatarFolder(),
                getDownloadAttachFolder(), getUpdateFolder(), getLogFolder(), FilePathUtil.getOpenFolder() };
        for (File folder : folders) {
            if (!folder.isDirectory()) {
                // A folder still missing afterwards, as when storage is unavailable, raises
                // SDCardNoFoundException with its path.
                throw new SDCardNoFoundException(folder.getAbsolutePath());
            }
        }
    }

    public static File getLogFolder() {
        return FilePathUtil.getDir(FilePathUtil.getAppFolder(), "log");
    }

    public static File getUpdateFolder() {
        return FilePathUtil.getDir(FilePathUtil.getAppFolder(), "update");
    }

    public static File getDownloadFolder() {
        return FilePathUtil.getDir(FilePathUtil.getAppFolder(), "download");
    }

    public static File getDownloadSoundFolder() {
        return FilePathUtil.getDir(getDownloadFolder(), "sound");
    }

    public static File getDownloadAvatarFolder() {
        return FilePathUtil.getDir(getDownloadFolder(), "avatar");
    }

    public static File getDownloadAttachFolder() {
        return FilePathUtil.getDir(getDownloadFolder(), "attach");
    }

    private static File getDownloadPictureOrigFolder() {
        // Nested path download/picture/orig.
        return FilePathUtil.getDir(FilePathUtil.getDir(getDownloadFolder(), "picture"), "orig");
    }

    private static File getUploadPictureFolder() {
        return FilePathUtil.getDir(FilePathUtil.getUploadFolder(), "picture");
    }

    private static File getUploadAvatarFolder() {
        return FilePathUtil.getDir(FilePathUtil.getUploadFolder(), "avatar");
    }

    public static File findUploadPicture(String name) {
        return new File(getUploadPictureFolder(), name);
    }

    public static File findUploadSound(String name) {
        return new File(FilePathUtil.getUploadSoundFolder(), name);
    }

    public static File findUploadAvatar(String name) {
        return new File(getUploadAvatarFolder(), name);
    }

    public static File findOpenFile(String name) {
        return new File(FilePathUtil.getOpenFolder(), name);
    }

    public static File findDownloadPictureOrig(String fileID) {
        return new File(getDownloadPictureOrigFolder(), fileID);
    }

    public static File findDownloadSound(String name) {
        return new File(getDownloadSoundFolder(), name);
    }

    public static File findDownloadAttach(String name) {
        return new File(getDownloadAttachFolder(), name);
    }

    /**
     * 新照片文件名，如 IMG_20200131_120000_123.jpg
     */
    public static String createPictureName() {
        // Locale.US keeps the digits ASCII; the suffix is a random int from 0 to 999 added after
        // the timestamp.
        return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + "_"
                + new Random().nextInt(1000) + ".jpg";
    }

    public static String urlFromPath(String path) {
        return "file://" + path;
    }

    /**
     * 扩展名（不含点），没有时为空串
     */
    public static String getExt(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        // Only the last dot counts: "a.tar.gz" gives "gz"; no dot, or a trailing dot, gives "".
        return dot == -1 ? "" : name.substring(dot + 1);
    }

    public static String getMIMEType(File file) {
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(getExt(file.getName()).toLowerCase(Locale.US));
        return type == null ? "*/*" : type;
    }

    /**
     * 文件或目录（含子项）的字节数
     */
    public static long getFileSize(File file) {
        if (file == null || !file.exists()) {
            // Null and missing paths count as 0, so a file deleted during the walk adds nothing.
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // An unreadable directory lists as null and adds nothing.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFileSize(child);
            }
        }
        return size;
    }

    /**
     * 字节数转为 B、KB、MB、GB
     */
    public static String FormetFileSize(long size) {
        DecimalFormat df = new DecimalFormat("#.00");
        // Steps at 1024, 1024² and 1024³: 1536 gives "1.50KB", 1048576 gives "1.00MB"; below 1024
        // bytes there are no decimals.
        if (size < 1024) {
            return size + "B";
        } else if (size < 1048576) {
            return df.format((double) size / 1024) + "KB";
        } else if (size < 1073741824) {
            return df.format((double) size / 1048576) + "MB";
        }
        return df.format((double) size / 1073741824) + "GB";
    }

    public static boolean deleteFile(String path) {
        return deleteFile(new File(path));
    }

    /**
     * 删除文件或整个目录，全部删掉时返回 true
     */
    public static boolean deleteFile(File file) {
        if (!file.exists()) {
            // A path that is already gone counts as deleted.
            return true;
        }
        boolean ok = true;
        // Children go first because a directory must be empty before delete works; a failing child
        // does not stop the others, but the result is then false.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                ok &= deleteFile(child);
            }
        }
        return file.delete() && ok;
    }

    public static boolean copyFile(File from, File to) {
        try {
            // saveStreamToFile closes the input stream; any failure, including a missing source,
            // gives false.
            saveStreamToFile(new FileInputStream(from), to.getAbsolutePath());
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean moveFile(String fromPath, File to) {
        File from = new File(fromPath);
        // Renaming is tried first; if it fails the file is copied, and the source is deleted only
        // when the copy succeeded.
        return from.renameTo(to) || (copyFile(from, to) && from.delete());
    }

    public static byte[] getBytes(String path) {
        return getBytes(new File(path));
    }

    public static byte[] getBytes(File file) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The whole file is held in memory; the stream is closed whether or not reading fails.
            IOUtil.copy(in, out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new AppException(ErrorCode.e8010, e);
        } finally {
            close(in);
        }
    }

    public static void saveStringToFile(String content, String path) {
        try {
            // Writes the text as UTF-8, replacing any existing file.
            saveStreamToFile(new ByteArrayInputStream(content.getBytes("UTF-8")), path);
        } catch (IOException e) {
            throw new AppException(ErrorCode.e8010, e);
        }
    }

    /**
     * 写入文件（必要时建上级目录）并关闭输入流
     */
    public static void saveStreamToFile(InputStream in, String path) {
        OutputStream out = null;
        try {
            File file = new File(path);
            // Missing parent folders are created; a non-append FileOutputStream truncates an
            // existing file.
            file.getParentFile().mkdirs();
            out = new FileOutputStream(file);
            IOUtil.copy(in, out);
        } catch (IOException e) {
            throw new AppException(ErrorCode.e8010, e);
        } finally {
            // Both streams are closed even on failure, so the caller must not reuse the input
            // stream.
            close(in);
            close(out);
        }
    }

    /**
     * 文件类型图标：drawable fr_<后缀>_<尺寸>，没有时用 fr_unknown_<尺寸>
     */
    public static int getIconID(Context context, String suffix, String size) {
        String pkg = context.getPackageName();
        // A null suffix skips the lookup; suffix "PDF" with size "s" looks for fr_pdf_s, then
        // falls back to fr_unknown_s when getIdentifier returns 0.
        int id = suffix == null ? 0 : context.getResources().getIdentifier(
                "fr_" + suffix.toLowerCase(Locale.US) + "_" + size, "drawable", pkg);
        return id != 0 ? id : context.getResources().getIdentifier("fr_unknown_" + size, "drawable", pkg);
    }

    public static void fileView(Context context, ImageView imageView, String suffix, String size) {
        imageView.setImageResource(getIconID(context, suffix, size));
    }

    /**
     * Close errors are ignored so they cannot hide the result or an earlier exception.
     */
    private static void close(java.io.Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
        }
    }
}
