/*
 * Static helpers that build Android Intents and start activities: dialling, SMS, email choosers,
 * opening files and URLs, in-app screens (post editors, group and person lists, WebActivity,
 * CommonActivity), the alipays: deep link, and other apps by package name. Most wrap startActivity
 * in try/catch and show a toast instead of throwing. The openIntent overloads fall through to
 * three workers that start from a plain Context, call startActivityForResult on a
 * CydetiaBaseActivity, or go through a StartActivityForResultDelegate, and put the caller's `from`
 * string in the "code" extra. The NewActivity entry points tag each caller with an int "from"
 * extra: 2 person, 3 group, 4 topic, 5 preset.
 */
package com.cydetia.view.other.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.component.dialog.DialogUtil;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.mobile.android.tools.log.MLogger;
import com.cydetia.mobile.esn.model.feed.MActionPerson;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.cydetia.mobile.esn.model.personInfo.MContactPerson;
import com.cydetia.mobile.esn.model.personInfo.MPersonBasic;
import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.app.ui.SigninActivity;
import com.cydetia.view.app.util.SimpleCallback;
import com.cydetia.view.contact.ui.GroupActivity;
import com.cydetia.view.feed.model.TopicPreset;
import com.cydetia.view.feed.ui.NewActivity;
import com.cydetia.view.feed.ui.NewFormActivity;
import com.cydetia.view.feed.ui.NewPushActivity;
import com.cydetia.view.feed.ui.PersonListActivity;
import com.cydetia.view.feed.ui.PraisePersonListActivity;
import com.cydetia.view.fjd.R;
import com.cydetia.view.main.base.CydetiaBaseActivity;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.webview.ui.WebActivity;
import com.cydetia.view.other.context.CrashHandler;
import com.cydetia.view.other.context.GlobalApplication;
import com.cydetia.view.other.listener.StartActivityForResultDelegate;
import com.cydetia.view.other.model.KeyValue;
import com.cydetia.view.other.ui.CommonActivity;

import java.io.File;
import java.io.Serializable;
import java.util.List;

public class IntentUtil {

	private static final String TAG = "IntentUtil";

	/**
	 * No number shows a single-button notice; otherwise the number is shown with cancel and call
	 * buttons, and the dialer opens only when the user presses call.
	 */
	public static void telToSomeOne(final Context context, final String telephone) {
		if (StringUtil.isEmpty(telephone)) {
			DialogUtil.showAlert(
					context,
					context.getResources().getString(R.string.intent_no_contact),
					context.getResources().getString(R.string.btn_submit),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							dialogInterface.dismiss();
						}
					},
					"", null, true);
		} else {
			DialogUtil.showAlert(context, telephone, context.getResources().getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					dialogInterface.dismiss();
				}
			}, context.getResources().getString(R.string.intent_tel_phone), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					openDialIntent(context, telephone);
					dialogInterface.dismiss();
				}
			}, true);
		}
	}

	public static void openDialIntent(Context context, String tel) {
		// 运用ACTION_DIAL，也就是拨号，处理一下uri,往拨号界面跳转。
		try {
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
			// Starting an activity from a Context that is not an Activity, such as the application
			// context, throws unless FLAG_ACTIVITY_NEW_TASK is set.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
			// Reached when no installed app handles ACTION_DIAL, which throws
			// ActivityNotFoundException.
			DJToastUtil.showMessage(context, context.getResources().getString(R.string.intent_unfind_app));
		}
	}

	public static void smsToSomeOne(Context context, String telephone, String body) {
		try {
			Uri uri = Uri.parse("smsto:" + telephone);
			Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
			// A null or empty body becomes "", so sms_body is always present on the intent.
			if (StringUtil.isEmpty(body)) {
				intent.putExtra("sms_body", "");
			} else {
				intent.putExtra("sms_body", body);
			}
			context.startActivity(intent);
		} catch (Exception e) {
			DJToastUtil.showMessage(context, context.getResources().getString(R.string.intent_sms_error));
		}
	}

	/**
	 * Sends to a single address; an empty title falls back to the literal chooser caption, and
	 * empty subject or body become "".
	 */
	public static void mailToSomeOne(Context context, String title, final String email, String subject, String body) {
		try {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { email });
			intent.putExtra(android.content.Intent.EXTRA_SUBJECT, StringUtil.isEmpty(subject) ? "" : subject);
			intent.putExtra(android.content.Intent.EXTRA_TEXT, StringUtil.isEmpty(body) ? "" : body);
			intent.setType("*/*");
			context.startActivity(Intent.createChooser(intent, StringUtil.isEmpty(title) ? "邮件选择" : title));
		} catch (Exception e) {
			DJToastUtil.showMessage(context, context.getResources().getString(R.string.intent_email_error));
		}
	}

	/**
	 * Unlike the single-address overload, this one checks only for null: an empty title "" is used
	 * as is, and only a null title takes the string resource.
	 */
	public static void mailToSomeOne(Context context, String title, String[] sendTo, String ccTo, String bcTo, String subject, String content) {
		try {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.putExtra(android.content.Intent.EXTRA_EMAIL, sendTo);
			// CC and BCC are each wrapped in a single-element array, like EXTRA_EMAIL.
			intent.putExtra(android.content.Intent.EXTRA_CC, ccTo == null ? new String[0] : new String[] { ccTo });
			intent.putExtra(android.content.Intent.EXTRA_BCC, bcTo == null ? new String[0] : new String[] { bcTo });
			intent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject == null ? "" : subject);
			intent.putExtra(android.content.Intent.EXTRA_TEXT, content == null ? "" : content);
			intent.setType("*/*");
			context.startActivity(Intent.createChooser(intent, title == null ? context.getResources().getString(R.string.intent_send_email) : title));
		} catch (Exception e) {
			DJToastUtil.showMessage(context, context.getResources().getString(R.string.intent_email_error));
		}
	}

	/**
	 * @描述: 在通知界面上@某人.
	 */
	public static void atSomeOne(Context context, MPersonBasic personBasic) {
		// Only these seven fields are copied into the MContactPerson sent as "person", so other
		// personBasic data does not reach NewActivity.
		MContactPerson contactPerson = new MContactPerson();
		contactPerson.setpID(personBasic.getpID());
		contactPerson.setpName(personBasic.getpName());
		contactPerson.setLogo(personBasic.getLogo());
		contactPerson.setPos(personBasic.getPos());
		contactPerson.setDep(personBasic.getDep());
		contactPerson.setJm(personBasic.getJm());
		contactPerson.setPy(personBasic.getPy());
		Intent intent = new Intent(context, NewActivity.class);
		intent.putExtra("person", contactPerson);
		intent.putExtra("from", 2);
		context.startActivity(intent);
		// Records an analytics event with category "Create" and label "Person"; atGroup and
		// insertTopic log "Group" and "Topic".
		MLogger.onEvent(context, "Create", "Person");
	}

	public static void openSignIN(Context context, PresetMenu presetMenu) {
		Intent intent = new Intent(context, SigninActivity.class);
		intent.putExtra("presetMenu", presetMenu);
		context.startActivity(intent);
	}

	/**
	 * @描述: 在通知界面上@群组.
	 */
	public static void atGroup(Context context, MGroup group) {
		// from=3 marks the group mention.
		Intent intent = new Intent(context, NewActivity.class);
		intent.putExtra("group", group);
		intent.putExtra("from", 3);
		context.startActivity(intent);
		MLogger.onEvent(context, "Create", "Group");
	}

	/**
	 * from=4 marks a topic insert; the topic string goes in unchanged.
	 */
	public static void insertTopic(Context context, String topic) {
		Intent intent = new Intent(context, NewActivity.class);
		intent.putExtra("topic", topic);
		intent.putExtra("from", 4);
		context.startActivity(intent);
		MLogger.onEvent(context, "Create", "Topic");
	}

	/**
	 * @描述: 返回FeedGroup广场界面.
	 */
	public static void openFeedGroup(Context context, String groupID) {
		// from=1 tells GroupActivity it was opened from the feed.
		Intent intent = new Intent(context, GroupActivity.class);
		intent.putExtra("from", 1);
		intent.putExtra("groupID", groupID);
		context.startActivity(intent);
	}

	/**
	 * @描述: 打开成员列表.
	 */
	public static void openPersonList(Context context, String mFeedID, boolean canEditRange, List<KeyValue<String, String>> personList) {
		Intent intent = new Intent(context, PersonListActivity.class);
		intent.putExtra("feedID", mFeedID);
		intent.putExtra("canEditRange", canEditRange);
		// The list must be Serializable at runtime, for example an ArrayList, or this cast throws
		// ClassCastException.
		intent.putExtra("personList", (Serializable) personList);
		context.startActivity(intent);
	}

	public static void openPersonList(Context context, MFeed feed, List<KeyValue<String, String>> personList) {
		Intent intent = new Intent(context, PersonListActivity.class);
		intent.putExtra("feedID", feed.getFeedID());
		// feedID and canEditRange come from feed, so feed.getRange() must not be null; the whole
		// feed is also passed as "mfeed".
		intent.putExtra("canEditRange", feed.getRange().getCanEdit());
		intent.putExtra("personList", (Serializable) personList);
		intent.putExtra("mfeed", feed);
		context.startActivity(intent);
	}

	/**
	 * @描述: 打开赞人员列表.
	 */
	public static void openPraisePersonList(Context context, String feedID, int praiseCount, List<MActionPerson> personList) {
		Intent intent = new Intent(context, PraisePersonListActivity.class);
		intent.putExtra("feedID", feedID);
		intent.putExtra("praiseCount", praiseCount);
		intent.putExtra("personList", (Serializable) personList);
		context.startActivity(intent);
	}

	/**
	 * @描述: 打开资源文件
	 */
	public static boolean openFileByOtherApp(Context context, String filePath) {
		// Ends false only when an exception is thrown, for example when no app can view the MIME
		// type.
		boolean isSuccess = true;
		try {
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(Intent.ACTION_VIEW);
			File file = new File(filePath);
			if (file.exists()) {
				String type = FileUtil.getMIMEType(file);

				//7.0以上版本通过FileProvider提供文件Uri
				Uri data;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					data = FileProvider.getUriForFile(context, context.getPackageName() + ".FileProvider", file);
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//给目标应用一个临时的授权
				} else {
					data = Uri.fromFile(file);
				}
				intent.setDataAndType(data, type);
				context.startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
			isSuccess = false;
		}
		return isSuccess;
	}

	/**
	 * Loads the URL inside the app's own WebActivity through the "web_url" extra; openWeb hands it
	 * to an external app instead.
	 */
	public static void openWebView(Context context, String url) {
		try {
			Intent intent = new Intent(context, WebActivity.class);
			intent.putExtra("web_url", url);
			context.startActivity(intent);
		} catch (Exception e) {
			DJToastUtil.showMessage(context, context.getString(R.string.file_open_fail));
			e.printStackTrace();
		}
	}

	/**
	 * @描述: 打开网页
	 */
	public static void openWeb(Context context, String url) {
		try {
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			if (StringUtil.isEmpty(Uri.parse(url).getScheme())) {
				url = "http://" + url;
			}
			intent.setData(Uri.parse(url));
			context.startActivity(intent);
		} catch (Exception e) {
			DJToastUtil.showMessage(context, context.getResources().getString(R.string.intent_show_pc));
			e.printStackTrace();
		}
	}

	public static void openTemplateList(Context context, int categoryID) {
		Intent intent = new Intent(context, WebActivity.class);
		intent.putExtra("category", categoryID);
		String title = context.getResources().getString(R.string.title_community_template);
		// One fixed app_code value switches to the alternate template title.
		if (context.getString(R.string.app_code).equals("149")) {
			title = context.getResources().getString(R.string.title_community_template2);
		}
		intent.putExtra("title", title);
		intent.putExtra("web_url", Configuration.getProductTemplateList(context));
		context.startActivity(intent);
	}

	/**
	 * Passes a null intent, so the worker creates an empty one.
	 */
	public static void openIntent(Context context, Class<? extends Activity> targetClass) {
		openIntent(context, null, targetClass);
	}

	/**
	 * A supplied Intent is modified in place by setClass, so the extras already on it reach
	 * targetClass.
	 */
	public static void openIntent(Context context, Intent intent, Class<? extends Activity> targetClass) {
		try {
			if (intent == null) {
				intent = new Intent();
			}
			intent.setClass(context, targetClass);
			context.startActivity(intent);
		} catch (Exception e) {
			DJToastUtil.showMessage(context, context.getResources().getString(R.string.intent_enter_failed));
			e.printStackTrace();
		}
	}

	/**
	 * These overloads default the target to CommonActivity and hand `from` on as the "code" extra.
	 */
	public static void openIntent(Context context, String from) {
		openIntent(context, null, from);
	}

	public static void openIntent(Context context, Intent intent, String from) {
		openIntent(context, intent, CommonActivity.class, from);
	}

	public static void openIntent(Context context, Intent intent, Class<? extends Activity> targetClass, String from) {
		try {
			if (intent == null) {
				intent = new Intent();
			}
			intent.setClass(context, targetClass);
			intent.putExtra("code", from);

			// The special path runs only when the company_key resource equals one fixed value and
			// a token is cached; otherwise the intent is started directly.
			if ((context.getResources().getString(R.string.company_key).equals("6816471952741844684")) && StringUtil.isNotEmpty(DJCacheUtil.readToken())) {
				// 特定企业下，这几类菜单在已存在的CommonActivity中切换显示
				PresetMenu presetMenu = (PresetMenu) intent.getSerializableExtra("presetMenu");
				// With no "presetMenu" extra, the menu is looked up by the "tagName" extra through
				// GlobalApplication, so the application context must be a GlobalApplication.
				if (presetMenu == null) {
					String tagName = intent.getStringExtra("tagName");
					GlobalApplication globalApplication = (GlobalApplication) context.getApplicationContext();
					PresetMenu menu = globalApplication.menuWithTagName(tagName);
					presetMenu = menu;
				}
				// Only one fixed menu ID combined with one of three `from` codes, compared
				// case-insensitively, switches within CommonActivity.
				if (null != presetMenu && "3509964571156562666".equals(presetMenu.getmID()) && ("shareInfo".equalsIgnoreCase(from)
						|| "sm.menu.richtext".equalsIgnoreCase(from) || "header.bottomMenu.hotFeed".equalsIgnoreCase(from))) {
					intent.putExtra("presetMenu", presetMenu);
					// REORDER_TO_FRONT brings an existing CommonActivity instance forward instead
					// of stacking a new one.
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

					GlobalApplication application = (GlobalApplication) GlobalApplication.getContext();
					// When the application holds a CommonActivity instance, its fragment is
					// switched right away with the same menu and code that are on the intent.
					CommonActivity activity = application.getInstanceCommonActivity();
					if (null != activity) {
						PresetMenu m = (PresetMenu) intent.getSerializableExtra("presetMenu");
						String f = intent.getStringExtra("code");
						activity.switchFragment(m, f);
					}
				}
			}

			// Runs on every path, including after switchFragment, so the reordered activity also
			// receives the intent.
			context.startActivity(intent);
		} catch (Exception e) {
			DJToastUtil.showMessage(context, context.getResources().getString(R.string.intent_enter_failed));
			e.printStackTrace();
		}
	}

	public static void openIntent(CydetiaBaseActivity baseActivity, String from, int requestCode) {
		openIntent(baseActivity, null, CommonActivity.class, from, requestCode);
	}

	public static void openIntent(CydetiaBaseActivity baseActivity, Intent intent, String from, int requestCode) {
		openIntent(baseActivity, intent, CommonActivity.class, from, requestCode);
	}

	/**
	 * The result comes back to baseActivity's onActivityResult with requestCode.
	 */
	public static void openIntent(CydetiaBaseActivity baseActivity, Intent intent, Class<? extends Activity> targetClass, String from, int requestCode) {
		try {
			if (intent == null) {
				intent = new Intent();
			}
			intent.setClass(baseActivity, targetClass);
			intent.putExtra("code", from);
			baseActivity.startActivityForResult(intent, requestCode);
		} catch (Exception e) {
			DJToastUtil.showMessage(baseActivity, baseActivity.getResources().getString(R.string.intent_enter_failed));
			e.printStackTrace();
		}
	}


	/*
	 * 用于responder跳转的方式
	 */
	public static void openIntent(Context context, StartActivityForResultDelegate delegate, String from, int requestCode) {
		openIntent(context, delegate, null, CommonActivity.class, from, requestCode);
	}

	/*
	 * 用于responder跳转的方式
	 */
	public static void openIntent(Context context, StartActivityForResultDelegate delegate, Intent intent, String from, int requestCode) {
		openIntent(context, delegate, intent, CommonActivity.class, from, requestCode);
	}

	/*
	 * 用于responder跳转的方式
	 */
	public static void openIntent(Context context, StartActivityForResultDelegate delegate, Intent intent, Class<? extends Activity> targetClass, String from,
			int requestCode) {
		// The delegate, not the context, starts the activity; a null delegate throws
		// NullPointerException, which the catch turns into the toast.
		try {
			if (intent == null) {
				intent = new Intent();
			}
			intent.setClass(context, targetClass);
			intent.putExtra("code", from);
			delegate.startActivityForResult(intent, requestCode);
		} catch (Exception e) {
			DJToastUtil.showMessage(context, context.getResources().getString(R.string.intent_enter_failed));
			e.printStackTrace();
		}
	}

	/**
	 * Chooses the editor from the preset's code: "common_iconLeft26_form" (case-sensitive) opens
	 * NewFormActivity, "sm.menu.richtext" (any case) opens NewPushActivity, and any other code
	 * opens NewActivity, all with from=5.
	 */
	public static void openNewIntent(Context context, TopicPreset topicPreset) {
		Intent intent = new Intent();
		if (topicPreset != null) {
			if ("common_iconLeft26_form".equals(topicPreset.getCode())) {
				intent.setClass(context, NewFormActivity.class);
			} else if ("sm.menu.richtext".equalsIgnoreCase(topicPreset.getCode())) { // 富文本编辑界面，要进入专用的编辑界面
				intent.setClass(context, NewPushActivity.class);
			} else {
				intent.setClass(context, NewActivity.class);
			}
			intent.putExtra("from", 5);
		} else {
			// A null preset opens NewActivity with no "from" extra, and "topicPreset" is still put
			// as null.
			intent.setClass(context, NewActivity.class);
		}
		intent.putExtra("topicPreset", topicPreset);
		context.startActivity(intent);
	}

	/**
	 *** 支付宝生活缴费
	 *** 跳转参数：WATER|ELECTRIC|GAS|CATV|HEATING|COMMUN|WURE
	 **/
	public static void openAliPaymentIntent(Context context, String aliParams) {
		// Only the seven sub-business codes are accepted, in any case; null, blank or any other
		// value shows function_not_support.
		if (!StringUtil.isBlank(aliParams) && ("WATER".equalsIgnoreCase(aliParams) || "ELECTRIC".equalsIgnoreCase(aliParams) || "GAS".equalsIgnoreCase(aliParams)
				|| "CATV".equalsIgnoreCase(aliParams) || "HEATING".equalsIgnoreCase(aliParams) || "COMMUN".equalsIgnoreCase(aliParams)
				|| "WURE".equalsIgnoreCase(aliParams))) {
			Intent aliPayIntent = new Intent(Intent.ACTION_VIEW);
			// aliParams is inserted as given, so "water" passes the check and stays lowercase in
			// the URI.
			aliPayIntent.setData(Uri.parse("alipays://platformapi/startapp?appId=20000193&subBizType=" + aliParams));
			aliPayIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// resolveActivity returns null when no installed app handles the alipays: scheme, so a
			// missing app gets a toast instead of ActivityNotFoundException.
			if (aliPayIntent.resolveActivity(context.getPackageManager()) != null) {
				context.startActivity(aliPayIntent);
			} else {
				ToastUtil.showMessage(context, context.getResources().getString(R.string.not_install_alipay));
			}
		} else {
			ToastUtil.showMessage(context, context.getResources().getString(R.string.function_not_support));
		}

	}

	//通过包名直接打开其他应用
	public static void openAppByPackageName(Context mContext, String packageName) {
		openAppByPackageName(mContext, packageName, null);
	}
	
	
	/**
	 * if call back is used, remember to check exit before Fragment#NPE involved
	 * */
	public static void openAppByPackageName(Context mContext,String packageName, SimpleCallback callback) {
		// The same failure text is passed to callback.onFail on both the null-intent path and the
		// exception path.
		String message = "error openAppByPackageName(): packageName=" + packageName;
		try {
			PackageManager packageManager = mContext.getPackageManager();
			// Returns null when the package is not installed or has no launcher activity, which
			// leads to onFail.
			Intent jump = packageManager.getLaunchIntentForPackage(packageName); 
			if (jump != null) { 
				mContext.startActivity(jump);
				// onSuccess runs right after startActivity returns, not when the other app has
				// actually opened.
				if(callback !=null)
					callback.onSuccess();
			} else{
				if(callback !=null)
					callback.onFail(message);
			}
		} catch (Exception e) {
			if(callback !=null)
				callback.onFail(message);
			// 防止packagename非法
			Logger.E(TAG, "error openAppByPackageName(): packageName="+packageName);
			// Besides logging, the exception is forwarded to the crash reporter even though the
			// caller gets no exception.
			CrashHandler.ExceptionReporter.postException(e);
		}  
	}

}
