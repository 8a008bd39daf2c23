/*
 * Sets the checked or unchecked look of IconView markers in selection lists. Also fits a bitmap
 * background to a view's width, keeping the bitmap's aspect ratio.
 */
package com.cydetia.view.feed.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.cydetia.view.fjd.R;
import com.cydetia.view.other.widget.IconView;

/**
 * 选择列表中勾选图标的状态，及按视图宽度缩放的背景图
 */
public class IconViewUtils {

	/**
	 * 可选的项：选中为主题色的勾，未选为灰色的圈
	 */
	public static void setupSelectView(Context context, IconView iconView, boolean selected) {
		iconView.setText(selected ? R.string.common_iconProtocol_checked : R.string.common_iconProtocol_unchecked);
		iconView.setTextColor(context.getResources().getColor(selected ? R.color.topbar_blue : R.color.color_9d9d9d));
	}

	/**
	 * 已经选过、不能再改的项：灰色的勾
	 */
	public static void setupSelectPassedView(Context context, IconView iconView) {
		iconView.setText(R.string.common_iconProtocol_checked);
		iconView.setTextColor(context.getResources().getColor(R.color.color_cccccc));
	}

	/**
	 * 背景图按视图宽度等比缩放
	 */
	public static void setScaledImage(Context context, final View view, int drawableRes) {
		final Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), drawableRes);
		// A resource that cannot be decoded leaves the view unchanged.
		if (bitmap == null) {
			return;
		}
		final BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
		// Posted so it runs after layout, when getWidth returns the real width.
		view.post(new Runnable() {
			@Override
			public void run() {
				int width = view.getWidth();
				if (width > 0 && bitmap.getWidth() > 0) {
					// Integer height. For example, width 1080 with a 720×360 bitmap gives 1080 ×
					// 360 / 720 = 540.
					view.getLayoutParams().height = width * bitmap.getHeight() / bitmap.getWidth();
					view.requestLayout();
				}
				// Set even when the width is still 0; in that case the height is simply not
				// adjusted.
				view.setBackgroundDrawable(drawable);
			}
		});
	}
}
