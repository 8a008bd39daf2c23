package com.cydetia.view.feed.ui;

import android.view.View;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.feed.MActionPerson;
import com.cydetia.view.feed.adapter.ActionPersonAdapter;
import com.cydetia.view.fjd.R;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.other.listener.ReloadListener;
import com.cydetia.view.other.view.HintView;
import com.cydetia.view.other.widget.MUListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 一条动态的人员列表（赞过的人、读过的人），每页 20 人，上拉加载下一页
 */
public abstract class ActionPersonListActivity extends BaseTopActivity {

	protected static final int PAGE_SIZE = 20;

	protected List<MActionPerson> persons = new ArrayList<MActionPerson>();
	private ActionPersonAdapter adapter;
	private MUListView listView;
	private HintView hintView;
	private int curPage = 1;

	/** 标题 */
	protected abstract String title();

	/** 请求一页人员 */
	protected abstract void loadPage(int page, DefaultDataCallbackHandler<Void, Void, MPageObject<MActionPerson>> handler);

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_feed_list);
	}

	@Override
	protected void findView() {
		topbarView.setLeftImage(R.drawable.button_back);
		topbarView.setTitle(title());
		hintView = (HintView) findViewById(R.id.hint_view);
		listView = (MUListView) findViewById(R.id.mulistview);
		adapter = new ActionPersonAdapter(mContext, persons);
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
		if (persons.isEmpty()) {
			hintView.setVisibility(View.VISIBLE);
			hintView.showProgress();
		}
		loadPage(page, new DefaultDataCallbackHandler<Void, Void, MPageObject<MActionPerson>>(errorHandler) {
			@Override
			public void onSuccess(MPageObject<MActionPerson> data) {
				listView.stopLoadMore();
				if (data != null) {
					curPage = page;
					if (page == 1) {
						persons.clear();
					}
					if (data.getContent() != null) {
						persons.addAll(data.getContent());
					}
					listView.setPullLoadEnable(data.getTotalPage() != null && page < data.getTotalPage());
					adapter.notifyDataSetChanged();
				}
				if (persons.isEmpty()) {
					hintView.setState(HintView.STATE_EMPTY);
				} else {
					hintView.hide();
				}
				super.onSuccess(data);
			}

			@Override
			public void onError(AppException e) {
				listView.stopLoadMore();
				if (persons.isEmpty()) {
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
