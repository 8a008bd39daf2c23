/*
 * Drives a settings screen inside a host activity. findViews looks up the rows and switch icons
 * and hides those that the app code or customization flags exclude; setListeners then gives all of
 * them one click listener, and onClickEvent dispatches a click by view ID. Switch states are
 * stored as 0/1 ints in CacheAppData, and setNotificationSwitchState copies them into the icons'
 * selected state. The cache size is measured off the UI thread by FileSizeTask, which calls
 * setCacheText on a second instance bound to the same activity. findViews must run before
 * setListeners and setNotificationSwitchState, because those two use the looked-up fields without
 * null checks.
 */
package com.cydetia.view.im.util;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.BaseConfiguration;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.DJUtil;
import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.mobile.android.framework.update.UpdateManager;
import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.mobile.android.tools.sdcard.SDCardUtil;
import com.cydetia.view.fjd.R;
import com.cydetia.view.login.ui.IntroActivity;
import com.cydetia.view.login.ui.IntroVideoActivity;
import com.cydetia.view.main.base.CydetiaBaseActivity;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.me.ui.BlackPersonsListActivity;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.other.component.webview.ui.WebActivity;
import com.cydetia.view.other.context.GlobalApplication;
import com.cydetia.view.other.protocol.LoginProtocolSettingView;
import com.cydetia.view.other.protocol.LoginProtocolView;
import com.cydetia.view.other.protocol.ProtocolUtil;
import com.cydetia.view.other.ui.CommonActivity;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.util.ResourceUtils;
import com.cydetia.view.other.widget.TrackBackGroundButton;
import com.cydetia.view.setting.ui.AboutActivity;
import com.cydetia.view.setting.ui.BindAccountActivity;
import com.cydetia.view.setting.ui.LanguageSwitchActivity;
import com.cydetia.view.setting.ui.securitySettingActivity;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class CydeTiaMobileSetting {
	
	/**
	 *  日志	
	 */
	private String TAG=this.getClass().getSimpleName();
	
	/**
	 *  活动	
	 */
	private CydetiaBaseActivity mActivity;
	
	/**
	 *  用户ID
	 */
	private String mUserID;
	
	/**
	 *  全局对象
	 */
	private GlobalApplication mGlobalApplication;
	
	private RelativeLayout about_rl;    // 关于
	
	private RelativeLayout alter_rl;	// 修改密码
	
	private RelativeLayout complaint_rl;// 投诉
	
	private RelativeLayout bind_account_rl;// 账号绑定
	
	/**
	 * Both rows open screens: the address row a web page that carries the access token, and the
	 * black list row a native list.
	 */
	private RelativeLayout my_address_rl,my_black_list_rl;// 我的地址,黑名单
	
	private RelativeLayout cache_rl;	// 清空缓存
	
	private TextView cache_tv;			// 清空文字
	
	private RelativeLayout feedback_rl; // 意见反馈
	
	private RelativeLayout intro_rl;    // 引导页
	
	private RelativeLayout new_version_rl;  // 检查更新
	
	private RelativeLayout multiple_language_rl; // 多语言
	
	private TrackBackGroundButton logout_bt; // 注销
	
	/**
	 * Each icon's selected state mirrors the stored value: selected when it is 1.
	 */
	private ImageView sound_iv,vibrate_iv,flow_iv,input_iv;//声音,震动,节省模式,输入模式
	
	private RelativeLayout flow_rl;//节省流量管理
	
	private LinearLayout setting_protocol_ll;// 我的设置页里增加个人协议
	
	/**
	 * The person ID is read once here. isSelected keys on this copy, while onClickEvent reads the
	 * ID again on every tap.
	 */
	public CydeTiaMobileSetting(CydetiaBaseActivity activity,GlobalApplication globalApplication){
		this.mActivity = activity;
		this.mGlobalApplication = globalApplication;
		mUserID = DJCacheUtil.readPersonID();
	}
	
	
	/**
	 *   获取Activity
	 * @return
	 */
	public CydetiaBaseActivity getActivity(){
		// FileSizeTask uses this to read the stored download folder size.
		return mActivity;
	}
	
	/**
	 *    初始化View
	 */
	public void findViews() {
		// With a null activity nothing is looked up and every view field stays null.
		if(mActivity != null){
			// Protocol rows go into their own container before the fixed rows are looked up.
			addProtocolViews();
			
			alter_rl = (RelativeLayout) mActivity.findViewById(R.id.alter_rl);
			// The divider is held only locally, because it is needed only when the password row is
			// hidden.
			View alter_rl_line = (View)mActivity.findViewById(R.id.alter_rl_line);
			bind_account_rl = (RelativeLayout) mActivity.findViewById(R.id.bind_account_rl);
			my_address_rl = (RelativeLayout) mActivity.findViewById(R.id.my_address_rl);
			my_black_list_rl = (RelativeLayout) mActivity.findViewById(R.id.my_black_list_rl);
			feedback_rl = (RelativeLayout) mActivity.findViewById(R.id.feedback_rl);
			new_version_rl = (RelativeLayout) mActivity.findViewById(R.id.new_version_rl);
			cache_rl = (RelativeLayout) mActivity.findViewById(R.id.cache_rl);
			cache_tv = (TextView) mActivity.findViewById(R.id.cache_tv);
			about_rl = (RelativeLayout) mActivity.findViewById(R.id.about_rl);
			// App codes "020" and "149" hide the about row.
			if(Configuration.getAppCode(mActivity, R.string.app_code).equals("020")||
					Configuration.getAppCode(mActivity, R.string.app_code).equals("149")){
				about_rl.setVisibility(View.GONE);
			}
			intro_rl = (RelativeLayout) mActivity.findViewById(R.id.intro_rl);
			complaint_rl = (RelativeLayout) mActivity.findViewById(R.id.complaint_rl);
			// The complaint row shows only when a non-blank "complaint.link" is cached. The click
			// handler reads the same key again to build the URL.
			String complaintUrl = CacheAppData.read(mActivity, "complaint.link", null);
			if (StringUtil.isNotBlank(complaintUrl)) {
				complaint_rl.setVisibility(View.VISIBLE);
			} else {
				complaint_rl.setVisibility(View.GONE);
			}
			multiple_language_rl = (RelativeLayout) mActivity.findViewById(R.id.rl_language_switch);
			logout_bt = (TrackBackGroundButton) mActivity.findViewById(R.id.logout_bt);
			sound_iv = (ImageView) mActivity.findViewById(R.id.sound_switch_iv);
			vibrate_iv = (ImageView) mActivity.findViewById(R.id.vibrate_switch_iv);
			flow_rl = (RelativeLayout) mActivity.findViewById(R.id.flow_rl);
			flow_iv = (ImageView) mActivity.findViewById(R.id.flow_switch_iv);
			input_iv = (ImageView)mActivity.findViewById(R.id.input_switch_iv);
			// The intro row stays only when the customization supports intro_switch.
			if (!Configuration.isCustomizationSupport(mActivity, R.string.intro_switch)) {
				intro_rl.setVisibility(View.GONE);
			}
			if(Configuration.isCustomization(mActivity)){
				feedback_rl.setVisibility(View.GONE);
			}

			// The password row and its divider are hidden only when both modipassword_switch and
			// OpenGestures are unsupported. If either one is supported, the row stays.
			if (!Configuration.isCustomizationSupport(mActivity,R.string.modipassword_switch)&&!Configuration.isCustomizationSupport(mActivity,R.string.OpenGestures)) {
				alter_rl.setVisibility(View.GONE);
				alter_rl_line.setVisibility(View.GONE);
			}
			
			// App code 149 also hides the address, feedback, update and language rows, and the
			// address divider. The about row was already hidden above.
			if(Configuration.getAppCode(mActivity, R.string.app_code).equals("149")){
				View my_address_rl_line = (View)mActivity.findViewById(R.id.my_address_line);
				my_address_rl.setVisibility(View.GONE);
				my_address_rl_line.setVisibility(View.GONE);
				feedback_rl.setVisibility(View.GONE);
				new_version_rl.setVisibility(View.GONE);
				multiple_language_rl.setVisibility(View.GONE);
			}
			// App code "200" hides the traffic-saving row and the language row.
			if (isLangJiuVip()) {
				flow_rl.setVisibility(View.GONE);
				multiple_language_rl.setVisibility(View.GONE);
			}
		}
	}


	/**
	 * 添加个人协议
	 */
	private void addProtocolViews() {
		// A null list leaves the container as the layout declares it. An empty list still makes
		// the container visible, with no rows. Each call appends new rows, so a second findViews
		// adds a second set.
		List<LoginProtocolView.Protocol> protocols = ProtocolUtil.listProtocols();
		if (protocols != null) {
			setting_protocol_ll = (LinearLayout) mActivity.findViewById(R.id.setting_protocol_ll);
			setting_protocol_ll.setVisibility(View.VISIBLE);
			for (int i = 0; i < protocols.size(); i++) {
				LoginProtocolSettingView loginProtocolView = new LoginProtocolSettingView(mActivity);
				loginProtocolView.setProtocol(protocols.get(i));
				setting_protocol_ll.addView(loginProtocolView);
			}
		}
	}

	private boolean isLangJiuVip() {
		// Calling equals on the literal keeps this false, without an exception, when getAppCode
		// returns null.
		return "200".equals(Configuration.getAppCode(mActivity,R.string.app_code));
	}

	/**
	 *     设置监听器
	 */
	public void setListeners(View.OnClickListener listener) {
		// One listener serves all sixteen views. The top bar back button is handled in
		// onClickEvent but is not registered here.
		alter_rl.setOnClickListener(listener);
		bind_account_rl.setOnClickListener(listener);
		my_address_rl.setOnClickListener(listener);
		my_black_list_rl.setOnClickListener(listener);
		feedback_rl.setOnClickListener(listener);
		new_version_rl.setOnClickListener(listener);
		cache_rl.setOnClickListener(listener);
		about_rl.setOnClickListener(listener);
		intro_rl.setOnClickListener(listener);
		complaint_rl.setOnClickListener(listener);
		multiple_language_rl.setOnClickListener(listener);
		logout_bt.setOnClickListener(listener);
		sound_iv.setOnClickListener(listener);
		vibrate_iv.setOnClickListener(listener);
		flow_iv.setOnClickListener(listener);
		input_iv.setOnClickListener(listener);
	}
	
	
	/**
	 *     点击事件
	 * @param v
	 */
	public void onClickEvent(View v) {
		int switch_value;
		
		// An ID with no case here shows the setting_unfulfilled message.
		switch (v.getId()) {
		
			case R.id.topbar_left:
				mActivity.finish();
				break;
			
			case R.id.alter_rl:
				Intent intent = new Intent(mActivity, securitySettingActivity.class);
				mActivity.startActivity(intent);
				break;
			
			case R.id.bind_account_rl:
				// Binding accounts needs getMISEXP to be ExpStateNo. Any other state shows
				// prompt_nologin and returns without opening the screen.
				if (Configuration.ExpState.ExpStateNo != Configuration.getMISEXP(mActivity)) {
					DJToastUtil.showHintToast(mActivity,
							mActivity.getResources().getString(R.string.prompt_nologin));
					return;
				}
				Intent intent1 = new Intent(mActivity, BindAccountActivity.class);
				mActivity.startActivity(intent1);
				break;
			
			case R.id.my_address_rl://我的地址
				Intent my_address = new Intent(mActivity,WebActivity.class);
				// WebActivity gets category 21. The URL is the web host plus my_address_path, with
				// the token appended as the access_token query parameter.
				my_address.putExtra("category", 21);
				my_address.putExtra("title",mActivity.getResources().getString(R.string.title_my_address));
				my_address.putExtra("web_url",BaseConfiguration.getWebHost(mActivity)+
						mActivity.getResources().getString(R.string.my_address_path)+
						"?access_token="+DJCacheUtil.readToken());
				mActivity.startActivity(my_address);
				break;

			case R.id.my_black_list_rl://我的黑名单
				Intent blackIntent = new Intent(mActivity, BlackPersonsListActivity.class);
				mActivity.startActivity(blackIntent);
				break;

			// The key is built from the current person ID and "SoundMode". An unset value defaults
			// to 1, so it counts as on. For example, on the first tap 1 is read, 0 is stored and
			// the icon is deselected.
			case R.id.sound_switch_iv:// 声音开关
				
				// 查询配置
				switch_value = CacheAppData.readInt(
						mActivity, 
						StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(), "SoundMode"), 
						1);
				
				// 改变开关的值
				if (switch_value == 1) {// 当前是点开的
					
					switch_value = 0;// 点关闭
					
				} else {// 当前是点关的
					
					switch_value = 1;// 点开启
				}
				
				// 保存配置
				CacheAppData.keepInt(
						mActivity, 
						StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(), "SoundMode"),
						switch_value);
				
				// The icon is updated only after the new value is stored, so the icon and the
				// cache agree.
				sound_iv.setSelected(switch_value == 1 ? true : false );
				break;
				
			// Same toggle as sound, under the person's "VibrateMode" key.
			case R.id.vibrate_switch_iv:// 震动开关
				
				// 查询配置
				switch_value = CacheAppData.readInt(
						mActivity, 
						StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(),"VibrateMode"),
						1);
				
				// 改变开关的值
				if (switch_value == 1) {// 当前是点开的
					
					switch_value = 0;// 点关闭
					
				} else {// 当前是点关的
					
					switch_value = 1; // 点开启
				}
				
				// 保存配置
				CacheAppData.keepInt(
						mActivity, 
						StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(), "VibrateMode"), 
						switch_value);
				
				vibrate_iv.setSelected(switch_value == 1 ? true : false);
				break;
			// Same toggle, under the person's "SaveTrafficMode" key, also defaulting to on.
			case R.id.flow_switch_iv://节省模式开关
				switch_value = CacheAppData.readInt(
						mActivity,
						StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(), "SaveTrafficMode"),
						1);

				if (switch_value == 1) {

					switch_value = 0;

				} else {

					switch_value = 1;
				}

				CacheAppData.keepInt(
						mActivity,
						StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(),"SaveTrafficMode"),
						switch_value);

				flow_iv.setSelected(switch_value == 1? true : false);
				break;
			case R.id.input_switch_iv:
				// This key has no user prefix and defaults to 0, as the web views that read it
				// expect, so the first tap turns it on.
				switch_value = CacheAppData.readInt(
						mActivity,
						"securityInputMode",
						0);

				if (switch_value == 1) {

					switch_value = 0;

				} else {

					switch_value = 1;
				}
				CacheAppData.keepInt(
						mActivity,
						"securityInputMode",
						switch_value);

				input_iv.setSelected(switch_value == 1? true : false);
				break;

				
			case R.id.new_version_rl:// 检查更新	
				
				// Same login-state gate as account binding.
				if (Configuration.ExpState.ExpStateNo != Configuration.getMISEXP(mActivity)) {
					DJToastUtil.showHintToast(mActivity,
							mActivity.getResources().getString(R.string.prompt_nologin));
					return;
				}
				
				// Both listener callbacks are empty, so nothing here reacts when the update
				// installs or finishes.
				UpdateManager updateManager = UpdateManager.getUpdateManager(new UpdateManager.OnOperateListener() {
					
					@Override
					public void onInstall() {
						
					}
					
					@Override
					public void onFinish() {

					}
				}, false);
				
				updateManager.checkAppUpdate(mActivity, true);
				break;

			case R.id.rl_language_switch://语言切换
				Intent intent2 = new Intent(mActivity,LanguageSwitchActivity.class);
				mActivity.startActivity(intent2);

				break;
				
			case R.id.feedback_rl:// 文本反馈
				Intent feedback = new Intent(mActivity,WebActivity.class);
				// Feedback opens WebActivity with category 6. The URL is the web host followed by
				// the form_show and form_feedback strings.
				feedback.putExtra("category", 6);
				feedback.putExtra("title",mActivity.getResources().getString(R.string.setting_advice_feedback));
				feedback.putExtra("web_url",
						BaseConfiguration.getWebHost(mActivity)+
								mActivity.getString(R.string.form_show)+
						mActivity.getString(R.string.form_feedback));
				mActivity.startActivity(feedback);
				break;

			case R.id.complaint_rl:// 投诉
				Intent complaint = new Intent(mActivity, WebActivity.class);
				// The link is read through the application context. When it is blank, no
				// parameters are appended and WebActivity receives the blank or null value as is.
				String complaintUrl = CacheAppData.read(DJUtil.application(), "complaint.link", null);
				if (StringUtil.isNotBlank(complaintUrl)) {
					// The app code, app name, access token and community ID are added to the
					// complaint URL by UrlUtil.appendParams.
					HashMap<String, String> params = new HashMap<>();
					params.put("appCode", ResourceUtils.getString(R.string.app_code));
					params.put("appName", ResourceUtils.getString(com.umeng.umzid.R.string.app_name));
					params.put("accessToken", DJCacheUtil.readToken());
					params.put("communityID", DJCacheUtil.readCommunityID());
					complaintUrl = UrlUtil.appendParams(complaintUrl, params);
				}
				complaint.putExtra("web_url", complaintUrl);
				complaint.putExtra("hideTopBarRight", true);
				complaint.putExtra("title", ResourceUtils.getString(R.string.title_complaint));
				mActivity.startActivity(complaint);
				break;

			case R.id.intro_rl:// 引导页
				
				// The video intro is used only when a raw resource named "media" exists (its ID is
				// non-zero) and the intro sort is "VideoThanGuide". Otherwise the image intro gets
				// the background and logo arrays.
				if (ResourceUtils.getResourceID(mActivity, "media", "raw", 0) != 0 && 
						Configuration.getIntroSort(mActivity).equals("VideoThanGuide")) {
					
					Intent mIntroIntent = new Intent(mActivity, IntroVideoActivity.class);
					mActivity.startActivity(mIntroIntent);
					
				} else {
					
					Intent mIntroIntent = new Intent(mActivity, IntroActivity.class);
					String[] background = mActivity.getResources().getStringArray(R.array.intro_background);
					String[] image = mActivity.getResources().getStringArray(R.array.intro_logo);
					mIntroIntent.putExtra("background", background);
					mIntroIntent.putExtra("image", image);
					mActivity.startActivity(mIntroIntent);
				}
				// A zero transition disables the switch animation for both intro kinds.
				mActivity.overridePendingTransition(0, 0);
				break;

			case R.id.about_rl:// 关于
				Intent aboutIntent = new Intent(mActivity, AboutActivity.class);
				mActivity.startActivity(aboutIntent);
				break;

			case R.id.cache_rl:
				// The success text is captured as final so the dialog's inner listener and the
				// task can use it.
				final String title = mActivity.getResources().getString(R.string.setting_clear_success);

				// The cancel button only dismisses the dialog; the clearing runs only from the
				// submit button.
				mActivity.showConfirmPrompt(
						mActivity.getResources().getString(R.string.alert_title_propmpt),
						mActivity.getResources().getString(R.string.prompt_cache_clear),
						mActivity.getResources().getString(R.string.btn_cancel),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {

								dialog.dismiss();
							}
						}, mActivity.getResources().getString(R.string.btn_submit),
						new DialogInterface.OnClickListener() {

							@SuppressLint("StaticFieldLeak")
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();

								// When the SD card check fails, nothing is cleared and only
								// setting_check_sdcard is shown.
								if (SDCardUtil.checkSDCardState()) {
									// The progress shown here is hidden in onPostExecute on every
									// result.
									mActivity.progressShow(mActivity.getResources().getString(
											R.string.processing_waiting), false);
									// The success toast and the reset label are shown only when
									// both folders were deleted.
									new AsyncTask<Void, Void, Boolean>() {

										@Override
										protected void onPostExecute(Boolean result) {
											mActivity.progressHide();
											// Boolean.TRUE.equals treats a null result as failure.
											if (Boolean.TRUE.equals(result)) {
												DJToastUtil.showCrouton(mActivity, title);
												// The label is reset to the plain text, without a
												// size.
												cache_tv.setText(mActivity.getResources().getString(
														R.string.setting_clear_cache));
											} else {
												DJToastUtil.showCrouton(mActivity, mActivity.getResources().getString(
														R.string.setting_clear_failed));
											}
										}

										@Override
										protected Boolean doInBackground(Void... params) {

											// This clears the image loader cache and finishes the
											// common activity if one exists. It then deletes the
											// update folder and then the download folder. Because
											// && short-circuits, the download folder is not
											// touched when deleting the update folder returns
											// false.
											ImageLoader.clearCache();
											CommonActivity activity = ((GlobalApplication)
													GlobalApplication.getContext()).getInstanceCommonActivity();
											if (activity != null) {
												activity.myFinish();
											}
											return (FileUtil.deleteFile(FileUtil.getUpdateFolder()) &&
													FileUtil.deleteFile(FileUtil.getDownloadFolder()));
										}

									}.execute();

								} else {

									DJToastUtil.showMessage(mActivity, mActivity.getResources().getString(
											R.string.setting_check_sdcard));
								}
							}
						});
				break;

			case R.id.logout_bt:
				// After confirmation, logout is delegated to NormalUtils.doLogout with false as
				// its last argument; cancel only dismisses the dialog.
				mActivity.showConfirmPrompt(
						mActivity.getResources().getString(R.string.prompt_exit_sure),
						mActivity.getResources().getString(R.string.btn_cancel),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {

								dialog.dismiss();
							}
						}, mActivity.getResources().getString(R.string.btn_submit),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								NormalUtils.doLogout(mActivity, mGlobalApplication, false);
							}
						});
				break;
			
			default:
				DJToastUtil.showMessage(mActivity,mActivity.getResources().getString(R.string.setting_unfulfilled));
				break;
		}
	}
	
	/**
	 * 	设置缓存文本
	 * @param size
	 */
	@SuppressLint("SetTextI18n")
	public void setCacheText(long size){
		// FileSizeTask's own instance never runs findViews, so the label is looked up here on
		// first use.
		if(cache_tv == null){
			cache_tv = (TextView)mActivity.findViewById(R.id.cache_tv);
		}
		// The label shows the setting_clear_cache text followed by the formatted size in
		// parentheses.
		String sizeCount = FileUtil.FormetFileSize(size);
		cache_tv.setText(mActivity.getResources().getString(R.string.setting_clear_cache)+
				"("+sizeCount+")");
	}

	
	/**
	 *   设置通知开关状态
	 */
	public void setNotificationSwitchState() {
		// The three person-keyed switches default to on. The input mode is unprefixed and defaults
		// to off, matching the defaults onClickEvent uses.
		sound_iv.setSelected(isSelected("SoundMode"));
		vibrate_iv.setSelected(isSelected("VibrateMode"));
		flow_iv.setSelected(isSelected("SaveTrafficMode"));
		input_iv.setSelected(CacheAppData.readInt(mActivity, "securityInputMode", 0) == 1);
	}
	
	/**
	 * 读取当前用户的开关配置，默认开启
	 * @param key
	 * @return
	 */
	private boolean isSelected(String key) {
		// The key is built from the person ID captured in the constructor. A missing value counts
		// as 1, so the switch reads as on.
		return CacheAppData.readInt(
				mActivity, 
				StringUtil.makeupStringWithUnderline(mUserID, key), 
				1) == 1 ? 
						true : false;
	}


	/**
	 * 	   执行文件大小异步任务
	 */
	public void executeFileSizeTask() {
		// Only the image loader cache directory is measured here. FileSizeTask adds the stored
		// download folder size to it.
		new FileSizeTask(mActivity, mGlobalApplication).execute(ImageLoader.getCacheDirectory());
	}

	/**
	 * The alternative settings layout resource for the host.
	 */
	public int getSettingLayoutID02(){
		return R.layout.fragment_setting_02;
	}

	public int getSettingLayoutId(){
		return R.layout.fragment_setting;
	}
}
