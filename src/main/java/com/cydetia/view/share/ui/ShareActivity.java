/*
 * Shows a share sheet with two parts: a scrolling row of share platforms and a row of operations
 * (open in browser, forward, delete, tip-off, refresh, instructions, recommend). It reports the
 * user's pick back to the launching screen as a result code. loadLayout reads the intent flags and
 * the optional web menu, findView uses them to decide which operations appear, and processLogic
 * builds one item per platform. findView therefore depends on loadLayout having run first. Hiding
 * or showing the operation row moves the sheet's height by 55dp, and an empty platform list takes
 * off a further 100dp. Every exit finishes with no transition animation.
 */
package com.cydetia.view.share.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.view.fjd.R;
import com.cydetia.view.main.base.CydetiaBaseActivity;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.component.webview.model.js.JSShowOptMenuParam;
import com.cydetia.mobile.android.tools.PhoneUtil;
import com.cydetia.view.other.widget.RecCircleView;
import com.cydetia.view.share.BaseShare;
import com.cydetia.view.share.PlatForm;
import com.cydetia.view.share.ShareFactory;
import com.cydetia.view.share.ShareManager;

import java.util.Arrays;
import java.util.List;

/**
 * 分享activity
 */
public class ShareActivity extends CydetiaBaseActivity {

	/**
	 * Filled by initPlatForm with one inflated item per platform.
	 */
	private LinearLayout platform_ll;
	private HorizontalScrollView platform_hsv;
	/**
	 * Area around the sheet; any touch on it closes the screen.
	 */
	private RelativeLayout outside;
	private Button share_cancel;
	/**
	 * The sheet itself. Its layout height is edited in code, so each hide or show of a section
	 * must be paired with exactly one height change.
	 */
	private RelativeLayout inside;

	/**
	 * Row that holds all operation items; showing or hiding it adds or removes 55dp of the sheet's
	 * height.
	 */
	private RelativeLayout operate_more;

	// 多种操作
	private LinearLayout ll_browser;
	private LinearLayout ll_forward;
	private LinearLayout ll_delete;
	private LinearLayout ll_tipoff;
	private LinearLayout ll_refresh;
	private LinearLayout ll_instructions;
	private LinearLayout ll_recommend;

	/**
	 * Sent by a web page. When it is null, optMenus stays null and only the boolean flags decide
	 * which operations appear.
	 */
	private JSShowOptMenuParam menuParam;
	private String[] optMenus;
	/**
	 * When false, picking an installed platform returns RESULT_FORBIDDEN instead of result 1 with
	 * the platform.
	 */
	private boolean canShare;
	private boolean canForward;
	private boolean canRefresh;
	private boolean isMe;
	private boolean canTipoff;
	private boolean canBrowser;
	private boolean canInstructions;
	private boolean canRecommend;

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_share);
		setSwipeBackEnable(false);
		Intent intent = getIntent();
		// The result is null when the launcher put no menuParam.
		menuParam = (JSShowOptMenuParam) intent.getSerializableExtra("menuParam");
		if (null != menuParam) {
			optMenus = menuParam.getOptList();
		}
		// Each flag defaults to false when its extra is missing, so a bare intent shows no
		// operations.
		canForward = intent.getBooleanExtra("canForward", false);
		canShare = intent.getBooleanExtra("canShare", false);
		isMe = intent.getBooleanExtra("isMe", false);
		canTipoff = intent.getBooleanExtra("canTipoff", false);
		canRefresh = intent.getBooleanExtra("canRefresh", false);
		canBrowser = intent.getBooleanExtra("canBrowser", false);
		canInstructions = intent.getBooleanExtra("canInstructions", false);
		canRecommend = intent.getBooleanExtra("canRecommend", false);
		setCanLog(false);
	}

	@Override
	protected void findView() {

		platform_ll = (LinearLayout) findViewById(R.id.platform_ll);
		platform_hsv = (HorizontalScrollView) findViewById(R.id.platform_hsv);
		outside = (RelativeLayout) findViewById(R.id.outside);
		share_cancel = (Button) findViewById(R.id.share_cancel);
		inside = (RelativeLayout) findViewById(R.id.inside);
		inside.setBackgroundColor(mContext.getResources().getColor(R.color.color_edeef2));
		operate_more = (RelativeLayout) findViewById(R.id.operate_more);
		ll_browser = (LinearLayout) findViewById(R.id.ll_browser);
		ll_forward = (LinearLayout) findViewById(R.id.ll_forward);
		ll_delete = (LinearLayout) findViewById(R.id.ll_delete);
		ll_tipoff = (LinearLayout) findViewById(R.id.ll_tipoff);
		ll_refresh = (LinearLayout) findViewById(R.id.ll_refresh);
		ll_instructions = (LinearLayout) findViewById(R.id.ll_instructions);
		ll_recommend = (LinearLayout) findViewById(R.id.ll_recommend);
		// Operation row is shown here only if tip-off, delete, forward or refresh is allowed; a web
		// menu list below may still open it.
		if (canTipoff || isMe || canForward || canRefresh) {
			ll_forward.setVisibility(canForward ? View.VISIBLE : View.GONE);
			ll_delete.setVisibility(isMe ? View.VISIBLE : View.GONE);
			ll_refresh.setVisibility(canRefresh ? View.VISIBLE : View.GONE);
			// Browser, instructions and recommend are set here but cannot open the row on their
			// own, because the condition above does not test them.
			ll_browser.setVisibility(canBrowser ? View.VISIBLE : View.GONE);
			ll_instructions.setVisibility(canInstructions ? View.VISIBLE : View.GONE);
			ll_recommend.setVisibility(canRecommend ? View.VISIBLE : View.GONE);
			// Tip-off is hidden when the report switch is turned on in Configuration. It is also
			// hidden on the user's own content (isMe), even when canTipoff allows it.
			if (canTipoff) {
				if (Configuration.isCustomizationSupport(mContext, R.string.IsTurnOffReport)) {
					ll_tipoff.setVisibility(View.GONE);
				} else {
					ll_tipoff.setVisibility(isMe ? View.GONE : View.VISIBLE);
				}
			} else {
				ll_tipoff.setVisibility(View.GONE);
			}
		} else {
			operate_more.setVisibility(View.GONE);
			// The row is gone, so the sheet gives up the 55dp it held.
			inside.getLayoutParams().height -= PhoneUtil.dip2px(mContext, 55f);
		}
		// When a web menu list is present, every item except delete is shown exactly when its
		// "menuItem:" key is in the list. This overrides the flags above, including the report
		// switch and the isMe rule for tip-off. Example: with the list ["menuItem:refresh"] and
		// canForward true, forward is hidden and refresh is shown.
		if (optMenus != null) {
			if (Arrays.asList(optMenus).contains("menuItem:openWithBrowser")) {
				ll_browser.setVisibility(View.VISIBLE);
			} else {
				ll_browser.setVisibility(View.GONE);
			}
			if (Arrays.asList(optMenus).contains("menuItem:forward")) {
				ll_forward.setVisibility(View.VISIBLE);
			} else {
				ll_forward.setVisibility(View.GONE);
			}
			if (Arrays.asList(optMenus).contains("menuItem:refresh")) {
				ll_refresh.setVisibility(View.VISIBLE);
			} else {
				ll_refresh.setVisibility(View.GONE);
			}
			if (Arrays.asList(optMenus).contains("menuItem:tipoff")) {
				ll_tipoff.setVisibility(View.VISIBLE);
			} else {
				ll_tipoff.setVisibility(View.GONE);
			}
			if (Arrays.asList(optMenus).contains("menuItem:instructions")) {
				ll_instructions.setVisibility(View.VISIBLE);
			} else {
				ll_instructions.setVisibility(View.GONE);
			}
			if (Arrays.asList(optMenus).contains("menuItem:recommend")) {
				ll_recommend.setVisibility(View.VISIBLE);
			} else {
				ll_recommend.setVisibility(View.GONE);
			}
			// The row is hidden only when every item, delete included, is gone.
			if (ll_browser.getVisibility() == View.GONE && ll_forward.getVisibility() == View.GONE
					&& ll_refresh.getVisibility() == View.GONE && ll_tipoff.getVisibility() == View.GONE &&
					ll_instructions.getVisibility() == View.GONE && ll_recommend.getVisibility() == View.GONE
					&& !isMe) {
				// This guard keeps the height from being cut twice when the first branch already
				// hid the row and removed 55dp.
				if (operate_more.getVisibility() != View.GONE) {
					operate_more.setVisibility(View.GONE);
					// Shrinks by the row's 55dp, once only.
					inside.getLayoutParams().height -= PhoneUtil.dip2px(mContext, 55f);
				}
			} else if (operate_more.getVisibility() == View.GONE) {
				// The row was hidden by the first branch but the menu list asks for items. It is
				// reopened here: delete follows isMe again and the 55dp is restored.
				ll_delete.setVisibility(isMe ? View.VISIBLE : View.GONE);
				operate_more.setVisibility(View.VISIBLE);
				inside.getLayoutParams().height += PhoneUtil.dip2px(mContext, 55f);
			}
		}
	}

	@Override
	protected void setListener() {
		// The screen closes on the first touch event and the event is consumed. No result is set,
		// so the caller receives RESULT_CANCELED.
		outside.setOnTouchListener(new View.OnTouchListener() {

			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				finish();
				overridePendingTransition(0, 0);
				return true;
			}
		});
		// Every operation item and the cancel button share this activity as their listener;
		// onClickEvent picks the action by view id.
		ll_browser.setOnClickListener(this);
		ll_forward.setOnClickListener(this);
		ll_delete.setOnClickListener(this);
		ll_tipoff.setOnClickListener(this);
		ll_refresh.setOnClickListener(this);
		share_cancel.setOnClickListener(this);
		ll_instructions.setOnClickListener(this);
		ll_recommend.setOnClickListener(this);
	}

	@Override
	protected void onClickEvent(View v) {
		// Each operation returns a ShareUtils code from 2 to 9, which ShareUtils.onActivityResult
		// passes to IShare.shareOperate. Code 1 is kept for "platform chosen".
		switch (v.getId()) {
		case R.id.ll_browser:
			setResult(ShareUtils.RESULT_BROWSER);
			finish();
			overridePendingTransition(0, 0);
			break;
		case R.id.ll_forward:
			setResult(ShareUtils.RESULT_TRANFORM);
			finish();
			overridePendingTransition(0, 0);
			break;
		case R.id.ll_delete:
			setResult(ShareUtils.RESULT_DELETE);
			finish();
			overridePendingTransition(0, 0);
			break;
		case R.id.ll_tipoff:
			setResult(ShareUtils.RESULT_TIPOFF);
			finish();
			overridePendingTransition(0, 0);
			break;
		case R.id.ll_refresh:
			setResult(ShareUtils.RESULT_REFRESH);
			finish();
			overridePendingTransition(0, 0);
			break;
		case R.id.ll_instructions:
			setResult(ShareUtils.RESULT_INSTRUCTIONS);
			finish();
			overridePendingTransition(0, 0);
			break;
		case R.id.ll_recommend:
			setResult(ShareUtils.RESULT_RECOMMEND);
			finish();
			overridePendingTransition(0, 0);
			break;
		// Cancel sets no result, so the caller sees RESULT_CANCELED, which ShareUtils ignores.
		case R.id.share_cancel:
			finish();
			overridePendingTransition(0, 0);
			break;

		default:
			break;
		}
	}

	@Override
	protected void processLogic() {
		initPlatForm();
	}

	@SuppressLint("InflateParams")
	private void initPlatForm() {
		String packageName = mContext.getPackageName();
		LayoutInflater layoutInflater = getLayoutInflater();
		// The platform list comes from ShareManager, given the same optMenus used for the
		// operation row.
		List<PlatForm> platParents = ShareManager.getPlatforms(mContext, optMenus);
		int length = platParents.size();
		// With no platforms, the sheet loses the 100dp of the platform row. If the operation row
		// is also hidden, the sheet is 155dp shorter in total.
		if (length <= 0) {
			inside.getLayoutParams().height -= PhoneUtil.dip2px(mContext, 100f);
		}

		for (int i = 0; i < length; i++) {
			final PlatForm platform = platParents.get(i);
			View convertView = layoutInflater.inflate(R.layout.view_share_page_item, null);
			RecCircleView share_icon = (RecCircleView) convertView.findViewById(R.id.adapter_shareitem_iv);
			TextView share_text = (TextView) convertView.findViewById(R.id.adapter_shareitem_tv);
			// The icon is a string resource looked up by the name platform.getIcon() in this app's
			// package; getIdentifier returns 0 when no resource has that name.
			share_icon.setText(getResources().getIdentifier(platform.getIcon(), "string", packageName));
			share_icon.setCirclePaintColor(mContext.getResources().getColor(platform.getNormalColor()));
			share_text.setText(platform.getTitle());
			final BaseShare share = ShareFactory.getSharePlatform(mContext, platform.getType());
			// A platform whose app is not installed is greyed out but stays clickable; clicking it
			// shows a toast instead of closing.
			if (!share.isInstalled()) {
				share_icon.setCirclePaintColor(mContext.getResources().getColor(R.color.color_999999));
			}
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (share.isInstalled()) {
						// Result 1 carries the platform type and the menuParam. ShareUtils uses
						// the presence of menuParam to choose between a web share and a native
						// share.
						if (canShare) {
							Intent intent = new Intent();
							intent.putExtra("platform", platform.getType());
							intent.putExtra("menuParam", menuParam);
							setResult(1, intent);
						} else {
							setResult(ShareUtils.RESULT_FORBIDDEN);
						}
						finish();
						overridePendingTransition(0, 0);
					} else {
						ToastUtil.showMessage(mContext,
								getResources().getString(R.string.share_uninstalled) + platform.getTitle()
										+ getResources().getString(R.string.share_low_version));
					}
				}
			});

			// Each item fills the row's height, with 5dp margins on the left and right, and is
			// centred vertically.
			LinearLayout.LayoutParams mParam = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			mParam.setMargins(PhoneUtil.dip2px(mContext, 5f), 0, PhoneUtil.dip2px(mContext, 5f), 0);
			mParam.gravity = Gravity.CENTER_VERTICAL;
			platform_ll.addView(convertView, mParam);
		}
	}

	/**
	 * This screen reports no page id.
	 */
	@Override
	public String getPageID() {
		return null;
	}

}
