/*
 * Decodes images with power-of-two subsampling through decodeFile, then resizes them for uploads,
 * full-screen backgrounds, square avatars and images inside text. decodeFile only cuts memory
 * while keeping the long edge at or above its target, so callers that need an exact size scale
 * afterwards. save writes results as JPEG or PNG at quality 80. getFilePathFromUri turns picked
 * URIs into paths for these methods, and getLocalCover caches drawable covers as files.
 */
package com.cydetia.view.other.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片处理：压缩上传图、按需降采样读取大图、裁剪头像
 */
public class ImageUtil {

    /**
     * 上传图片的最长边
     */
    private static final int MAX_UPLOAD_EDGE = 1280;

    /**
     * 把 srcPath 的图片缩到最长边不超过 1280 像素，以 JPEG 写入 dest
     *
     * @return 写入成功为 true，源图无法读取或写入失败为 false
     */
    public static boolean getSmallerImage(String srcPath, File dest) {
        // Example: a 4000x3000 photo decodes at sample 2 as 2000x1500, and the scale 0.64 below
        // then yields 1280x960.
        Bitmap bitmap = decodeFile(srcPath, MAX_UPLOAD_EDGE);
        if (bitmap == null) {
            return false;
        }
        int longEdge = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longEdge > MAX_UPLOAD_EDGE) {
            float scale = (float) MAX_UPLOAD_EDGE / longEdge;
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
        }
        return save(bitmap, Bitmap.CompressFormat.JPEG, dest);
    }

    /**
     * Returns the result of compress, or false if the file cannot be opened; the stream is closed
     * on every path.
     */
    private static boolean save(Bitmap bitmap, Bitmap.CompressFormat format, File dest) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(dest);
            return bitmap.compress(format, 80, out);
        } catch (IOException e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * 按 2 的幂降采样读取，使最长边不小于 maxEdge 的前提下尽量小
     */
    private static Bitmap decodeFile(String path, int maxEdge) {
        if (path == null || !new File(path).exists()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample while the next halving still leaves the long edge at least maxEdge.
        // For 4000 px against 1280, the loop stops at sample 2 (2000 px) because 4000/4 = 1000 is
        // below 1280.
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= maxEdge) {
            sample *= 2;
        }
        // A fresh Options object drops inJustDecodeBounds, so the second call decodes the pixels.
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 以 RGB_565 读取资源中的大图（引导页背景等）；resId 为 0 时返回 null
     */
    public static Drawable openBigDrawable(Context context, int resId) {
        if (resId == 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 has no alpha channel and uses 2 bytes per pixel instead of 4, which halves the
        // memory of large opaque images.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        InputStream is = context.getResources().openRawResource(resId);
        Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
        try {
            is.close();
        } catch (IOException ignored) {
        }
        return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
    }

    /**
     * 读取文件中的大图，按屏幕宽度降采样；文件不存在时返回 null
     */
    public static Drawable openBigDrawableByPath(Context context, String path) {
        // The screen width is the target edge, so an image is subsampled only while its long edge
        // stays at least that wide.
        Bitmap bitmap = decodeFile(path, context.getResources().getDisplayMetrics().widthPixels);
        return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
    }

    /**
     * 取图片中间的正方形并缩放到 edgeLength 边长；读不到图片时返回 null
     */
    public static Bitmap centerSquareScaleBitmap(String path, int edgeLength) {
        Bitmap bitmap = decodeFile(path, edgeLength);
        if (bitmap == null) {
            return null;
        }
        int edge = Math.min(bitmap.getWidth(), bitmap.getHeight());
        // Example: a 3000x2000 file with edge 500 decodes at sample 4 as 750x500, the crop starts
        // at (125, 0) with side 500, and the scale keeps it 500x500. A short edge below edgeLength
        // is scaled up.
        Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - edge) / 2,
                (bitmap.getHeight() - edge) / 2, edge, edge);
        return Bitmap.createScaledBitmap(square, edgeLength, edgeLength, true);
    }

    /**
     * 嵌入正文的图片：宽度缩到屏幕宽度的 80%（小图不放大）
     */
    public static Bitmap createSpannableBitmap(Context context, String path) {
        // On a 1080 px wide screen maxWidth is 864. decodeFile compares against the long edge, so
        // a tall, narrow image can come back narrower than 864 and is then returned unscaled.
        int maxWidth = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f);
        Bitmap bitmap = decodeFile(path, maxWidth);
        if (bitmap == null || bitmap.getWidth() <= maxWidth) {
            return bitmap;
        }
        float scale = (float) maxWidth / bitmap.getWidth();
        return Bitmap.createScaledBitmap(bitmap, maxWidth, Math.round(bitmap.getHeight() * scale), true);
    }

    /**
     * file:// 与 content:// 地址对应的本地路径；无法得到时返回 null
     */
    public static String getFilePathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Any other scheme is queried for the MediaStore DATA column; an empty cursor gives null.
        Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * 模板封面 index 的本地图片：取自图片资源 template_cover_&lt;index&gt;，首次使用时写入模板目录
     */
    public static File getLocalCover(Context context, String index) {
        File cover = new File(DJFileUtil.getTemplateFolder(), "template_cover_" + index + ".png");
        // The cover is written only once. When no drawable template_cover_<index> exists or
        // decoding fails, the returned File does not exist, so callers must check it.
        if (!cover.exists()) {
            int resId = context.getResources().getIdentifier("template_cover_" + index, "drawable",
                    context.getPackageName());
            if (resId != 0) {
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
                if (bitmap != null) {
                    save(bitmap, Bitmap.CompressFormat.PNG, cover);
                }
            }
        }
        return cover;
    }
}
