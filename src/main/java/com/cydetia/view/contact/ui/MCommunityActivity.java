package com.cydetia.view.contact.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.esn.model.community.MCommunity;
import com.cydetia.view.feed.ui.NewActivity;
import com.cydetia.view.fjd.R;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.main.ui.MainActivity;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.share.tools.SystemShareUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的社区：列出当前用户所在的社区，选中后进入该社区的主界面；
 * 由系统分享进入（from = 2）时再打开发布页，带上分享的文字和图片。
 */
public class MCommunityActivity extends BaseTopActivity implements AdapterView.OnItemClickListener {

	private ListView communityList;

	private final List<MCommunity> communities = new ArrayList<MCommunity>();

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_mcommunity);
		topbarView.setLeftImage(R.drawable.button_back);
		topbarView.setTitle(R.string.title_community_select);
	}

	@Override
	protected void findView() {
		communityList = (ListView) findViewById(R.id.community_list);
	}

	@Override
	protected void setListener() {
		topbarView.setLeftClickListener(this);
		communityList.setOnItemClickListener(this);
	}

	@Override
	protected void processLogic() {
		new MAsyncTask<Void, Void, List<MCommunity>>(new DefaultDataCallbackHandler<Void, Void, List<MCommunity>>(errorHandler) {
			@Override
			public void onSuccess(List<MCommunity> result) {
				communities.clear();
				List<String> names = new ArrayList<String>();
				if (result != null) {
					for (MCommunity community : result) {
						communities.add(community);
						names.add(community.getcName());
					}
				}
				communityList.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, names));
				resetNullNotification(communities);
			}
		}) {
			@Override
			protected List<MCommunity> doBackground(Void... params) {
				return ProviderFactory.getCommunityHttpProvider(mContext).list();
			}
		}.execute();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		MCommunity community = communities.get(position);
		DJCacheUtil.keepCommunityID(community.getcID());
		DJCacheUtil.keep("communityName", community.getcName());
		DJCacheUtil.keep("communityShortChain", community.getShortChain());
		int from = getIntent().getIntExtra("from", 0);
		Intent intent = new Intent();
		intent.putExtra("from", from);
		mApplication.exitToMainActivity(mContext, intent);
		if (from == 2) {
			Intent intentNew = new Intent(mContext, NewActivity.class);
			SystemShareUtil.transShareBundleEnd(intentNew, getIntent());
			startActivity(intentNew);
		}
	}

	@Override
	protected void onClickEvent(View view) {
		if (view.getId() == R.id.topbar_left) {
			finish();
		}
	}

	@Override
	public String getPageID() {
		return "MCommunity";
	}
}
