/*
 * Mutable holder that pairs display text with a clickable flag and an optional listener to run on
 * click.
 */
package com.cydetia.view.main.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * 文字点击model
 *
 */
public class ClickableText {
    /**
     * 展示内容
     */
    private String mContent;
    /**
     * 文字是否可点击
     */
    private boolean mClickable;
    /**
     * 文字被点击的监听器
     */
    private OnClickListener mClickListener;

    /**
     * The content is annotated non-null, but the listener may be null even when clickable is true.
     * Callers must check getClickListener() for null before invoking it.
     */
    public ClickableText(@NonNull String content, boolean clickable, @Nullable OnClickListener clickListener) {
        this.mContent = content;
        this.mClickable = clickable;
        this.mClickListener = clickListener;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        this.mContent = content;
    }

    public boolean isClickable() {
        return mClickable;
    }

    public void setClickable(boolean clickable) {
        this.mClickable = clickable;
    }

    public OnClickListener getClickListener() {
        return mClickListener;
    }

    public void setClickListener(OnClickListener clickListener) {
        this.mClickListener = clickListener;
    }

    /**
     * onClick takes no arguments, so a listener must capture any context it needs when it is
     * created.
     */
    public interface OnClickListener {
        /**
         * 点击事件
         */
        void onClick();
    }
}
