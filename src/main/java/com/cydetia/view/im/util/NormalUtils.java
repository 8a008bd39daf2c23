/*
 * Static helpers for logout teardown, theme backgrounds, icon lookup, routing portal menu entries,
 * QR-code actions and byte/hex text conversion. A menu tap enters at doEnterActivity, which
 * rejects disabled entries, checks visitor access and then hands off by open type to enterNative
 * or enterWebView. Those two methods pick a target screen from the menu code and start it with
 * extras such as category, web_url, title, tagName, sourceID and sourceType. setPortalBg reads
 * theme properties and uses setBgImg for image backgrounds, falling back to the theme color.
 * doLogout closes the session in a fixed order: it finishes screens, stops push, clears caches,
 * opens the next entry screen, then wipes cookies and disconnects IM.
 */
package com.cydetia.view.im.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.webkit.CookieManager;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.framework.provider.httpClient.HttpClientFactory;
import com.cydetia.mobile.android.framework.provider.httpClient.cookies.CookiesStore;
import com.cydetia.mobile.android.framework.service.BaseServiceFactory;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.mobile.esn.model.command.MAction;
import com.cydetia.mobile.esn.model.common.MBasicTransInfo;
import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.contact.ui.CommunityCategoryActivity;
import com.cydetia.view.contact.ui.InviteActivity;
import com.cydetia.view.fjd.R;
import com.cydetia.view.im.ui.SessionListActivity;
import com.cydetia.view.login.ui.LoginActivity;
import com.cydetia.view.main.ui.MainActivity;
import com.cydetia.view.main.util.ConfigManager;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.main.util.VisitorCommunityUtil;
import com.cydetia.view.me.ui.MyFeedActivity;
import com.cydetia.view.me.ui.PersonFavActivity;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.other.component.push.MPushMessageUtil;
import com.cydetia.view.other.component.qrcode.ui.QrcodeResultActivity;
import com.cydetia.view.other.component.skin.ThemeEngine;
import com.cydetia.view.other.component.webview.ui.WebActivity;
import com.cydetia.view.other.context.GlobalApplication;
import com.cydetia.view.other.mta.UMAnalysis;
import com.cydetia.view.other.ui.CommonActivity;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.util.IntentUtil;
import com.cydetia.view.other.util.Utils;
import com.cydetia.view.pay.model.MProduct4Qy;
import com.cydetia.view.setting.ui.SendingActivity;
import com.cydetia.view.setting.ui.SettingActivity;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import io.rong.imlib.model.Conversation;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class NormalUtils {

	public static String RONG_PACKAGENAME = "io.rong.imlib.ipc";
	
	public static String DRAWABLE_DOUABLE_SLASH = "drawable://";

	/**
	 * 结束包名相同的进程
	 * 
	 * @param context
	 * @param packageNameStr
	 */
	public static void killThisPackageIfRunning(final Context context,
			String packageNameStr) {
		// killBackgroundProcesses only affects processes that are in the background, and Android
		// requires the KILL_BACKGROUND_PROCESSES permission for this call.
		final ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);

		activityManager.killBackgroundProcesses(packageNameStr);
	}
	
	/**
	 * Finds the name of the calling process by matching its pid in the running-process list, and
	 * returns null if no entry matches.
	 */
	public static String getCurProcessName(Context context) {
		int pid = android.os.Process.myPid();

		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);

		for (ActivityManager.RunningAppProcessInfo appProcess : activityManager
				.getRunningAppProcesses()) {
			// The pid is the only link from the current process to its entry, so the name is read
			// from whichever entry carries the same pid.
			if (appProcess.pid == pid) {

				return appProcess.processName;
			}
		}
		return null;
	}
	
	/**
	 * 退出应用
	 * 
	 * @param context
	 * @param application
	 * @param Clearconfig
	 */
	public static void doLogout(Context context, GlobalApplication application, boolean Clearconfig) {
		Utils.saveFromLogin(true);
		// The application holds one shared CommonActivity instance, which is null when none is
		// registered; it is closed before any state is cleared.
		CommonActivity activity = application.getInstanceCommonActivity();
		if (activity != null) {
			activity.myFinish();
		}

		// 关闭推送
		MPushMessageUtil.stopPush(context);

		// Drops the static bottoms value so it is not carried into the next session.
		ConfigManager.bottoms = null;
		// Read before the caches are cleared, for the login screen below.
		String communityName = DJCacheUtil.read("communityName");
		application.exitApp(DJCacheUtil.ClearType.ClearTypeAll);
		// The customer-service product list and user info are reset only when that feature switch
		// is on; the manager instance may be null, hence the guard.
		if (Configuration.isSupport(context, R.string.QiYu_switch)) {
			if (SyQiYuManager.mSyQiYuManager != null) {
				SyQiYuManager.mSyQiYuManager.getMProduct4QyList().clear();
			}
			SyQiYuManager.SyUnicorn.setUserInfo(null);
		}

		Intent intent = new Intent();
		// The stored entry type picks the next screen, with -1 when unset. Type 1 opens the main
		// screen as "guest" in the stored entry community. Type 2 opens the community chooser as
		// "guest" with noLogin=1. Any other value, including -1, opens the login screen.
		int enterType = CacheAppData.readInt(context, "mobile.enter.type", -1);
		if (enterType == 1) {
			DJCacheUtil.keepCommunityID(CacheAppData.read(context,
					"enterCommunityID"));
			DJCacheUtil.keepPersonID(context, "guest");
			intent.setClass(context, MainActivity.class);
		} else if (enterType == 2) {

			DJCacheUtil.keepPersonID(context, "guest");
			intent.setClass(context, CommunityCategoryActivity.class);
			intent.putExtra("noLogin", 1);

		} else {
			intent.putExtra("communityName", communityName);
			intent.setClass(context, LoginActivity.class);

			// When Clearconfig is true the login screen is prefilled with the stored username. The
			// stored password is added only when the experience state is ExpStateNo.
			if (Clearconfig) {
				intent.putExtra("Username",
						CacheAppData.read(context, "Username"));

				if (Configuration.ExpState.ExpStateNo == Configuration.getMISEXP(context)) {
					intent.putExtra("Password",
							CacheAppData.read(context, "Password"));
				}

			}
		}
		// startActivity only queues the launch, so the cookie and session wiping below still
		// finishes before the new screen runs.
		context.startActivity(intent);

		// Session state is cleared in three places: the HTTP client's cookie store and session,
		// the system WebView CookieManager, and the Tencent X5 WebView CookieManager. Cookies left
		// in any one of them would survive the logout.
		CookiesStore.getInstance(context).clear();
		HttpClientFactory.removeSession();
		CookieManager samCookieManager = CookieManager.getInstance();
		samCookieManager.removeSessionCookie();
		samCookieManager.removeAllCookie();
		samCookieManager.removeExpiredCookie();

		com.tencent.smtt.sdk.CookieManager x5CookieManager = com.tencent.smtt.sdk.CookieManager.getInstance();
		x5CookieManager.removeAllCookie();
		x5CookieManager.removeSessionCookie();
		x5CookieManager.removeExpiredCookie();

		// Fires a basic sync request without waiting for it. Success only defers to the default
		// handler, and errors are silently dropped so logout never fails here.
		BaseServiceFactory.getSynchService(context).basic(
				new DefaultDataCallbackHandler<Void, Void, MBasicTransInfo>() {

					@Override
					public void onSuccess(MBasicTransInfo result) {
						super.onSuccess(result);
					}

					@Override
					public void onError(AppException t) {}
				});
		
		// The IM connection is closed only when the IM feature switch is enabled.
		if (Configuration.isSupport(context, R.string.im_switch)) {
			//断开融云连接
			ConnectRongUtils.disconectRong(context);
		}
		
		//友盟统计
		UMAnalysis.onProfileSignOff();
		
	}
	
	/**
	 * 设置背景
	 * @param v
	 */
	public static void setPortalBg(View v) {
		// Note that the style property key is spelled "backgroudStyle"; the theme must use the
		// same key for the lookup to match.
		String imgUrl = ThemeEngine.getInstance().getProperties(
				"backgroundImage");
		String backgroundStyle = ThemeEngine.getInstance().getProperties(
				"backgroudStyle");
		// Style "1" or an empty style uses the image; any other value, for example "2", clears the
		// drawable and uses the theme's backgroundColor with color_edeef2 passed as the default.
		if (StringUtil.isNotEmpty(backgroundStyle)) {
			if (backgroundStyle.equals("1")) {
				setBgImg(v, imgUrl);
			} else {
				v.setBackgroundDrawable(null);
				v.setBackgroundColor(ThemeEngine.getInstance().getColor(
						"backgroundColor", R.color.color_edeef2));
			}
		} else {
			setBgImg(v, imgUrl);
		}
	}

	/**
	 * The image key is turned into a download URL for the current community, and the image is
	 * loaded asynchronously, so the view's background changes later in a callback. A blank key or
	 * a failed load both fall back to the theme color.
	 */
	private static void setBgImg(final View targerView, String imageKey) {
		if (StringUtil.isNotBlank(imageKey)) {
			String imgUrl = UrlUtil.getPictureDownloadUrl(DJCacheUtil.readCommunityID(), imageKey, "1");
			ImageLoader.loadImage(imgUrl, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					// A completed load with a null bitmap leaves the current background untouched.
					if (loadedImage != null) {
						Drawable background = new BitmapDrawable(loadedImage);
						targerView.setBackgroundDrawable(background);
					}
				}

				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {
					super.onLoadingFailed(imageUri, view, failReason);
					targerView.setBackgroundDrawable(null);
					targerView
							.setBackgroundColor(ThemeEngine.getInstance().getColor(
									"backgroundColor",
									R.color.color_edeef2));
				}
			});

		} else {
			targerView.setBackgroundDrawable(null);
			targerView.setBackgroundColor(ThemeEngine.getInstance().getColor(
					"backgroundColor", R.color.color_edeef2));
		}
	}
	
	
	/**
	 * 解析应用ICON
	 * @param context
	 * @param icon
	 * @return
	 */
	public static Integer getTopicIcon(Context context, String icon) {
		// The name is resolved as a string resource, not a drawable. getIdentifier returns 0 when
		// no such name exists, so a missing name, a blank name and a thrown exception all end at
		// 0. For example, an icon name with no matching resource gives 0 and then
		// icon_topic_default.
		Integer iInt = 0;
		try {
			if (StringUtil.isNotBlank(icon)) {
				iInt = context.getResources().getIdentifier(icon, "string",
						context.getPackageName());
			}
		} catch (Exception e) {
			Logger.E("djsq", "获取应用ICON出错", e);
		}

		if (iInt == 0) {
			iInt = R.string.icon_topic_default;
		}
		return iInt;
	}
	
	/**
	 * 应用入口分发
	 * 
	 * @param context
	 * @param pNextMenu
	 */
	public static void doEnterActivity(Context context, PresetMenu pNextMenu) {
		
		// A null status is treated as enabled; only an explicit 0 shows the "not displayed" toast
		// and stops.
		if (pNextMenu.getStatus() != null && pNextMenu.getStatus() == 0) {
			ToastUtil.showMessage(
					context,
					context.getResources().getString(
							R.string.new_ac_content_display_no));
			return;
		}
		
		String code = pNextMenu.getCode();

		// 涉及社区选择的功能,在访客模式下需要判断是否允许访客访问
		if ("sm.menu.allCommunity".equalsIgnoreCase(code)
				|| VisitorCommunityUtil.checkPresetMenuAccessControl(context,
						pNextMenu)) {
			// The open type is compared case-insensitively. "pending" and any unknown open type
			// take the same path: IntentUtil.openIntent resolves the screen from the menu code,
			// with the menu attached and from=portal.
			if ("native"
					.equalsIgnoreCase(pNextMenu.getOpenType())) {
				enterNative(context, pNextMenu, code);
			} else if ("webview"
					.equalsIgnoreCase(pNextMenu.getOpenType())) {
				enterWebView(context, pNextMenu, code);
			} else if ("pending"
					.equalsIgnoreCase(pNextMenu.getOpenType())) {
				Intent ecp = new Intent();
				ecp.putExtra("presetMenu", pNextMenu);
				ecp.putExtra("from", "portal");
				IntentUtil.openIntent(context, ecp, pNextMenu.getCode());
			} else {
				Intent ecp = new Intent();
				ecp.putExtra("presetMenu", pNextMenu);
				ecp.putExtra("from", "portal");
				IntentUtil.openIntent(context, ecp, pNextMenu.getCode());
			}

		}
	}
	
	/**
	 * Native entries are chosen by menu code, compared case-insensitively. Codes that match no
	 * branch end in the last else, which lets IntentUtil pick the screen from the code.
	 */
	private static void enterNative(Context context, PresetMenu pNextMenu, String code) {
			if ("phone".equalsIgnoreCase(code)) {
				IntentUtil.telToSomeOne(context, pNextMenu.getContent());
			} else if ("sm.menu.signon".equalsIgnoreCase(code)) {
				IntentUtil.openSignIN(context, pNextMenu);
			} else if ("sm.menu.signon.checkout".equalsIgnoreCase(code)
					|| "sm.menu.group".equalsIgnoreCase(code)
					|| "contact".equalsIgnoreCase(code)
					|| "sm.menu.addressbook".equalsIgnoreCase(code)
					|| "header.bottomMenu.atMe"
							.equalsIgnoreCase(code)
					|| "sm.menu.allGroup".equalsIgnoreCase(code)
					|| "sm.menu.contacts".equalsIgnoreCase(code)) {
				Intent ecp = new Intent();
				ecp.putExtra("presetMenu", pNextMenu);
				IntentUtil.openIntent(context, ecp, pNextMenu.getCode());
			} else if ("sm.menu.my.feeds".equalsIgnoreCase(code)) {
				// The feed, send-queue, favorites and invitation screens get the menu name as
				// their title through show_title.
				Intent intent = new Intent(context, MyFeedActivity.class);
				intent.putExtra("show_title", pNextMenu.getmName());
				context.startActivity(intent);
			} else if ("sm.menu.my.feed.send.queue".equalsIgnoreCase(code)) {
				Intent intent = new Intent(context, SendingActivity.class);
				intent.putExtra("show_title", pNextMenu.getmName());
				context.startActivity(intent);
			} else if ("sm.menu.my.feed.favorites".equalsIgnoreCase(code)) {
				Intent intent = new Intent(context, PersonFavActivity.class);
				intent.putExtra("show_title", pNextMenu.getmName());
				context.startActivity(intent);
			} else if ("sm.menu.invitation".equalsIgnoreCase(code)) {
				Intent intent = new Intent(context, InviteActivity.class);
				intent.putExtra("show_title", pNextMenu.getmName());
				context.startActivity(intent);
			} else if ("sm.menu.personal.info".equalsIgnoreCase(code)) {
				// The personal info page ignores the menu content and builds its URL from the
				// current person ID, opening in WebActivity with category 21.
				Intent intent = new Intent(context, WebActivity.class);
				intent.putExtra("category", 21);
				intent.putExtra(
						"web_url",
						Configuration.getPersonDetailUrl(context,
								DJCacheUtil.readPersonID()));
				intent.putExtra("title", pNextMenu.getmName());
				intent.putExtra("tagName", pNextMenu.getmName());
				intent.putExtra("sourceID", "sm.menu.personal.info");
				intent.putExtra("sourceType", "10");
				context.startActivity(intent);
			} else if ("sm.menu.customMainPage".equalsIgnoreCase(code)) {
				// A custom main page needs non-empty content to open; otherwise a toast says no
				// custom page exists.
				if (StringUtil.isNotEmpty(pNextMenu.getContent())) {
					Intent ecp = new Intent();
					ecp.putExtra("presetMenu", pNextMenu);
					ecp.putExtra("from", "portal");
					IntentUtil.openIntent(context, ecp, pNextMenu.getCode());
				} else {
					DJToastUtil.showMessage(
							context,
							context.getResources().getString(
									R.string.no_customer_exist));
				}
			} else if("customer.menu.service".equalsIgnoreCase(code)) {//客户服务
				// The QiYu switch takes precedence over the IM switch. App code "128" reuses the
				// first product in the manager's list, or creates one with the default session
				// title when the list is empty. App code "061" creates a product titled with the
				// menu name. Any other app code opens the session list.
				if(Configuration.isSupport(context, R.string.QiYu_switch)) {
					String mComSign = Configuration.getAppCode(context, R.string.app_code);
					if (mComSign.equals("128")) {
						MProduct4Qy mProduct4Qy = null;

						List<MProduct4Qy> mProduct4QyList = SyQiYuManager.mSyQiYuManager.getMProduct4QyList();//获取商品列表

						if (mProduct4QyList != null && mProduct4QyList.size() > 0) {
							mProduct4Qy = mProduct4QyList.get(0);
						} else {
							mProduct4Qy = new MProduct4Qy();
							mProduct4Qy.setSessionTitle(context.getResources().getString(R.string.QiYuChatListWCY));
						}
						mProduct4Qy.setShopName(pNextMenu.getmName());
						SyQiYuManager.mSyQiYuManager.startCustomServiceChat(mProduct4Qy, true, true);
					} else if (mComSign.equals("061")) {
						MProduct4Qy mProduct4Qy = new MProduct4Qy();
						mProduct4Qy.setSessionTitle(pNextMenu.getmName());
						mProduct4Qy.setShopName(pNextMenu.getmName());

						SyQiYuManager.mSyQiYuManager.startCustomServiceChat(mProduct4Qy, true, false);
					} else {
						SessionListActivity.start(context, pNextMenu.getmName());
					}
				}else if(Configuration.isSupport(context, R.string.im_switch)) { //融云客服会话
					Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
							.appendPath("conversation")
							.appendPath(Conversation.ConversationType.CUSTOMER_SERVICE.getName().toLowerCase())
							.appendQueryParameter("targetId", ConnectRongUtils.getCustomerServiceID())
							.appendQueryParameter("title", "")
							.build();
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					intent.putExtra("customServiceInfo",Conversation.ConversationType.CUSTOMER_SERVICE);
					context.startActivity(intent);
				} else {
					ToastUtil.showMessage(context, R.string.function_not_support);
				}
			} else if ("sm.menu.allCommunity".equalsIgnoreCase(code)) {
				addAllCommunity(context);
			} else if ("sm.menu.mobile.setting".equalsIgnoreCase(code)) {
				Intent settingIntent = new Intent(context, SettingActivity.class);
				context.startActivity(settingIntent);
			} else {
				// 默认按菜单编码打开
				Intent ecp = new Intent();
				ecp.putExtra("presetMenu", pNextMenu);
				ecp.putExtra("from", "portal");
 				// Only the workQ bottom-menu code also asks the opened screen to hide its action
 				// bar.
 				if ("header.bottomMenu.workQ"
 						.equalsIgnoreCase(pNextMenu.getCode())) {
 					ecp.putExtra("hideActivityBar", true);
 				}
				IntentUtil.openIntent(context, ecp, pNextMenu.getCode());
			}
	}
	
	private static void enterWebView(Context context, PresetMenu pNextMenu, String code) {
		// Content that contains the private plugin scheme shows a tip and opens nothing.
		if (pNextMenu.getContent() != null
				&& pNextMenu.getContent().contains("plugin-private://")) {
			DJToastUtil.showMessage(
					context,
					context.getResources().getString(
							R.string.wechat_funcation_tip));
			return;
		}
		if ("sm.menu.personal.info".equalsIgnoreCase(code)
				|| "web".equalsIgnoreCase(code)
				|| "serviceForm".equalsIgnoreCase(code)
				|| "sm.menu.inquiryApp".equalsIgnoreCase(code)
				|| "Portal".equalsIgnoreCase(code)) {
			// Inside this group, content that points at the push-message page opens the feed
			// screen with type "13" instead of a web page. After that, the Portal code or content
			// with a p, site or c action path opens with category 10.
			if (pNextMenu.getContent() != null
					&& pNextMenu.getContent().contains("staff.vendor.example/myPushMessage")) {
				Intent intent1 = new Intent(context, MyFeedActivity.class);
				intent1.putExtra("type", "13");
				context.startActivity(intent1);
			} else if ("Portal".equalsIgnoreCase(code)
					|| (pNextMenu.getContent() != null &&
						(pNextMenu.getContent().contains("/m/p.action") 
						|| pNextMenu.getContent().contains("/m/site.action") 
						|| pNextMenu.getContent().contains("/m/c.action") 
						))) {
				Intent intent1 = new Intent(context, WebActivity.class);
				intent1.putExtra("category", 10);
				intent1.putExtra("web_url", pNextMenu.getContent());
				intent1.putExtra("title", pNextMenu.getmName());
				intent1.putExtra("tagName", pNextMenu.getmName());
				intent1.putExtra("sourceID", pNextMenu.getmID());
				intent1.putExtra("sourceType", "10");
				context.startActivity(intent1);
				
			} else {
				// Service forms and inquiries use category 15. Personal info ignores the content
				// and uses the current person's detail URL with category 21.
				if ("serviceForm".equalsIgnoreCase(code)
						|| "sm.menu.inquiryApp".equalsIgnoreCase(code)) {
					Intent intent1 = new Intent(context, WebActivity.class);
					intent1.putExtra("category", 15);
					intent1.putExtra("web_url", pNextMenu.getContent());
					intent1.putExtra("title", pNextMenu.getmName());
					intent1.putExtra("tagName", pNextMenu.getmName());
					intent1.putExtra("sourceID", pNextMenu.getmID());
					intent1.putExtra("sourceType", "10");
					context.startActivity(intent1);
				} else if ("sm.menu.personal.info".equalsIgnoreCase(code)) {
					Intent intent1 = new Intent(context, WebActivity.class);
					intent1.putExtra("category", 21);
					intent1.putExtra(
							"web_url",
							Configuration.getPersonDetailUrl(context,
									DJCacheUtil.readPersonID()));
					intent1.putExtra("title", pNextMenu.getmName());
					intent1.putExtra("tagName", pNextMenu.getmName());
					intent1.putExtra("sourceID", "sm.menu.personal.info");
					intent1.putExtra("sourceType", "10");
					context.startActivity(intent1);

				} else {
					Intent ecp = new Intent(context,
							WebActivity.class);
					// A plain web URL is classified by substring. If it contains the form-show URL
					// it gets 12, if it contains the step URL it gets 21, and if it contains the
					// personInfo show path it gets 21 with the person ID appended. Anything else,
					// or a null URL, gets 10. For example, a personInfo show URL for person p1
					// becomes "...?type=show&personID=p1".
					String url = pNextMenu.getContent();
					if (url != null) {
						if (url.indexOf(Configuration.getFormShowUrl(context)) != -1) {
							ecp.putExtra("category", 12);
						} else if (url.indexOf(context.getString(R.string.step_url_main)) != -1) {
							ecp.putExtra("category", 21);
						} else if (url.contains("/md/r/personInfo.action?type=show")) {
							ecp.putExtra("category", 21);
							url = url + "&personID=" + DJCacheUtil.readPersonID();
						} else {
							ecp.putExtra("category", 10);
						}
					} else {
						ecp.putExtra("category", 10);
					}
					
					ecp.putExtra("web_url", url);
					ecp.putExtra("title", pNextMenu.getmName());
					ecp.putExtra("tagName", pNextMenu.getmName());
					ecp.putExtra("sourceID", pNextMenu.getmID());
					ecp.putExtra("sourceType", "10");
					context.startActivity(ecp);
				}
			}
		} else if ("statistical_analysis".equalsIgnoreCase(code)) {
			Intent intent1 = new Intent(context, WebActivity.class);
			intent1.putExtra("category", 10);
			intent1.putExtra("web_url", pNextMenu.getContent());
			intent1.putExtra("title", pNextMenu.getmName());
			intent1.putExtra("tagName", pNextMenu.getmName());
			intent1.putExtra("sourceID", pNextMenu.getmID());
			intent1.putExtra("sourceType", "10");
			context.startActivity(intent1);

		} else if ("store.menu.shoppingcart".equalsIgnoreCase(code)
				|| "store.menu.cource".equalsIgnoreCase(code)
				|| "store.menu.courcelist".equalsIgnoreCase(code)
				|| "store.menu.crossshopcourcelist".equalsIgnoreCase(code)
				|| "store.menu.myCource".equalsIgnoreCase(code)
				|| "store.menu.becomeMember".equalsIgnoreCase(code)
				|| "store.menu.myScore".equalsIgnoreCase(code)) {
			Intent ecpShoppingC1 = new Intent(context, WebActivity.class);
			ecpShoppingC1.putExtra("category", 21);
			ecpShoppingC1.putExtra("web_url", pNextMenu.getContent());
			ecpShoppingC1.putExtra("title", pNextMenu.getmName());
			ecpShoppingC1.putExtra("tagName", pNextMenu.getmName());
			ecpShoppingC1.putExtra("sourceID", pNextMenu.getmID());
			ecpShoppingC1.putExtra("sourceType", "10");
			context.startActivity(ecpShoppingC1);

		} else if ("store.menu.shopping".equalsIgnoreCase(code)
				|| "store.menu.jishispaceedit".equalsIgnoreCase(code)
				|| "store.menu.score".equalsIgnoreCase(code)
				|| "store.menu.scoreOrderdeal".equalsIgnoreCase(code)
				|| "sm.menu.charge".equalsIgnoreCase(code)) {
			Intent ecpShoppingC1 = new Intent(context, WebActivity.class);
			ecpShoppingC1.putExtra("category", 21);
			String url = pNextMenu.getContent();
			// Only store.menu.shopping gets a default shop type, and only when none is present.
			// For example, "...list.action?id=3" becomes "...list.action?id=3&shopType=0", while a
			// URL that already has shopType is left as is. The appended text starts with '&', so
			// the URL is assumed to already have a query string.
			if ("store.menu.shopping".equalsIgnoreCase(code) && url != null && !url.contains("shopType")) {
				url += "&shopType=0";
			}
			ecpShoppingC1.putExtra("web_url", url);
			ecpShoppingC1.putExtra("title", pNextMenu.getmName());
			ecpShoppingC1.putExtra("tagName", pNextMenu.getmName());
			ecpShoppingC1.putExtra("sourceID", pNextMenu.getmID());
			ecpShoppingC1.putExtra("sourceType", "10");
			context.startActivity(ecpShoppingC1);

		} else if ("common_iconLeft26_serviceForm"
						.equalsIgnoreCase(code)
				|| "sm.menu.my.inquiry".equalsIgnoreCase(code)
				|| "sm.menu.my.orderdeal".equalsIgnoreCase(code)
				|| "store.menu.shoplist".equalsIgnoreCase(code)) {
			Intent intent1 = new Intent(context, WebActivity.class);
			// Order deals and the iconLeft26 service form use category 21; my inquiry and the shop
			// list use 15.
			intent1.putExtra(
					"category",
					("sm.menu.my.orderdeal".equalsIgnoreCase(code)
							|| "common_iconLeft26_serviceForm"
									.equalsIgnoreCase(code)) ? 21
							: 15);
			intent1.putExtra("web_url", pNextMenu.getContent());
			intent1.putExtra("title", pNextMenu.getmName());
			intent1.putExtra("tagName", pNextMenu.getmName());
			intent1.putExtra("sourceID", pNextMenu.getmID());
			intent1.putExtra("sourceType", "10");
			context.startActivity(intent1);

		} else if ("sm.menu.invitation".equalsIgnoreCase(code)) {
			Intent ecpShoppingC1 = new Intent(context, WebActivity.class);
			// Invitation is the only code here that opens with category 23.
			ecpShoppingC1.putExtra("category",
					23);
			ecpShoppingC1.putExtra("web_url", pNextMenu.getContent());
			ecpShoppingC1.putExtra("title", pNextMenu.getmName());
			ecpShoppingC1.putExtra("tagName", pNextMenu.getmName());
			ecpShoppingC1.putExtra("sourceID", pNextMenu.getmID());
			ecpShoppingC1.putExtra("sourceType", "10");
			context.startActivity(ecpShoppingC1);

		} else if ("store.menu.orderdeal".equalsIgnoreCase(code)
				|| "worksshow.menu.myWorks".equalsIgnoreCase(code)
				|| "worksshow.menu.worksShow".equalsIgnoreCase(code)) {

			Intent ecpShoppingC1 = new Intent(context, WebActivity.class);
			// 作品展示不指定category
			if (!"worksshow.menu.worksShow".equalsIgnoreCase(code)) {
				ecpShoppingC1.putExtra("category", 21);
			}
			ecpShoppingC1.putExtra("web_url", pNextMenu.getContent());
			ecpShoppingC1.putExtra("title", pNextMenu.getmName());
			ecpShoppingC1.putExtra("tagName", pNextMenu.getmName());
			ecpShoppingC1.putExtra("sourceID", pNextMenu.getmID());
			ecpShoppingC1.putExtra("sourceType", "10");
			context.startActivity(ecpShoppingC1);

		}  else if ("sm.menu.notes.show".equalsIgnoreCase(code)
				|| "sm.menu.notes.myNotes".equalsIgnoreCase(code)) {
			Intent ecp = new Intent(context, WebActivity.class);
			ecp.putExtra("category", 21);
			ecp.putExtra("web_url", pNextMenu.getContent());
			ecp.putExtra("title", pNextMenu.getmName());
			ecp.putExtra("tagName", pNextMenu.getmName());
			ecp.putExtra("sourceID", pNextMenu.getmID());
			ecp.putExtra("sourceType", "10");
			context.startActivity(ecp);
		} else if ("sm.menu.payment.water".equalsIgnoreCase(code)) {
			// Each payment code maps to one utility type string passed to
			// IntentUtil.openAliPaymentIntent: water, electric, gas, cable TV, heating,
			// communication and WURE.
			IntentUtil.openAliPaymentIntent(context, "WATER");
		} else if ("sm.menu.payment.electric".equalsIgnoreCase(code)) {
			IntentUtil.openAliPaymentIntent(context, "ELECTRIC");
		} else if ("sm.menu.payment.gas".equalsIgnoreCase(code)) {
			IntentUtil.openAliPaymentIntent(context, "GAS");
		} else if ("sm.menu.payment.tv".equalsIgnoreCase(code)) {
			IntentUtil.openAliPaymentIntent(context, "CATV");
		} else if ("sm.menu.payment.heating".equalsIgnoreCase(code)) {
			IntentUtil.openAliPaymentIntent(context, "HEATING");
		} else if ("sm.menu.payment.commun".equalsIgnoreCase(code)) {
			IntentUtil.openAliPaymentIntent(context, "COMMUN");
		} else if ("sm.menu.payment.wure".equalsIgnoreCase(code)) {
			IntentUtil.openAliPaymentIntent(context, "WURE");
		} else {
			Intent ecpShoppingC1 = new Intent(context, WebActivity.class);
			// Unmatched codes start at category 10 and switch to 12 or 21 by the same URL
			// substring checks as above. App code "128" then forces 21 whatever the URL was.
			int category = 10;
			String url = pNextMenu.getContent();
			if (url != null) {
				if (url.indexOf(Configuration.getFormShowUrl(context)) != -1) {
					category = 12;
				} else if (url.indexOf(context.getString(R.string.step_url_main)) != -1) {
					category = 21;
				}
			}
			
			String mComSign = Configuration.getAppCode(context, R.string.app_code);
			if (mComSign.equals("128")) {
				category = 21;
			}
			ecpShoppingC1.putExtra("category", category);
			ecpShoppingC1.putExtra("web_url", url);
			ecpShoppingC1.putExtra("title", pNextMenu.getmName());
			ecpShoppingC1.putExtra("tagName", pNextMenu.getmName());
			ecpShoppingC1.putExtra("sourceID", pNextMenu.getmID());
			ecpShoppingC1.putExtra("sourceType", "10");
			context.startActivity(ecpShoppingC1);

		}
	}
	
	/**
	 * A null or empty URL does nothing. Otherwise isHideTitle true sends category 10 and false
	 * sends 21, with no title or tagName extras.
	 */
	public static void enterOpenUrl(Context context, String openUrl, boolean isHideTitle) {
		if (StringUtil.isNotEmpty(openUrl)) {
			Intent intent = new Intent(context, WebActivity.class);
			intent.putExtra("category", isHideTitle ? 10 : 21);
			intent.putExtra("web_url", openUrl);
			intent.putExtra("sourceType", "10");
			context.startActivity(intent);
		}
	}
	
	/**
	 * 加入新的社区
	 */
	private static void addAllCommunity(Context context) {
		Intent intent = new Intent();
		intent.setClass(context,
				CommunityCategoryActivity.class);
		// noLogin=5 marks entry from the all-communities menu, as distinct from the value 1 used
		// after logout.
		intent.putExtra("noLogin", 5);
		context.startActivity(intent);
	}
	
	/**
	 * 根据二维码的action代码来进入对应的activity
	 * @param currentAct
	 * @param action
	 */
	public static void doEnterActivityByAction(Activity currentAct, MAction action) {
		// The action content is a JSON object of string values, parsed into a map. The community
		// join reads cID and starts the result screen normally.
		if("action.uc.join.community".equalsIgnoreCase(action.getCode())){

			String content = action.getContent();
			Type type = new TypeToken<Map<String, String>>(){}.getType();
			Map<String, String> resultMap =  JSONUtil.parseJSON(content, type);
			String communityID = resultMap.get("cID");
			Intent intent = new Intent(currentAct, QrcodeResultActivity.class);
			intent.putExtra("joinCommunityID", communityID);
			intent.putExtra("action", action);
			currentAct.startActivity(intent);

		} else if("action.uc.join.group".equalsIgnoreCase(action.getCode())) {
				
			String content = action.getContent();
			Type type = new TypeToken<Map<String, String>>(){}.getType();
			Map<String, String> resultMap =  JSONUtil.parseJSON(content, type);
			String communityID = resultMap.get("cID");
			String groupID = resultMap.get("gID");
			
			Intent intent = new Intent(currentAct, QrcodeResultActivity.class);
			intent.putExtra("joinCommunityID", communityID);
			intent.putExtra("joinGroupID", groupID);
			intent.putExtra("action", action);
			// A group join reads both cID and gID and is started for a result with request code 0,
			// so the scanning screen is called back when it finishes.
			currentAct.startActivityForResult(intent, 0);

		} else if("action.uc.login.by.password".equalsIgnoreCase(action.getCode())) {
				
			String content = action.getContent();
			Type type = new TypeToken<Map<String, String>>(){}.getType();
			Map<String, String> resultMap =  JSONUtil.parseJSON(content, type);
			String username = resultMap.get("username");
			String password = resultMap.get("password");
			
			Intent data = new Intent();
			data.putExtra("username", username);
			data.putExtra("password", password);
			// A password login does not open a screen. It returns result code 2002 with the
			// username and password to whoever started this activity, then finishes it so that
			// caller receives them.
			currentAct.setResult(2002, data);
			currentAct.finish();
		
		} else {
			// Any other action code only shows an unsupported-QR toast.
			ToastUtil.showMessage(currentAct, "不支持的二维码");
		}
	}
	
	
	/**
	 * byte[]to字符串
	 * 
	 * @param b
	 * @return
	 */
	public static String ByteArrayToString(byte[] b) {
		// Each byte is appended as its signed decimal value with no separator, so {1, -2, 10}
		// gives "1-210". Different arrays can therefore produce the same text, and the result
		// cannot be split back into bytes.
		StringBuilder stringBuilder = new StringBuilder("");

		for (byte mByte : b) {
			stringBuilder.append(String.valueOf(mByte));
		}
		return stringBuilder.toString();
	}

	public static final String bytesToHexString(byte[] bArray) {
		StringBuffer sb = new StringBuffer(bArray.length);
		String sTemp;
		for (int i = 0; i < bArray.length; i++) {
			// Masking with 0xFF turns a negative byte into 0–255 before conversion, so -1 becomes
			// "ff" and not "ffffffff".
			sTemp = Integer.toHexString(0xFF & bArray[i]);
			// Values below 16 give a single digit and get a leading 0, so 10 becomes "0a" and
			// every byte yields exactly two characters.
			if (sTemp.length() < 2)
				sb.append(0);
			sb.append(sTemp.toLowerCase());
		}
		return sb.toString();
	}

	public static byte[] hexStringToByte(String hex) {
		// Characters are read in pairs, high digit first, and a trailing odd character is ignored.
		// For example, "0aff" gives {10, -1}.
		int len = (hex.length() / 2);
		byte[] result = new byte[len];
		char[] achar = hex.toCharArray();
		for (int i = 0; i < len; i++) {
			int pos = i * 2;
			result[i] = (byte) (toByte(achar[pos]) << 4 | toByte(achar[pos + 1]));
		}
		return result;
	}

	private static byte toByte(char c) {
		// A digit's value is its position in the lowercase digit string, so 'a' gives 10 and 'f'
		// gives 15.
		byte b = (byte) "0123456789abcdef".indexOf(c);
		return b;
	}
}
