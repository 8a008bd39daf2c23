/*
 * A selection view lets the user pick contacts or groups from a list. Each pick is recorded in
 * selectMap under its ID and appended to an edit text as a chip whose text holds "[ID]". setData
 * feeds MAdapter, which can have an A-to-Z side index built by initAtoz. Typing after the last "]"
 * swaps the list to SearchScopeAdapter, filtered locally by searchContact, and row clicks go
 * through MOnClickListener to add or remove picks. After initInstructions, the field becomes a
 * network search box instead, with a per-user search history stored through
 * InstructionSearchAsync. setData must run before notifyDataSetChanged, which dereferences
 * mAdapter.
 */
package com.cydetia.view.feed.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.activity.ProgressLoading;
import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.personInfo.MContactPerson;
import com.cydetia.view.feed.model.InstructionSearch;
import com.cydetia.view.feed.model.ScopeModel;
import com.cydetia.view.feed.provider.impl.InstructionSearchDBProviderImpl;
import com.cydetia.view.feed.service.CommentService;
import com.cydetia.view.feed.util.IconViewUtils;
import com.cydetia.view.feed.util.ScopeConvertor;
import com.cydetia.view.fjd.R;
import com.cydetia.view.main.adapter.MBaseAdapter;
import com.cydetia.view.main.base.CydetiaBaseActivity;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.other.util.ArrayUtil;
import com.cydetia.view.other.util.LetterUtil;
import com.cydetia.mobile.android.tools.PhoneUtil;
import com.cydetia.view.other.util.SpannableUtil;
import com.cydetia.view.other.view.HintView;
import com.cydetia.view.other.view.WarpLinearLayout;
import com.cydetia.view.other.view.base.MRelativeLayout;
import com.cydetia.view.other.widget.AtoZSlidingView;
import com.cydetia.view.other.widget.IconView;
import com.cydetia.view.other.widget.MListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ScopeSelectView extends MRelativeLayout {
	/**
	 * Rows shown by SearchScopeAdapter. searchContact fills it from local data, and
	 * searchByKeyWord fills it from network results.
	 */
	private ArrayList<ScopeModel> mSearchDataList;
	private SearchScopeAdapter mSearchGroupAdapter;

	private MListView contact_lv;
	private HintView notifyView;
	private TextView notifyTextView;
	private AtoZSlidingView contact_atoz;
	private MAdapter mAdapter;
	/**
	 * The main list shown after the header rows. setData keeps the caller's reference, and
	 * initAtoz reorders this same list in place.
	 */
	private List<ScopeModel> data = new ArrayList<ScopeModel>();
	/**
	 * Maps a section letter to a list position, so LetterListViewListener can jump to that
	 * section. It is rebuilt by every initAtoz call.
	 */
	private Map<String, Integer> alphaIndexer;

	boolean isSupportAtoZ = false;
	boolean isSupportMulti = true;
	private View headView;
	private LinearLayout headView_ll;
	/**
	 * Each inner list becomes one clickable header row above data, and a click selects all of its
	 * members at once. It is null when there are no header rows.
	 */
	private List<List<ScopeModel>> header;
	private OnLoadListener onLoadListener;
	private InputMethodManager inputManager;
	private EditText selected_et;
	/**
	 * Current picks keyed by ID. The chip removal code expects each chip's text to contain "[ID]".
	 */
	private Map<String, ScopeModel> selectMap;
	/**
	 * Entries chosen earlier. Their rows are drawn as already chosen and cannot be clicked, and
	 * getSelectMap merges them into selectMap.
	 */
	private Map<String, ScopeModel> mPassSelectPersonMap = null;
	/**
	 * Set by the key listener on every key event and read by the next beforeTextChanged. It tells
	 * a DEL key removal apart from other edits.
	 */
	private boolean isDelete;
	private OnScopeCheckedListener onScopeCheckedListener;
	/**
	 * True while the list is showing search results rather than the full data list.
	 */
	private boolean isSearch;
	private int type = 1;// 1:单独联系人 2:群组
	private LinearLayout ll_instruction_search_history;
	private WarpLinearLayout instruction_warpContent;
	private LinearLayout ll_instruction_clear;
	private boolean mIsInstructions = false;
	private InstructionSearchDBProviderImpl instructionSearchDBProvider;
	private List<InstructionSearch> instructionSearchList;
	private List<InstructionSearch> instructionSearchListAll;
	/**
	 * The last query, capped at 30 characters. The background insert task reads this field, so it
	 * must be set before that task runs.
	 */
	private String searchKey = null;
	/**
	 * Task codes passed to executeAsyncTask to pick which database operation
	 * InstructionSearchAsync performs.
	 */
	private static final int INSTRUCTION_SEARCH_INSERT = 1;
	private static final int INSTRUCTION_SEARCH_LIST = 2;
	private static final int INSTRUCTION_SEARCH_DELETE = 3;
	private TextView instructionNotifyTextView;
	private CommentService commentService;
	/**
	 * Filled by initInstructions and used to cap the width of each history tag.
	 */
	private float density = 0;
	private int deviceWidth;

	public ScopeSelectView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ScopeSelectView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScopeSelectView(Context context) {
		super(context);
	}

	/**
	 * Builds the child views and wires the listeners. The maps and the search adapter are created
	 * after setListener, which works because the listeners only run on later events.
	 */
	@Override
	protected void initView() {

		selectMap = new HashMap<String, ScopeModel>();

		inflate(mContext, R.layout.view_scope_select, this);

		selected_et = (EditText) findViewById(R.id.selected_et);
		contact_lv = (MListView) findViewById(R.id.contact_lv);
		notifyView = (HintView) findViewById(R.id.notifyView);

		contact_atoz = (AtoZSlidingView) findViewById(R.id.contact_atoz);

		inputManager = (InputMethodManager) selected_et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

		headView = View.inflate(mContext, R.layout.view_listview_head, null);
		headView_ll = (LinearLayout) headView.findViewById(R.id.headView_ll);
		notifyTextView = new TextView(mContext);
		notifyTextView.setText(getResources().getString(R.string.scope_select_no_data));
		notifyTextView.setGravity(Gravity.CENTER_VERTICAL);
		notifyTextView.setPadding(PhoneUtil.dip2px(mContext, 5F), PhoneUtil.dip2px(mContext, 5F), 0, PhoneUtil.dip2px(
				mContext, 5F));
		notifyTextView.setTextColor(skinManager.getColorValue(R.color.color_333333));
		notifyTextView.setTextSize(16);
		notifyTextView.setVisibility(GONE);
		headView_ll.addView(notifyTextView, new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
		// The "no data" notice sits in the list header view, so it stays in place when the list's
		// adapter is swapped for search results.
		contact_lv.addHeaderView(headView);

		ll_instruction_search_history = (LinearLayout) findViewById(R.id.ll_instruction_search_history);
		instruction_warpContent = (WarpLinearLayout) findViewById(R.id.instruction_warpContent);
		ll_instruction_clear = (LinearLayout) findViewById(R.id.ll_instruction_clear);

		instructionNotifyTextView = (TextView) findViewById(R.id.instructionNotifyTextView);

		setListener();

		alphaIndexer = new HashMap<String, Integer>();
		mSearchDataList = new ArrayList<ScopeModel>();
		mSearchGroupAdapter = new SearchScopeAdapter(mContext);

	}

	public void setPullLoadEnable(boolean pullLoadEnable) {
		contact_lv.setPullLoadEnable(pullLoadEnable);
	}

	public void setPullRefreshEnable(boolean pullRefreshEnable) {
		contact_lv.setPullRefreshEnable(pullRefreshEnable);
	}

	private void setListener() {
		contact_lv.setPullLoadEnable(true);
		contact_lv.setRefreshTimeVisiable(false);
		// Without an OnLoadListener, a pull only stops the refresh and load-more indicators
		// through onLoad.
		contact_lv.setXListViewListener(new MListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				if (onLoadListener != null)
					onLoadListener.onRefresh();
				else
					onLoad();
			}

			@Override
			public void onLoadMore() {
				if (onLoadListener != null)
					onLoadListener.onLoaderMore();
				else
					onLoad();
			}
		});

		contact_lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					// Hides the keyboard as soon as the user starts dragging the list.
					inputManager.hideSoftInputFromWindow(selected_et.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					break;
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});

		selected_et.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Moving the cursor to the end keeps typed text after the last chip, which is what
				// the search and chip logic assume.
				selected_et.setSelection(selected_et.getText().toString().length());// 光标移到末尾
			}
		});

		selected_et.addTextChangedListener(new TextWatcher() {

			// 在编辑框中改变字符之前，三个int参数的意义是，在CharSequence这个文本中，从start位置开始的count个文本将要被after个新的文本所替换。
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				if (!mIsInstructions) {
					// Only a DEL key press (isDelete) that removes at least two characters (count > 1) and
					// inserts none (after == 0) from text ending in "]" counts as deleting a
					// selected chip. Typed text and pasted text never reach this branch.
					if (s.toString().endsWith("]") && after == 0 && isDelete && !StringUtil.isEmpty(s.toString())
							&& count > 1) {
						// The key is the removed range without its first and last characters. For
						// example, removing all of "[u1]" (start 0, count 4) gives subSequence(1,
						// 3), which is "u1".
						String key = s.subSequence(start + 1, start + count - 1).toString();
						if (selectMap.containsKey(key)) {
							selectMap.remove(key);
							// Refreshes the check marks and rebuilds the A-to-Z index for the
							// deselected entry.
							notifyDataSetChanged();
						}
					}
					// Cleared so that a later non-key edit is not mistaken for a chip deletion.
					if (isDelete)
						isDelete = false;
				}
			}

			// 在编辑框中改变字符之后，三个int参数的意义是，在CharSequence这个文本中，从start位置开始的count个文本替换了被长度为before的旧文本。
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			// 当编辑框中内容发生改变时
			@Override
			public void afterTextChanged(Editable s) {
				if (!mIsInstructions) {
					String seach = s.toString();
					notifyTextView.setVisibility(GONE);
					// 当最后一个字符不是"]"的情况下，才进入搜索状态
					if (!StringUtil.isEmpty(seach) && !s.toString().endsWith("]")) {
						isSearch = true;
						contact_atoz.setVisibility(GONE);
						// lastIndexOf returns -1 when there is no chip, so the whole text is
						// searched. For "[u1]zh", from is 3 and the query starts at index 4,
						// giving "zh".
						int from = seach.lastIndexOf("]");
						searchContact(seach, from + 1);
					} else {
						// Leaving search mode restores the main adapter, the side index and the
						// empty notice, but only if a search was actually showing.
						if (isSearch) {
							contact_lv.setAdapter(mAdapter);
							if (isSupportAtoZ)
								contact_atoz.setVisibility(VISIBLE);
							if (data.size() == 0) {
								notifyView.setVisibility(VISIBLE);
								notifyView.showEmptyMessage();
							} else
								notifyView.setVisibility(GONE);
						}
						isSearch = false;
					}
				} else {
					// In instruction mode, typing alone never searches. An empty field or a field
					// ending in a chip brings back the history list.
					if (StringUtil.isEmpty(s.toString()) || s.toString().endsWith("]")) {

						setSeachUI();
						// 重新加载搜索历史
						executeAsyncTask(INSTRUCTION_SEARCH_LIST);
					}

				}

			}
		});

		selected_et.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Returning false lets the EditText still handle the key normally after the flag
				// is recorded.
				if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
					isDelete = true;
				} else {
					isDelete = false;
				}
				return false;
			}
		});

		contact_atoz.setOnTouchingLetterChangedListener(new LetterListViewListener());

		ll_instruction_clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Deletes the whole stored search history in the background.
				executeAsyncTask(INSTRUCTION_SEARCH_DELETE);
			}
		});
	}

	/**
	 * 
	 * @param headerData
	 *            AtoZ头部非字母
	 * @param data
	 *            联系人数据，非字母的数据会被移到字母顺序的最后面
	 */
	public void initAtoz(List<List<ScopeModel>> headerData, List<ScopeModel> data) {
		// Rebuilds the index from scratch, so letters from an earlier call do not remain.
		alphaIndexer.clear();
		List<String> lastLetterList = new ArrayList<String>();
		List<ScopeModel> notLetterList = new ArrayList<ScopeModel>();

		// When header rows exist, the index starts with an "icon_limit" entry that points to
		// position 0.
		if (headerData != null) {
			lastLetterList.add("icon_limit");
			alphaIndexer.put("icon_limit", 0);
		}
		// Entries whose py is empty or not a letter are pulled out. i-- rechecks the element that
		// shifted into slot i after each removal.
		for (int i = 0; i < data.size(); i++) {
			String py = data.get(i).getPy();
			if (StringUtil.isEmpty(py) || (StringUtil.isNotEmpty(py) && !LetterUtil.isLetter(py))) {
				notLetterList.add(data.get(i));
				data.remove(i);
				i--;
			}
		}
		// The pulled entries are appended at the end in their original order, so all "#" entries
		// form one trailing section.
		data.addAll(notLetterList);
		// The sentinel can never equal a one-character section, so the first item always opens a
		// section.
		String divide = "_______";
		for (int i = 0; i < data.size(); i++) {
			String py = data.get(i).getPy();
			String section = null;
			if (!StringUtil.isEmpty(py)) {
				section = (py.substring(0, 1)).toUpperCase(Locale.getDefault());
			}
			if (section == null || (section != null && !LetterUtil.isLetter(section))) {
				section = "#";
			}
			if (!divide.equals(section)) {
				// The position is offset by one, plus the number of header rows. With 2 header
				// rows and data starting "a", "b", A maps to 3 and B maps to 4.
				alphaIndexer.put(section, headerData == null ? i + 1 : headerData.size() + i + 1);
				lastLetterList.add(section);
				divide = section;
			}
		}

		String[] arr = ArrayUtil.listToArray(lastLetterList);
		// The ordered section labels are handed to the side bar, in the same order as the list.
		contact_atoz.setB(arr);

	}

	@SuppressLint("DefaultLocale")
	private void searchContact(String content, int position) {
		// 进入搜索
		notifyView.setVisibility(GONE);
		String query = null;
		// Called from the watcher, position is always at least 0. The query is lowercased and
		// matched with startsWith against name and py exactly as stored.
		if (position == -1)
			query = content.toLowerCase();
		else
			query = content.substring(position).toLowerCase();
		// 该词组进入搜索
		contact_lv.setAdapter(mSearchGroupAdapter);
		mSearchDataList.clear();
		for (ScopeModel model : data) {
			if ((StringUtil.isNotEmpty(model.getName()) && model.getName().startsWith(query))
					|| (StringUtil.isNotEmpty(model.getPy()) && model.getPy().startsWith(query))) {
				mSearchDataList.add(model);
			}
		}
		// An empty result still shows the empty list, with the header notice made visible.
		if (mSearchDataList == null || mSearchDataList.size() == 0) {
			notifyTextView.setVisibility(View.VISIBLE);
		} else {
			notifyTextView.setVisibility(View.GONE);
		}
		mSearchGroupAdapter.notifyDataSetChanged();
	}

	/**
	 * 
	 * @param header
	 *            头部分组列表，没有时传null
	 * @param data
	 *            一般联系人数据列表
	 * @param isAtoZ
	 *            是否支持AtoZ
	 * @param type
	 *            1：联系人 2:组
	 */
	public void setData(List<List<ScopeModel>> header, List<ScopeModel> data, boolean isAtoZ, int type) {
		this.type = type;
		this.header = header;
		this.data = data;
		this.isSupportAtoZ = isAtoZ;
		// A new adapter is made on every call, and it reads the header and data fields through the
		// outer class.
		mAdapter = new MAdapter(mContext, type);
		if (isAtoZ) {
			contact_atoz.setVisibility(VISIBLE);
			// This reorders the caller's list in place, moving non-letter entries to the end.
			initAtoz(header, data);
		} else
			contact_atoz.setVisibility(GONE);
		contact_lv.setAdapter(mAdapter);
		if (data == null || data.size() == 0) {
			notifyView.setVisibility(VISIBLE);
			notifyView.showEmptyMessage();
		} else
			notifyView.setVisibility(GONE);

	}

	/**
	 * Rebuilds the side index before refreshing, because data or picks may have changed.
	 */
	public void notifyDataSetChanged() {
		if (isSupportAtoZ) {
			contact_atoz.setVisibility(VISIBLE);
			initAtoz(header, data);
		} else
			contact_atoz.setVisibility(GONE);
		mAdapter.notifyDataSetChanged();
		if (data == null || data.size() == 0) {
			notifyView.setVisibility(VISIBLE);
			notifyView.showEmptyMessage();
		} else
			notifyView.setVisibility(GONE);
	}

	/** 设置已经选好的 */
	public void setPassSelectPersonMap(Map<String, ScopeModel> passPerson) {
		mPassSelectPersonMap = passPerson;
	}

	/** 关闭软键盘 */
	public void hideSoftInput() {
		inputManager.hideSoftInputFromWindow(selected_et.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * 获得范围选择数据集合
	 * 
	 * @return
	 */
	public Map<String, ScopeModel> getSelectMap() {
		// Earlier picks are copied into selectMap itself, so they stay in it for later calls too.
		if (mPassSelectPersonMap != null)
			selectMap.putAll(mPassSelectPersonMap);
		return selectMap;
	}

	public void addPassedSelect(ScopeModel model) {
		Editable editable = selected_et.getEditableText();// 获取EditText的文字
		// The map is updated before the chip is appended. The text watcher then sees text ending
		// in "]", which ends any search mode and restores the main adapter.
		selectMap.put(model.getID(), model);
		editable.insert(editable.length(), SpannableUtil.getSpannableString(mContext, model.getID(), model.getName()));
		selected_et.setSelection(selected_et.getText().toString().length());// 光标移到末尾
	}

	public void initPassedSelect(SpannableStringBuilder stringBuilder, Map<String, ScopeModel> selectMap) {
		// Merges, rather than replaces, the given picks. The chip text is set to match them.
		this.selectMap.putAll(selectMap);
		selected_et.setText(stringBuilder);
		selected_et.setSelection(selected_et.getText().toString().length());// 光标移到末尾
	}

	/**
	 * Stops both pull indicators. A registered OnLoadListener is expected to call this, since the
	 * view then no longer does it itself.
	 */
	public void onLoad() {
		contact_lv.stopRefresh();
		contact_lv.stopLoadMore();
	}

	public void setOnLoadListener(OnLoadListener onLoadListener) {
		this.onLoadListener = onLoadListener;
	}

	public void setSupportMulti(boolean isSupportMulti) {
		this.isSupportMulti = isSupportMulti;
	}

	/**
	 * 单选时，选中后的回调
	 * 
	 * @param onScopeCheckedListener
	 */
	public void setOnScopeCheckedListener(OnScopeCheckedListener onScopeCheckedListener) {
		this.onScopeCheckedListener = onScopeCheckedListener;
	}

	public EditText getSelected_et() {
		return selected_et;
	}

	/**
	 * mContext must be a CydetiaBaseActivity. The screen width and density are stored for sizing the
	 * history tags. Instruction mode turns the field into a single-line search box that searches
	 * through the network on the IME action.
	 */
	public void initInstructions(boolean b, CommentService commentService) {
		mIsInstructions = b;
		this.commentService = commentService;
		DisplayMetrics dm = new DisplayMetrics();
		((CydetiaBaseActivity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
		deviceWidth = dm.widthPixels;
		density = dm.density;
		if (mIsInstructions) {
			instructionSearchDBProvider = new InstructionSearchDBProviderImpl(mContext);
			setSeachUI();
			// Loads the stored history right away, so the panel is filled before the first search.
			executeAsyncTask(INSTRUCTION_SEARCH_LIST);
			selected_et.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
			selected_et.setInputType(InputType.TYPE_CLASS_TEXT);
			selected_et.setHint(mContext.getResources().getString(R.string.new_no_choose_cantact));
			selected_et.setSingleLine(true);
			selected_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					// Three action values are accepted. Handled actions return true so the editor
					// does not process them again.
					if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL
							|| actionId == KeyEvent.KEYCODE_SEARCH) {
						String s = selected_et.getEditableText().toString();
						String seach = s;
						notifyTextView.setVisibility(GONE);
						// 当最后一个字符不是"]"的情况下，才进入搜索状态
						if (!StringUtil.isEmpty(seach) && !s.endsWith("]")) {
							int from = seach.lastIndexOf("]");
							instructionSearchContact(seach, from + 1);
						} else {
							ToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.text));
						}
						return true;
					}
					return false;
				}
			});
		}
	}

	/**
	 * For example, a 40-character query becomes a 30-character searchKey. The history insert is
	 * queued first and the network search second, and both use that key.
	 */
	private void instructionSearchContact(String content, int position) {
		instructionNotifyTextView.setVisibility(GONE);
		String query = null;
		if (position == -1)
			query = content.toLowerCase();
		else
			query = content.substring(position).toLowerCase();
		searchKey = query;
		if (query.length() > 30) {
			searchKey = query.substring(0, 30);
		}
		executeAsyncTask(INSTRUCTION_SEARCH_INSERT);
		searchByKeyWord(searchKey, true);
	}

	/**
	 * 通讯录网络搜索数据
	 * 
	 * @param searchKey
	 *            搜索关键字
	 */
	private void searchByKeyWord(final String searchKey, final boolean isNewSearch) {
		showProgressDialog(true);
		// Searches company contacts in the cached community for the key. isNewSearch is not read.
		commentService.getCompanyContactPerson(DJCacheUtil.readCommunityID(), searchKey,
				new DataCallbackHandler<Void, Void, MPageObject<MContactPerson>>() {
					@Override
					public void onSuccess(MPageObject<MContactPerson> e) {
						super.onSuccess(e);
						contact_lv.setAdapter(mSearchGroupAdapter);
						mSearchDataList.clear();
						List<MContactPerson> tempData = e.getContent();
						if (tempData != null && tempData.size() > 0) {
							// 去除自己
							List<MContactPerson> deleteList = new LinkedList<MContactPerson>();
							for (MContactPerson record : tempData) {
								if (DJCacheUtil.readPersonID().equals(record.getpID())) {
									deleteList.add(record);
								}
							}
							tempData.removeAll(deleteList);
						}
						if (tempData != null) {
							for (MContactPerson record : tempData) {
								ScopeModel scopeModel = ScopeConvertor.contactToScope(record);
								mSearchDataList.add(scopeModel);
							}
						}

						// No results shows the history panel with a notice and reloads the
						// history. Results switch to the list, and isSearch lets a row click clear
						// the typed query.
						if (mSearchDataList == null || mSearchDataList.size() == 0) {
							// 没搜到，显示搜索历史和提示
							setSeachUI();
							instructionNotifyTextView.setVisibility(View.VISIBLE);
							instructionNotifyTextView.setText(mContext.getResources().getString(
									R.string.scope_select_no_data));
							executeAsyncTask(INSTRUCTION_SEARCH_LIST);
						} else {
							// 搜到了，显示结果列表
							isSearch = true;
							setListUI();

						}
						mSearchGroupAdapter.notifyDataSetChanged();
						// The progress dialog opened at the start is hidden on both the success
						// path and the error path.
						showProgressDialog(false);
					}

					@Override
					public void onError(AppException e) {
						super.onError(e);
						setSeachUI();
						instructionNotifyTextView.setVisibility(View.VISIBLE);
						instructionNotifyTextView.setText(mContext.getResources().getString(R.string.text_no_network));
						executeAsyncTask(INSTRUCTION_SEARCH_LIST);
						showProgressDialog(false);
					}
				});

	}

	private void showProgressDialog(boolean show) {
		if (show) {
			ProgressLoading.progressShow(mContext, mContext.getResources().getString(R.string.processing_loading), true);
		} else {
			ProgressLoading.progressHide();
		}
	}

	/**
	 * Runs one database operation chosen by taskType, which must be set before execute. A List
	 * result replaces the in-memory history and redraws the tags.
	 */
	class InstructionSearchAsync extends MAsyncTask<Integer, Void, Object> {
		private DataCallbackHandler handler;
		private int taskType;

		public void setTaskType(int taskType) {
			this.taskType = taskType;
		}

		public InstructionSearchAsync(DataCallbackHandler<Integer, Void, Object> handler) {
			super(handler);
			this.handler = handler;
		}

		@Override
		protected Object doInBackground(Integer... params) {
			InstructionSearch record;

			// Each record is keyed by the cached user ID and community ID, so history is kept per
			// user and per community.
			record = new InstructionSearch();
			record.setUid(DJCacheUtil.readPersonID());
			record.setcID(DJCacheUtil.readCommunityID());
			switch (taskType) {
			case ScopeSelectView.INSTRUCTION_SEARCH_INSERT:
				record.setsName(searchKey);
				// Saves only when no row with the same key and name exists, so repeated searches
				// are stored once.
				List<InstructionSearch> inList = instructionSearchDBProvider.find(record);
				if (null == inList || inList.size() == 0) {
					instructionSearchDBProvider.save(record);
				}
				break;
			case ScopeSelectView.INSTRUCTION_SEARCH_LIST:
				return instructionSearchDBProvider.find(record);
			case ScopeSelectView.INSTRUCTION_SEARCH_DELETE:
				// Deletes every row from the last loaded list, then returns the cleared short list
				// so that onPostExecute redraws an empty history.
				if (instructionSearchListAll != null && instructionSearchListAll.size() > 0) {
					for (InstructionSearch instructionSearch : instructionSearchListAll) {
						instructionSearchDBProvider.delete(instructionSearch);
					}
				}
				instructionSearchList.clear();
				return instructionSearchList;
			default:
				break;
			}
			return super.doInBackground(params);
		}

		@Override
		protected void onPostExecute(Object result) {
			// Insert results are not a List, so they leave the display unchanged.
			if (null != result && result instanceof List) {
				List list = (List<InstructionSearch>) result;
				instructionSearchListAll = list;
				int lengthAll = instructionSearchListAll.size();
				if (lengthAll > 0) {
					// The list is reversed in place so the last rows come first. With 12 rows, the
					// first 10 after reversing become the shown subList view.
					Collections.reverse(instructionSearchListAll);
					if (lengthAll > 10) {
						instructionSearchList = instructionSearchListAll.subList(0, 10);
					} else {
						instructionSearchList = instructionSearchListAll;
					}
				} else {
					instructionSearchList = new ArrayList<InstructionSearch>();
				}
				buildNameList();
			}
			super.onPostExecute(result);
		}

		@Override
		protected Object doBackground(Integer... params) {
			return null;
		}

		@Override
		protected void setError(AppException error) {
			super.setError(error);
			handler.onError(error);
		}

	}

	/**
	 * 在容器（instruction_warpContent）里添加搜索历史词条
	 */
	private void buildNameList() {
		int size = instructionSearchList.size();
		if (size <= 0) {
			ll_instruction_search_history.setVisibility(View.GONE);
			notifyView.setBlankIconAndText(R.string.icon_search, mContext.getResources().getString(
					R.string.global_search_empty));
			notifyView.setVisibility(View.VISIBLE);
			notifyView.showEmptyMessage();
		} else {
			notifyView.setVisibility(View.GONE);
			instruction_warpContent.removeAllViews();
			setSeachUI();
			for (int i = 0; i < size; i++) {
				final InstructionSearch instructionSearch = instructionSearchList.get(i);
				TextView tv = new TextView(mContext);
				// The cap leaves 20 dp of margin. For example, a 1080 px wide screen at density 3
				// gives a maximum of 1020 px.
				tv.setMaxWidth(deviceWidth - (int) (20 * density));
				tv.setSingleLine(true);
				tv.setEllipsize(TextUtils.TruncateAt.MIDDLE);
				tv.setText(instructionSearch.getsName());
				tv.setPadding(10, 10, 10, 10);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
				tv.setBackgroundResource(R.drawable.bg_track_gray_globalsearch);
				instruction_warpContent.addView(tv);
				//设置监听事件
				tv.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Reruns the stored query without inserting it into history again, then
						// deletes any typed text after the last chip.
						searchKey = instructionSearch.getsName();
						searchByKeyWord(instructionSearch.getsName(), false);
						String s = selected_et.getText().toString();
						selected_et.getText().delete(s.lastIndexOf("]") + 1, s.length());
					}
				});
			}

		}

	}

	private void executeAsyncTask(int taskType) {
		// A new task object is built for every call. The handler only passes through to the
		// default callbacks.
		InstructionSearchAsync instructionSearchAsync = new InstructionSearchAsync(
				new DataCallbackHandler<Integer, Void, Object>() {

					@Override
					public boolean onPreExecute() {
						return super.onPreExecute();
					}

					@Override
					public void onError(AppException e) {
						super.onError(e);
					}

				});
		instructionSearchAsync.setTaskType(taskType);
		instructionSearchAsync.execute();
	}

	/**
	 * 展示模糊查询列表 隐藏搜索词条（ll_instruction_search_history）
	 */
	public void setListUI() {
		instructionNotifyTextView.setVisibility(GONE);
		ll_instruction_search_history.setVisibility(GONE);
		contact_lv.setVisibility(VISIBLE);
		notifyView.setVisibility(GONE);
	}

	/**
	 * 展示搜索词条（ll_instruction_search_history） 隐藏模糊查询列表
	 */
	public void setSeachUI() {
		ll_instruction_search_history.setVisibility(VISIBLE);
		contact_lv.setVisibility(GONE);
	}

	/**
	 * 是否处于搜索状态
	 * 
	 * @return
	 */
	public boolean isSearchUI() {
		// True whenever the list is hidden, which means the history panel from setSeachUI is
		// showing.
		if (contact_lv.getVisibility() != View.VISIBLE)
			return true;
		else
			return false;
	}

	public class HeaderViewHolder {
		TextView alpha;
		TextView scope_name;
		TextView scope_count;
	}

	private class ViewHolder {
		TextView alpha;
		TextView user_name;
		TextView adapter_user_msg;
		IconView scope_option;
		ImageView user_icon;
	}

	/**
	 * Positions below header.size() are group rows of view type 0, and the rest map to data. With
	 * 2 header rows and 3 data items, the count is 5 and position 3 shows data.get(1).
	 */
	private class MAdapter extends MBaseAdapter {

		private int type;

		public MAdapter(Context context, int type) {
			super(context);
			this.type = type;
		}

		@Override
		public int getItemViewType(int position) {
			if (header == null) {
				return 1;
			} else {
				if (position < header.size()) {
					return 0;
				} else {
					return 1;
				}
			}
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getCount() {
			return (header == null ? 0 : header.size()) + data.size();
		}

		@Override
		public Object getItem(int position) {
			if (getItemViewType(position) == 0) {
				return header.get(position);
			} else {
				return data.get(header == null ? position : position - header.size());
			}
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (getItemViewType(position) == 0) {// 头
				final List<ScopeModel> itemHeader = header.get(position);
				if (convertView == null) {
					convertView = View.inflate(mContext, R.layout.header_scope, null);
					HeaderViewHolder holder = new HeaderViewHolder();
					holder.alpha = (TextView) convertView.findViewById(R.id.alpha);
					holder.scope_name = (TextView) convertView.findViewById(R.id.scope_name);
					holder.scope_count = (TextView) convertView.findViewById(R.id.scope_count);
					convertView.setTag(holder);
				}
				HeaderViewHolder holder = (HeaderViewHolder) convertView.getTag();
				// Only the first header row shows the section label, and only when the side index
				// is on.
				if (isSupportAtoZ && position == 0)
					holder.alpha.setVisibility(View.VISIBLE);
				else
					holder.alpha.setVisibility(View.GONE);

				StringBuilder scopeName = new StringBuilder();
				for (ScopeModel scopeModel : itemHeader) {
					// Member names are joined with "、" before the member count is shown.
					if (!"".equals(scopeName.toString()))
						scopeName.append("、");
					scopeName.append(scopeModel.getName());
				}
				holder.scope_name.setText(scopeName.toString());
				holder.scope_count.setText("(" + itemHeader.size()
						+ getResources().getString(R.string.scope_select_person) + ")");
				convertView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Selects every member not yet picked. Members already picked are skipped,
						// so their chips are not duplicated.
						for (ScopeModel scopeModel : itemHeader) {
							if (!selectMap.containsKey(scopeModel.getID())) {
								addPassedSelect(scopeModel);
							}
						}
						mAdapter.notifyDataSetChanged();
					}
				});
			} else {// 主体
				int p = header == null || header.size() == 0 ? position : position - header.size();
				final ScopeModel itemData = data.get(p);
				if (convertView == null) {
					ViewHolder holder = new ViewHolder();
					convertView = View.inflate(mContext, R.layout.adapter_scope_option_person, null);
					holder.alpha = (TextView) convertView.findViewById(R.id.alpha);
					holder.user_name = (TextView) convertView.findViewById(io.rong.imkit.R.id.user_name);
					holder.adapter_user_msg = (TextView) convertView.findViewById(R.id.adapter_user_msg);
					holder.scope_option = (IconView) convertView.findViewById(R.id.scope_option);
					holder.user_icon = (ImageView) convertView.findViewById(R.id.user_icon);
					convertView.setTag(holder);
				}
				ViewHolder holder = (ViewHolder) convertView.getTag();

				// A placeholder avatar, chosen from app configuration values, is set before
				// loading. This stops a recycled row from briefly showing the previous image.
				if (Configuration.getAppCode(mContext, R.string.app_code).equals("026")) {
					holder.user_icon.setImageResource(R.drawable.user_head_def_xlt);
				} else if (mContext.getString(R.string.company_key).equals("6816471952741844684")) {

					holder.user_icon.setImageResource(R.drawable.user_head_def_jth);
				} else {
					holder.user_icon.setImageResource(R.drawable.user_head_def);
				}

				holder.user_icon.setTag(position);

				if (!StringUtil.isEmpty(itemData.getID())) {
					if (type == 1)
						ImageLoader.displayImage(UrlUtil.getPersonAvatarUrl(itemData.getID(), "1"),
								holder.user_icon);
					else if (type == 2)
						ImageLoader.displayImage(UrlUtil.getGroupAvatarUrl(DJCacheUtil.readCommunityID(),
								itemData.getID(), "1"), holder.user_icon);
				}
				// A section letter is shown only when it differs from the previous item's letter.
				// The sentinel makes the first data row always show its letter.
				if (isSupportAtoZ) {
					String currentStr = null;
					String py = itemData.getPy();
					if (!StringUtil.isEmpty(py)) {
						currentStr = py.substring(0, 1).toUpperCase(Locale.getDefault());
					}
					if (currentStr == null
							|| ((currentStr != null) && (currentStr != null && !LetterUtil.isLetter(currentStr)))) {
						currentStr = "#";
					}
					String previewStr = null;
					if (p - 1 >= 0) {
						py = data.get(p - 1).getPy();
						if (!StringUtil.isEmpty(py)) {
							previewStr = py.substring(0, 1).toUpperCase(Locale.getDefault());
						}

						if (previewStr == null
								|| ((currentStr != null) && (previewStr != null && !LetterUtil.isLetter(previewStr)))) {
							previewStr = "#";
						}
					} else
						previewStr = "_______";

					if (!previewStr.equals(currentStr)) {
						holder.alpha.setVisibility(View.VISIBLE);
						holder.alpha.setText(currentStr);
					} else
						holder.alpha.setVisibility(View.GONE);
				} else
					holder.alpha.setVisibility(View.GONE);

				// Earlier picks get a fixed look and no click handler. Other rows get a toggle
				// listener built for this model.
				if (mPassSelectPersonMap != null && mPassSelectPersonMap.containsKey(itemData.getID())) {
					convertView.setOnClickListener(null);
					IconViewUtils.setupSelectPassedView(mContext, holder.scope_option);
				} else {
					if (selectMap.containsKey(itemData.getID())) {
						IconViewUtils.setupSelectView(mContext, holder.scope_option, true);
					} else {
						IconViewUtils.setupSelectView(mContext, holder.scope_option, false);
					}
					convertView.setOnClickListener(new MOnClickListener(itemData, holder.scope_option));
				}

				if (!StringUtil.isEmpty(itemData.getName()))
					holder.user_name.setText(itemData.getName());
				else
					holder.user_name.setText("");
				holder.adapter_user_msg.setText(itemData.getDesc());
			}
			return convertView;
		}
	}

	/**
	 * Toggles one entry and keeps selectMap and the chip text in step with each other.
	 */
	private class MOnClickListener implements View.OnClickListener {
		IconView scopeOption;
		ScopeModel card;

		public MOnClickListener(ScopeModel card, IconView scopeOption) {
			this.scopeOption = scopeOption;
			this.card = card;
		}

		@Override
		public void onClick(View v) {
			if (selectMap.containsKey(card.getID())) {
				IconViewUtils.setupSelectView(mContext, scopeOption, false);
				selectMap.remove(card.getID());
				// Removes the matching chip text. For ID "u1" in "[u0][u1]", start is 4 and length
				// is 4, so characters 4 to 8 are deleted. isDelete is false at that point, so the
				// watcher does not remove the entry again.
				int startSelect = selected_et.getText().toString().indexOf("[" + card.getID() + "]");
				int endSelect = ("[" + card.getID() + "]").length();
				if (startSelect >= 0)
					selected_et.getText().delete(startSelect, startSelect + endSelect);
				selected_et.setSelection(selected_et.getText().toString().length());// 光标移到末尾
			} else {
				// In single-choice mode, the previous pick and all chip text are cleared first.
				if (!isSupportMulti) {
					selectMap.clear();
					selected_et.getEditableText().clear();// 清空编辑框内容
				}
				IconViewUtils.setupSelectView(mContext, scopeOption, true);
				selectMap.put(card.getID(), card);
				// 删除未选中的字
				if (isSearch)
					selected_et.getEditableText().delete(selected_et.getText().toString().lastIndexOf("]") + 1,
							selected_et.getText().length());
				// Appending a chip ends the text with "]", so the watcher leaves search mode.
				addPassedSelect(card);
				if (!isSupportMulti && onScopeCheckedListener != null)
					onScopeCheckedListener.onScopeChecked();
				// In instruction mode, a pick sends the view back to the history panel.
				if (mIsInstructions) {
					setSeachUI();
					executeAsyncTask(INSTRUCTION_SEARCH_LIST);
				}
			}
		}
	}

	/**
	 * Binds search results the same way as MAdapter's data rows, but without section letters or
	 * header rows.
	 */
	public class SearchScopeAdapter extends BaseAdapter {
		private Context mContext;

		public SearchScopeAdapter(Context c) {
			mContext = c;
		}

		public int getCount() {
			return mSearchDataList.size();
		}

		public Object getItem(int position) {
			return mSearchDataList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			final ScopeModel itemData = mSearchDataList.get(position);
			if (convertView == null) {
				ViewHolder viewHolder = new ViewHolder();
				convertView = View.inflate(mContext, R.layout.adapter_scope_option_person, null);
				viewHolder.alpha = (TextView) convertView.findViewById(R.id.alpha);
				viewHolder.alpha.setVisibility(View.GONE);
				viewHolder.user_name = (TextView) convertView.findViewById(io.rong.imkit.R.id.user_name);
				viewHolder.adapter_user_msg = (TextView) convertView.findViewById(R.id.adapter_user_msg);
				viewHolder.scope_option = (IconView) convertView.findViewById(R.id.scope_option);
				viewHolder.user_icon = (ImageView) convertView.findViewById(R.id.user_icon);
				convertView.setTag(viewHolder);
			}
			ViewHolder holder = (ViewHolder) convertView.getTag();
			if (Configuration.getAppCode(mContext, R.string.app_code).equals("026")) {
				holder.user_icon.setImageResource(R.drawable.user_head_def_xlt);
			} else if (mContext.getString(R.string.company_key).equals("6816471952741844684")) {

				holder.user_icon.setImageResource(R.drawable.user_head_def_jth);
			} else {
				holder.user_icon.setImageResource(R.drawable.user_head_def);
			}

			if (!StringUtil.isEmpty(itemData.getID())) {
				if (type == 1)
					ImageLoader.displayImage(UrlUtil.getPersonAvatarUrl(itemData.getID(), "1"),
							holder.user_icon);
				else if (type == 2)
					ImageLoader.displayImage(UrlUtil.getGroupAvatarUrl(DJCacheUtil.readCommunityID(), itemData.getID(),
							"1"), holder.user_icon);
			}

			if (mPassSelectPersonMap != null && mPassSelectPersonMap.containsKey(itemData.getID())) {
				convertView.setOnClickListener(null);
				IconViewUtils.setupSelectPassedView(mContext, holder.scope_option);
			} else {
				if (selectMap.containsKey(itemData.getID())) {
					IconViewUtils.setupSelectView(mContext, holder.scope_option, true);
				} else {
					IconViewUtils.setupSelectView(mContext, holder.scope_option, false);
				}
				convertView.setOnClickListener(new MOnClickListener(itemData, holder.scope_option));
			}

			if (!StringUtil.isEmpty(itemData.getName())) {
				holder.user_name.setText(itemData.getName());
			} else {
				holder.user_name.setText("");
			}

			holder.adapter_user_msg.setText(itemData.getDesc());
			return convertView;
		}
	}

	private class LetterListViewListener implements AtoZSlidingView.OnTouchingLetterChangedListener {
		@Override
		public void onTouchingLetterChanged(String s) {
			// Letters not in the index are ignored. The selection is the indexed position plus
			// one.
			Integer position = alphaIndexer.get(s);
			if (position != null)
				contact_lv.setSelection(position + 1);
		}
	}

	/**
	 * Called on pull-to-refresh and load-more. The view then no longer stops the indicators
	 * itself, so onLoad must be called.
	 */
	public interface OnLoadListener {
		void onRefresh();

		void onLoaderMore();
	}

	/**
	 * Fired only in single-choice mode, after a new pick has been added.
	 */
	public interface OnScopeCheckedListener {
		void onScopeChecked();
	}

}
