/*
 * Item for the "Me" page tool strip. It inflates its own layout in the constructor and exposes the
 * icon and text views for callers to fill. It has no AttributeSet constructor, so it cannot be
 * inflated from XML.
 */
package com.cydetia.view.me.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetia.view.fjd.R;
import com.cydetia.view.other.widget.RecCircleView;

/**
 * "我的"页工具条上的一项：圆底图标和下面的名称。
 */
public class MeOperateItemView extends LinearLayout {
    private final RecCircleView iconView;
    private final TextView textView;

    public MeOperateItemView(Context context) {
        super(context);
        inflate(context, R.layout.view_me_operate_item, this);
        iconView = (RecCircleView) findViewById(R.id.me_operate_icon);
        textView = (TextView) findViewById(R.id.me_operate_text);
    }

    public TextView getTextView() {
        return textView;
    }

    public RecCircleView getIconView() {
        return iconView;
    }
}
