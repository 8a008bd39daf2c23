/*
 * Runs the paging for a list screen whose subclasses supply the title, adapter, row conversion and
 * the request for one page. processLogic loads page 1, a pull-up loads curPage + 1, and the hint's
 * reload starts over at page 1. Each page that arrives is converted row by row into items: page 1
 * replaces the list and later pages extend it.
 */
package com.cydetia.view.feed.ui;

import android.view.View;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.view.fjd.R;
import com.cydetia.view.main.adapter.MBaseAdapter;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.other.listener.ReloadListener;
import com.cydetia.view.other.view.HintView;
import com.cydetia.view.other.widget.MUListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页列表（如赞过、读过动态的人，话题下的动态），每页 20 条，上拉加载下一页；
 * 每页的 P 转为列表行 T
 */
public abstract class PagedListActivity<T, P> extends BaseTopActivity {

	/**
	 * Subclasses pass this as the count when they request a page.
	 */
	protected static final int PAGE_SIZE = 20;

	/**
	 * Shared with the adapter made in findView, so it is filled in place and never replaced.
	 */
	protected List<T> items = new ArrayList<T>();
	private MBaseAdapter adapter;
	private MUListView listView;
	private HintView hintView;
	/**
	 * Only a successful page advances it, so a failed load-more asks for the same page again.
	 */
	private int curPage = 1;

	/** 标题 */
	protected abstract String title();

	/** 显示 items 的适配器 */
	protected abstract MBaseAdapter createAdapter(List<T> items);

	/** 一页中的一条转为列表行 */
	protected abstract T toItem(P row);

	/** 请求一页 */
	protected abstract void loadPage(int page, DefaultDataCallbackHandler<Void, Void, MPageObject<P>> handler);

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_feed_list);
	}

	@Override
	protected void findView() {
		topbarView.setLeftImage(R.drawable.button_back);
		// title() is called before any data loads, so a subclass must build it from what it
		// already has, as FeedReadActionActivity does from the intent.
		topbarView.setTitle(title());
		hintView = (HintView) findViewById(R.id.hint_view);
		listView = (MUListView) findViewById(R.id.mulistview);
		adapter = createAdapter(items);
		listView.setAdapter(adapter);
		// Starts disabled and is enabled once a page reports that more pages exist.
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
		// Progress covers the screen only while nothing is listed, as on the first load or a
		// reload after an error.
		if (items.isEmpty()) {
			hintView.setVisibility(View.VISIBLE);
			hintView.showProgress();
		}
		loadPage(page, new DefaultDataCallbackHandler<Void, Void, MPageObject<P>>(errorHandler) {
			@Override
			public void onSuccess(MPageObject<P> data) {
				listView.stopLoadMore();
				if (data != null) {
					curPage = page;
					if (page == 1) {
						items.clear();
					}
					// A page with null content still counts as loaded and advances curPage.
					if (data.getContent() != null) {
						for (P row : data.getContent()) {
							items.add(toItem(row));
						}
					}
					// Example: page 1 of totalPage 2 enables load-more, and page 2 disables it.
					listView.setPullLoadEnable(data.getTotalPage() != null && page < data.getTotalPage());
					adapter.notifyDataSetChanged();
				}
				if (items.isEmpty()) {
					hintView.setState(HintView.STATE_EMPTY);
				} else {
					hintView.hide();
				}
				super.onSuccess(data);
			}

			@Override
			public void onError(AppException e) {
				listView.stopLoadMore();
				// When rows are already shown, a failed page only ends the pull and keeps them.
				if (items.isEmpty()) {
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
