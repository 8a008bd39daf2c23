package com.cydetia.view.feed.ui;

import android.view.View;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.view.feed.adapter.FeedAdapter;
import com.cydetia.view.feed.model.MViewFeed;
import com.cydetia.view.feed.util.FeedViewUtils;
import com.cydetia.view.feed.view.BaseFeedView;
import com.cydetia.view.fjd.R;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.listener.ReloadListener;
import com.cydetia.view.other.view.HintView;
import com.cydetia.view.other.widget.MUListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个话题（#话题#）下的动态。extras: topicID, topicTitle, groupID（群组中的话题）
 */
public class TopicActivity extends BaseTopActivity {

	private static final int PAGE_SIZE = 20;

	private List<MViewFeed> feeds = new ArrayList<MViewFeed>();
	private FeedAdapter adapter;
	private MUListView listView;
	private HintView hintView;
	private int curPage = 1;

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_feed_list);
	}

	@Override
	protected void findView() {
		topbarView.setLeftImage(R.drawable.button_back);
		topbarView.setTitle(getIntent().getStringExtra("topicTitle"));
		hintView = (HintView) findViewById(R.id.hint_view);
		listView = (MUListView) findViewById(R.id.mulistview);
		adapter = new FeedAdapter(mApplication, mContext, feeds, BaseFeedView.FEED_VIEW_THEME);
		listView.setAdapter(adapter);
		listView.setPullLoadEnable(false);
	}

	@Override
	protected void setListener() {
		topbarView.setLeftClickListener(this);
		listView.setXListViewListener(new MUListView.IXListViewListener() {
			@Override
			public void onLoadMore() {
				load(curPage + 1);
			}
		});
		hintView.setReloadListener(new ReloadListener() {
			@Override
			public void reloadData() {
				load(1);
			}
		});
	}

	@Override
	protected void onClickEvent(View view) {
		if (view.getId() == R.id.topbar_left) {
			finish();
		}
	}

	@Override
	protected void processLogic() {
		load(1);
	}

	private void load(final int page) {
		if (feeds.isEmpty()) {
			hintView.setVisibility(View.VISIBLE);
			hintView.showProgress();
		}
		ServiceFactory.getFeedService(mContext).getTopicFeed(page, PAGE_SIZE, getIntent().getStringExtra("groupID"),
				getIntent().getStringExtra("topicID"), getIntent().getStringExtra("topicTitle"), null,
				DJCacheUtil.readCommunityID(), null, new DataCallbackHandler<Void, Void, MPageObject<MFeed>>(errorHandler) {
					@Override
					public void onSuccess(MPageObject<MFeed> data) {
						listView.stopLoadMore();
						if (data != null) {
							curPage = page;
							if (page == 1) {
								feeds.clear();
							}
							if (data.getContent() != null) {
								for (MFeed feed : data.getContent()) {
									feeds.add(FeedViewUtils.feedToViewFeed(feed));
								}
							}
							listView.setPullLoadEnable(data.getTotalPage() != null && page < data.getTotalPage());
							adapter.notifyDataSetChanged();
						}
						if (feeds.isEmpty()) {
							hintView.setState(HintView.STATE_EMPTY);
						} else {
							hintView.hide();
						}
						super.onSuccess(data);
					}

					@Override
					public void onError(AppException e) {
						listView.stopLoadMore();
						if (feeds.isEmpty()) {
							hintView.setState(HintView.STATE_ERROR);
						}
						super.onError(e);
					}
				});
	}

	@Override
	public String getPageID() {
		return null;
	}
}
