/*
 * Lets the user pick Chinese (zh_CN) or English (en_US) and, on save, restarts the app with that
 * choice. The current code is read from CacheAppData under "language", shown as a check icon in
 * findView, and changed only in memory by row clicks. Only the topbar's right button writes it
 * back; it then drops cached tab and config data, exits the app and launches SplashActivity.
 */
package com.cydetia.view.setting.ui;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.app.provider.TopicReceiveProvider;
import com.cydetia.view.fjd.R;
import com.cydetia.view.login.ui.SplashActivity;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.main.util.ConfigManager;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.skin.ThemeEngine;
import com.cydetia.view.other.widget.IconView;

import java.util.ArrayList;

public class LanguageSwitchActivity extends BaseTopActivity {

    private RelativeLayout rl_zh, rl_en;
    private IconView iv_zh, iv_en;
    /**
     * Locale code for this screen: it starts as the stored value and is persisted only on save, so
     * leaving by the back button discards a change.
     */
    private String language;

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_language_setting);
        topbarView.setLeftImage(R.drawable.button_back);
        topbarView.setTitle(R.string.setting_language);
        this.setRightTV(mContext.getResources().getString(R.string.btn_save));
        language = CacheAppData.read(mContext, "language");
    }

    @Override
    protected void processLogic() {
    }

    @Override
    protected void findView() {
        rl_zh = (RelativeLayout) findViewById(R.id.rl_zh);
        rl_en = (RelativeLayout) findViewById(R.id.rl_en);
        iv_zh = (IconView) findViewById(R.id.iv_zh);
        iv_en = (IconView) findViewById(R.id.iv_en);
        // This check needs language to have been read in loadLayout; for any stored value other
        // than the two codes, no icon is made visible here.
        if (language.equals("en_US")) {
            iv_en.setVisibility(View.VISIBLE);
        } else if (language.equals("zh_CN")) {
            iv_zh.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void setListener() {
        setRightClickListener(this);
        topbarView.setLeftClickListener(this);
        rl_en.setOnClickListener(this);
        rl_zh.setOnClickListener(this);
    }

    @Override
    protected void refreshTheme() {
        super.refreshTheme();
        // Both check icons are recolored from the theme's "titleColor" entry each time the theme
        // is refreshed.
        iv_zh.setTextColor(ThemeEngine.getInstance().getColor("titleColor", R.color.topbar_blue));
        iv_en.setTextColor(ThemeEngine.getInstance().getColor("titleColor", R.color.topbar_blue));
    }

    @Override
    public void onClickEvent(View view) {
        switch (view.getId()) {
            case R.id.rl_zh://中文
                // Tapping the row that is already selected returns early; otherwise the checkmark
                // moves to the tapped row.
                if (language.equals("zh_CN")) {
                    return;
                }
                language = "zh_CN";
                iv_zh.setVisibility(View.VISIBLE);
                iv_en.setVisibility(View.GONE);
                break;
            case R.id.rl_en://英语
                if (language.equals("en_US")) {
                    return;
                }
                language = "en_US";
                iv_zh.setVisibility(View.GONE);
                iv_en.setVisibility(View.VISIBLE);
                break;
            case R.id.topbar_left:
                finish();
                break;
            case R.id.topbar_right:
                // Save path: the choice is stored first, then cached tab data and the
                // ConfigManager statics are cleared before the restart.
                CacheAppData.keep(mContext, "language", language);
                // The key joins the person ID, the community ID and "Tab2" through
                // makeupStringWithUnderline, and null is stored under it.
                String key = StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(), DJCacheUtil.readCommunityID(), "Tab2");
                DJCacheUtil.keep(
                        key,
                        null);
                // With these static fields nulled, nothing remains cached in them for the next
                // reader.
                ConfigManager.bottoms = null;
                ConfigManager.config = null;
                TopicReceiveProvider provider = ProviderFactory.getTopicReceiveProviderDB(mContext);
                ArrayList<PresetMenu> tabs = new ArrayList<>();
                // Saving an empty list replaces the stored tabs for the current community, and the
                // in-memory list as well, as TopicService replaces both.
                provider.deleteAndSave(DJCacheUtil.readCommunityID(), tabs);
                // The application's preset menu list gets the same empty list before exitApp runs.
                mApplication.addPresetMenuList(tabs);
                mApplication.exitApp(null);
                Intent intent = new Intent();
                // Started with FLAG_ACTIVITY_NEW_TASK after exitApp, the splash screen begins the
                // app again from its entry point.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setClass(mContext, SplashActivity.class);
                mContext.startActivity(intent);
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

	@Override
	public String getPageID() {
		return null;
	}
}
