package com.cydetia.view.me.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.view.feed.ui.DetailActivity;
import com.cydetia.view.fjd.R;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.cache.DJCacheUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的动态（标题为 extra show_title）：本人发布的动态，点击打开详情
 */
public class MyFeedActivity extends BaseTopActivity implements AdapterView.OnItemClickListener {

	private ListView feedList;

	private final List<MFeed> feeds = new ArrayList<MFeed>();

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_simple_list);
		topbarView.setLeftImage(R.drawable.button_back);
		topbarView.setTitle(getIntent().getStringExtra("show_title"));
	}

	@Override
	protected void findView() {
		feedList = (ListView) findViewById(R.id.simple_lv);
	}

	@Override
	protected void setListener() {
		topbarView.setLeftClickListener(this);
		feedList.setOnItemClickListener(this);
	}

	@Override
	protected void processLogic() {
		ServiceFactory.getFeedService(mContext).getUserFeed(DJCacheUtil.readPersonID(), DJCacheUtil.readCommunityID(), 1, 20, null, null,
				new DefaultDataCallbackHandler<Void, Void, MPageObject<MFeed>>(errorHandler) {
					@Override
					public void onSuccess(MPageObject<MFeed> result) {
						showFeeds(result == null ? null : result.getContent());
					}
				});
	}

	protected void showFeeds(List<MFeed> result) {
		feeds.clear();
		List<String> texts = new ArrayList<String>();
		if (result != null) {
			for (MFeed feed : result) {
				feeds.add(feed);
				texts.add(feed.getContent());
			}
		}
		feedList.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, texts));
		resetNullNotification(feeds);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(mContext, DetailActivity.class);
		intent.putExtra("feedID", feeds.get(position).getFeedID());
		startActivity(intent);
	}

	@Override
	protected void onClickEvent(View view) {
		if (view.getId() == R.id.topbar_left) {
			finish();
		}
	}

	@Override
	public String getPageID() {
		return "MyFeed";
	}
}
