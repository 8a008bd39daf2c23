/*
 * Builds state-dependent colors and drawables from four inputs: normal, pressed, focused and
 * disabled. Both builders add the same six state rows in the same order. The first row whose
 * states all hold for the view wins, so the final empty row catches everything not matched above.
 */
package com.cydetia.view.other.component.skin;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * @Description: (UI状态转换)
 */
public class StatueUtil {

	/**
	 * @功能: 通过颜色值，创建UI颜色状态值
	 * @param normal
	 *            正常状态下的颜色
	 * @param pressed
	 *            手指按下的颜色
	 * @param focused
	 * @param unable
	 *            无法点击时的颜色
	 * @return
	 */
	public static ColorStateList createColorStateList(int normal,
			int pressed, int focused, int unable) {
		// colors[i] pairs with states[i]. The unable color sits on the window-focused row. For
		// example, a disabled, unfocused view in a focused window skips rows 0 to 3 and shows
		// unable. The same view in an unfocused window falls to the last row and shows normal.
		int[] colors = new int[] { pressed, focused, normal, focused,
				unable, normal };
		int[][] states = new int[6][];
		states[0] = new int[] { android.R.attr.state_pressed,
				android.R.attr.state_enabled };
		states[1] = new int[] { android.R.attr.state_enabled,
				android.R.attr.state_focused };
		states[2] = new int[] { android.R.attr.state_enabled };
		states[3] = new int[] { android.R.attr.state_focused };
		states[4] = new int[] { android.R.attr.state_window_focused };
		// The empty state set matches any state, so it must stay last or it would hide the rows
		// after it.
		states[5] = new int[] {};
		return new ColorStateList(states, colors);
	}

	/**
	 * @功能: 通过图片Id，创建UI图片状态值
	 * @param normal
	 * @param pressed
	 * @param focused
	 * @param unable
	 * @return
	 */
	public static StateListDrawable newSelector(Context context, int normal,
			int pressed, int focused, int unable) {
		StateListDrawable bg = new StateListDrawable();
		// -1 means no drawable for that state; other ids are resolved through the given Context.
		Drawable normalStatus = normal == -1 ? null : context.getResources()
				.getDrawable(normal);
		Drawable pressedStatus = pressed == -1 ? null : context.getResources()
				.getDrawable(pressed);
		Drawable focusedStatus = focused == -1 ? null : context.getResources()
				.getDrawable(focused);
		Drawable unableStatus = unable == -1 ? null : context.getResources()
				.getDrawable(unable);
		// Rows mirror createColorStateList and are matched in the order added, so pressed must
		// come before the plain enabled row.
		bg.addState(
				new int[] { android.R.attr.state_pressed,
						android.R.attr.state_enabled }, pressedStatus);
		bg.addState(
				new int[] { android.R.attr.state_enabled,
						android.R.attr.state_focused }, focusedStatus);
		bg.addState(new int[] { android.R.attr.state_enabled }, normalStatus);
		bg.addState(new int[] { android.R.attr.state_focused }, focusedStatus);
		bg.addState(new int[] { android.R.attr.state_window_focused },
				unableStatus);
		// The catch-all default uses the normal drawable.
		bg.addState(new int[] {}, normalStatus);
		return bg;	
	}
}
