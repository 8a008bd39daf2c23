/*
 * Shows centred loading dialogs through static methods, using four static slots that each hold at
 * most one dialog built from its own layout. A show method builds a ProgressLoading, sets its
 * layout, centres the window, looks up the message TextView and the ProgressBar, then shows it.
 * The matching hide method dismisses that dialog and clears the slot. progressShow keeps an
 * already open dialog, while the other three show methods hide their previous dialog before
 * creating a new one.
 */
package com.cydetia.mobile.android.framework.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.framework.R;

/**
 * 显示进度条对话框
 * 
 */
public class ProgressLoading extends Dialog {
	/**
	 * One slot per show/hide pair, where null means no dialog of that kind is open; being static,
	 * the slots are shared by every caller and keep the dialog, and so its Context, reachable
	 * until the hide method clears them.
	 */
	public static ProgressLoading progressDialog;
	public static ProgressLoading progressWXDialog;
	public static ProgressLoading progressImDialog;
	public static ProgressLoading progresssSmallDialog;
	/**
	 * Both are set only by the show methods after setContentView, and tvMsg only in progressShow,
	 * so setMessage has no effect on dialogs from the other show methods.
	 */
	public ProgressBar loading;
	public TextView tvMsg;

	public ProgressLoading(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * 当窗口焦点改变时启动加载动画
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// The guard reads the static progressShow slot, not this instance, so the animation starts
		// on any ProgressLoading only while a progressShow dialog is open.
		if (progressDialog == null) {
			return;
		}
		if (loading == null) {
			return;
		}
		// Starts the frame animation set as the bar's background; the cast expects the layout to
		// give it an AnimationDrawable, and a null background is skipped.
		AnimationDrawable ad = (AnimationDrawable) loading.getBackground();
		if (ad != null) {
			ad.start();
		}
	}

	public void setMessage(String message) {
		// Same static guard as onWindowFocusChanged: the text changes only while progressDialog is
		// set.
		if (progressDialog == null) {
			return;
		}
		if (tvMsg == null) {
			return;
		}
		tvMsg.setText(message);
	}

	public static void progressShow(Context context, String strMessage) {
		progressShow(context, strMessage, false);
	}

	public static void progressShow(Context context, String strMessage, boolean isTouchable) {
		// A second call while a dialog is open is ignored, new message included; call progressHide
		// first to change it.
		if (progressDialog != null) {
			return;
		}
		progressDialog = new ProgressLoading(context, R.style.CustomProgressDialog);
		progressDialog.setContentView(R.layout.fr_progress_loading);
		progressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		// When isTouchable is true, Back closes the dialog but leaves the slot set, so later
		// progressShow calls do nothing until progressHide runs.
		progressDialog.setCancelable(isTouchable);
		progressDialog.tvMsg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
		// An empty message hides the text view so no empty text area takes space.
		if (StringUtil.isEmpty(strMessage) && progressDialog.tvMsg != null) {
			progressDialog.tvMsg.setVisibility(View.GONE);
		}
		progressDialog.loading = (ProgressBar) progressDialog.findViewById(R.id.loading);
		progressDialog.setMessage(strMessage);
		progressDialog.show();
	}

	public static void progressWXShow(Context context, String content, boolean cancel) {
		// Dismissing any earlier dialog in this slot first makes repeated calls replace it rather
		// than stack a second one.
		progressWXHide();
		progressWXDialog = new ProgressLoading(context, R.style.CustomProgressDialog);
		progressWXDialog.setContentView(R.layout.fr_progress_loading);
		progressWXDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		progressWXDialog.setCancelable(cancel);
		TextView msgView = (TextView) progressWXDialog.findViewById(R.id.id_tv_loadingmsg);
		if (StringUtil.isEmpty(content) && msgView != null) {
			msgView.setVisibility(View.GONE);
		}
		progressWXDialog.loading = (ProgressBar) progressWXDialog.findViewById(R.id.loading);
		msgView.setText(content);
		progressWXDialog.show();
	}

	public static void progressNoneBgShow(Context context, String content, boolean cancel) {
		// Same replace-then-build sequence as progressWXShow, with its own layout and slot.
		progressNoneBgHide();
		progressImDialog = new ProgressLoading(context, R.style.CustomProgressDialog);
		progressImDialog.setContentView(R.layout.fr_none_bg_progress_loading);
		progressImDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		progressImDialog.setCancelable(cancel);
		TextView msgView = (TextView) progressImDialog.findViewById(R.id.id_tv_loadingmsg);
		if (StringUtil.isEmpty(content) && msgView != null) {
			msgView.setVisibility(View.GONE);
		}
		progressImDialog.loading = (ProgressBar) progressImDialog.findViewById(R.id.loading);
		msgView.setText(content);
		progressImDialog.show();
	}

	public static void progressSmallBgShow(Context context, String content, boolean cancel) {
		// Same replace-then-build sequence as progressWXShow, with its own layout and slot.
		progresssSmallBgHide();
		progresssSmallDialog = new ProgressLoading(context, R.style.CustomProgressDialog);
		progresssSmallDialog.setContentView(R.layout.fr_small_bg_progress_loading);
		progresssSmallDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		progresssSmallDialog.setCancelable(cancel);
		TextView msgView = (TextView) progresssSmallDialog.findViewById(R.id.id_tv_loadingmsg);
		if (StringUtil.isEmpty(content) && msgView != null) {
			msgView.setVisibility(View.GONE);
		}
		progresssSmallDialog.loading = (ProgressBar) progresssSmallDialog.findViewById(R.id.loading);
		msgView.setText(content);
		progresssSmallDialog.show();
	}

	/**
	 * 关闭进度条提示框
	 */
	public static void progressHide() {
		if (progressDialog != null) {
			// Dismiss before clearing the slot; clearing first would leave the dialog on screen
			// with no reference left to close it.
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	public static void progressWXHide() {
		if (progressWXDialog != null) {
			progressWXDialog.dismiss();
			progressWXDialog = null;
		}
	}

	public static void progressNoneBgHide() {
		if (progressImDialog != null) {
			progressImDialog.dismiss();
			progressImDialog = null;
		}
	}

	public static void progresssSmallBgHide() {
		if (progresssSmallDialog != null) {
			progresssSmallDialog.dismiss();
			progresssSmallDialog = null;
		}
	}
	
	/**
	 * Returns only the progressShow dialog, or null when none is open.
	 */
	public static ProgressLoading getProgressDialog() {
		return progressDialog;
	}

}
