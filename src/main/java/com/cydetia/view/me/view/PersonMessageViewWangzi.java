/*
 * Adds only a getter for the badges view. The constructor keeps the standard card exactly as the
 * parent builds it.
 */
package com.cydetia.view.me.view;

import android.content.Context;
import android.view.View;

import com.cydetia.view.fjd.R;

/**
 * 名片的奖章样式：标准名片，简介处可换成一排奖章图片。
 */
public class PersonMessageViewWangzi extends PersonMessageView {

    public PersonMessageViewWangzi(Context context) {
        super(context);
    }

    public View getBadgesView() {
        return findViewById(R.id.person_badges);
    }
}
