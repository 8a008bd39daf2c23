/*
 * Wrapper for the standard top bar. Child views are resolved once in onFinishInflate, and the
 * setters then decide which widget in each slot is visible. The center slot switches between a
 * plain title and a title-and-scope view, whichever setter ran last. The left slot switches
 * between an image and an icon. The right slot shows its image, text and icon independently.
 * Listeners attach to the slot containers, so handlers tell clicks apart by view ID.
 */
package com.cydetia.view.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetia.view.fjd.R;
import com.cydetia.view.other.widget.IconView;

/**
 * 标准顶部栏（view_topbar）：左侧返回图片或图标，中间标题（或标题加范围的 TopCenterNewView），右侧图片、文字或图标。
 * 左、中、右三块各自响应点击，点击事件的 View id 分别为 topbar_left、topbar_center、topbar_right；
 * 右侧文字单独设置了监听时（setRightTVClickListener），点击文字得到的 id 为 topRightTV。
 */
public class TopbarView extends LinearLayout {

    private LinearLayout leftLL;
    private LinearLayout centerLL;
    private LinearLayout rightLL;
    private ImageView leftIV;
    private IconView leftIC;
    private TextView titleTV;
    private TopCenterNewView centerNewView;
    private View arrowDown;
    private ImageView rightIV;
    private TextView rightTV;
    private IconView rightIC;

    public TopbarView(Context context) {
        super(context);
    }

    public TopbarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        leftLL = (LinearLayout) findViewById(R.id.topbar_left);
        centerLL = (LinearLayout) findViewById(R.id.topbar_center);
        rightLL = (LinearLayout) findViewById(R.id.topbar_right);
        leftIV = (ImageView) findViewById(R.id.topLeftIV);
        leftIC = (IconView) findViewById(R.id.topLeftIC);
        titleTV = (TextView) findViewById(R.id.topTitleTV);
        centerNewView = (TopCenterNewView) findViewById(R.id.topCenterNew);
        arrowDown = findViewById(R.id.arrow_down);
        rightIV = (ImageView) findViewById(R.id.topRightIV);
        rightTV = (TextView) findViewById(R.id.topRightTV);
        rightIC = (IconView) findViewById(R.id.topRightIC);
    }

    /* ---------- 中间 ---------- */

    public void setTitle(String title) {
        // Showing the plain title hides the title-and-scope view. Mixing setTitle and setNewTitle
        // therefore leaves only the latest one visible.
        showNewCenter(false);
        titleTV.setText(title);
    }

    public void setTitle(int resId) {
        showNewCenter(false);
        titleTV.setText(resId);
    }

    public void setTitleTextColor(int color) {
        titleTV.setTextColor(color);
    }

    /**
     * 带范围行的标题：标题
     */
    public void setNewTitle(String title) {
        // Every new-style setter shows the title-and-scope view and hides the plain title. Calling
        // setNewScope alone still shows that view, with whatever title it already holds.
        showNewCenter(true);
        centerNewView.setTitle(title);
    }

    /**
     * 带范围行的标题：范围
     */
    public void setNewScope(String scope) {
        showNewCenter(true);
        centerNewView.setScope(scope);
    }

    /**
     * 标题位置显示可点击选择的范围说明（带下拉箭头）
     */
    public void setCenterScopeDetail(String detail) {
        // Delegates to setNewScope. The down arrow keeps its current visibility until
        // hideDownIconImage is called.
        setNewScope(detail);
    }

    public void hideDownIconImage() {
        arrowDown.setVisibility(View.GONE);
    }

    public void setNewTitleTextColor(int color) {
        centerNewView.setTitleTextColor(color);
    }

    /**
     * Keeps exactly one of the two center views visible.
     */
    private void showNewCenter(boolean show) {
        titleTV.setVisibility(show ? View.GONE : View.VISIBLE);
        centerNewView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setCenterClickListener(OnClickListener listener) {
        centerLL.setOnClickListener(listener);
    }

    /* ---------- 左侧 ---------- */

    public void setLeftView(View leftView) {
        // Clears the left slot before adding the given view, so the new view becomes its only
        // child.
        leftLL.removeAllViews();
        leftLL.addView(leftView);
    }

    public void setLeftClickListener(OnClickListener listener) {
        leftLL.setOnClickListener(listener);
    }

    /**
     * The left image and the left icon exclude each other: showing one hides the other. setLeftIC
     * does the reverse.
     */
    public void setLeftImage(int resId) {
        leftIV.setImageResource(resId);
        leftIV.setVisibility(View.VISIBLE);
        leftIC.setVisibility(View.GONE);
    }

    public void setLeftImageVisibility(int visibility) {
        leftIV.setVisibility(visibility);
    }

    public void setLeftIC(int resId) {
        // The icon view takes its glyph as text, so the resource ID is set as its text.
        leftIC.setText(resId);
        leftIC.setVisibility(View.VISIBLE);
        leftIV.setVisibility(View.GONE);
    }

    public void setLeftICVisibility(int visibility) {
        leftIC.setVisibility(visibility);
    }

    public void setLeftIcColor(int color) {
        leftIC.setTextColor(color);
    }

    /* ---------- 右侧 ---------- */

    public void setRightView(View rightView) {
        // Clears the right slot before adding the given view, so the new view becomes its only
        // child.
        rightLL.removeAllViews();
        rightLL.addView(rightView);
    }

    /**
     * 整个右侧区域的点击（v.getId() 为 topbar_right）
     */
    public void setRightClickListener(OnClickListener listener) {
        rightLL.setOnClickListener(listener);
    }

    /**
     * 只响应右侧文字的点击（v.getId() 为 topRightTV）
     */
    public void setRightTVClickListener(OnClickListener listener) {
        rightTV.setOnClickListener(listener);
    }

    /**
     * Changes only the container's clickability. The text view keeps its own listener and enabled
     * state.
     */
    public void setRightClickEnable(boolean clickable) {
        rightLL.setClickable(clickable);
    }

    /**
     * Disables the container and the text together. It also dims the whole right slot to half
     * opacity so the disabled state can be seen.
     */
    public void setRightEnable(boolean enable) {
        rightLL.setEnabled(enable);
        rightTV.setEnabled(enable);
        rightLL.setAlpha(enable ? 1f : 0.5f);
    }

    /**
     * Unlike the left side, showing the right image does not hide the right text or icon. Callers
     * hide those with the visibility setters.
     */
    public void setRightImage(int resId) {
        rightIV.setImageResource(resId);
        rightIV.setVisibility(View.VISIBLE);
    }

    public void setRightImageVisibility(int visibility) {
        rightIV.setVisibility(visibility);
    }

    /**
     * Setting text also makes it visible. Use setRightTVVisibility to hide it again.
     */
    public void setRightTV(String text) {
        rightTV.setText(text);
        rightTV.setVisibility(View.VISIBLE);
    }

    public void setRightTV(int resId) {
        rightTV.setText(resId);
        rightTV.setVisibility(View.VISIBLE);
    }

    public void setRightTVVisibility(int visibility) {
        rightTV.setVisibility(visibility);
    }

    public void setRightTVColor(int color) {
        rightTV.setTextColor(color);
    }

    public void setRightIC(int resId) {
        rightIC.setText(resId);
        rightIC.setVisibility(View.VISIBLE);
    }

    public void setRightICVisibility(int visibility) {
        rightIC.setVisibility(visibility);
    }

    public void setRightIcColor(int color) {
        rightIC.setTextColor(color);
    }
}
