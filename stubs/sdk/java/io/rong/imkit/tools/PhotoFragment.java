// Stand-in for RongCloud IMKit 2.x io.rong.imkit.tools.PhotoFragment: shows an image message's
// picture full size. initPhoto fetches it (local file first, else its remote URI into the kit's
// image cache) and reports the local file's URI, or the failure.
package io.rong.imkit.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import io.rong.imageloader.core.ImageLoader;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

import java.io.File;

public class PhotoFragment extends Fragment {
    private ImageView image;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A plain ImageView with no zoom, unlike IMKit's PhotoFragment, whose photo view can be
        // pinched to zoom.
        image = new ImageView(inflater.getContext());
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setBackgroundColor(Color.BLACK);
        return image;
    }

    public void initPhoto(Message message, final PhotoDownloadListener listener) {
        final ImageMessage content = (ImageMessage) message.getContent();
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = null;
                for (Uri uri : new Uri[]{content.getLocalUri(), content.getRemoteUri()}) {
                    if (file == null && uri != null) {
                        file = ImageLoader.getInstance().fetch(uri);
                    }
                }
                final File found = file;
                final Bitmap bitmap = file == null ? null : BitmapFactory.decodeFile(file.getPath());
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap == null) {
                            listener.onDownloadError();
                            return;
                        }
                        if (image != null) {
                            image.setImageBitmap(bitmap);
                        }
                        listener.onDownloaded(Uri.fromFile(found));
                    }
                });
            }
        }).start();
    }

    public interface PhotoDownloadListener {
        void onDownloaded(Uri uri);

        void onDownloadError();
    }
}
