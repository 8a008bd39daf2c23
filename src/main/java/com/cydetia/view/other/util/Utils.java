/*
 * Static helpers for Android screens: number padding, calendar paging around a fixed centre page,
 * building and parsing web URLs, querying installed packages and app stores, opening a store page
 * for rating, resolving content URIs, showing a themed confirm dialog, and comparing version
 * strings. Store rating flows from goRate through getInstallAppMarkets into launchAppDetail, which
 * falls back through several intents. The "fromLogin" cache entry is shared by saveFromLogin and
 * isFromLogin through DJCacheUtil.
 */
package com.cydetia.view.other.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.tools.PhoneUtil;
import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.mobile.esn.model.community.MCommunity;
import com.cydetia.view.fjd.R;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.other.component.skin.ThemeEngine;
import com.meituan.android.walle.WalleChannelReader;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Utils {

	/**
	 * 补零
	 * 
	 * @param number
	 */
	public static String LeftPad_Tow_Zero(int number) {
		// The pattern "00" pads to at least two digits: 5 gives "05", 123 stays "123", and -3
		// gives "-03".
		DecimalFormat decimalFormat = new DecimalFormat("00");
		return decimalFormat.format(number);
	}

	/**
	 * 获取选择日期所对应页的日历
	 * @param selectedMonth
	 */
	public static Calendar getSelectCalendar(int selectedMonth) {
		Calendar calendar = Calendar.getInstance();
		// Page 500 stands for the current month; each page above or below moves one month, so 502
		// yields the first day of the month after next and 498 the first day of two months ago.
		// The same Calendar instance is mutated and returned.
		if (selectedMonth > 500) {
			for (int i = 0; i < selectedMonth - 500; i++) {
				calendar = setNextViewItem(calendar);
			}
		} else if (selectedMonth < 500) {
			for (int i = 0; i < 500 - selectedMonth; i++) {
				calendar = setPrevViewItem(calendar);
			}
		}
		return calendar;
	}
	
	private static Calendar setPrevViewItem(Calendar calendar) {
		int iMonth = calendar.get(Calendar.MONTH);
		int iYear = calendar.get(Calendar.YEAR);
		// 设定为1号
		iMonth = iMonth - 1; // Jumps to previous month
		if (iMonth == -1) {
			iMonth = 11;
			iYear = iYear - 1;
		}
		// Setting the day to 1 before changing the month keeps a date such as the 31st from
		// rolling over into the following month when the target month is shorter.
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.set(Calendar.MONTH, iMonth);
		calendar.set(Calendar.YEAR, iYear);
		return calendar;
	}

	private static Calendar setNextViewItem(Calendar calendar) {
		int iMonth = calendar.get(Calendar.MONTH);
		int iYear = calendar.get(Calendar.YEAR);
		// 设定为1号
		iMonth = iMonth + 1; // Jumps to next month
		// Month 11 plus one wraps to month 0 of the next year, mirroring the -1 to 11 wrap in
		// setPrevViewItem.
		if (iMonth == 12) {
			iMonth = 0;
			iYear = iYear + 1;
		}
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.set(Calendar.MONTH, iMonth);
		calendar.set(Calendar.YEAR, iYear);
		return calendar;
	}
	
	/**
	 * 【意见征集】获取动态主题跳转意见征集页面的地址
	 * @param context
	 * @param model 动态主题
	 */
	public static String getClectFormUrl(Context context, MCommunity model) {
		// Appends the form ID, the cached access token and the company ID as query parameters to
		// the configured form page URL; the values are concatenated without encoding.
		String url = Configuration.getWebUrl(context, R.string.form_collect_show)
				+ "?formID=" + model.getColInfoFormID()// 意见征集ID
				+ "&access_token=" + DJCacheUtil.readToken()// 用户口令
				+ "&companyID=" + model.getcID();// 用户当前所属公司ID
		return url;
	}
	
	/**
	 * 【意见征集】获取动态主题跳转意见征集页面的地址
	 * @param context
	 * @param model 动态主题
	 */
	public static String getAddClectFormUrl(Context context, MCommunity model) {
		// Produces the same URL as getClectFormUrl, split across more lines.
		String url = Configuration.getWebUrl(context, R.string.form_collect_show) + "?"
				+ "formID="// 意见征集ID
				+ model.getColInfoFormID()// 意见征集ID
				+ "&access_token=" + DJCacheUtil.readToken()// 用户口令
				+ "&companyID="// 用户当前所属公司ID 
				+ model.getcID()// 用户当前所属公司ID
				;
		return url;
	}
	
	/**
	 * 获取url中的参数
	 * 
	 * @param url
	 */
	public static HashMap<String, String> getUrlParams(String url) {
		try {
			// Returns null when the URL has no query. Pairs that do not split into exactly two
			// parts on "=", such as "flag" or "a=b=c", are dropped. A repeated name keeps its last
			// value, and nothing is URL-decoded.
			String query = new URL(url).getQuery();
			if (StringUtil.isEmpty(query)) {
				return null;
			}
			String[] qPros = { query };
			if (query.contains("&")) {
				qPros = query.split("&");
			}
			HashMap<String, String> ret = new HashMap<String, String>();
			for (String qPro : qPros) {
				String[] pro = qPro.split("=");
				if (pro.length == 2) {
					ret.put(pro[0], pro[1]);
				}
			}
			return ret;
		} catch (MalformedURLException e) {
			// Strings that java.net.URL rejects, such as those without a protocol, are parsed by
			// taking everything after the first "?". Here "x?" yields an empty map rather than
			// null.
			if (url.contains("?")) {
				String query = url.substring(url.indexOf("?") + 1);
				String[] qPros = { query };
				if (query.contains("&")) {
					qPros = query.split("&");
				}
				HashMap<String, String> ret = new HashMap<String, String>();
				for (String qPro : qPros) {
					String[] pro = qPro.split("=");
					if (pro.length == 2) {
						ret.put(pro[0], pro[1]);
					}
				}
				return ret;
			}
			return null;
		}
	}
	
	/**
	 * 移除url中的参数
	 * 
	 * @param url
	 * @param name
	 */
	public static String removeUrlParam(String url, String name) {
		Map<String, String> params = UrlUtil.getAllParams(url);
		if (params != null && params.containsKey(name)) {
			// Removes the pair only when it follows "&" or "?"; removing a leading "?name=v"
			// keeps the "?" before the next pair.
			return url.replace("?" + name + "=" + params.get(name) + "&", "?")
					.replace("&" + name + "=" + params.get(name), "")
					.replace("?" + name + "=" + params.get(name), "");
		}
		// When the parameter is absent or no params are found, the URL is returned unchanged.
		return url;
	}
	
	/**
	 * 判断是否安装目标应用
	 * 
	 * @param context
	 * @param packageName
	 *            目标应用安装后的包名
	 * @return 是否已安装目标应用
	 */
	public static boolean isAvilible(Context context, String packageName) {
		// 获取packagemanager
		final PackageManager packageManager = context.getPackageManager();
		// 获取所有已安装程序的包信息
		List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
		// 用于存储所有已安装程序的包名
		List<String> packageNames = new ArrayList<String>();
		// 从pinfo中将包名字逐一取出，压入pName list中
		if (packageInfos != null) {
			// A linear scan over all installed packages, with flags 0; the check is an exact
			// package-name match.
			for (int i = 0; i < packageInfos.size(); i++) {
				String tmp = packageInfos.get(i).packageName;
				packageNames.add(tmp);
			}
		}
		// 判断packageNames中是否有目标程序的包名，有TRUE，没有FALSE
		return packageNames.contains(packageName);
	}

	/**
	 * Returns the application-level manifest meta-data value for key as a string, so a numeric
	 * entry comes back in decimal text. A null context gives null, and an empty key reads
	 * "InstallChannel".
	 */
	public static String getAppMetaData(Context context, String key) {
		if (context == null) {
			return null;
		}
		if (StringUtil.isEmpty(key)) {
			key = "InstallChannel";
		}
		String valueName = null;
		try {
			PackageManager mPackageManager = context
					.getPackageManager();
			if (mPackageManager == null) {
				return null;
			}
			ApplicationInfo mApplicationInfo = mPackageManager
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			if (mApplicationInfo == null) {
				return null;
			}
			Bundle bundle = mApplicationInfo.metaData;
			if (bundle == null) {
				return null;
			}
			// Returns null when the key is absent from the metadata bundle; only
			// NameNotFoundException is caught.
			Object value = bundle.get(key);
			valueName = value == null ? null : value.toString();
			return valueName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	
	/**
	 * Collects package names of activities that answer MAIN with the APP_MARKET category. It never
	 * returns null: a null context or no matches give an empty list, and entries whose package
	 * name cannot be read are skipped.
	 */
	public static ArrayList<String> getInstallAppMarkets(Context context) {
		ArrayList<String> markets = new ArrayList<String>();
		if (context == null) {
			return markets;
		}
		Intent marketIntent = new Intent();
		marketIntent.setAction("android.intent.action.MAIN");
		marketIntent.addCategory("android.intent.category.APP_MARKET");
		PackageManager manager = context.getPackageManager();
		List<ResolveInfo> infos = manager.queryIntentActivities(marketIntent, 0);
		if (infos == null || infos.size() == 0) {
			return markets;
		}
		for (int i = 0; i < infos.size(); i++) {
			String packageName = "";
			try {
				packageName = infos.get(i).activityInfo.packageName;
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (!TextUtils.isEmpty(packageName)) {
				markets.add(packageName);
			}

		}
		return markets;
	}

	public static void launchAppDetail(Context context, String packageName,
			String marketPkg) {
		try {
			if (TextUtils.isEmpty(packageName))
				return;
			Uri uri = null;
			if ("com.sec.android.app.samsungapps".equals(marketPkg)
					|| (StringUtil.isBlank(marketPkg) && Build.MANUFACTURER
							.equalsIgnoreCase("samsung"))) {
				uri = Uri.parse("http://www.samsungapps.com/appquery/appDetail.as?appId="
						+ packageName);
			} else {
				uri = Uri.parse("market://details?id=" + packageName);
			}
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			if (StringUtil.isNotBlank(marketPkg)) {
				intent.setPackage(marketPkg);
			}
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception ex) {
			try {
				Uri uri = Uri.parse("market://details?id=" + packageName);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				intent.setPackage("com.tencent.android.qqdownloader");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			} catch (Exception exx) {
				Uri uri = Uri.parse("market://details?id=" + packageName);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		}
	}

	/**
	 * Maps channel names to store package names and picks the store from the Walle channel written
	 * into the APK. A blank channel is treated as "cydetia".
	 */
	public static void goRate(Context context) {
		Map<String, String> markets = new HashMap<String, String>();
		markets.put("yingyongbao", "com.tencent.android.qqdownloader");
		markets.put("baiduzhushou", "com.baidu.appsearch");
		markets.put("wandoujia", "com.wandoujia.phoenix2");
		markets.put("360", "com.qihoo.appstore");
		markets.put("huawei", "com.huawei.appmarket");
		markets.put("OPPO", "com.oppo.market");
		markets.put("xiaomi", "com.xiaomi.market");
		markets.put("lianxiang", "com.lenovo.leos.appstore");
		markets.put("vivo", "com.bbk.appstore");
		markets.put("meizu", "com.meizu.mstore");
		markets.put("leshi", "com.letv.letvshop");
		markets.put("sanxing", "com.sec.android.app.samsungapps");

		String channel = WalleChannelReader.getChannel(context);
		if (StringUtil.isBlank(channel)) {
			channel = "cydetia";
		}
		Logger.D("InstallChannel", "" + channel);
		ArrayList<String> markets2 = getInstallAppMarkets(context);
		// For the default channel, the Tencent store is used when it is among the installed
		// markets; otherwise launchAppDetail gets no package and the system picks a handler.
		if ("cydetia".equals(channel)) {
			boolean foundMarket = false;
			for (String market2 : markets2) {
				if (market2.equals("com.tencent.android.qqdownloader")) {
					foundMarket = true;
					launchAppDetail(context, context.getPackageName(),
							"com.tencent.android.qqdownloader");
				}
			}
			if (!foundMarket) {
				launchAppDetail(context, context.getPackageName(), null);
			}
		} else if (StringUtil.isNotEmpty(channel)) {
			// A channel not in the map opens nothing.
			if (markets.containsKey(channel)) {
				String marketPkg = markets.get(channel);
				launchAppDetail(context, context.getPackageName(), marketPkg);
			}

		}
	}
	
	/**
	 * 将Uri中的content转为file
	 * 
	 * @param uri
	 */
	public static Uri contentUriToFileUri(Context mContext, Uri uri) {
		if (uri == null || mContext == null
				|| !uri.toString().startsWith("content://")) {
			return uri;
		}
		Cursor cursor = null;
		try {
			cursor = mContext.getContentResolver().query(uri, null, null, null,
					null);
			String path = null;
			if (cursor == null) {
				path = uri.getPath();
			} else {
				// Reads the MediaStore DATA column of the first row as a file path; when the
				// resolver returns no cursor, the URI's own path is used.
				cursor.moveToFirst();
				path = cursor.getString(cursor
						.getColumnIndex(MediaStore.Images.Media.DATA));
			}
			return Uri.parse(FileUtil.urlFromPath(path));
		} catch (Exception e) {
			Logger.E(Utils.class.getName(), e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return uri;
	}
	
	/**
	 * 获取应用icon资源ID
	 * @param context
	 * @param iconName 应用icon的资源名
	 * return 应用icon资源ID
	 */
	public static Integer getTopicIcon(Context context, String iconName) {
		Integer drawableId = 0;
		try{
			if(StringUtil.isNotBlank(iconName)){
				// Looks the name up among "string" resources, not drawables. getIdentifier returns
				// 0 when nothing matches, which leads to the default.
				drawableId = context.getResources().getIdentifier(iconName, "string", context.getPackageName());
			}
		} catch(Exception ex){
			Logger.E(context.getClass().getSimpleName(), "获取应用ICON出错", ex);
		}
		// Both a blank name and a failed lookup end here, so the result is never 0.
		drawableId = drawableId == 0 ? R.string.icon_topic_default: drawableId;
		return drawableId;
	}

	/**
	 * @Description: 判断是否从登录界面跳入首页
	 */
	public static boolean isFromLogin(){
		String fromLogin = DJCacheUtil.read("fromLogin");
		// True only when the cached value is exactly "1"; a missing or empty entry gives false.
		if(!StringUtil.isEmpty(fromLogin) && fromLogin.equals("1") ){
			return true;
		}	
		return false;
	}
	/**
	 * @Description: 从登录界面跳入首页时记录状态
	 * @param isFromLogin
	 */
	public static void saveFromLogin(Boolean isFromLogin){
		// Stores "0" when the argument is true and "1" when it is false, which isFromLogin then
		// reads back.
		if(isFromLogin){
			DJCacheUtil.keep("fromLogin", "0");
		}else{
			DJCacheUtil.keep("fromLogin", "1");
		}
	}
	
	/**
	 * @Description: 系统弹出对话框
	 * @param context
	 * @param title 标题
	 * @param message 
	 * @param negativeTitle
	 * @param negativeListener
	 * @param positiveTitle
	 * @param positiveListener
	 * @param isHasCancel
	 */
	public static Dialog showAlert(final Context context, String title, 
			String message, String negativeTitle, final DialogInterface.OnClickListener negativeListener, 
			String positiveTitle, final DialogInterface.OnClickListener positiveListener, 
			boolean isHasCancel) {
		// Builds the dialog from the confirm layout. The positive button takes the theme's title
		// background colour. A button whose title is empty is hidden, and a button's listener gets
		// the dialog with which set to 0. Clicking a button does not dismiss the dialog unless the
		// listener does so.
		final Dialog dlg = new Dialog(context, R.style.Dialog);
		LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout)inflater.inflate(R.layout.brith_dialog_confirm, null);
        // set the dialog title
        TextView titleView = (TextView)layout.findViewById(R.id.dialog_title);
        TextView messageView = (TextView)layout.findViewById(R.id.dialog_message);
        Button posButton = (Button)layout.findViewById(R.id.button_pos);
        posButton.setTextColor(ThemeEngine.getInstance().getColor("titleBackGroundColor"));
        Button negButton = (Button)layout.findViewById(R.id.button_neg);
        if (StringUtil.isEmpty(title)) {
        	titleView.setVisibility(View.GONE);
        } else {
        	titleView.setVisibility(View.VISIBLE);
        	titleView.setText(title);
        }
        if (!StringUtil.isEmpty(message)) {
        	messageView.setText(message);
        }
        // set the confirm button
        if (StringUtil.isEmpty(negativeTitle)) {
        	negButton.setVisibility(View.GONE);
        } else {
        	negButton.setText(negativeTitle);
            negButton.setOnClickListener(
                    new android.view.View.OnClickListener() {
                        public void onClick(View v) {
                            if (negativeListener != null) {
                            	negativeListener.onClick(dlg, 0);
                            }
                        }
                    });
        }
        if (StringUtil.isEmpty(positiveTitle)) {
        	posButton.setVisibility(View.GONE);
        } else {
        	posButton.setText(positiveTitle);
            posButton.setOnClickListener(
                    new android.view.View.OnClickListener() {
                        public void onClick(View v) {
                        	if (positiveListener != null) {
                        		positiveListener.onClick(dlg, 0);
                        	}
                        }
                    });
        }
        dlg.setContentView(layout);
        WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        // Fixes the width at 320 dp converted to pixels, centred, with height wrapping the
        // content.
        lp.width = PhoneUtil.dip2px(context, 320.0F);
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dlg.onWindowAttributesChanged(lp);
        dlg.setCancelable(isHasCancel);
        dlg.setCanceledOnTouchOutside(false);
        boolean isCanShow = true;
        // context is cast to Activity, so it must be one. isDestroyed exists only from API 17, so
        // older versions check isFinishing alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			Activity activity = (Activity) context;
			if (activity.isFinishing() || activity.isDestroyed()) {
				isCanShow = false;
			}
		} else {
			if (((Activity) context).isFinishing()) {
				isCanShow = false;
			}
		}
        if (isCanShow) {
        	dlg.show();
        }
        // The dialog is returned even when it was not shown because the Activity was finishing or
        // destroyed.
        return dlg;
	}

	public static boolean isLoginShowExperience(Context context){
		if(context != null){
			// True only when the configured string resource is exactly "Y".
			String islogin = context.getString(R.string.isLoginShowExperience);
			if(islogin != null && "Y".equals(islogin)){
				return true;
			}
		}
		return false;
	}

	/**
	 * 比较两个版本号的大小
	 *
	 * @param oldV  版本号1
	 * @param newest 版本号2
	 * @return	oldV大返回1, newest大返回-1, 一样的话返回0
	 *
	 */
	public static int compareVersion(String oldV, String newest) {
		if (oldV.equals(newest)) {
			return 0;
		}

		// Both versions split on "." or "_" and compare segment by segment as longs, so each
		// segment must be numeric. For example, "1.2.10" against "1.2.9" gives diff 1 and returns
		// 1.
		String oldVer[] = oldV.split("[._]");
		String newVer[] = newest.split("[._]");

		int minLen = Math.min(oldVer.length, newVer.length);
		long diff = 0;

		
		// 先比较长度带的版本数值
		int index;
		// When the loop ends with no difference, index equals minLen, and only the longer
		// version's extra segments remain to check.
		for (index = 0; index < minLen; index++) {
			diff = Long.parseLong(oldVer[index]) - Long.parseLong(newVer[index]);
			if (diff != 0) {
				break;
			}
		}
		// 长度带版本号数值大的版本号大
		if (diff > 0 || diff < 0) {
			return diff > 0 ? 1 : -1;
		}
		
		// 长度带版本号数值相同，则版本号长的大

		long oldLong = 0;

		// Extra segments count only when non-zero: "1.2" against "1.2.0" returns 0, while "1.2"
		// against "1.2.1" returns -1.
		for (int i = index; i < oldVer.length; i++) {
			oldLong = Long.parseLong(oldVer[i]);
			if (oldLong > 0) {
				return 1;
			}
		}
		
		for (int i = index; i < newVer.length; i++) {
			oldLong = Long.parseLong(newVer[i]);
			if (oldLong > 0) {
				return -1;
			}
		}
		
		return 0;
	}

	/**
	 * 返回级别对应的资源ID
	 * @param lintLev
	 */
	public static int getCrownDrawble(int lintLev) {
		// Levels 2 to 6 get their own crown; 1, 0, negatives and anything above 6 fall back to the
		// level-1 drawable.
		int imgDrawble = R.drawable.ic_level1;
		switch (lintLev) {
		case 2:
			imgDrawble = R.drawable.ic_level2;
			break;
		case 3:
			imgDrawble = R.drawable.ic_level3;
			break;
		case 4:
			imgDrawble = R.drawable.ic_level4;
			break;
		case 5:
			imgDrawble = R.drawable.ic_level5;
			break;

		case 6:
			imgDrawble = R.drawable.ic_level6;
			break;

		default:
			break;
		}
		return imgDrawble;
	}
}
