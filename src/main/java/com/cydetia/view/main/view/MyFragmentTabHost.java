package com.cydetia.view.main.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.android.base.util.UUIDUtil;
import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.mobile.esn.model.topic.MBottomButtonStyle;
import com.cydetia.mobile.esn.model.topic.MPresetMenuMini;
import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.app.ui.SigninActivity;
import com.cydetia.view.main.base.BaseFragment;
import com.cydetia.view.main.callback.IRefreshView;
import com.cydetia.view.main.model.TabModel;
import com.cydetia.view.main.ui.MainActivity;
import com.cydetia.view.main.util.ConfigManager;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.main.util.FragmentIndex;
import com.cydetia.view.main.util.PresetMenuCacheUtil;
import com.cydetia.view.main.util.VisitorCommunityUtil;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.skin.ThemeEngine;
import com.cydetia.view.other.util.IntentUtil;
import com.cydetia.view.other.util.ResourceUtils;
import com.cydetia.view.other.view.FragmentTabHost;
import com.cydetia.view.other.widget.IconView;
import com.umeng.cconfig.R;

import java.util.Iterator;
import java.util.List;

/**
 * 底部标签栏：根据预置菜单设置各按钮的样式，并处理按钮的切换和超链按钮的点击
 */
public class MyFragmentTabHost extends FragmentTabHost implements IRefreshView, View.OnTouchListener
{
public MyFragmentTabHost(Context context, AttributeSet attrs)
{
	super(context, attrs);
	mContext = context;
}

@Override
public void onTabChanged(String tabId)
{
	TabInfo oldTabInfo = this.findTabInfoByTag(tabId);
	MPresetMenuMini menu = oldTabInfo.getPresetMenu();
	if (menu != null && tabId != null && FragmentIndex.getFragmentClass(menu.getCode()) != null){
		// 优先从缓存中取出按钮信息，保留原有的样式后放回参数中
		PresetMenu pm = (PresetMenu) oldTabInfo.getArgs().getSerializable("presetMenu");
		if (pm != null){
			String id = pm.getmID();
			PresetMenu presettedMenu = null;
			try {
				String communityID = DJCacheUtil.readCommunityID();
				presettedMenu = PresetMenuCacheUtil.loadPresetMenuByID(communityID, id);
			}
			catch (Exception e) {
				presettedMenu = pm;
			}
			if(presettedMenu != null) {
				presettedMenu.setButtonStyle(pm.getButtonStyle());
				presettedMenu.setIsCustomIcon(pm.getIsCustomIcon());
				presettedMenu.setIconCdnAddr(pm.getIconCdnAddr());
				presettedMenu.setSelectedIconCdnAddr(pm.getSelectedIconCdnAddr());
				oldTabInfo.getArgs().putSerializable("presetMenu", presettedMenu);
			}
		}

		if (tabListener != null)
		{
			// tabID和容器Fragment的tag是同一个
			tabListener.onTabChanged(currentTag, tabId);
		}
		currentTag = tabId;
		refreshView();

		super.onTabChanged(tabId);

		// 根据新的tag找到容器Fragment并回调
		TabInfo newTabInfo = this.findTabInfoByTag(tabId);
		if (newTabInfo != null && tabListener2 != null && newTabInfo.getFragment() instanceof BaseFragment)
		{
			BaseFragment mcf = (BaseFragment) newTabInfo.getFragment();
			tabListener2.onCurrentFragment(mcf);
		}
	}else {
		// 没有对应Fragment的超链按钮
		if(menu != null){
			PresetMenu source = PresetMenuCacheUtil.loadPresetMenuByID(DJCacheUtil.readCommunityID(), menu.getmID());
			if("phone".equals(source.getCode()))// 拨打电话超链
				IntentUtil.telToSomeOne(mContext, source.getContent());
			else if("sm.menu.signon".equals(source.getCode())) {// 签到超链
					Intent intent = new Intent(mContext, SigninActivity.class);
					intent.putExtra("presetMenu", source);
					mContext.startActivity(intent);
				}
		}
		// 超链按钮不切换，重新设置回原来的tab
		this.setCurrentTabByTag(currentTag);
	}
}

private String currentTag;

@Override
public void refreshView()
{
	BaseFragment mcfragment = (BaseFragment) mFragmentManager.findFragmentByTag(currentTag);
	if (mcfragment != null)
	{
		String title = ConfigManager.getTitle(mContext, currentTag);
		if (title != null)
		{
			mcfragment.setTitle(title);
		}
	}
	setupTabIconColor();
}

@SuppressWarnings("deprecation")
public void setupTabHostBackgroundOpacity(int alpha)
{
	if (MyFragmentTabHost.this.getBackground() != null)
	{
		MyFragmentTabHost.this.getBackground().setAlpha(255);
		MyFragmentTabHost.this.getBackground().setAlpha(alpha);
	}
}

public void setupTabHostBackgroundOpacity(float alpha)
{
	int intAlpha = (int) (alpha * 255f);
	setupTabHostBackgroundOpacity(intAlpha);
}

public void setupTabIconColor()
{
	if (MyFragmentTabHost.this.getBackground() != null)
	{
		MyFragmentTabHost.this.getBackground().setAlpha(255);
	}
	TabWidget tabWidget = getTabWidget();
	for (int i = 0; i < tabWidget.getTabCount(); i++)
	{
		if (mTabs.size() > i)
		{
			TabInfo tabInfo = mTabs.get(i);
			View child = getTabWidget().getChildAt(i);
			MPresetMenuMini presetMenu = tabInfo.getPresetMenu();
			setButtonStyle(presetMenu, child);
		}
	}
}

/**
 * 设置按钮的外观（图标和文字的颜色、按钮的背景色）
 */
private void setButtonStyle(MPresetMenuMini menu, View v) {
	if (menu != null && v != null)
	{
		MBottomButtonStyle btnStyle = menu.getButtonStyle();
		TextView iconText = (TextView) v.findViewById(R.id.title);
		RelativeLayout rl_bg = (RelativeLayout)v.findViewById(com.cydetia.view.fjd.R.id.rl_tab_bg);
		LinearLayout iconWraper = (LinearLayout)v.findViewById(com.cydetia.view.fjd.R.id.icon_container);
		IconView iconImgView = (IconView) v.findViewById(R.id.icon);
		ImageView iconImageView = (ImageView) v.findViewById(com.cydetia.view.fjd.R.id.icon_img);
		// 自定义图片格式的图标用图片控件显示，否则用字体图标
		if(this.isCustomIcon(menu)){
			iconImgView.setVisibility(View.GONE);
			iconImageView.setVisibility(View.VISIBLE);
		}else{
			iconImageView.setVisibility(View.GONE);
			iconImgView.setVisibility(View.VISIBLE);
		}
		iconText.setText(menu.getmName());
		String appid = Configuration.getAppCode(mContext, com.cydetia.view.fjd.R.string.app_code);
		// 116中替换部分按钮的图标
		if (appid.equals("116")) {
			if (StringUtil.isNotEmpty(menu.getIcon()) && menu.getIcon().equals("commonIconLeft32_community")) {
				menu.setIcon("common_iconLeft26_caidenghui_shouye");
			}
			if (StringUtil.isNotEmpty(menu.getIcon()) && menu.getIcon().equals("common_iconLeft26_member")) {
				menu.setIcon("common_iconLeft26_caidenghui_youxuan");
			}
		}
		// 中间按钮隐藏文字和图标容器
		if(menu.getmID() != null && menu.getmID().equalsIgnoreCase(DJCacheUtil.read("tabCenterID"))){
			iconText.setVisibility(View.INVISIBLE);
			iconWraper.setVisibility(View.INVISIBLE);
		}
		if (btnStyle != null)
		{// 按钮有style配置信息
			if(!this.isCustomIcon(menu)){
				if(btnStyle.getIconImage() != null){
					iconImgView.setText(btnStyle.getIconImage());
				}else{
					iconImgView.setText(getTopicIcon(menu.getIcon()));
				}
			}

			if (currentTag != null && currentTag.equals(menu.getmID()))
			{ // 选中的tab按钮，currentTag在onTabChanged中更新
				Float opacity = btnStyle.getBottomTitleBackGroundOpacity();
				if (opacity != null)
				{
					// 底部透明度的调整
					setupTabHostBackgroundOpacity(opacity);
				}
				if(opacity != null  && opacity > 0){
					int bgColor = ResourceUtils.toAndroidColor(btnStyle.getBgColor(),
							com.cydetia.view.fjd.R.color.topbar_blue);
					rl_bg.setBackgroundColor(bgColor);
				}
				if (!this.isCustomIcon(menu)) {
					iconImgView.setTextColor(ResourceUtils.toAndroidColor(btnStyle.getIconColor(),
							com.cydetia.view.fjd.R.color.topbar_blue));
				} else {
					ImageLoader.displayImage(menu.getSelectedIconCdnAddr(), iconImageView);
				}
				iconText.setTextColor(ResourceUtils.toAndroidColor(btnStyle.getIconColor(),
						com.cydetia.view.fjd.R.color.topbar_blue));
			}
			else
			{ // 非选中的tab按钮，使用normalBgColor
				int normalBgColor = ResourceUtils.toAndroidColor(btnStyle.getNormalBgColor(),
						com.cydetia.view.fjd.R.color.topbar_blue);
				rl_bg.setBackgroundColor(normalBgColor);
				if (!this.isCustomIcon(menu)) {
					iconImgView.setTextColor(ResourceUtils.toAndroidColor(btnStyle.getNormalIconColor(),
							com.cydetia.view.fjd.R.color.topbar_blue));
				} else {
					ImageLoader.displayImage(menu.getIconCdnAddr(), iconImageView);
				}
				iconText.setTextColor(ResourceUtils.toAndroidColor(btnStyle.getNormalIconColor(),
						com.cydetia.view.fjd.R.color.topbar_blue));
			}
			if(mContext instanceof MainActivity){// 中间大按钮的颜色变化
				//默认标签栏背景色
				int bgColor = ResourceUtils.toAndroidColor(btnStyle.getNormalBgColor(),
						com.cydetia.view.fjd.R.color.topbar_blue);
				//默认标签栏图标颜色
				int iconColor = ResourceUtils.toAndroidColor(btnStyle.getNormalIconColor(),
						com.cydetia.view.fjd.R.color.topbar_blue);
				if (currentTag != null  && currentTag.equals(DJCacheUtil.read("tabCenterID"))){
					// 激活标签栏颜色
					bgColor = ResourceUtils.toAndroidColor(btnStyle.getBgColor(),
							com.cydetia.view.fjd.R.color.topbar_blue);
					iconColor = ResourceUtils.toAndroidColor(btnStyle.getIconColor(),
							com.cydetia.view.fjd.R.color.topbar_blue);
				}
				((MainActivity)mContext).setTabCenter(bgColor , iconColor);
			}
		}else{
			// 按钮没有style配置信息，选中时用主题色，未选中用默认颜色
			if(this.isCustomIcon(menu)){
				ImageLoader.displayImage(menu.getIconCdnAddr(), iconImageView);
			}
			else {
				iconImgView.setText(getTopicIcon(menu.getIcon()));
			}
			rl_bg.setBackgroundResource(com.cydetia.view.fjd.R.color.tab_bg);
			if (currentTag != null && currentTag.equals(menu.getmID()))
			{ // 选中的tab按钮
				if (!this.isCustomIcon(menu)){
					iconImgView.setTextColor(ThemeEngine.getInstance().getColor("titleColor",
							com.cydetia.view.fjd.R.color.topbar_blue));
				}else{
					ImageLoader.displayImage(menu.getSelectedIconCdnAddr(), iconImageView);
				}
				iconText.setTextColor(ThemeEngine.getInstance().getColor("titleColor",
						com.cydetia.view.fjd.R.color.topbar_blue));
			}
			else
			{ // 非选中的tab按钮
				if (!this.isCustomIcon(menu)){
					iconImgView.setTextColor(getResources().getColor(com.cydetia.view.fjd.R.color.tab_icon_normal));
				}else{
					ImageLoader.displayImage(menu.getIconCdnAddr(), iconImageView);
				}
				iconText.setTextColor(getResources().getColor(com.cydetia.view.fjd.R.color.tab_icon_normal));
			}
			if(mContext instanceof MainActivity){// 中间大按钮的颜色变化
				//默认标签栏背景色
				int bgColor = mContext.getResources().getColor(com.cydetia.view.fjd.R.color.tab_bg);
				//默认标签栏图标颜色
				int iconColor = getResources().getColor(com.cydetia.view.fjd.R.color.tab_icon_normal);
				if (currentTag != null  && currentTag.equals(DJCacheUtil.read("tabCenterID"))){
					// 激活标签栏颜色
					bgColor = mContext.getResources().getColor(com.cydetia.view.fjd.R.color.tab_bg);
					iconColor = ThemeEngine.getInstance().getColor("titleColor", com.cydetia.view.fjd.R.color.topbar_blue);
				}
				((MainActivity)mContext).setTabCenter(bgColor , iconColor);
			}
		}
	}
}

private boolean isCustomIcon(MPresetMenuMini menu){
	// 依赖自定义标记位来判断是否为自定义图片
	return "1".equals(menu.getIsCustomIcon());
}

public void setupTabItem(List<TabModel> tabList)
{
	this.clearAllTabs();
	this.setBackgroundColor(ThemeEngine.getInstance().getColor("bottomBackgroundColor",
			com.cydetia.view.fjd.R.color.color_00000000));
	if (tabList.size() > 0)
	{
		this.setVisibility(View.VISIBLE);
		for (TabModel tabModel : tabList)
		{
			MPresetMenuMini menu = tabModel.getMenu();
			if (StringUtil.isEmpty(menu.getmID()))
			{
				menu.setmID(UUIDUtil.getUUID());
			}
			TabHost.TabSpec tabSpec = this.newTabSpec(menu.getmID());

			View tabView = LayoutInflater.from(mContext).inflate(
					com.cydetia.view.fjd.R.layout.view_tabhost, null);
			// 设置图标、文字颜色和按钮背景色
			this.setButtonStyle(menu, tabView);
			tabView.setTag(menu.getmID());
			tabSpec.setIndicator(tabView);
			tabSpec.setContent(new TabHost.TabContentFactory() {

				@Override
				public View createTabContent(String tag) {
					return new View(mContext);
				}
			});
			tabView.setOnTouchListener(this);
			Bundle bundle = new Bundle();
			bundle.putSerializable("presetMenu", menu);
			this.addTab(tabSpec, tabModel.getTabClazz(), bundle);
		}
	}
	else
	{
		this.setVisibility(View.GONE);
	}
}

public void setTabListener(OnTabListener tabListener)
{
	this.tabListener = tabListener;
}

public void setTabListener2(OnTabListener2 tabListener2)
{
	this.tabListener2 = tabListener2;
}

public interface OnTabListener
{
	void onTabChanged(String preTabId, String tabId);
}

public interface OnTabListener2
{
	void onCurrentFragment(BaseFragment fragment);
}

/**
 * 用于拦截不必要的tab切换，
 * 即点击的是当前的tab或者无权限访问的按钮
 * */
@Override
public boolean onTouch(View v, MotionEvent event)
{
	if (event.getAction() == MotionEvent.ACTION_DOWN)
	{
		if (v.getTag() != null)
		{
			TabInfo tabInfo = this.findTabInfoByTag(v.getTag().toString());
			PresetMenu menu = tabInfo.getPresetMenu();
			
			if (v.getTag().equals(currentTag) )
			{// 点击的是当前的tab，不处理返回
				if (tabListener != null)
				{
					tabListener.onTabChanged(currentTag, currentTag);
				}
				return true;
			}
			else if (menu != null && !VisitorCommunityUtil.checkPresetMenuAccessControl(mContext, menu))
			{
				// 权限校验
				return true;
			}
			else
			{
				return false;
			}
		}
		else
		{
			return false;
		}
	}
	else
	{
		return false;
	}
}

public void setNotificationCount(String number, String code)
{
	PresetMenu menu = findTabByCode(code);
	if (menu == null)// code没有对应的按钮
		return ;
	for (int i=0; i<this.getTabWidget().getTabCount(); i++){

		View tabView = this.getTabWidget().getChildTabViewAt(i);// 带角标的按钮
		if (tabView.getTag() != null && tabView.getTag().equals(menu.getmID())){
			TextView unreadNotification = (TextView)tabView.findViewById(com.cydetia.view.fjd.R.id.unread_notification);
			String old = unreadNotification.getText().toString();
			if (StringUtil.isNotBlank(number)){
				unreadNotification.setText(number);
				unreadNotification.setVisibility(View.VISIBLE);
			}else{
				unreadNotification.setVisibility(View.INVISIBLE);
			}
			if(unreadNotification.getVisibility() == View.VISIBLE && StringUtil.isNotBlank(old) && !old.equals(number)){
				Intent intent = new Intent();
				intent.setAction("topic");
				intent.putExtra("type", "topic_unread");
				mContext.sendBroadcast(intent);
			}
			
		}
		
	}
}

	public void setMePageCount(Integer number, String code)
	{
		if(Configuration.isDangJianDev(mContext)) return;

		PresetMenu menu = findTabByCode(code);
		if (menu == null)// code没有对应的按钮
			return ;
		for (int i = 0; i < this.getTabWidget().getTabCount(); i++)
		{
			View tabView = this.getTabWidget().getChildTabViewAt(i);// 带角标的按钮
			if (tabView.getTag() != null && tabView.getTag().equals(menu.getmID())
					&& "header.bottomMenu.atMe".equals(menu.getCode()))
			{
				TextView unreadNotification = (TextView) tabView.findViewById(com.cydetia.view.fjd.R.id.unread_notification);

				// 在按钮上显示小红点
				unreadNotification.setBackground(null);
				Drawable img = getResources().getDrawable(com.cydetia.view.fjd.R.drawable.icon_unread);
				img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
				unreadNotification.setCompoundDrawables(null, img, null, null);

				if (number != null && number.intValue() > 0)
				{
					unreadNotification.setVisibility(View.VISIBLE);
				} else {
					unreadNotification.setVisibility(View.INVISIBLE);
				}
				return;
			}
		}
	}

	public void setCustomMainPageCount(String number, String id)
	{
		PresetMenu menu = findTabById(id);
		if (menu == null)// id没有对应的按钮
			return;
		for (int i = 0; i < this.getTabWidget().getTabCount(); i++) {

			View tabView = this.getTabWidget().getChildTabViewAt(i);// 带角标的按钮
			if (tabView.getTag() != null && tabView.getTag().equals(menu.getmID())
					&& !"header.bottomMenu.workQ".equals(menu.getCode())) {
				TextView unreadNotification = (TextView) tabView.findViewById(com.cydetia.view.fjd.R.id.unread_notification);

				if (!"header.bottomMenu.atMe".equals(menu.getCode())) {
					if (StringUtil.isNotBlank(number)) {
						unreadNotification.setText(number);
						unreadNotification.setVisibility(View.VISIBLE);
					} else {
						unreadNotification.setVisibility(View.INVISIBLE);
					}
				}
			}
		}
	}

	public View getTabByCode(String code){
		if(StringUtil.isEmpty(code)) return null;
		
		MPresetMenuMini menu = null;
		Iterator<TabInfo> iterator = mTabs.iterator();
		while (iterator.hasNext())
		{
			TabInfo tabInfo = iterator.next();
			if (tabInfo != null && tabInfo.getPresetMenu() != null && code.equals(tabInfo.getPresetMenu().getCode()))
			{
				menu = tabInfo.getPresetMenu();
				break;
			}
		}
		if(menu == null)return null;
		
		for (int i=0; i<this.getTabWidget().getTabCount(); i++){
			View child = this.getTabWidget().getChildTabViewAt(i);// 带角标的按钮
			if (child.getTag() != null
					&& child.getTag().equals(menu.getmID()))
			{
				return child;
			}
			
		}
		return null;
	}

private PresetMenu findTabByCode(String code){
	TabInfo tab = this.findTabInfoByCode(code);
	return tab != null ? tab.getPresetMenu() : null;
}

	private PresetMenu findTabById(String id){
		TabInfo tab = this.findTabInfoById(id);
		return tab != null ? tab.getPresetMenu() : null;
	}

	private TabInfo findTabInfoByCode(String code){
	if(code != null)
		for (TabInfo tabInfo : mTabs)
		{
			if (tabInfo != null && tabInfo.getPresetMenu() != null && tabInfo.getPresetMenu().getCode() != null
					&& code.equals(tabInfo.getPresetMenu().getCode()))
			{
				return tabInfo;
			}
		}
	return null;
}

	private TabInfo findTabInfoById(String id){
		if(id != null)
			for (TabInfo tabInfo : mTabs)
			{
				if (tabInfo != null && tabInfo.getPresetMenu() != null && tabInfo.getPresetMenu().getmID() != null
						&& id.equals(tabInfo.getPresetMenu().getmID()))
				{
					return tabInfo;
				}
			}
		return null;
	}

public TabInfo findTabInfoByTag(String tag){
	if(tag != null)
		for (TabInfo tabInfo : mTabs)
		{
			if (tabInfo != null && tabInfo.getTag() != null
					&& tabInfo.getTag().equals(tag))
			{
				return tabInfo;
			}
		}
	return null;
}

public void setCurrentTabByCode(String code){
	PresetMenu tab = this.findTabByCode(code);
	if(tab != null && tab.getmID() != null)
		this.setCurrentTabByTag(tab.getmID());
}

public Integer getTopicIcon(String systemIcon)
{
	Integer id = 0;
	try
	{
		if (StringUtil.isNotBlank(systemIcon))
		{
			id = this.mContext.getResources().getIdentifier(systemIcon,
											"string",
											this.mContext.getPackageName());
		}
	}
	catch (Exception e)
	{
		Logger.E(this.getClass().getSimpleName(),"获取应用ICON出错",e);
	}
	return id != 0 ? id : com.cydetia.view.fjd.R.string.icon_topic_default;
}

private OnTabListener tabListener;
private OnTabListener2 tabListener2;
private int alpha;
private Context mContext;
}
