// Stand-in for RongCloud's io.rong.imageloader.core.ImageLoader: the kit's own image loader, with
// a memory cache of decoded images and a disk cache of fetched files (under the cache directory of
// RongContext). It loads http(s), file and content URIs.
package io.rong.imageloader.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import io.rong.imkit.RongContext;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Keeps one shared loader: displayImage notes the latest URI asked for each view in a weak map,
 * loads it on a two-thread pool and sets the bitmap on the main thread only if the view still
 * wants that URI. loadBitmap checks an 8 MiB memory cache, sized by bitmap bytes, before calling
 * fetch. fetch names disk files by a name-based UUID of the URI and downloads into a ".part" file
 * that is renamed once complete.
 */
public class ImageLoader {
    private static final ImageLoader INSTANCE = new ImageLoader();
    private final LruCache<String, Bitmap> memory = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    private final Map<ImageView, String> shown = new WeakHashMap<ImageView, String>();
    private final ExecutorService executor = Executors.newFixedThreadPool(2);

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public void clearMemoryCache() {
        memory.evictAll();
    }

    public void clearDiskCache() {
        File[] files = diskCache() == null ? null : diskCache().listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    /** Shows the image of the URI in the view once it is loaded; a null URI only cancels the last one. */
    public void displayImage(final String uri, final ImageView view) {
        synchronized (shown) {
            shown.put(view, uri);
        }
        if (uri == null) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = loadBitmap(uri);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (shown) {
                            if (bitmap == null || !uri.equals(shown.get(view))) {
                                return;
                            }
                        }
                        view.setImageBitmap(bitmap);
                    }
                });
            }
        });
    }

    /** The decoded image of the URI, or null when it can't be had. Blocks: call it off the main thread. */
    public Bitmap loadBitmap(String uri) {
        Bitmap bitmap = memory.get(uri);
        if (bitmap == null) {
            File file = fetch(Uri.parse(uri));
            bitmap = file == null ? null : BitmapFactory.decodeFile(file.getPath());
            if (bitmap != null) {
                memory.put(uri, bitmap);
            }
        }
        return bitmap;
    }

    /** A local file holding the URI's content (a file URI's own file), or null. Blocks. */
    public File fetch(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            File file = new File(uri.getPath());
            return file.isFile() ? file : null;
        }
        File dir = diskCache();
        if (dir == null || (!dir.isDirectory() && !dir.mkdirs())) {
            return null;
        }
        File file = new File(dir, UUID.nameUUIDFromBytes(uri.toString().getBytes()).toString());
        if (file.isFile()) {
            return file;
        }
        File part = new File(dir, file.getName() + ".part");
        InputStream in = null;
        OutputStream out = null;
        try {
            if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
                HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(30000);
                in = connection.getInputStream();
            } else {
                in = RongContext.getInstance().getContentResolver().openInputStream(uri);
            }
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(part);
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            out.close();
            out = null;
            return part.renameTo(file) ? file : null;
        } catch (IOException e) {
            part.delete();
            return null;
        } finally {
            close(in);
            close(out);
        }
    }

    private static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static File diskCache() {
        RongContext context = RongContext.getInstance();
        return context == null ? null : new File(context.getCacheDir(), "rong_image");
    }
}
