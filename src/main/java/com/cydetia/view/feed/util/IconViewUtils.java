package com.cydetia.view.feed.util;

import android.content.Context;

import com.cydetia.view.fjd.R;
import com.cydetia.view.other.component.skin.ThemeEngine;
import com.cydetia.view.other.widget.IconView;

/**
 * 选择列表中的勾选图标：选中为主题色的勾，未选为灰色的框，已选过（不可再选）为灰色的勾
 */
public class IconViewUtils {

	public static void setupSelectView(Context context, IconView iconView, boolean selected) {
		iconView.setText(selected ? R.string.common_iconProtocol_checked : R.string.common_iconProtocol_unchecked);
		iconView.setTextColor(selected ? ThemeEngine.getInstance().getColor("titleColor", R.color.topbar_blue)
				: context.getResources().getColor(R.color.color_666666));
	}

	public static void setupSelectPassedView(Context context, IconView iconView) {
		iconView.setText(R.string.common_iconProtocol_checked);
		iconView.setTextColor(context.getResources().getColor(R.color.color_666666));
	}
}
