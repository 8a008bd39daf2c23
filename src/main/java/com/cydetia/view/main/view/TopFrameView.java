/*
 * Outer frame for top-bar screens, holding a top bar, a content area and a blank placeholder view.
 * The three children are looked up by ID in onFinishInflate. The getters therefore return null
 * until that has run, for example when the view is built with new instead of from its layout.
 */
package com.cydetia.view.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.cydetia.view.fjd.R;
import com.cydetia.view.other.view.BlankView;

/**
 * BaseTopActivity 的外框（frame_top_frame）：顶部栏、内容区（界面布局放在这里）和盖在内容区上的空白提示
 */
public class TopFrameView extends RelativeLayout {

    private TopbarView topbarView;
    private RelativeLayout contentRL;
    private BlankView blankView;

    public TopFrameView(Context context) {
        super(context);
    }

    public TopFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        topbarView = (TopbarView) findViewById(R.id.topbarView);
        contentRL = (RelativeLayout) findViewById(R.id.contentRL);
        blankView = (BlankView) findViewById(R.id.blankView);
    }

    public TopbarView getTopbarView() {
        return topbarView;
    }

    public RelativeLayout getContentRL() {
        return contentRL;
    }

    public BlankView getBlankView() {
        return blankView;
    }
}
