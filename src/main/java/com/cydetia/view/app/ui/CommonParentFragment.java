/*
 * Hosts one child page chosen from a preset menu's code inside its own top bar. processLogic reads
 * the menu from the arguments, picks the child fragment through FragmentIndex, refreshes the menu
 * from the cache and places the child into the content container with the same argument bundle. It
 * implements AttachDelegate so the child can set this bar's title, right icon and right text; a
 * click on the right icon is forwarded only when the child is a MyGroupFragment.
 */
package com.cydetia.view.app.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.activity.BaseActivity;
import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.contact.ui.MyGroupFragment;
import com.cydetia.view.fjd.R;
import com.cydetia.view.main.base.BaseFragment;
import com.cydetia.view.main.ui.AttachDelegate;
import com.cydetia.view.main.ui.MainActivity;
import com.cydetia.view.main.util.FragmentIndex;
import com.cydetia.view.main.util.PresetMenuCacheUtil;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.skin.ThemeEngine;

/**
 * 预置菜单子页面的通用父容器
 * 
 */
public class CommonParentFragment extends BaseFragment implements AttachDelegate {

    private TextView titleTV;

    private TextView topRightTV;

    private TextView topRightIC;

    /**
     * The hosted child page; it stays null when the menu is missing or has a blank code.
     */
    private BaseFragment currentFragment;

    private PresetMenu presetMenu;

    private View top_bar;

    private LinearLayout topbar_right;

    @Override
    protected int getContentView() {
        return R.layout.fragment_common_parent;
    }

    @Override
    public String getPageID() {
        return null;
    }

    @Override
    protected void findView() {
        top_bar = findViewById(R.id.top_bar);
        titleTV = (TextView) findViewById(R.id.topTitleTV);
        topRightTV = (TextView) findViewById(R.id.topRightTV);
        topRightIC = (TextView) findViewById(R.id.topRightIC);
        topbar_right = (LinearLayout) findViewById(R.id.topbar_right);
        // The title is set here only if the menu was assigned already; processLogic sets it again
        // once it reads the menu.
        if (null != presetMenu) {
            this.setTitle(presetMenu.getmName());
        }

    }

    @Override
    protected void setListener() {
        topRightIC.setOnClickListener(this);
    }

    @Override
    public void onClickEvent(View v) {

        if (v.getId() == R.id.topRightIC) {
            if (currentFragment instanceof MyGroupFragment) {
                ((MyGroupFragment) currentFragment).onTopBarRightClick();
            }
        }
    }

    @Override
    protected void processLogic() {

        Bundle bundle = this.getArguments();
        presetMenu = (PresetMenu) bundle.getSerializable("presetMenu");

        if (null != presetMenu && StringUtil.isNotBlank(presetMenu.getCode())) {
            /*
             * 判断是否是微通讯链接，如果是微通讯链接，跳转到富文本页面。
             */
            if ("web".equals(presetMenu.getCode()) && presetMenu.getContent() != null
                && presetMenu.getContent().contains("staff.example/myPushMessage")) {
                currentFragment = FragmentIndex.getFragment("sm.menu.richtext");
            } else {
                currentFragment = FragmentIndex.getFragment(presetMenu.getCode());
            }
            // Registers this container before the child is attached, so the child's title and
            // right-button calls reach this top bar.
            currentFragment.setAttachDelegate(this);
            this.setTitle(presetMenu.getmName());

            PresetMenu menu = null;
            try {
                // Prefers the cached copy of the menu for this community; if loading throws, the
                // menu from the arguments is used, and a null result leaves the bundle unchanged.
                menu = PresetMenuCacheUtil.loadPresetMenuByID(DJCacheUtil.readCommunityID(), presetMenu.getmID());
            } catch (Exception e) {
                menu = presetMenu;
            }

            if (null != menu) bundle.putSerializable("presetMenu", menu);
            // The child receives this container's own bundle, now holding the refreshed menu under
            // the same key.
            currentFragment.setArguments(bundle);
            FragmentManager fm = getChildFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.contentFL, currentFragment);
            ft.commit();
        }
    }

    @Override
    protected void refreshTheme() {
        super.refreshTheme();
        top_bar.setBackgroundColor(ThemeEngine.getInstance().getColor("titleBackGroundColor", R.color.topbar_blue));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    public void setTitle(int strID) {
        titleTV.setText(strID);
    }

    @Override
    public void setTitle(String str) {
        titleTV.setText(str);
    }

    @Override
    public void setTitleBarPadding() {
        // Only adjusts when hosted by MainActivity: the status-bar height becomes top padding and
        // the bar grows by 10 pixels less, for example a 60-pixel status bar gives 60 of padding
        // and 50 of extra height.
        if (mContext instanceof MainActivity) {
            BaseActivity act = (BaseActivity) mContext;
            int statusBarHeight = act.getStatusBarHeight();
            top_bar.setPadding(0, statusBarHeight, 0, 0);
            ViewGroup.LayoutParams params = top_bar.getLayoutParams();

            if (params != null) {
                params.height += (statusBarHeight - 10);
            }
        }
    }

    @Override
    public void setRightIC(int strID) {
        // A zero resource ID is ignored, so whatever the right side showed before stays as it was.
        if (strID != 0) {
            topbar_right.setVisibility(View.VISIBLE);
            topRightIC.setVisibility(View.VISIBLE);
            topRightTV.setVisibility(View.GONE);
            topRightIC.setText(strID);
        }
    }

    @Override
    public void setAttachRightVisiable(int visiable) {
        // Only affects the right text; the right icon keeps its own visibility.
        topRightTV.setVisibility(visiable);
    }

    @Override
    public void setAttachRightEnable(boolean enable) {
        topRightTV.setEnabled(enable);
    }

}
