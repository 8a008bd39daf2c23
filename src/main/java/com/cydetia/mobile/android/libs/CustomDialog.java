/*
 * Shows one drawable over the whole screen in a translucent, untitled dialog that closes when the
 * image is tapped.
 */
package com.cydetia.mobile.android.libs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 新手引导：全屏显示一张提示图，点击关闭。
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        // The translucent no-title theme gives the dialog a see-through window with no title bar,
        // so only the image covers the screen.
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
    }

    /**
     * Builds a new full-size ImageView on every call and shows the dialog at once. A second call
     * replaces the content, and callers need not call show() themselves.
     */
    public void setEnvent(int drawableId) {
        ImageView image = new ImageView(getContext());
        image.setImageResource(drawableId);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        show();
    }
}
