/*
 * Builds its placeholder entirely in code: a vertical, centered LinearLayout holding a grey
 * IconView glyph and a grey caption. Callers only swap the texts through the two setters.
 */
package com.cydetia.view.other.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetia.view.fjd.R;
import com.cydetia.view.other.widget.IconView;

/**
 * 列表无内容时的占位：居中的大图标（图标字体）和一行说明
 */
public class BlankView extends LinearLayout {

    private IconView blankIcon;
    private TextView blankText;

    public BlankView(Context context) {
        this(context, null);
    }

    public BlankView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        int grey = getResources().getColor(R.color.color_999999);
        blankIcon = new IconView(context);
        // The icon is a font glyph, so its size is set as 60 sp text and its content as a string
        // resource.
        blankIcon.setTextSize(TypedValue.COMPLEX_UNIT_SP, 60);
        blankIcon.setTextColor(grey);
        blankIcon.setGravity(Gravity.CENTER);
        blankText = new TextView(context);
        blankText.setTextColor(grey);
        blankText.setGravity(Gravity.CENTER);
        addView(blankIcon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(blankText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * @param iconRes 图标字体的字符串资源
     * @param textRes 说明文字
     */
    public void setBlankImageAndText(int iconRes, int textRes) {
        blankIcon.setText(iconRes);
        blankText.setText(textRes);
    }

    /**
     * Changes only the caption and leaves the glyph as it was.
     */
    public void setBlankText(int textRes) {
        blankText.setText(textRes);
    }
}
