/*
 * Builds and shows the app's modal dialogs: a text-input dialog with an optional image and
 * password mode, a plain two-button message dialog, and consent dialogs that list protocol titles
 * as tappable text. Every public showAlert overload ends in one of two builders. Each builder
 * inflates a layout, fills in or hides the title and buttons, sizes the window, and shows it only
 * while the host Activity is neither finishing nor destroyed. The two consent entry points build a
 * list of ClickableText pieces through addClickableContent or addClickableText and pass it to the
 * private showMsgClickableDialog, which renders the pieces as spans. Results come back through
 * OnGrantPrivacyAndPolicy, and the portal flow sets and clears the static
 * ProtocolUtil.isShowingPortalProtocol flag while its dialog is up.
 */
package com.cydetia.view.main.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.DJUtil;
import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.mobile.android.tools.PhoneUtil;
import com.cydetia.view.fjd.R;
import com.cydetia.view.main.model.ClickableText;
import com.cydetia.view.other.component.skin.ThemeEngine;
import com.cydetia.view.other.context.GlobalApplication;
import com.cydetia.view.other.protocol.LoginProtocolView;
import com.cydetia.view.other.protocol.ProtocolUtil;
import com.cydetia.view.other.protocol.cache.CachePortalProtocolData;
import com.cydetia.view.other.protocol.dto.ParamObject;
import com.cydetia.view.other.protocol.dto.Protocol;
import com.cydetia.view.other.util.ResourceUtils;
import com.cydetia.view.other.util.ScreenUtil;
import com.cydetia.view.other.widget.protocol_dialog.WCYProtocolDialog;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Static dialog helpers; every builder casts the given Context to Activity for its liveness check,
 * so callers must pass an Activity and not an application context.
 */
public class DJDialogUtil {

	/**
	 * Show alert dialog.
	 */
	public static Dialog showAlert(final Context context, final String message, final String neg,
			final OnClickListener negListener, final String pos, final OnClickListener posListener,
			final boolean isCancelable) {
		// Delegates with no title and no image, with password mode and tap-to-reload both off.
		return showAlert(context, null, message, null, neg, negListener, pos, posListener, isCancelable, false);
	}

	public static Dialog showAlert(final Context context, final String title, final String message,
			final String neg, final OnClickListener negListener, final String pos,
			final OnClickListener posListener, final boolean isCancelable) {
		// Same as the overload above, but with a title; image, password mode and tap-to-reload
		// stay off.
		return showAlert(context, title, message, null, neg, negListener, pos, posListener, isCancelable, false);
	}

	public static Dialog showAlert(final Context context, final String title, final String message,
			final String neg, final OnClickListener negListener, final String pos,
			final OnClickListener posListener, final boolean isCancelable, final boolean imageClickable) {
		// Passes password as false and forwards imageClickable; without an image URL the image
		// view is hidden, so the flag has no visible effect here.
		return showAlert(context, title, message, null, neg, negListener, pos, posListener, isCancelable, false, imageClickable);
	}

	/**
	 * Show alert dialog.
	 * 
	 * @param password 设置输入框类型是否为密码
	 */
	public static Dialog showAlert(final Context context, final String title, final String message, final String imageUrl,
			final String neg, final OnClickListener negListener, final String pos,
			final OnClickListener posListener, final boolean isCancelable, final boolean password) {
		// Keeps tap-to-reload off; use the overload below to turn it on.
		return showAlert(context, title, message, imageUrl, neg, negListener, pos, posListener, isCancelable, password, false);
	}

	/**
	 * Show alert dialog.
	 *
	 * @param password 设置输入框类型是否为密码
	 * @param imageClickable 点击图片是否重新加载
	 */
	public static Dialog showAlert(final Context context, final String title, final String message, final String imageUrl,
			final String neg, final OnClickListener negListener, final String pos,
			final OnClickListener posListener, final boolean isCancelable, final boolean password,
			final boolean imageClickable) {

		// Builds the input dialog: the EditText carries the message as a hint, and both buttons
		// hand back the trimmed typed text instead of dismissing.
		final Dialog dlg = new Dialog(context, R.style.Dialog);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.dialog_input, null);

		TextView dialog_title = (TextView) layout.findViewById(R.id.dialog_title);
		final ImageView dialog_iv = (ImageView) layout.findViewById(R.id.dialog_iv);
		// The image is loaded only for a non-empty URL; otherwise the view is removed from the
		// layout with GONE.
		if (StringUtil.isNotEmpty(imageUrl)) {
			dialog_iv.setVisibility(View.VISIBLE);
			ImageLoader.displayImage(imageUrl, dialog_iv, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					// Once the image has been displayed, its cached copies are evicted from disk
					// and memory, so the next load of the same URL, such as a tap-to-reload,
					// fetches it again.
					DiskCacheUtils.removeFromCache(imageUrl, com.nostra13.universalimageloader.core.ImageLoader.getInstance().getDiskCache());
					MemoryCacheUtils.removeFromCache(imageUrl, com.nostra13.universalimageloader.core.ImageLoader.getInstance().getMemoryCache());
					super.onLoadingComplete(imageUri, view, loadedImage);
				}
			});
		}else{
			dialog_iv.setVisibility(View.GONE);
		}
		// A disabled view receives no clicks, so the reload listener below fires only when
		// imageClickable is true.
		dialog_iv.setEnabled(imageClickable);
		dialog_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ImageLoader.displayImage(imageUrl, dialog_iv, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						DiskCacheUtils.removeFromCache(imageUrl, com.nostra13.universalimageloader.core.ImageLoader.getInstance().getDiskCache());
						MemoryCacheUtils.removeFromCache(imageUrl, com.nostra13.universalimageloader.core.ImageLoader.getInstance().getMemoryCache());
						super.onLoadingComplete(imageUri, view, loadedImage);
					}
				});
			}
		});

		final EditText dialog_message = (EditText) layout.findViewById(R.id.dialog_message);
		// Focus goes to the input field first, so the delayed keyboard toggle below acts on it.
		dialog_message.requestFocus();
		if(password){
			dialog_message.setInputType(InputType.TYPE_CLASS_TEXT |
					InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
		// The 100 ms delay gives the dialog time to attach before the soft keyboard is toggled;
		// toggleSoftInput flips the current keyboard state rather than forcing it open.
		dialog_message.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) dialog_message.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		        if (imm.isActive()) {
		            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		        }
			}
		}, 100);
		
		Button button_pos = (Button) layout.findViewById(R.id.button_pos);
		Button button_neg = (Button) layout.findViewById(R.id.button_neg);

		if (StringUtil.isEmpty(title)) {
			dialog_title.setVisibility(View.GONE);
		}
		else {
			dialog_title.setVisibility(View.VISIBLE);
			dialog_title.setText(title);
		}
		// The message is set as a hint, so it disappears as soon as the user types; an empty
		// message leaves the layout's own hint unchanged.
		if (!StringUtil.isEmpty(message)) {
			dialog_message.setHint(message);
		}
		// An empty label hides the button; a null listener leaves the button visible but inert.
		if (StringUtil.isEmpty(neg)) {
			button_neg.setVisibility(View.GONE);
		}
		else {
			button_neg.setText(neg);
			button_neg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (negListener != null) {
						String editText = dialog_message.getText().toString().trim();
						// The listener gets the dialog itself and a which value that is always 0,
						// and it must dismiss the dialog on its own; the text may be empty here,
						// because this button is never disabled.
						negListener.onClick(dlg, 0, editText);
					}
				}
			});
		}
		// 确认按钮默认为禁用状态，有输入内容时为可用状态
		button_pos.setEnabled(false);
		if (StringUtil.isEmpty(pos)) {
			button_pos.setVisibility(View.GONE);
		}
		else {
			button_pos.setText(pos);
			// This button starts disabled, so the listener only ever receives text that is
			// non-empty after trimming.
			button_pos.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (posListener != null) {
						String editText = dialog_message.getText().toString().trim();
						posListener.onClick(dlg, 0, editText);
					}
				}
			});
		}
		// Re-evaluates after each edit: typing "  a " enables the confirm button, while deleting
		// back to "  " disables it and switches it to the grey disabled colour.
		dialog_message.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if(StringUtil.isNotEmpty(dialog_message.getText().toString().trim().trim())){
					button_pos.setEnabled(true);
					button_pos.setTextColor(context.getResources()
							.getColorStateList(R.color.dialog_confirm_text));
				}else{
					button_pos.setEnabled(false);
					button_pos.setTextColor(context.getResources()
							.getColorStateList(com.umeng.cconfig.R.color.primary_text_disabled_material_light));
				}
			}
		});
		// The content must be set before the window attributes are read and changed; the width is
		// fixed at 267 dp and the height wraps the content.
		dlg.setContentView(layout);
		WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
		lp.gravity = Gravity.CENTER;
		lp.width = (int) PhoneUtil.dip2px(context, 267);
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dlg.onWindowAttributesChanged(lp);
		dlg.setCancelable(isCancelable);

		// isDestroyed only exists from API 17, so older devices check isFinishing alone; showing a
		// dialog on a dead Activity would fail with a window error.
		boolean isAlive = false;
    	if(Build.VERSION.SDK_INT >= 17){
    		isAlive = !((Activity)context).isFinishing() && !((Activity)context).isDestroyed();
    	}else {
    		isAlive = !((Activity)context).isFinishing();
    	}
		if(isAlive){
			dlg.show();
		}
		// The dialog is returned even when it was not shown, so callers should not assume it is
		// visible.
		return dlg;
	}
	
	/**
	 * Show alert dialog.
	 */
	public static Dialog showAlert(final Context context, final String title, final String message,
			final String neg, final DialogInterface.OnClickListener negListener, final String pos,
			final DialogInterface.OnClickListener posListener, final boolean isCancelable) {
		
		// Builds a plain message dialog. It differs from the overload at the top only in its
		// listener type, so a call that passes untyped null listeners needs a cast to pick an
		// overload.
		final Dialog dlg = new Dialog(context, R.style.Dialog);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.dialog_confirm2, null);
		
		final TextView dialog_title = (TextView) layout.findViewById(R.id.dialog_title);
		final TextView dialog_message = (TextView) layout.findViewById(R.id.dialog_message);
		final Button button_pos = (Button) layout.findViewById(R.id.button_pos);
		final Button button_neg = (Button) layout.findViewById(R.id.button_neg);

		if (StringUtil.isEmpty(title)) {
			dialog_title.setVisibility(View.GONE);
		}
		else {
			dialog_title.setVisibility(View.VISIBLE);
			dialog_title.setText(title);
		}
		// An empty message leaves whatever text the layout defines.
		if (!StringUtil.isEmpty(message)) {
			dialog_message.setText(message);
		}
		if (StringUtil.isEmpty(neg)) {
			button_neg.setVisibility(View.GONE);
		}
		else {
			button_neg.setText(neg);
			button_neg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (negListener != null) {
						// The which value is always 0, whichever button is pressed, and the dialog
						// is not dismissed here, so the listener must dismiss it.
						negListener.onClick(dlg, 0);
					}
				}
			});
		}
		if (StringUtil.isEmpty(pos)) {
			button_pos.setVisibility(View.GONE);
		}
		else {
			button_pos.setText(pos);
			button_pos.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (posListener != null) {
						posListener.onClick(dlg, 0);
					}
				}
			});
		}

		dlg.setContentView(layout);
		WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
		lp.gravity = Gravity.CENTER;
		lp.width = (int) PhoneUtil.dip2px(context, 267);
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dlg.onWindowAttributesChanged(lp);
		dlg.setCancelable(isCancelable);

		boolean isAlive = false;
    	if(Build.VERSION.SDK_INT >= 17){
    		isAlive = !((Activity)context).isFinishing() && !((Activity)context).isDestroyed();
    	}else {
    		isAlive = !((Activity)context).isFinishing();
    	}
    	// The dialog is returned even when the Activity is gone and nothing was shown.
    	if(isAlive){
			dlg.show();
		}
		return dlg;
	}
	
	/**
	 * 多内容协议弹框
	 * @param title 标题
	 * @param items 消息详情
	 * @param neg 左按钮
	 * @param negListener 左按钮点击回调
	 * @param pos 右按钮
	 * @param posListener 右按钮点击回调
	 */
	private static void showMsgClickableDialog(final Context context, final String title,
											   final List<ClickableText> items,
											   final String neg, final DialogInterface.OnClickListener negListener, final String pos, final DialogInterface.OnClickListener posListener) {
		// Passes a null ParamObject, so no showing state is recorded.
		showMsgClickableDialog(context, title, items, neg, negListener, pos, posListener, null);
	}
	
	/**
	 * 多内容协议弹框
	 * @param title 标题
	 * @param items 消息详情
	 * @param neg 左按钮
	 * @param negListener 左按钮点击回调
	 * @param pos 右按钮
	 * @param posListener 右按钮点击回调
	 */
	private static void showMsgClickableDialog(final Context context, final String title,
											   final List<ClickableText> items,
											   final String neg, final DialogInterface.OnClickListener negListener,
											   final String pos, final DialogInterface.OnClickListener posListener,
											   final ParamObject paramObject) {
		
		// Renders each ClickableText in order into one TextView; clickable pieces become spans
		// that run their own click listener.
		final Dialog dlg = new Dialog(context, R.style.Dialog);
		LayoutInflater inflater = LayoutInflater.from(context);
		final LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.dialog_protocol, null);
		
		final TextView dialog_title = (TextView) layout.findViewById(R.id.dialog_title);
		final TextView dialog_message = (TextView) layout.findViewById(R.id.dialog_message);
		final Button button_pos = (Button) layout.findViewById(R.id.button_pos);
		final Button button_neg = (Button) layout.findViewById(R.id.button_neg);
		
		if (StringUtil.isEmpty(title)) {
			dialog_title.setVisibility(View.GONE);
		}
		else {
			dialog_title.setVisibility(View.VISIBLE);
			dialog_title.setText(title);
		}
		if (items != null) {
			for (int i = 0; i < items.size(); i++) {
				final ClickableText ct = items.get(i);
				// Null entries and entries with blank content are skipped, so a null separator or
				// empty text leaves no gap.
				if (ct != null && StringUtil.isNotBlank(ct.getContent())) {
					if (ct.isClickable()){
						final SpannableString spannableString = new SpannableString(ct.getContent());
						// The span covers the whole piece from 0 to its length, so a tap anywhere
						// on a title such as 《Terms》 runs that entry's listener, if it has one.
						spannableString.setSpan(new ClickableSpan() {
							@Override
							public void onClick(@NonNull View widget) {
								if (ct.getClickListener() != null) {
									ct.getClickListener().onClick();
								}
							}
							
							@Override
							public void updateDrawState(@NonNull TextPaint ds) {
								super.updateDrawState(ds);
								// The link keeps the theme's titleColor with no underline,
								// matching the confirm button's colour below.
								ds.setUnderlineText(false);
								ds.setColor(ThemeEngine.getInstance().getColor("titleColor"));
							}
						},0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						dialog_message.append(spannableString);
					}else{
						dialog_message.append(ct.getContent());
					}
				}
			}
			// Without LinkMovementMethod the TextView does not pass taps to the ClickableSpans,
			// and the links would not respond.
			dialog_message.setMovementMethod(LinkMovementMethod.getInstance());
		}
		if (StringUtil.isEmpty(neg)) {
			button_neg.setVisibility(View.GONE);
		}
		else {
			button_neg.setText(neg);
			button_neg.setOnClickListener(v -> {
				if (null != negListener) {
					negListener.onClick(dlg, 0);
				}
			});
		}
		if (StringUtil.isEmpty(pos)) {
			button_pos.setVisibility(View.GONE);
		}
		else {
			// Only the confirm button takes the theme colour; the decline button keeps its layout
			// style.
			button_pos.setTextColor(ThemeEngine.getInstance().getColor("titleColor"));
			button_pos.setText(pos);
			button_pos.setOnClickListener(v -> {
				if (null != posListener) {
					posListener.onClick(dlg, 0);
				}
			});
		}
		
		dlg.setContentView(layout);
		Window window = dlg.getWindow();
		if(window != null){
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.gravity = Gravity.CENTER;
			// The width is 80% of the screen and the height is 4/3 of that width; on a 1080 px
			// wide screen this gives 864 by 1152 px.
			lp.width = (int) (ScreenUtil.getScreenWidth(context) * 0.8f);
			lp.height = lp.width * 4 / 3;// 3:4
			dlg.onWindowAttributesChanged(lp);
		}
		// The dialog cannot be cancelled with back or an outside tap, so one of the two buttons
		// must close it.
		dlg.setCancelable(false);
		boolean isAlive = false;
		if(Build.VERSION.SDK_INT >= 17){
			isAlive = !((Activity)context).isFinishing() && !((Activity)context).isDestroyed();
		}else {
			isAlive = !((Activity)context).isFinishing();
		}
		if(isAlive){
			dlg.show();
			// The flag and the counter change only when the dialog was actually shown and a
			// ParamObject was given; the portal buttons clear the flag again.
			if(paramObject != null){
				ProtocolUtil.isShowingPortalProtocol = true;
				// 计算显示弹框的次数
				CachePortalProtocolData.getInstance().increaseDialogVersion(paramObject);
			}
		}
	}
	
	/**
	 * 显示隐私政策弹框
	 */
	public static void showPrivacyAndPolicyAlert(@NonNull Context context, OnGrantPrivacyAndPolicy grant) {
		// Whenever no alert is needed, or no protocol exists to list, grant runs at once without a
		// dialog.
		if (ProtocolUtil.isShowPrivacyAndPolicyAlert()) {
			List<ClickableText> items = new ArrayList<>();
			List<LoginProtocolView.Protocol> protocols = ProtocolUtil.listProtocols();
			if (null != protocols && protocols.size() > 0) {
				// 服务协议的app名称前部分文字
				String appNameStart = CacheAppData.read(context,
						"protocol.parts.start",null);
				// A cached value overrides the bundled string resource, and only a missing value
				// (null) falls back.
				if(appNameStart == null){
					appNameStart = ResourceUtils
							.getString(R.string.text_privacy_policy_part_start,
									ResourceUtils.getString(com.umeng.umzid.R.string.app_name));
				}
				// The pieces form one sentence: with two protocols the list is start, 《P1》, "、",
				// 《P2》, end, which is five items.
				addClickableContent(context, items, appNameStart, null);
				for (int i = 0; i < protocols.size(); i++) {
					addClickableContent(context, items, null, protocols.get(i));
					// The separator goes between protocols only, never after the last one.
					if (i != protocols.size() - 1) {
						addClickableContent(context, items, "、", null);
					}
				}
				// 服务协议的app名称后部分文字
				String appNameEnd = CacheAppData.read(context,
						"protocol.parts.end",null);
				if(appNameEnd == null){
					appNameEnd = ResourceUtils.getString(R.string.text_privacy_policy_part_end);
				}
				addClickableContent(context, items, appNameEnd, null);
				// 服务协议的标题文字
				String title = CacheAppData.read(context,
						"protocol.title",null);
				if(title == null){
					title = ResourceUtils.getString(R.string.title_privacy_policy);
				}
				showMsgClickableDialog(context, title,
						items, ResourceUtils.getString(R.string.btn_privacy_policy_neg), (dialog, which) -> {
							// Declining dismisses the dialog and exits the app.
							dialog.dismiss();
							((GlobalApplication)context.getApplicationContext()).exitApp(null);
						}, ResourceUtils.getString(R.string.btn_privacy_policy_pos), (dialog, which) -> {
							// Consent is recorded before grant runs: the status flag, and a local
							// protocol version copied from the synced one, defaulting to "1" when
							// none is cached.
							CacheAppData.keep(DJUtil.application(), "PRIVACY_POLICY_ALERT_STATUS", "YES");
							CacheAppData.keep(DJUtil.application(), "PROTOCOL_VERSION_LOCAL", CacheAppData.read(DJUtil.application(), "protocol.version.synch", "1"));
							dialog.dismiss();
							if (null != grant) {
								grant.onGrant();
							}
						});
			} else {
				// With no protocol to show there is nothing to consent to, so the start goes on.
				if (null != grant) {
					grant.onGrant();
				}
			}
		} else {
			if (null != grant) {
				grant.onGrant();
			}
		}
	}
	
	/**
	 * 显示门户类协议
	 * @param context 上下文
	 * @param paramObject 协议信息参数
	 * @param grant 授权回调
	 */
	public static void showPortalProtocol(Context context, ParamObject paramObject, OnGrantPrivacyAndPolicy grant) {
		// While a portal dialog is already showing, a second call skips the dialog and runs grant
		// straight away.
		if (ProtocolUtil.isShowPortalProtocol(paramObject) && !ProtocolUtil.isShowingPortalProtocol) {
			List<Protocol> protocols = ProtocolUtil.listPortalProtocol(paramObject, true);
			// 有效的协议类型大于0
			int protocolsSize = protocols.size();
			// An empty list shows nothing and does not call grant either.
			if (protocolsSize > 0) {
				List<ClickableText> items = new ArrayList<>();
				String appNameStart = CachePortalProtocolData.getInstance().readPortalLProtocolTitleAndPartsContent("PORTAL_PROTOCOL_DIALOG_TEXT_PART_START");
				if(appNameStart == null){
					appNameStart = ResourceUtils
							.getString(R.string.portal_protocol_parts_start,
									ResourceUtils.getString(com.umeng.umzid.R.string.app_name));
				}
				// 标题词汇开始
				addClickableText(context, items, appNameStart, null);
				// 标题对应的协议列表
				for (int i = 0; i < protocolsSize; i++) {
					// Portal titles come from the protocol name alone, without the app name prefix
					// used in the privacy alert.
					addClickableText(context, items, null, protocols.get(i));
					if (i != protocolsSize - 1) {
						addClickableText(context, items, "、", null);
					}
				}
				// 标题词汇结尾
				String appNameEnd = CachePortalProtocolData.getInstance().readPortalLProtocolTitleAndPartsContent("PORTAL_PROTOCOL_DIALOG_TEXT_PART_END");
				if(appNameEnd == null){
					appNameEnd = ResourceUtils.getString(R.string.portal_protocol_parts_end);
				}
				addClickableText(context, items, appNameEnd, null);
				// 弹窗标题
				String title = CachePortalProtocolData.getInstance().readPortalLProtocolTitleAndPartsContent("PORTAL_PROTOCOL_DIALOG_TEXT_TITLE");
				if(title == null){
					title = ResourceUtils.getString(R.string.portal_protocol_title);
				}
				showMsgClickableDialog(context, title,
						items, ResourceUtils.getString(R.string.portal_protocol_neg_str), (dialog, which) -> {
							// The showing flag is cleared before the app exits, and the decline is
							// reported with status "0".
							dialog.dismiss();
							ProtocolUtil.isShowingPortalProtocol = false;
							// 不同意协议
							ProtocolUtil.submitProtocolStatisticsData(context,paramObject,"0");
							((GlobalApplication)context.getApplicationContext()).exitApp(null);
						}, ResourceUtils.getString(R.string.portal_protocol_pos_str), (dialog, which) -> {
							// On consent, grant runs first and then the acceptance is reported
							// with status "1".
							dialog.dismiss();
							ProtocolUtil.isShowingPortalProtocol = false;
							if (null != grant) {
								grant.onGrant();
							}
							// 同意协议
							ProtocolUtil.submitProtocolStatisticsData(context,paramObject,"1");
						},paramObject);
			}
		} else {
			if (null != grant) {
				grant.onGrant();
			}
		}
	}


	/**
	 * 隐私权策弹框可点击内容
	 */
	private static void addClickableContent(final Context context, List<ClickableText> items, final String content,
			final LoginProtocolView.Protocol protocol) {
		// A null protocol adds plain, non-clickable text; otherwise the app name plus the protocol
		// name go inside 《》, and a tap opens that protocol's detail page.
		if (null == protocol) {
			items.add(new ClickableText(content, false, null));
		} else {
			String content2 = "《" + ResourceUtils.getString(com.umeng.umzid.R.string.app_name) + protocol.getName() + "》";
			items.add(new ClickableText(content2, true, () -> ProtocolUtil.openProtocolDetailWeb(context, protocol)));
		}
	}

	/**
	 * Same as addClickableContent, but for portal protocols: the name is not prefixed with the app
	 * name, and a tap opens the portal protocol page.
	 */
	private static void addClickableText(final Context context, List<ClickableText> items, final String content,
										 final com.cydetia.view.other.protocol.dto.Protocol protocol) {
		if (null == protocol) {
			items.add(new ClickableText(content, false, null));
		} else {
			String content2 = "《" + protocol.getName() + "》";
			items.add(new ClickableText(content2, true, () -> ProtocolUtil.openPortalProtocolWeb(context, protocol)));
		}
	}
	
	/**
	 * 显示WCY样式的协议弹窗
	 * @param context 上下文
	 * @param content 协议内容
	 * @param signingListener 签署协议回调
	 */
	public static void showSimpleWCYProtocolDialog(Context context, String content, WCYProtocolDialog.OnProtocolSigningListener signingListener) {
		// Configures a WCYProtocolDialog with the content and signing listener, turns off
		// scroll-to-top, and shows it only while the Activity is alive.
		WCYProtocolDialog dialog = new WCYProtocolDialog(context);
		dialog.setProtocolContent(content);
		dialog.setProtocolSigningListener(signingListener);
		dialog.setCanScrollTop(false);
		dialog.setReadMode(101);
		boolean isAlive = false;
		if(Build.VERSION.SDK_INT >= 17){
			isAlive = !((Activity)context).isFinishing() && !((Activity)context).isDestroyed();
		}else {
			isAlive = !((Activity)context).isFinishing();
		}
		if(isAlive){
			dialog.show();
		}
	}

	/**
	 * Listener for the input dialog; inputText is the field's text after trimming.
	 */
	public interface OnClickListener {

		void onClick(DialogInterface dialog, int which, String inputText);
	}

	/**
	 * Called when the user consents, or when no consent dialog is needed.
	 */
	public interface OnGrantPrivacyAndPolicy {

		void onGrant();
	}

}
