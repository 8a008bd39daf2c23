/*
 * Base activity that wraps every content layout in a shared top frame holding a top bar, a content
 * area and a blank placeholder. setContentView inflates the frame, inflates the given layout into
 * its content area, picks out the error view and retry button, then installs the frame.
 * findViewById searches only the content area. refreshTheme adds top-bar colours from ThemeEngine,
 * with fallback colours.
 */
package com.cydetia.view.main.base;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.cydetia.view.fjd.R;
import com.cydetia.view.main.view.TopFrameView;
import com.cydetia.view.other.component.skin.ThemeEngine;
import com.cydetia.view.other.view.BlankView;

import java.util.List;

public abstract class BaseTopActivity extends CydetiaBaseActivity {

	protected RelativeLayout contentRL;
	protected TopFrameView topFrameView;
	protected View contentView;
	protected View web_error;
	protected BlankView blankView;
	protected Button button_try_again;

	@Override
	public void setContentView(int layoutResID) {
		topFrameView = (TopFrameView) inflater.inflate(R.layout.frame_top_frame, null);
		topbarView = topFrameView.getTopbarView();
		contentRL = topFrameView.getContentRL();
		blankView = topFrameView.getBlankView();
		contentView = inflater.inflate(layoutResID, contentRL);
		// Uses the overridden findViewById, so webErrorView must lie under contentRL. Otherwise
		// web_error is null and the next line throws.
		web_error = findViewById(R.id.webErrorView);
		button_try_again = (Button) web_error.findViewById(R.id.button_try_again);

		super.setContentView(topFrameView);
	}

	/**
	 * Returns null for views in the top bar. It throws if called before setContentView has set
	 * contentRL.
	 */
	public <T extends View> T findViewById(int id) {
		return contentRL.findViewById(id);
	}
	
	@Override
	protected void refreshTheme() {
		super.refreshTheme();
		skinManager.setTopbarView(topbarView, ThemeEngine.getInstance().getColor("titleBackGroundColor", R.color.topbar_blue));
		skinManager.setTopbarViewIconColor(topbarView, ThemeEngine.getInstance().getColor("themeIconColor", io.rong.imkit.R.color.color_white));
		skinManager.setTopbarViewTitleTextColor(topbarView, ThemeEngine.getInstance().getColor("themeTitleColor", io.rong.imkit.R.color.color_white));
	}

	/**
	 * Shows the blank placeholder when the list is null or empty, and hides it otherwise.
	 */
	public <T> void resetNullNotification(List<T> datas) {
		if (datas == null || datas.size() == 0) {
			blankView.setVisibility(View.VISIBLE);
		} else {
			blankView.setVisibility(View.GONE);
		}
	}
	
	public void hideBlank(){
		blankView.setVisibility(View.GONE);
	}
}
