/*
 * Immutable holder that pairs a view with an int skin type and a colour value. It has no setters,
 * so changing either one means building a new instance.
 */
package com.cydetia.view.other.component.skin;

import android.view.View;

/**
 * 需要随皮肤变化的控件：type 决定如何着色（由 refreshTheme 解释），value 为颜色值
 */
public class CustomView {

    private View customView;
    private int type;
    private int value;

    public CustomView(View customView, int type, int value) {
        this.customView = customView;
        this.type = type;
        this.value = value;
    }

    public View getCustomView() {
        return customView;
    }

    public int getType() {
        return type;
    }

    public int getValue() {
        return value;
    }
}
