/*
 * Lets the user pick either people or groups as a send scope and hands the choice back to the
 * caller as a JSON map under the "result" extra. Intent extras set the starting category, single
 * or multi select, instruction mode and any preselected entries. Category 2 shows the person list
 * and category 3 the group list. People come from a passed-in JSON list, a community user lookup,
 * or feed and meeting lookups keyed by groupFeeID or relatedID, and all of them land in
 * mAllDataList. Groups are paged in 20 at a time into mGroupList. The top-bar menu can switch
 * category or leave with result code 1.
 */
package com.cydetia.view.feed.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.cydetia.mobile.esn.model.personInfo.MContactPerson;
import com.cydetia.view.contact.service.GroupService;
import com.cydetia.view.feed.adapter.OptionAdapter;
import com.cydetia.view.feed.model.ScopeModel;
import com.cydetia.view.feed.service.CommentService;
import com.cydetia.view.feed.service.FeedService;
import com.cydetia.view.feed.service.RecentContactService;
import com.cydetia.view.feed.util.ScopeConvertor;
import com.cydetia.view.feed.view.ScopeSelectView;
import com.cydetia.view.fjd.R;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.util.AnimationUtil;
import com.cydetia.view.other.util.ArrayUtil;
import com.cydetia.view.other.util.ResourceUtils;
import com.cydetia.view.other.util.SpannableUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Result contract: a person selection returns code 200 when selectRangPeople is 200 and code 2
 * otherwise. A group selection returns SUPPORT_GROUP_PERSON (3). Picking the first menu entry
 * returns code 1 with no data. Person results also clear the static
 * BaseNewActivity.spannableString, which carries the selection text between openings.
 */
public class ScopeOptionActivity extends BaseTopActivity {

	/**
	 * 仅支持人员
	 */
	public static final int SUPPORT_PERSON = 1;
	/**
	 * 仅支持群组
	 */
	public static final int SUPPORT_GROUP = 2;
	/**
	 * 支持群组人员
	 */
	public static final int SUPPORT_GROUP_PERSON = 3;

	/**
	 * 新状态按钮
	 */
	private LinearLayout new_point_container;
	/**
	 * 新状态
	 */
	private LinearLayout new_point_ll;
	/**
	 * Labels for the category menu, read from R.array.new_point. Menu positions 0, 1 and 2 map to
	 * categories 5, 2 and 3 in onClickEvent.
	 */
	private String[] newPoints;
	private ListView new_point_list;
	/**
	 * 是否显示新状态
	 */
	private boolean isNewPointShow = false;
	/**
	 * 消息类型适配器
	 */
	private OptionAdapter messageTypeAdapter;

	private GroupService groupService;
	private CommentService commentService;
	private FeedService feedService;

	private ScopeSelectView personScopeSelectView;
	private ScopeSelectView groupScopeSelectView;
	/** 最近联系人*/
	private RecentContactService recentContactService;

	/**
	 * Backing list for the person view, shared by every person loader. Each loader clears and
	 * refills it, except the lookup in initAllPerson, which appends.
	 */
	private List<ScopeModel> mAllDataList;
	/**
	 * Created once per category in processLogic and handed to groupScopeSelectView.setData. Paging
	 * code then changes this same object in place and calls notifyDataSetChanged, so it is never
	 * reassigned after that.
	 */
	private List<ScopeModel> mGroupList ;

	/**
	 * 当前选择的类别
	 */
	private int mCategory;

	/**
	 * 人员是否支持多选
	 */
	private boolean isPersonSupportMuti;
	/**
	 * 群组是否支持多选
	 */
	private boolean isGroupSupportMuti;
	
	
	/**
	 * Page count from the last group response. Both paging branches compare it with curPage.
	 */
	private Integer totalPage;
	/**
	 * Group page to request. Refresh resets it to 1, load-more raises it before the request, and a
	 * failed load-more lowers it again so the same page is asked for next time.
	 */
	int curPage = 1;

	/**
	 * When this or relatedID is non-null, person data comes from getAddPeopleData and not from the
	 * community user list.
	 */
	private String groupFeeID;
	/**
	 * Besides choosing the data source, a non-null value also locks the category menu and changes
	 * the person title, in the same way selectRangPeople == 200 does.
	 */
	private String relatedID;
	

	private boolean mIsInstructions;//是否为请示消息
	/**
	 * The value 200 selects result code 200 for person results, disables the category menu and
	 * forces the preselected span to be rebuilt.
	 */
	private int selectRangPeople;
	/**
	 * Recent contacts grouped into lists. It is only replaced when a query returns rows, so an
	 * empty query keeps the previous value, which may be null.
	 */
	private List<List<ScopeModel>> recentContactList;
	/**
	 * Parsed from the "allPeopleList" extra. It stays null when the extra is absent. A non-null
	 * list, even an empty one, makes the person loaders use it instead of any service call.
	 */
	private List<MContactPerson> allPeopleList;
	/**
	 * Group id that the non-instruction group refresh leaves out of the list. Load-more pages do
	 * not filter it.
	 */
	private String mCurrentGroupId;
	
	/**
	 * Reads the intent extras that later steps depend on. Category defaults to 2 (person list),
	 * person selection defaults to multi and group selection to single.
	 */
	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_scope_option);
		groupService = ServiceFactory.getGroupService(mContext);
		commentService = ServiceFactory.getCommentService(mContext);
		feedService = ServiceFactory.getFeedService(mContext);
		mCategory = getIntent().getIntExtra("category", SUPPORT_GROUP);
		isGroupSupportMuti = getIntent().getBooleanExtra("isGroupSupportMuti", false);
		isPersonSupportMuti = getIntent().getBooleanExtra("isPersonSupportMuti", true);
		mAllDataList = new ArrayList<ScopeModel>();
		recentContactService = ServiceFactory.getRecentContactService(mContext);
		mIsInstructions = getIntent().getBooleanExtra("isInstructions", false);
		mCurrentGroupId = getIntent().getStringExtra("currentGroupId");
	}

	/**
	 * Sets up both scope views before processLogic fills them. Person pull-to-load-more is
	 * switched off for good, while group load-more is switched on only after a response reports
	 * further pages.
	 */
	@Override
	protected void findView() {
		topbarView.setLeftImage(R.drawable.button_back);
		topbarView.setRightTV(mContext.getResources().getString(R.string.btn_done));
		blankView.setBlankImageAndText(R.string.icon_feed_empty, R.string.no_group);

		//人员列表
		personScopeSelectView = (ScopeSelectView) findViewById(R.id.personScopeSelectView);
		personScopeSelectView.setSupportMulti(isPersonSupportMuti);
		personScopeSelectView.setPullLoadEnable(false);

		//初始化可回复请示人员
		if (mIsInstructions) {
			// Instruction mode hands commentService to the person view and turns off
			// pull-to-refresh. processLogic also skips the initial person load in this mode.
			personScopeSelectView.initInstructions(mIsInstructions, commentService);
			personScopeSelectView.setPullRefreshEnable(false);
		}

		//群组列表
		groupScopeSelectView = (ScopeSelectView) findViewById(R.id.groupScopeSelectView);
		groupScopeSelectView.setSupportMulti(isGroupSupportMuti);

		//new_point_container
		new_point_container = (LinearLayout) findViewById(R.id.new_point_container);
		new_point_ll = (LinearLayout) findViewById(R.id.new_point_ll);

		new_point_list = (ListView) findViewById(R.id.new_point_list);
		//要选择的point
		newPoints = ResourceUtils.getStringArray(R.array.new_point);
		//消息类型适配器
		messageTypeAdapter = new OptionAdapter(mContext, ArrayUtil.arrayToList(newPoints));
		new_point_list.setAdapter(messageTypeAdapter);
	}

	/**
	 * Single-select views return as soon as one item is checked. Multi-select views wait for the
	 * done button.
	 */
	@Override
	protected void setListener() {
		topbarView.setLeftClickListener(this);
		topbarView.setCenterClickListener(this);
		topbarView.setRightTVClickListener(this);
		new_point_ll.setOnClickListener(this);

		// In single-select group mode, a check ends the screen at once with the checked groups,
		// keyed as the view keys them, as JSON and result code 3.
		groupScopeSelectView.setOnScopeCheckedListener(new ScopeSelectView.OnScopeCheckedListener() {
			@Override
			public void onScopeChecked() {
				if (isGroupSupportMuti) {
					return;
				}
				Gson gson = new Gson();
				Intent intent = new Intent();
				Map<String,ScopeModel> selectMap = groupScopeSelectView.getSelectMap();
				Map<String,MGroup> groupMap = new HashMap<String, MGroup>();
				for (Map.Entry<String,ScopeModel> entry : selectMap.entrySet()) {
					MGroup group  = ScopeConvertor.scopeToGroup(entry.getValue());
					groupMap.put(entry.getKey(),group);
				}

				intent.putExtra("result", gson.toJson(groupMap));
				setResult(SUPPORT_GROUP_PERSON, intent);
				finish();
			}
		});
		personScopeSelectView.setOnLoadListener(new ScopeSelectView.OnLoadListener() {
			@Override
			public void onRefresh() {
				// Refresh picks the same source as the first load. getAllPerson uses the community
				// list and getAddPeopleData uses the feed or meeting lookup.
				if(groupFeeID==null&&relatedID==null) {
					//请求IM中的全部数据
					getAllPerson();
				}else{
					//添加人员界面，获取需要的数据
					getAddPeopleData();
				}
			}

			@Override
			public void onLoaderMore() {

			}
		});
		// In single-select person mode, a check converts the selection to contacts and finishes,
		// just as the done button does.
		personScopeSelectView.setOnScopeCheckedListener(new ScopeSelectView.OnScopeCheckedListener() {
			@Override
			public void onScopeChecked() {
				if (!isPersonSupportMuti) {
					Gson gson = new Gson();
					Intent intent = new Intent();
					Map<String,ScopeModel> selectMap = personScopeSelectView.getSelectMap();
					Map<String,MContactPerson> personMap = new HashMap<String, MContactPerson>();
					for (Map.Entry<String,ScopeModel> entry : selectMap.entrySet()) {
						MContactPerson person  = ScopeConvertor.scopeToContact(entry.getValue());
						personMap.put(entry.getKey(),person);
					}

					intent.putExtra("result", gson.toJson(personMap));
					// Cleared so the next opening rebuilds the selection text from the passed
					// result.
					BaseNewActivity.spannableString = null;
					// Uses the same result code the done button uses for person results.
					setResult(selectRangPeople == 200 ? 200 : 2, intent);
					finish();
				}
			}
		});
		// Refresh restarts at page 1 and replaces the list (action 1). Load-more requests the next
		// page and appends (action 3).
		groupScopeSelectView.setOnLoadListener(new ScopeSelectView.OnLoadListener() {
			@Override
			public void onRefresh() {
				curPage = 1;
				loadLvGroupData(curPage,20,DJCacheUtil.readPersonID(),DJCacheUtil.readCommunityID(),1);
			}

			@Override
			public void onLoaderMore() {
				++curPage;
				loadLvGroupData(curPage,20,DJCacheUtil.readPersonID(),DJCacheUtil.readCommunityID(),3);
			}
		});
	}

	/**
	 * Routes top-bar and menu-backdrop clicks. isNewPointShow must stay in step with the fade
	 * animations and the menu item listener, so every close path resets all three.
	 */
	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.topbar_left:
			// An open menu takes the first back press. In instruction mode, back first returns the
			// person view to its search UI and only finishes on a later press.
			if (isNewPointShow) {
				AnimationUtil.getFadeOutAnimation(new_point_container, new_point_list, 300);
				new_point_list.setOnItemClickListener(null);
				isNewPointShow = false;
			} else {
				//点击back进行请示消息返回
				if (mIsInstructions) {
					if (!personScopeSelectView.isSearchUI()) {
						personScopeSelectView.setSeachUI();
						return;
					}
				}
				finish();
			}
			break;

		case R.id.topbar_center:
			// The category menu stays closed when the screen was opened for a fixed person range.
			if (selectRangPeople == 200 || relatedID != null) {
				break;
			}
			new_point_container.setVisibility(View.VISIBLE);
			if (!isNewPointShow) {
				AnimationUtil.getFadeInAnimation(new_point_list, 300);
				new_point_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						AnimationUtil.getFadeOutAnimation(new_point_container, new_point_list, 300);
						new_point_list.setOnItemClickListener(null);
						isNewPointShow = false;

						// Position 0 maps to category 5, which switchCategory treats as leaving
						// with result code 1. Positions 1 and 2 map to person and group selection.
						// Any other position leaves category 0, which switchCategory stores but
						// does not otherwise act on.
						int category = 0;
						switch (position) {
						case 0:
							category = 5;
							break;
						case 1:
							category = SUPPORT_GROUP;
							break;
						case 2:
							category = SUPPORT_GROUP_PERSON;
							break;

						default:
							break;
						}

						switchCategory(category);

					}
				});
			} else {
				AnimationUtil.getFadeOutAnimation(new_point_container, new_point_list, 300);
				new_point_list.setOnItemClickListener(null);
			}

			isNewPointShow = !isNewPointShow;
			break;
		case R.id.topRightTV:
			//右上角完成按钮
			if (isNewPointShow) {
				AnimationUtil.getFadeOutAnimation(new_point_container, new_point_list, 300);
				new_point_list.setOnItemClickListener(null);
				isNewPointShow = false;
				break;
			}

			Intent intent = new Intent();
			Gson gson = new Gson();
			// Compares mCategory itself, which switchCategory may have changed from the launch
			// value.
			if (mCategory == 2) {
				Map<String,MContactPerson> personMap = new HashMap<String, MContactPerson>();
				String str = personScopeSelectView.getSelected_et().getText().toString();
				// Drops any typed text after the last selected tag. For "[A][B]xy",
				// lastIndexOf("]") is 5, so characters 6 to 8 are deleted and "[A][B]" remains. If
				// there is no "]" the index is -1 and the whole field is cleared.
				personScopeSelectView.getSelected_et().getText().delete(str.lastIndexOf("]") + 1, str.length());
				BaseNewActivity.spannableString = null;
				personScopeSelectView.hideSoftInput();
				Map<String,ScopeModel> selectMap = personScopeSelectView.getSelectMap();
				for (Map.Entry<String,ScopeModel> entry : selectMap.entrySet()) {
					MContactPerson person  = ScopeConvertor.scopeToContact(entry.getValue());
					personMap.put(entry.getKey(),person);
				}
				intent.putExtra("result", gson.toJson(personMap));
				if (selectRangPeople == 200) {
					setResult(200, intent);
				}else{
					setResult(2, intent);
				}
			} else if (mCategory == 3) {
				groupScopeSelectView.hideSoftInput();
				Map<String,ScopeModel> selectMap = groupScopeSelectView.getSelectMap();
				Map<String,MGroup> groupMap = new HashMap<String, MGroup>();
				for (Map.Entry<String,ScopeModel> entry : selectMap.entrySet()) {
					MGroup group  = ScopeConvertor.scopeToGroup(entry.getValue());
					groupMap.put(entry.getKey(),group);
				}

				intent.putExtra("result", gson.toJson(groupMap));
				setResult(SUPPORT_GROUP_PERSON, intent);
				finish();
			}
			finish();
			break;

		// Tapping the dimmed area around the menu closes it without choosing a category.
		case R.id.new_point_ll:
			//点击消减new_point
			if (isNewPointShow) {
				AnimationUtil.getFadeOutAnimation(new_point_container, new_point_list, 300);
			     new_point_list.setOnItemClickListener(null);
				isNewPointShow = false;
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Reads the remaining extras and restores any preselection before switchCategory starts the
	 * first load. It uses the views set up in findView.
	 */
	@Override
	protected void processLogic() {
		groupFeeID= (String) getIntent().getSerializableExtra("groupFeeID");
		relatedID= (String) getIntent().getSerializableExtra("relatedID");
		selectRangPeople = getIntent().getIntExtra("selectRangPeople", 0);
		String allPeopleListjson= (String) getIntent().getSerializableExtra("allPeopleList");
		// A list that fails to parse becomes an empty list. It is not left null, so no service
		// call is made in that case.
		if(allPeopleListjson!=null){
			ArrayList<MContactPerson> persons  = (ArrayList<MContactPerson>) JSONUtil.parseJSON(allPeopleListjson, new TypeToken<ArrayList<MContactPerson>>() { }.getType());
			if(persons!=null){
				this.allPeopleList =persons;
			}else{
				this.allPeopleList =new ArrayList<MContactPerson>();
			}
		}
		//第一次进入时处理要默认选择的数据
		switch (mCategory) {
		// Rebuilds the person selection map from the passed JSON result and turns each contact
		// into a ScopeModel under its original key.
		case 2:
			String result = getIntent().getStringExtra("result");

			if (!StringUtil.isEmpty(result)) {
				Map<String, MContactPerson> personMap = new Gson().fromJson(result, new TypeToken<HashMap<String, MContactPerson>>(){}.getType());
				Map<String,ScopeModel> selectMap = new HashMap<String, ScopeModel>();
				for (Map.Entry<String,MContactPerson> entry :  personMap.entrySet()) {
					ScopeModel scopeModel  = ScopeConvertor.contactToScope(entry.getValue());
					selectMap.put(entry.getKey(),scopeModel);
				}
				// A fixed-range launch always rebuilds the selection text. Other launches keep the
				// static span left by an earlier visit and build one only when it is null.
				if (selectRangPeople == 200 || relatedID != null) {
					BaseNewActivity.spannableString = SpannableUtil.getSpannableString(mContext,selectMap);
				}else{
					if (BaseNewActivity.spannableString == null) {
						BaseNewActivity.spannableString = SpannableUtil.getSpannableString(mContext,selectMap);
					}
				}
				personScopeSelectView.initPassedSelect(BaseNewActivity.spannableString, selectMap);
			}

			// The group view gets an empty list even in person mode, so a later switch to category
			// 3 finds mGroupList non-null and empty and starts loading.
			mGroupList = new ArrayList<ScopeModel>();
			groupScopeSelectView.setData(null,mGroupList,false,1);
			// 设置中间的显示内容
			switchCategory(mCategory);
			break;
		case 3:
			String resultGroup = getIntent().getStringExtra("result");
			//如果不为空获取被选中group
			if (!StringUtil.isEmpty(resultGroup)) {
				// Each group from the passed JSON result is added to the group view as preselected
				// before the list itself loads.
				Map<String, MGroup> passedGroupMap = new Gson().fromJson(resultGroup, new TypeToken<HashMap<String, MGroup>>(){}.getType());
				for (Map.Entry<String,MGroup> entry : passedGroupMap.entrySet()) {
					ScopeModel group = ScopeConvertor.groupToScope(entry.getValue());
					groupScopeSelectView.addPassedSelect(group);
				}
			}
			mGroupList = new ArrayList<ScopeModel>();
			groupScopeSelectView.setData(null,mGroupList,false,2);
			// 设置中间的显示内容
			switchCategory(mCategory);
			break;
		}
		
	}

	/**
	 * Stores the category, then updates the menu highlight, done-button visibility, title and
	 * which view is visible. It only starts a load when the matching list is still empty, so
	 * switching back and forth keeps loaded data.
	 */
	private void switchCategory(int category) {
		mCategory = category;
		switch (mCategory) {
		// Category 5 does not show a list. It ends the screen with result code 1.
		case 5:
			messageTypeAdapter.changeSelected(0);
			setResult(1);
			finish();
			break;
		case 2:
			messageTypeAdapter.changeSelected(1);
			if (!isPersonSupportMuti) {
				topbarView.setRightTVVisibility(View.GONE);
			} else {
				topbarView.setRightTVVisibility(View.VISIBLE);
			}
			if (selectRangPeople == 200 || relatedID != null) {
				topbarView.setCenterScopeDetail(mContext.getResources().getString(R.string.scope_option_appoint_select_personnel));
				topbarView.hideDownIconImage();
			}else{
				topbarView.setCenterScopeDetail(mContext.getResources().getString(R.string.scope_option_appoint_person));
			}
			// Person data is loaded once, unless instruction mode is on, in which case the person
			// view gets its data through initInstructions.
			personScopeSelectView.setVisibility(View.VISIBLE);
			groupScopeSelectView.setVisibility(View.GONE);
			//更新信息
			if (mAllDataList.isEmpty()&&!mIsInstructions) {
				initAllPerson();
			}
			break;
		case 3:
			messageTypeAdapter.changeSelected(2);
			if (!isGroupSupportMuti) {
				topbarView.setRightTVVisibility(View.GONE);
			}
			personScopeSelectView.setVisibility(View.GONE);
			groupScopeSelectView.setVisibility(View.VISIBLE);
			if (getIntent().getBooleanExtra("isRongCloud", false)) {
				topbarView.setTitle(R.string.select_group);
			} else {
				topbarView.setCenterScopeDetail(mContext.getResources()
						.getString(R.string.scope_option_appoint_group));
			}

			// Page 1 is requested with pull-load turned off. The response turns it back on only if
			// more pages exist.
			curPage=1;
			if (mGroupList.isEmpty()) {
				groupScopeSelectView.setPullLoadEnable(false);
				loadLvGroupData(curPage,20,DJCacheUtil.readPersonID(),DJCacheUtil.readCommunityID(),1);
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * Page identifier used by the base activity.
	 */
	@Override
	public String getPageID() {
		return "SendRange";
	}
	
	/**
	 * First person load, with three sources. relatedID or groupFeeID leads to getAddPeopleData
	 * with a progress dialog. A passed-in list is used locally. Otherwise the community users are
	 * fetched from the local store or the network.
	 */
	private void  initAllPerson(){
		if(relatedID==null&&groupFeeID==null) {
			//初始化人员适配器
			if (this.allPeopleList != null) {
				// Removes every entry whose pID equals the current person's id, so the user cannot
				// pick themselves.
				if (this.allPeopleList != null && this.allPeopleList.size() > 0) {
					List<MContactPerson> tempList = new LinkedList<MContactPerson>();
					for (MContactPerson cp : this.allPeopleList) {
						if (DJCacheUtil.readPersonID().equals(cp.getpID())) {
							tempList.add(cp);
						}
					}
					if (tempList.size() > 0) {
						this.allPeopleList.removeAll(tempList);
					}
				}
				// Clears the list so a repeated call replaces the entries instead of duplicating
				// them.
				mAllDataList.clear();
				for (MContactPerson cp : allPeopleList) {
					mAllDataList.add(ScopeConvertor.contactToScope(cp));
				}
				updatePeopleData();
				personScopeSelectView.onLoad();
				return;
			}
			// This callback appends to mAllDataList without clearing it. switchCategory only calls
			// here when the list is empty.
			ServiceFactory.getCommunityService(mContext).getUserFromLocalElseNet(DJCacheUtil.readCommunityID(), null, new DataCallbackHandler<Void, String, List<MContactPerson>>(errorHandler) {
				@Override
				public void onSuccess(List<MContactPerson> result) {
					//去掉自己后加入人员列表
					if (result != null) {
						if (result != null && result.size() > 0) {
							List<MContactPerson> tempList = new LinkedList<MContactPerson>();
							for (MContactPerson cp : result) {
								if (DJCacheUtil.readPersonID().equals(cp.getpID())) {
									tempList.add(cp);
								}
							}
							// Also removes the current user, before conversion.
							result.removeAll(tempList);
						}
						for (MContactPerson person : result) {
							mAllDataList.add(ScopeConvertor.contactToScope(person));
						}
					}
					//更新布局信息
					updatePeopleData();
				}
			});
		}else{
			progressShow(mContext.getResources().getString(R.string.processing_loading), false);
	        getAddPeopleData();
		}
	}
	
	/**
	 * Loads recent contacts on a background thread and then gives them, together with
	 * mAllDataList, to the person view on the main thread. It also hides the progress dialog that
	 * the add-people paths show.
	 */
	private void  updatePeopleData(){
		new AsyncTask<Void, Void, List<List<MContactPerson>>>() {
			@Override
			protected List<List<MContactPerson>> doInBackground(Void... params) {
				// Runs off the main thread. Nothing in this method touches views.
				return recentContactService.queryContactList();
			}

			@Override
			protected void onPostExecute(List<List<MContactPerson>> result) {
				if (result != null && result.size() > 0) {
					recentContactList = new ArrayList<List<ScopeModel>>();
					for (List<MContactPerson> contactPeople : result) {
						List<ScopeModel> scopeList = new ArrayList<ScopeModel>();
						for (MContactPerson contactPerson : contactPeople) {
							ScopeModel scopeModel = ScopeConvertor.contactToScope(contactPerson);
							scopeList.add(scopeModel);
						}
						recentContactList.add(scopeList);
					}
				}
				// Search is shown in the person view only outside instruction mode.
				boolean isSearch = !mIsInstructions;
				personScopeSelectView.setData(recentContactList,mAllDataList,isSearch,1);
				progressHide();
			}
		}.execute();
	}

	/**
	 * Requests one page of groups. action 1 replaces mGroupList and action 3 appends to it. When a
	 * local person list was passed in, or relatedID or groupFeeID is set, this fills the person
	 * list instead and requests no groups.
	 */
	private void loadLvGroupData(int page,int pageSize,String personId,String communityId,final int action) {
		if(relatedID==null&&groupFeeID==null) {
			//初始化人员适配器
			if (this.allPeopleList != null) {
				if (this.allPeopleList != null && this.allPeopleList.size() > 0) {
					List<MContactPerson> tempList = new LinkedList<MContactPerson>();
					for (MContactPerson cp : this.allPeopleList) {
						if (DJCacheUtil.readPersonID().equals(cp.getpID())) {
							tempList.add(cp);
						}
					}
					if (tempList.size() > 0) {
						this.allPeopleList.removeAll(tempList);
					}
				}
				mAllDataList.clear();
				for (MContactPerson cp : allPeopleList) {
					mAllDataList.add(ScopeConvertor.contactToScope(cp));
				}
				updatePeopleData();
				personScopeSelectView.onLoad();
				return;
			}
			// Instruction mode pages through commentService with the community id only. Otherwise
			// groupService also receives the person id.
			if (mIsInstructions) {
				commentService.findUserGroupsByPage(communityId, page, pageSize, new DataCallbackHandler<Void, Void, MPageObject<MGroup>>(errorHandler) {
					@Override
					public void onSuccess(MPageObject<MGroup> result) {
						super.onSuccess(result);
						groupScopeSelectView.onLoad();
						if (result != null) {
							totalPage = result.getTotalPage();
							switch (action) {
								case 1://刷新
									// With totalPage 3, page 3 switches load-more off and page 4
									// is past the end. On refresh that shows the blank view and
									// keeps the old list.
									if (curPage > totalPage) {
										groupScopeSelectView.setPullLoadEnable(false);
										blankView.setVisibility(View.VISIBLE);
										return;
									}
									if (curPage == totalPage) {
										groupScopeSelectView.setPullLoadEnable(false);
									} else {
										groupScopeSelectView.setPullLoadEnable(true);
									}
									// Cleared only after the range checks pass, so a refresh past
									// the end leaves the current list on screen.
									mGroupList.clear();
									if (result.getContent() != null) {
										for (MGroup group : result.getContent()) {
											ScopeModel scopeModel = ScopeConvertor.groupToScope(group);
											mGroupList.add(scopeModel);
										}
									}
									groupScopeSelectView.notifyDataSetChanged();
									break;
								case 3://加载更多
									// On load-more, a page past the end shows a toast instead of
									// the blank view. curPage is not lowered here.
									if (curPage > totalPage) {
										showShortToast(mContext.getResources().getString(R.string.text_no_more_data));
										groupScopeSelectView.setPullLoadEnable(false);
										return;
									}
									if (curPage == totalPage) {
										groupScopeSelectView.setPullLoadEnable(false);
									} else {
										groupScopeSelectView.setPullLoadEnable(true);
									}
									if (result.getContent() != null) {
										for (MGroup group : result.getContent()) {
											ScopeModel scopeModel = ScopeConvertor.groupToScope(group);
											mGroupList.add(scopeModel);
										}
									}
									groupScopeSelectView.notifyDataSetChanged();
									break;
								default:
									break;
							}
						}
					}

					@Override
					public void onError(AppException error) {
						super.onError(error);
						groupScopeSelectView.onLoad();
						// Rolls back the page counter raised in onLoaderMore so the next pull asks
						// for the same page. A failed refresh leaves it at 1.
						if (action == 3) {
							curPage--;
						}
						showErrorToast(mContext.getResources().getString(R.string.tips_get_failed));
					}
				});
			} else {
				groupService.getUserGroups(page,pageSize,personId,communityId, new DataCallbackHandler<Void, Void, MPageObject<MGroup>>(errorHandler) {
					@Override
					public void onSuccess(MPageObject<MGroup> result) {
						super.onSuccess(result);
						groupScopeSelectView.onLoad();
						if (result != null) {
							totalPage = result.getTotalPage();
							switch (action) {
								case 1://刷新
									if (curPage > totalPage) {
										groupScopeSelectView.setPullLoadEnable(false);
										blankView.setVisibility(View.VISIBLE);
										return;
									}
									if (curPage == totalPage) {
										groupScopeSelectView.setPullLoadEnable(false);
									} else {
										groupScopeSelectView.setPullLoadEnable(true);
									}
									mGroupList.clear();
									if (result.getContent() != null) {
										for (MGroup group : result.getContent()) {
											//跳过当前群组
											if (!StringUtil.isEmpty(mCurrentGroupId)) {
												// Skips the group whose gID equals mCurrentGroupId.
												// Only refresh pages do this.
												if (group.getgID().equals(mCurrentGroupId)) {
													continue;
												}
											}
											ScopeModel scopeModel = ScopeConvertor.groupToScope(group);
											mGroupList.add(scopeModel);
										}
									}
									groupScopeSelectView.notifyDataSetChanged();
									break;
								case 3://加载更多
									if (curPage > totalPage) {
										showShortToast(mContext.getResources().getString(R.string.text_no_more_data));
										groupScopeSelectView.setPullLoadEnable(false);
										return;
									}
									if (curPage == totalPage) {
										groupScopeSelectView.setPullLoadEnable(false);
									} else {
										groupScopeSelectView.setPullLoadEnable(true);
									}
									if (result.getContent() != null) {
										for (MGroup group : result.getContent()) {
											ScopeModel scopeModel = ScopeConvertor.groupToScope(group);
											mGroupList.add(scopeModel);
										}
									}
									groupScopeSelectView.notifyDataSetChanged();
									break;
								default:
									break;
							}
						}
					}

					@Override
					public void onError(AppException error) {
						super.onError(error);
						groupScopeSelectView.onLoad();
						if (action == 3) {
							curPage--;
						}
						showErrorToast(mContext.getResources().getString(R.string.tips_get_failed));
					}
				});
			}
		}else{
			progressShow(mContext.getResources().getString(R.string.processing_loading), false);
	        getAddPeopleData();
		}
	}
	
	/**
	 * Pull-to-refresh loader for the community source. Unlike initAllPerson it uses getAllUsers,
	 * replaces mAllDataList only when users come back, and tells the view to redraw without
	 * querying recent contacts again.
	 */
	private void getAllPerson(){
			if(relatedID==null&&groupFeeID==null) {
				//初始化人员适配器
				if (this.allPeopleList != null) {
					if (this.allPeopleList != null && this.allPeopleList.size() > 0) {
						List<MContactPerson> tempList = new LinkedList<MContactPerson>();
						for (MContactPerson cp : this.allPeopleList) {
							if (DJCacheUtil.readPersonID().equals(cp.getpID())) {
								tempList.add(cp);
							}
						}
						if (tempList.size() > 0) {
							this.allPeopleList.removeAll(tempList);
						}
					}
					mAllDataList.clear();
					for (MContactPerson cp : allPeopleList) {
						mAllDataList.add(ScopeConvertor.contactToScope(cp));
					}
					updatePeopleData();
					personScopeSelectView.onLoad();
					return;
				}
				//得到全部用户
				ServiceFactory.getCommunityService(mContext).getAllUsers(DJCacheUtil.readCommunityID(), null, new DefaultDataCallbackHandler<Void, String, List<MContactPerson>>(errorHandler) {
					@Override
					public void onSuccess(List<MContactPerson> result) {
						if (result != null && result.size() > 0) {
							MContactPerson mine = null;
							// The loop keeps the last entry matching the current person id, so
							// only that one entry is removed.
							for (MContactPerson cp : result) {
								if (DJCacheUtil.readPersonID().equals(cp.getpID())) {
									mine = cp;
								}
							}
							if (mine != null) {
								result.remove(mine);
							}

							// An empty or null result leaves the previous list in place.
							mAllDataList.clear();
							for (MContactPerson person : result) {
								mAllDataList.add(ScopeConvertor.contactToScope(person));
							}

							personScopeSelectView.notifyDataSetChanged();
						}

						super.onSuccess(result);
					}

					@Override
					public void onHandleFinal() {
						personScopeSelectView.onLoad();
						super.onHandleFinal();
					}
				});
			}else{
				progressShow(mContext.getResources().getString(R.string.processing_loading), false);
		        getAddPeopleData();
			}
		}
	
/**
 * Loads the selectable people for a feed (groupFeeID) or a meeting (relatedID). If both are set,
 * both requests run and the one answering last fills mAllDataList. A non-null result is parsed
 * into ScopeModels and passed on through updatePeopleData, which hides the progress dialog. A null
 * result hides it here.
 */
private void getAddPeopleData(){
	if(groupFeeID!=null){	
		feedService.getMyFeedSendRangeFeedID(DJCacheUtil.readCommunityID(), groupFeeID, DJCacheUtil.readPersonID(), "1",new DataCallbackHandler<Void, Void, String>() {
			@Override
			public void onSuccess(String result) {
				if(result!=null){
					List<ScopeModel> list = ScopeConvertor.jsonToScopeList(result);
					mAllDataList.clear();
					mAllDataList.addAll(list);
					updatePeopleData();	
				}else{
					progressHide();
				}
				// Both the success and error paths end the refresh indicator.
				personScopeSelectView.onLoad();
			}
			@Override
			public void onError(AppException error) {
				super.onError(error);
				personScopeSelectView.onLoad();
				progressHide();
				showErrorToast(mContext.getResources().getString(R.string.tips_get_failed));
			}
		});
	}
	if(relatedID!=null){
		// Meeting source. It handles the result the same way as the feed source but calls
		// super.onSuccess first.
		feedService.getMeetingPersonMeetingID(DJCacheUtil.readCommunityID(), relatedID, DJCacheUtil.readPersonID(), new DataCallbackHandler<Void, Void, String>() {
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				if(result!=null){
					List<ScopeModel> list = ScopeConvertor.jsonToScopeList(result);
					mAllDataList.clear();
					mAllDataList.addAll(list);
					updatePeopleData();	
				}else{
					progressHide();
				}
				personScopeSelectView.onLoad();
			}
			@Override
			public void onError(AppException error) {
				super.onError(error);
				personScopeSelectView.onLoad();
				progressHide();
				showErrorToast(mContext.getResources().getString(R.string.tips_get_failed));
			}
		});
	}
}

}
