/*
 * Shows short messages as toasts, either plain text or a centered custom view with an icon above
 * the text.
 */
package com.cydetia.mobile.android.tools;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public class ToastUtil {

    public static void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * duration 为 Toast.LENGTH_SHORT 或 LENGTH_LONG
     */
    public static void showMessage(Context context, String message, int duration) {
        Toast.makeText(context, message, duration).show();
    }

    public static void showMessage(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * 居中显示带图标的提示；duration 为 Toast.LENGTH_SHORT(0) 或 LENGTH_LONG(1)
     */
    public static void showImageToast(Context context, String message, int imageResId, int duration) {
        // Vertical order puts the icon above the text, both centered.
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        ImageView image = new ImageView(context);
        image.setImageResource(imageResId);
        TextView text = new TextView(context);
        text.setText(message);
        layout.addView(image);
        layout.addView(text);
        Toast toast = new Toast(context);
        // Offsets of 0 center the toast on the screen.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(duration);
        toast.setView(layout);
        toast.show();
    }
}
