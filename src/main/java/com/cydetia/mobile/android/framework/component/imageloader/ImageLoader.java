/*
 * Static facade over the Universal Image Loader singleton. initImageLoader must run once before
 * any display or load call, because the library refuses to work unconfigured. It installs memory
 * and disk caching as the default options. Every call below inherits those defaults, since none
 * passes its own options.
 */
package com.cydetia.mobile.android.framework.component.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.io.File;

/**
 * 图片加载（Universal Image Loader），内存及磁盘缓存；GlobalApplication 启动时 initImageLoader。
 */
public class ImageLoader {

    private static com.nostra13.universalimageloader.core.ImageLoader loader() {
        return com.nostra13.universalimageloader.core.ImageLoader.getInstance();
    }

    public static void initImageLoader(Context context) {
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
        // Using the application context keeps the global configuration from holding on to
        // whichever Activity made this call.
        loader().init(new ImageLoaderConfiguration.Builder(context.getApplicationContext())
                .defaultDisplayImageOptions(options).build());
    }

    public static void displayImage(String url, ImageView imageView) {
        loader().displayImage(url, imageView);
    }

    public static void displayImage(String url, ImageView imageView, ImageLoadingListener listener) {
        loader().displayImage(url, imageView, listener);
    }

    public static void displayImage(String url, ImageView imageView, ImageLoadingListener listener,
            ImageLoadingProgressListener progressListener) {
        // The null options argument makes the library use the defaults set in initImageLoader.
        loader().displayImage(url, imageView, null, listener, progressListener);
    }

    public static void loadImage(String url, ImageLoadingListener listener) {
        loader().loadImage(url, listener);
    }

    public static Bitmap loadImageSync(String url) {
        // Blocks the calling thread until the image is decoded, so keep this call off the main
        // thread.
        return loader().loadImageSync(url);
    }

    public static void clearCache() {
        loader().clearMemoryCache();
        loader().clearDiskCache();
    }

    public static File getCacheDirectory() {
        return loader().getDiskCache().getDirectory();
    }
}
