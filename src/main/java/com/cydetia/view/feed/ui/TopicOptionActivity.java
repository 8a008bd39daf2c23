/*
 * Lets the user pick a topic and hands it back to the calling screen as "#name#" under the
 * "topicStr" extra. The rows come from mAllTopicList, shown by mTopicAdapter. At first the list
 * holds up to five recently used topics, read from a cache entry keyed by user and community,
 * followed by hot topics fetched from the topic service. Typing replaces the list with prefix
 * matches, and the footer row starts a server search. swichCategory rebuilds the list for each of
 * these states. A picked topic moves to the front of the recent list, which onDestroy writes back
 * to the cache.
 */
package com.cydetia.view.feed.ui;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.topic.MTopic;
import com.cydetia.view.app.adapter.TopicAdapter;
import com.cydetia.view.app.service.TopicService;
import com.cydetia.view.fjd.R;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.util.ArrayUtil;
import com.cydetia.view.other.widget.MUListView;

import java.util.ArrayList;
import java.util.List;

public class TopicOptionActivity extends BaseTopActivity {

	/**
	 * State codes passed to swichCategory: the initial recent-plus-hot list, prefix matching on
	 * the typed text, and a query to the topic service.
	 */
	private static final int TOPIC_INIT = 0;
	private static final int TOPIC_LOCAL_SEARCH = 1;
	private static final int TOPIC_SEVER_SEARCH = 2;

	private TopicService service;
	private EditText selected_et;
	private MUListView topic_lv;
	/** 服务器返回点击更多 */
	private TextView search_more;

	/** 最近使用的话题 */
	private List<String> mRecentTopicList;
	/** 热门话题 */
	private List<String> mHotTopicList;
	/** 话题搜索结果 */
	private List<String> mSearchTopicList;
	/** 所有话题集合 */
	private List<String> mAllTopicList;
	/**
	 * Its adapter is built over mAllTopicList, so every state change edits that one list in place
	 * and then calls notifyDataSetChanged instead of replacing the list object.
	 */
	private TopicAdapter mTopicAdapter;
	private String mUserID;
	private String mCommunityID;
	private InputMethodManager inputManager;


	@Override
	public String getPageID() {
		return "TopicList";
	}

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_topic_option);
		service = ServiceFactory.getTopicService(mContext);
		mUserID = DJCacheUtil.readPersonID();
		mCommunityID = DJCacheUtil.readCommunityID();

		mRecentTopicList = new ArrayList<String>();
		// The key joins the person ID, the community ID and a suffix, so each user keeps a
		// separate recent list per community, stored as one underscore-joined string.
		String recent = DJCacheUtil.read(mUserID + mCommunityID + "_recentTopic");
		if (StringUtil.isEmpty(recent)) {
			mRecentTopicList = new ArrayList<String>();
		} else {
			mRecentTopicList = ArrayUtil.arrayToList(recent.split("_"));
		}
		mHotTopicList = new ArrayList<String>();
		mSearchTopicList = new ArrayList<String>();
		mAllTopicList = new ArrayList<String>();
		// 最多显示5个最近使用话题
		for (int i = 0; i < mRecentTopicList.size() && i < 5; i++) {
			// Only the first five recent topics are shown here, but the full recent list is kept
			// and saved again on destroy.
			mAllTopicList.add(mRecentTopicList.get(i));
		}
		
		mTopicAdapter = new TopicAdapter(mContext, mAllTopicList);

	}

	@Override
	protected void findView() {
		topbarView.setLeftImage(R.drawable.button_back);
		topbarView.setTitle(R.string.title_topic_insert);
		selected_et = (EditText) findViewById(R.id.selected_et);
		inputManager = (InputMethodManager) selected_et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		topic_lv = (MUListView) findViewById(R.id.topic_lv);
		// Pull-to-load is turned off because topics are not paged; the only way to fetch more is
		// the search footer added in initFootView.
		topic_lv.setPullLoadEnable(false);
	}

	@Override
	protected void setListener() {
		topbarView.setLeftClickListener(this);

		topic_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// skip search more item
				if (position == parent.getCount() - 1) {
					// The last row is the search footer, not a topic, so taps on it are ignored
					// here and handled by the footer's own click listener.
					return;
				}
				inputManager.hideSoftInputFromWindow(selected_et.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				Intent intent = new Intent();

				String topicName = (String) parent.getItemAtPosition(position);
				// Removing the topic first, then inserting it at index 0, moves it to the front
				// without a duplicate; for example, recent [a, b, c] and a tap on b gives [b, a,
				// c].
				if (mRecentTopicList.contains(topicName)) {
					mRecentTopicList.remove(topicName);
				}
				mRecentTopicList.add(0, topicName);
				intent.putExtra("topicStr", "#" + topicName + "#");
				setResult(RESULT_CANCELED, intent);
				finish();
			}
		});

		topic_lv.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The keyboard is hidden only when a finger starts dragging the list, not on
				// flings or when the list becomes idle.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
					inputManager.hideSoftInputFromWindow(selected_et.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		selected_et.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if (!StringUtil.isEmpty(s.toString())) {
					// Each edit rebuilds the list from local data, restores the footer text and
					// re-attaches its click listener, because an empty server result sets both to
					// a "no more" state.
					swichCategory(TOPIC_LOCAL_SEARCH, s.toString());
					search_more.setText(R.string.text_open_by_server);
					search_more.setOnClickListener(TopicOptionActivity.this);
				} else {
					swichCategory(TOPIC_INIT, null);
				}
			}
		});
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.topbar_left:
			inputManager.hideSoftInputFromWindow(selected_et.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			finish();
			break;
		case R.id.search_more:
			// The server search uses the full text currently in the edit box.
			swichCategory(TOPIC_SEVER_SEARCH, selected_et.getText().toString());
			break;
		default:
			break;
		}
	}

	/**
	 * The footer must exist before swichCategory runs, because every state reads or changes
	 * search_more's visibility.
	 */
	@Override
	protected void processLogic() {
		this.initFootView();
		topic_lv.setAdapter(mTopicAdapter);
		swichCategory(TOPIC_INIT, null);
	}

	/**
	 * 搜索更多
	 */
	private void initFootView() {
		// The footer row holds the "search on server" button; it starts hidden and is shown only
		// while the user has typed something.
		View view = View.inflate(mContext, R.layout.view_search_server, null);
		search_more = (TextView) view.findViewById(R.id.search_more);
		search_more.setOnClickListener(this);
		topic_lv.addFooterView(view);
		search_more.setVisibility(View.GONE);
	}
	
	@Override
	protected void onDestroy() {
		// 保存
		if (mRecentTopicList != null && mRecentTopicList.size() > 0) {
			// Topics are joined with a trailing underscore, and the last character is cut off; for
			// example, [b, a] becomes "b_a_" and then "b_a".
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < mRecentTopicList.size(); i++) {
				sb.append(mRecentTopicList.get(i) + "_");
			}
			String topicStr = sb.substring(0, sb.length() - 1);
			DJCacheUtil.keep(mUserID + mCommunityID + "_recentTopic", topicStr);
		}
		super.onDestroy();
	}

	/**
	 * 界面转换
	 * 
	 * @param switchSate
	 *            TOPIC_INIT, TOPIC_LOCAL_SEARCH or TOPIC_SEVER_SEARCH
	 * @param key
	 *            搜索关键字
	 */
	private void swichCategory(int switchSate, String key) {
		// Every branch edits mAllTopicList in place so the adapter set up in loadLayout keeps
		// seeing the current rows.
		switch (switchSate) {
		case TOPIC_INIT:
			// 热门话题
			search_more.setVisibility(View.GONE);
			// Hot topics are fetched only while mHotTopicList is empty; later returns to this
			// state rebuild the list from the cached hot list and the current recent list.
			if (mHotTopicList != null && mHotTopicList.size() != 0) {
				if (mAllTopicList != null) {
					// 刷新全部话题
					mAllTopicList.clear();
					// 最多显示5个最近使用话题
					for (int i = 0; i < mRecentTopicList.size() && i < 5; i++) {
						mAllTopicList.add(mRecentTopicList.get(i));
					}
					// 如果最近使用话题和热门话题冲突，则只展示最近使用话题
					for (String str : mHotTopicList) {
						if (!mAllTopicList.contains(str)) {
							mAllTopicList.add(str);
						}
					}
					mTopicAdapter.notifyDataSetChanged();
				}
			} else {
				
				// The request asks for 20 hot topics. On success, hot topics not already present
				// are appended after the recent ones that loadLayout put in mAllTopicList.
				ServiceFactory.getTopicService(mContext).hot(mCommunityID, null, 20, new DataCallbackHandler<Void, Void, List<MTopic>>() {
					
					@Override
					public void onSuccess(List<MTopic> obj) {
						super.onSuccess(obj);
						if (obj != null) {
							for (int i = 0; i < obj.size(); i++) {
								mHotTopicList.add(obj.get(i).getTopicName());
							}
							
							for (String str : mHotTopicList) {
								if (!mAllTopicList.contains(str)) {
									mAllTopicList.add(str);
								}
							}
							mTopicAdapter.notifyDataSetChanged();
						}
					}
					
					@Override
					public void onError(AppException se) {
						super.onError(se);
						showErrorToast(getResources().getString(R.string.tips_get_failed));
					}
				});
			}
			break;
		case TOPIC_SEVER_SEARCH: {
			// The footer is hidden while the query runs; it shows again only if the server returns
			// no topics.
			search_more.setVisibility(View.GONE);
			if (StringUtil.isEmpty(key)) {
				return;
			}
			if (mSearchTopicList == null) {
				mSearchTopicList = new ArrayList<String>();
			}
			progressShow(getResources().getString(R.string.processing_searching), false);
			// A progress dialog is shown before the call, and both onSuccess and onError hide it.
			service.search(mCommunityID, null, key, new DataCallbackHandler<Void, Void, List<MTopic>>() {
				
				@Override
				public void onSuccess(List<MTopic> obj) {
					super.onSuccess(obj);
					if (obj != null) {
						mSearchTopicList.clear();
						for (int i = 0; i < obj.size(); i++) {
							mSearchTopicList.add(obj.get(i).getTopicName());
						}
						if (mSearchTopicList.size() == 0) {
							search_more.setText("暂无更多内容");
							search_more.setVisibility(View.VISIBLE);
							search_more.setOnClickListener(null);
						} else {
							// Results are appended after the rows already in the list, which are
							// the typed text and its local matches, without clearing them.
							mAllTopicList.addAll(mSearchTopicList);
						}
						mTopicAdapter.notifyDataSetChanged();
					}
					
					progressHide();
				}
				
				@Override
				public void onError(AppException se) {
					super.onError(se);
					progressHide();
					showErrorToast(getResources().getString(R.string.tips_get_failed));
				}
			});
			
		}
			break;
		case TOPIC_LOCAL_SEARCH:
			// 显示服务器搜索入口
			search_more.setVisibility(View.VISIBLE);
			if (mAllTopicList != null) {
				mAllTopicList.clear();
				// The typed text itself is always the first row, so the user can insert a new
				// topic that matches nothing.
				mAllTopicList.add(selected_et.getText().toString());
				// 本地搜索
				if (mRecentTopicList != null) {
					for (String str : mRecentTopicList) {
						if (str.startsWith(key)) {
							mAllTopicList.add(str);
						}
					}
				}
				if (mHotTopicList != null) {
					for (String str : mHotTopicList) {
						// For example, with typed text "ab", recent [abc, x] and hot [abd, abc],
						// the list becomes [ab, abc, abd]: x fails the prefix test, and the hot
						// "abc" is already present.
						if (!mAllTopicList.contains(str) && str.startsWith(key)) {
							mAllTopicList.add(str);
						}
					}
				}

				if (mTopicAdapter != null) {
					mTopicAdapter.notifyDataSetChanged();
				}
			}
			
			break;

		default:
			break;
		}
	}
}
