// Stand-in for RongCloud IMKit 2.x io.rong.imkit.widget.AsyncImageView: an ImageView that loads
// its image from a URI through the kit's image loader, optionally clipped to a circle.
package io.rong.imkit.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import io.rong.imageloader.core.ImageLoader;

public class AsyncImageView extends ImageView {
    private final Path clip = new Path();
    private boolean circle;

    public AsyncImageView(Context context) {
        super(context);
    }

    public AsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCircle(boolean circle) {
        this.circle = circle;
        invalidate();
    }

    /** Shows the image of the URI; null clears the view. */
    public void setResource(Uri uri) {
        setResource(uri == null ? null : uri.toString(), 0);
    }

    /** Shows the default resource (if not 0) until the image of the URL is loaded. */
    public void setResource(String url, int defaultResId) {
        if (defaultResId != 0) {
            setImageResource(defaultResId);
        } else {
            setImageDrawable(null);
        }
        ImageLoader.getInstance().displayImage(url, this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (circle) {
            clip.reset();
            clip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
            canvas.clipPath(clip);
        }
        super.onDraw(canvas);
    }
}
