/*
 * searchKey decides which of two lists shows: null means the history list, anything else the
 * results list. SearchView's onSearch starts page 1 of a search. Pressing the keyboard search key
 * also saves a record. Tapping a history entry puts its text in the box and saves a record. Each
 * save reloads history from FeedService. Results append page by page through pull-up loading, and
 * answers for any key other than the latest are dropped. Emptying the box resets searchKey and
 * brings the history back.
 */
package com.cydetia.view.feed.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.view.feed.adapter.FeedAdapter;
import com.cydetia.view.feed.adapter.FeedSearchHintAdapter;
import com.cydetia.view.feed.model.FeedSearchModel;
import com.cydetia.view.feed.model.MViewFeed;
import com.cydetia.view.feed.service.FeedService;
import com.cydetia.view.feed.view.BaseFeedView;
import com.cydetia.view.fjd.R;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.util.ObjUtil;
import com.cydetia.view.other.view.HintView;
import com.cydetia.view.other.view.SearchView;
import com.cydetia.view.other.widget.MUListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索动态：输入时即搜索，按搜索键时记入搜索历史（每人每社区最新 5 条）；输入框为空时显示历史
 */
public class FeedSearchActivity extends BaseTopActivity {

	/**
	 * 删除了一条历史
	 */
	public interface DelListener {
		void delListener();
	}

	/**
	 * Count sent with each request; load-more stays on only while the loaded page is below
	 * totalPage.
	 */
	private static final int PAGE_SIZE = 20;

	private FeedService feedService;
	private String userID;
	private String communityID;

	private SearchView searchView;
	private ListView historyList;
	private View historyClear;
	private HintView hintView;
	private MUListView resultList;

	/**
	 * Backs historyAdapter and is refilled in place, with clear and then addAll, so the adapter
	 * always sees the same list.
	 */
	private List<FeedSearchModel> history = new ArrayList<FeedSearchModel>();
	private FeedSearchHintAdapter historyAdapter;
	/**
	 * Backs resultAdapter; page 1 replaces its contents and later pages append.
	 */
	private List<MViewFeed> results = new ArrayList<MViewFeed>();
	private FeedAdapter resultAdapter;
	/**
	 * The key last sent to search, or null while the box is empty; showHistory and both search
	 * callbacks read it.
	 */
	private String searchKey;
	/**
	 * Last page that loaded; load-more asks for curPage + 1, and only onSuccess advances it, so a
	 * failed page is asked for again on the next pull.
	 */
	private int curPage = 1;

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_feed_search);
		feedService = ServiceFactory.getFeedService(mContext);
		userID = DJCacheUtil.readPersonID();
		// userID and communityID are read once here and then scope every history and search call.
		communityID = DJCacheUtil.readCommunityID();
	}

	@Override
	protected void findView() {
		topbarView.setLeftImage(R.drawable.button_back);
		topbarView.setTitle(R.string.feed_search_title);
		searchView = (SearchView) findViewById(R.id.searchView);
		historyList = (ListView) findViewById(R.id.history_list);
		historyClear = findViewById(R.id.history_clear);
		hintView = (HintView) findViewById(R.id.hint_view);
		resultList = (MUListView) findViewById(R.id.mulistview);
		// When a row is deleted the adapter calls back, and showHistory redraws the list, hiding
		// the clear button if history is now empty.
		historyAdapter = new FeedSearchHintAdapter(mContext, history, new DelListener() {
			@Override
			public void delListener() {
				showHistory();
			}
		});
		historyList.setAdapter(historyAdapter);
		resultAdapter = new FeedAdapter(mApplication, mContext, results, BaseFeedView.FEED_VIEW_HOME);
		resultList.setAdapter(resultAdapter);
		// Load-more starts off and is turned on only after a page reports that more pages exist.
		resultList.setPullLoadEnable(false);
	}

	@Override
	protected void setListener() {
		topbarView.setLeftClickListener(this);
		historyClear.setOnClickListener(this);
		searchView.setOnSearchListener(new SearchView.OnSearchListener() {
			@Override
			public void onSearch(String key) {
				search(key, 1);
			}

			@Override
			public void onCancel() {
				finish();
			}
		});
		((EditText) searchView.findViewById(R.id.search_et)).setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only a non-empty key is saved and searched; an empty box returns false, leaving
				// the key press to default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH && searchView.getSearchKey().length() > 0) {
					keepHistory(searchView.getSearchKey());
					search(searchView.getSearchKey(), 1);
					return true;
				}
				return false;
			}
		});
		// SearchView only reports non-empty input, so an emptied box is caught here: it drops the
		// key and shows the history again.
		((EditText) searchView.findViewById(R.id.search_et)).addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// trim makes whitespace-only input, such as three spaces, count as empty too.
				if (s.toString().trim().length() == 0) {
					// With searchKey null, any search still in flight fails the key check in its
					// callback, and its result is dropped.
					searchKey = null;
					hintView.hide();
					showHistory();
				}
			}
		});
		historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes history directly, which holds because the adapter shows
				// that same list.
				String text = history.get(position).getSearchText();
				((EditText) searchView.findViewById(R.id.search_et)).setText(text);
				// Re-saving an existing text builds a new record just like a first save, with
				// count 1 and the current time.
				keepHistory(text);
			}
		});
		resultList.setXListViewListener(new MUListView.IXListViewListener() {
			@Override
			public void onLoadMore() {
				// Uses the latest searchKey, so paging always continues the current query.
				search(searchKey, curPage + 1);
			}
		});
	}

	@Override
	protected void onClickEvent(View view) {
		if (view.getId() == R.id.topbar_left) {
			finish();
		} else if (view.getId() == R.id.history_clear) {
			// The local list is cleared only after the store reports success, so a failed delete
			// leaves the history on screen.
			feedService.delAllHistory(userID, communityID, new DataCallbackHandler<Void, Void, Void>(errorHandler) {
				@Override
				public void onSuccess(Void v) {
					history.clear();
					showHistory();
					super.onSuccess(v);
				}
			});
		}
	}

	@Override
	protected void processLogic() {
		loadHistory();
	}

	private void loadHistory() {
		feedService.getSearchHistory(userID, communityID, new DataCallbackHandler<Void, Void, List<FeedSearchModel>>(errorHandler) {
			@Override
			public void onSuccess(List<FeedSearchModel> list) {
				// Clearing before addAll replaces the contents rather than appending to them; a
				// null list leaves history empty.
				history.clear();
				if (list != null) {
					history.addAll(list);
				}
				showHistory();
				super.onSuccess(list);
			}
		});
	}

	/** 没有搜索内容时显示历史，否则显示结果 */
	private void showHistory() {
		boolean noKey = searchKey == null;
		historyAdapter.notifyDataSetChanged();
		historyList.setVisibility(noKey ? View.VISIBLE : View.GONE);
		// The clear button needs both history mode and at least one entry.
		historyClear.setVisibility(noKey && !history.isEmpty() ? View.VISIBLE : View.GONE);
		resultList.setVisibility(noKey ? View.GONE : View.VISIBLE);
	}

	private void keepHistory(String text) {
		FeedSearchModel model = new FeedSearchModel();
		model.setUid(userID);
		model.setCommunityID(communityID);
		model.setSearchText(text);
		// Every save records a count of 1 and the time as epoch milliseconds in a String.
		model.setCount(1);
		model.setLastQueryTime(String.valueOf(System.currentTimeMillis()));
		feedService.insertOneSearchRecord(model, new DataCallbackHandler<Void, Void, Void>(errorHandler) {
			@Override
			public void onSuccess(Void v) {
				// Reloading from the store, rather than adding the model locally, makes the screen
				// show what was actually kept.
				loadHistory();
				super.onSuccess(v);
			}
		});
	}

	private void search(final String key, final int page) {
		// searchKey is set before the request, so a response for any earlier key fails the
		// equality check in the callback.
		searchKey = key;
		showHistory();
		// Only page 1 shows the full-screen progress; later pages leave the hint as it is.
		if (page == 1) {
			hintView.setVisibility(View.VISIBLE);
			hintView.showProgress();
		}
		feedService.getSearchFeed(page, PAGE_SIZE, communityID, key,
				new DataCallbackHandler<Void, Void, MPageObject<MFeed>>(errorHandler) {
					@Override
					public void onSuccess(MPageObject<MFeed> data) {
						// Called before the staleness check, so the pull-up state is ended even
						// for dropped responses.
						resultList.stopLoadMore();
						// 只显示最近一次输入的结果
						if (!key.equals(searchKey)) {
							return;
						}
						// A null page keeps the current results and curPage, and the empty check
						// below still sets the hint.
						if (data != null) {
							// Example: after page 1 succeeds, curPage is 1 and a pull asks for
							// page 2; if page 2 fails, curPage stays 1.
							curPage = page;
							if (page == 1) {
								results.clear();
							}
							results.addAll(ObjUtil.convertFeedToViewFeed(data.getContent()));
							// Example: totalPage 3 keeps load-more on after page 2 and turns it
							// off after page 3; a null totalPage turns it off.
							resultList.setPullLoadEnable(data.getTotalPage() != null && page < data.getTotalPage());
							resultAdapter.notifyDataSetChanged();
						}
						// Checked on the whole list, so an empty later page after a full page 1
						// still hides the hint.
						if (results.isEmpty()) {
							hintView.setState(HintView.STATE_EMPTY);
						} else {
							hintView.hide();
						}
						super.onSuccess(data);
					}

					@Override
					public void onError(AppException e) {
						resultList.stopLoadMore();
						// The error state shows only for the current key with nothing yet listed;
						// a failed later page keeps the earlier results.
						if (key.equals(searchKey) && results.isEmpty()) {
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
