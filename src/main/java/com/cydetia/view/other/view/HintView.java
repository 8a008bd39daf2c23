/*
 * Shows one of three states in one centered view: a spinner with a loading text, an error glyph
 * whose view reloads on click, or a configurable empty glyph and text. setState switches child
 * visibility and texts and makes the view visible. hide only sets it GONE and keeps the state, and
 * the empty content can be replaced at any time through setBlankIconAndText.
 */
package com.cydetia.view.other.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cydetia.view.fjd.R;
import com.cydetia.view.other.listener.ReloadListener;
import com.cydetia.view.other.widget.IconView;

/**
 * 列表上方的状态提示：1 无数据，2 加载失败（点击重新加载），3 正在加载。设置状态时显示本视图
 */
public class HintView extends LinearLayout implements View.OnClickListener {

    public static final int STATE_EMPTY = 1;
    public static final int STATE_ERROR = 2;
    public static final int STATE_PROGRESS = 3;

    private ProgressBar progressBar;
    private IconView hintIcon;
    private TextView hintText;
    /**
     * 0 until setState is first called; any value other than 2 or 3 shows the empty content.
     */
    private int state;
    /**
     * String resource id of the empty-state glyph, shown through IconView.
     */
    private int emptyIcon = R.string.icon_feed_empty;
    private String emptyText;
    private ReloadListener reloadListener;

    public HintView(Context context) {
        this(context, null);
    }

    public HintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics());
        setPadding(0, padding, 0, padding);
        int grey = getResources().getColor(R.color.color_999999);
        progressBar = new ProgressBar(context);
        hintIcon = new IconView(context);
        hintIcon.setTextSize(TypedValue.COMPLEX_UNIT_SP, 48);
        hintIcon.setTextColor(grey);
        hintText = new TextView(context);
        hintText.setTextColor(grey);
        hintText.setGravity(Gravity.CENTER);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(hintIcon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(hintText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        emptyText = getResources().getString(R.string.hint_empty);
        // The whole view is the click target, but onClick acts only in the error state.
        setOnClickListener(this);
    }

    public void setReloadListener(ReloadListener reloadListener) {
        this.reloadListener = reloadListener;
    }

    /**
     * 无数据状态显示的图标（图标字体的字符串资源）和文字
     */
    public void setBlankIconAndText(int iconRes, String text) {
        emptyIcon = iconRes;
        emptyText = text;
        // Re-applying refreshes the visible texts only while the empty state is showing, so other
        // states are not overwritten.
        if (state == STATE_EMPTY) {
            setState(STATE_EMPTY);
        }
    }

    public void setState(int state) {
        this.state = state;
        setVisibility(View.VISIBLE);
        progressBar.setVisibility(state == STATE_PROGRESS ? View.VISIBLE : View.GONE);
        // The spinner and the glyph exclude each other; the text line is always visible.
        hintIcon.setVisibility(state == STATE_PROGRESS ? View.GONE : View.VISIBLE);
        if (state == STATE_PROGRESS) {
            hintText.setText(R.string.processing_loading);
        } else if (state == STATE_ERROR) {
            hintIcon.setText(R.string.icon_exclamatory);
            hintText.setText(R.string.hint_error);
        } else {
            hintIcon.setText(emptyIcon);
            hintText.setText(emptyText);
        }
    }

    public void showEmptyMessage() {
        setState(STATE_EMPTY);
    }

    public void showNetError() {
        setState(STATE_ERROR);
    }

    public void showProgress() {
        setState(STATE_PROGRESS);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // With no ReloadListener set, clicks in the error state do nothing.
        if (state == STATE_ERROR && reloadListener != null) {
            reloadListener.reloadData();
        }
    }
}
