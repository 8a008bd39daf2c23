/*
 * Loads a community timeline when the fragment starts and on a forced refresh, filtering by the
 * menu's ID and name when the menu counts as a tag. Each result replaces the kept feed list and
 * installs a new FeedAdapter over converted view feeds. A tap uses the row position to look up the
 * feed ID for DetailActivity.
 */
package com.cydetia.view.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.feed.adapter.FeedAdapter;
import com.cydetia.view.feed.ui.DetailActivity;
import com.cydetia.view.feed.view.BaseFeedView;
import com.cydetia.view.fjd.R;
import com.cydetia.view.main.base.BaseFragment;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.util.ObjUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态列表（热门动态、图文等菜单）：参数 presetMenu 为标签菜单时只列该标签下的动态，
 * 否则列出社区的全部动态；点击打开动态详情。
 */
public class ThemeFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	private ListView feedList;

	/**
	 * Null when no arguments were passed, which makes every load untagged.
	 */
	private PresetMenu presetMenu;

	private final List<MFeed> feeds = new ArrayList<MFeed>();

	@Override
	protected int getContentView() {
		return R.layout.fragment_theme;
	}

	@Override
	protected void initData(Bundle bundle) {
		if (getArguments() != null) {
			presetMenu = (PresetMenu) getArguments().getSerializable("presetMenu");
		}
	}

	@Override
	protected void findView() {
		feedList = (ListView) findViewById(R.id.feed_list);
	}

	@Override
	protected void setListener() {
		feedList.setOnItemClickListener(this);
	}

	@Override
	protected void processLogic() {
		startMessageTask();
	}

	/**
	 * 重新读取动态
	 */
	public void startMessageTask() {
		// A menu whose code starts with header.bottomMenu is treated as untagged: code
		// "header.bottomMenu.x" loads the whole community, and any other code passes mID and
		// mName.
		boolean isTag = presetMenu != null && !presetMenu.getCode().startsWith("header.bottomMenu");
		ServiceFactory.getFeedService(mContext).findTimelineFeed(DJCacheUtil.readCommunityID(), 1, 20, null, null, null, null,
				isTag ? presetMenu.getmID() : null, isTag ? presetMenu.getmName() : null,
				new DefaultDataCallbackHandler<Void, Void, MPageObject<MFeed>>(errorHandler) {
					@Override
					public void onSuccess(MPageObject<MFeed> result) {
						// Cleared before refilling so positions match the adapter; a null result
						// leaves an empty list and still installs an empty adapter.
						feeds.clear();
						if (result != null && result.getContent() != null) {
							feeds.addAll(result.getContent());
						}
						// A fresh adapter is set on every load instead of notifying an existing
						// one.
						feedList.setAdapter(new FeedAdapter(mApplication, mContext, ObjUtil.convertFeedToViewFeed(feeds), BaseFeedView.FEED_VIEW_THEME));
					}
				});
	}

	@Override
	public void onForceRefresh() {
		// Runs the same full reload as startup; no paging state is kept.
		startMessageTask();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(mContext, DetailActivity.class);
		// The position maps straight onto feeds because the adapter was built from this list in
		// order.
		intent.putExtra("feedID", feeds.get(position).getFeedID());
		startActivity(intent);
	}

	@Override
	protected void onClickEvent(View v) {
	}

	@Override
	public String getPageID() {
		return "Theme";
	}
}
