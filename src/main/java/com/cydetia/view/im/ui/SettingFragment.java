/*
 * Hosts the notification settings screen. A CydeTiaMobileSetting helper handles the layout, views,
 * listeners and clicks, and the fragment itself owns only the top bar. The helper is created in
 * onCreate because getContentView already needs it for the layout ID. Each time the screen
 * resumes, onResume refreshes the notification switch and starts the file size task.
 */
package com.cydetia.view.im.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.cydetia.mobile.android.framework.activity.BaseActivity;
import com.cydetia.view.fjd.R;
import com.cydetia.view.im.util.CydeTiaMobileSetting;
import com.cydetia.view.main.base.BaseFragment;
import com.cydetia.view.main.ui.MainActivity;
import com.cydetia.view.main.view.TopbarView;
import com.cydetia.view.other.component.skin.ThemeEngine;

public class SettingFragment extends BaseFragment {
    private TopbarView mTopBarView;
    private CydeTiaMobileSetting mSetting;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSetting = new CydeTiaMobileSetting(mActivity, mApplication);
    }

    @Override
    public void onResume() {
        super.onResume();
        mSetting.setNotificationSwitchState();
        mSetting.executeFileSizeTask();
    }

    @Override
    protected int getContentView() {
        return mSetting.getSettingLayoutID02();
    }

    @Override
    protected void findView() {
        mTopBarView = (TopbarView) findViewById(R.id.fr_setting_top_bar_view);
        mTopBarView.setBackgroundColor(ThemeEngine.getInstance().getColor("titleBackGroundColor"));
        mSetting.findViews();
    }

    @Override
    protected void setListener() {
        mSetting.setListeners(this);
    }

    @Override
    protected void onClickEvent(View v) {
        mSetting.onClickEvent(v);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void processLogic() {
        mTopBarView.setTitle(R.string.menu_notify);
    }

    @Override
    public String getPageID() {
        return "Setting";
    }

    @Override
    public void setTitleBarPadding() {
        if (mContext instanceof MainActivity) {
            int statusBarHeight = ((BaseActivity) mContext).getStatusBarHeight();
            mTopBarView.setPadding(0, statusBarHeight, 0, 0);
            ViewGroup.LayoutParams lp = mTopBarView.getLayoutParams();
            if (lp != null) {
                // Only when hosted by MainActivity, the top padding adds the status bar height and
                // the bar grows by that height minus 10. Example: a height of 100 with a status
                // bar of 24 becomes 114.
                lp.height = lp.height + statusBarHeight - 10;
            }
        }
    }
}
