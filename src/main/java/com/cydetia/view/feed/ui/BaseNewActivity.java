/*
 * Base screen for writing and publishing a feed post to one of three scopes: the whole community
 * (category 0), picked persons (1) or picked groups (2). loadLayout builds an UploadFeedBean from
 * cached IDs and intent extras, findView and setListener wire the top bar and the scope dropdown,
 * and processLogic uses setTitleBar to pick the first category from an optional TopicPreset. Scope
 * picks go to ScopeOptionActivity with request code 23 and come back as JSON maps, which
 * onActivityResult loads into mSelectPersonMap or mSelectGroupMap. Publishing runs
 * refactDataForSend, the subclass checks, a server group check for category 2 and then
 * prepareForSend, and send closes the screen and hands the bean to UploadService. setTitleBar
 * needs loadLayout and findView to have run first, because switchCategory uses the maps, adapter
 * and views they create.
 */
package com.cydetia.view.feed.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.android.base.util.UUIDUtil;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.mobile.esn.model.feed.MActionPerson;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.feed.MFeedAuth;
import com.cydetia.mobile.esn.model.feed.MFeedRange;
import com.cydetia.mobile.esn.model.feed.MFeedWeb;
import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.cydetia.mobile.esn.model.personInfo.MContactPerson;
import com.cydetia.view.feed.adapter.OptionAdapter;
import com.cydetia.view.feed.model.TopicPreset;
import com.cydetia.view.feed.model.UploadFeedBean;
import com.cydetia.view.feed.service.UploadService;
import com.cydetia.view.fjd.R;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.util.AnimationUtil;
import com.cydetia.view.other.util.ArrayUtil;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.util.ObjUtil;
import com.cydetia.view.other.util.ResourceUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Subclasses supply checkCondition, prepareForSend, setupUploadText and setupAttachment, while
 * this class owns the scope state, the dropdown and the send flow.
 */
public abstract class BaseNewActivity extends BaseTopActivity {
    protected Handler             mHandler      = new Handler();
    /**
     * Web links attached to the post; loadLayout creates the list empty and getFeed copies it into
     * the feed.
     */
    protected ArrayList<MFeedWeb> webList;
    /**
     * Set to true each time the user changes the scope through the dropdown or the picker; this
     * class only writes it.
     */
    protected boolean             isTitleChange = false;

    /**
     * Read from the "isInstructions" extra; when true the topic preset is ignored, the first
     * category is 0 and the upload goes out as messageType 2.
     */
    protected boolean             mIsInstructions;

    protected UploadFeedBean      mUploadFeedBean;
    /**
     * Current scope: 0 whole community, 1 persons, 2 groups. It is also the row index in the
     * dropdown, so the order of R.array.new_point must match these values.
     */
    protected int                 mCategory;
    /**
     * Picked persons keyed by person ID; a repeated ID replaces the earlier entry.
     */
    protected HashMap<String, MContactPerson> mSelectPersonMap;
    /**
     * Picked groups keyed by group ID; in getFeed the keys become the upload's group IDs.
     */
    protected HashMap<String, MGroup>         mSelectGroupMap;
    protected String              mUserID;
    protected String              mCommunityID;
    /**
     * Optional preset from the intent; when its alt is 1 the scope can't be changed.
     */
    protected TopicPreset         mTopicPreset;
    /**
     * Group passed in by the caller; when present the scope bar is hidden and scope changes are
     * refused with a toast.
     */
    protected MGroup              group;

    /**
     * Shared by all instances because it is static; onDestroy sets it to null.
     */
    public static SpannableStringBuilder spannableString;

    /**
     * 加载视图布局
     */
    protected void loadLayout() {
        // The community ID starts from the cache and can be replaced by later sources in order:
        // the intent extra, then the preset's company ID, then the community of a passed MFeed.
        // For example, cache "c1", preset "c2" and feed "c3" give "c3".
        mUserID = DJCacheUtil.readPersonID();
        mCommunityID = DJCacheUtil.readCommunityID();
        // Persons is the default scope until setTitleBar picks one.
        mCategory = 1;
        mUploadFeedBean = new UploadFeedBean();
        mUploadFeedBean.userID = mUserID;
        mIsInstructions = getIntent().getBooleanExtra("isInstructions", false);

        // Instruction posts never take a topic preset, so the preset's community and scope rules
        // don't apply to them.
        if (!mIsInstructions) {
            mTopicPreset = (TopicPreset) getIntent().getSerializableExtra("topicPreset");
        }

        String topicCommunityID = null;
        if (mTopicPreset != null) {
            topicCommunityID = mTopicPreset.getSubMainPageCompanyID();
        }
        // The intent's "subMainPageCompanyID" is only read when the preset gives no company ID.
        if (StringUtil.isNotEmpty(topicCommunityID)) {
            mCommunityID = topicCommunityID;
        } else {
            String intentCommunityID = getIntent().getStringExtra("subMainPageCompanyID");
            if (StringUtil.isNotEmpty(intentCommunityID)) {
                mUploadFeedBean.communityID = intentCommunityID;
                mCommunityID = intentCommunityID;
            }
        }

        MFeed mFeed = (MFeed) getIntent().getSerializableExtra("mFeed");
        // A non-empty community on the passed feed wins over every earlier source.
        if (mFeed != null && StringUtil.isNotEmpty(mFeed.getCommunityID())
                        && !mFeed.getCommunityID().equals(mCommunityID)) {
            mCommunityID = mFeed.getCommunityID();
        }

        // The bean's community is written last so that it holds the final winner of the checks
        // above.
        mUploadFeedBean.communityID = mCommunityID;
        mUploadFeedBean.from = 0;
        // A new feed ID is made each time the layout loads, so each compose screen uploads under
        // its own ID.
        mUploadFeedBean.feedID = UUIDUtil.LongUUID();
        mSelectPersonMap = new HashMap<String, MContactPerson>();
        mSelectGroupMap = new HashMap<String, MGroup>();
        webList = new ArrayList<MFeedWeb>();
        group = (MGroup) getIntent().getSerializableExtra("group");
    }

    /**
     * 查找视图
     */
    protected void findView() {
        topbarView.setLeftImage(R.drawable.button_close);
        topbarView.setRightTV(getResources().getString(R.string.btn_publish));
        top_scope = findViewById(R.id.top_scope);
        noSelectLL = findViewById(R.id.noSelectLL);
        add_button = (TextView) findViewById(R.id.add_button);
        selected_tv = (TextView) findViewById(R.id.selected_tv);

        new_point_container = (LinearLayout) findViewById(R.id.new_point_container);
        new_point_ll = (LinearLayout) findViewById(R.id.new_point_ll);
        new_point_list = (ListView) findViewById(R.id.new_point_list);
        // The labels are loaded once; the row position a user picks is used directly as the
        // category value.
        newPoints = ResourceUtils.getStringArray(R.array.new_point);
        messageTypeAdapter = new OptionAdapter(mContext, ArrayUtil.arrayToList(newPoints));
        new_point_list.setAdapter(messageTypeAdapter);
        form_rl = findViewById(R.id.form_rl);
        normal_rl = (RelativeLayout) findViewById(R.id.normal_rl);
    }

    /**
     * 设置监听器
     */
    protected void setListener() {
        // This activity is the listener for each of these views; onClickEvent tells them apart by
        // view ID.
        topbarView.setLeftClickListener(this);
        topbarView.setRightTVClickListener(this);
        topbarView.setCenterClickListener(this);
        new_point_ll.setOnClickListener(this);
        top_scope.setOnClickListener(this);
    }

    /**
     * Whether the scope dropdown is open. Each path that closes it also removes the row click
     * listener, so rows can't be picked while it is hidden.
     */
    private boolean isNewPointShow = false;

    private OptionAdapter messageTypeAdapter;

    protected View form_rl;

    /**
     * 处理单击事件
     * 
     * @param view
     *            查找到的视图
     */
    protected void onClickEvent(final View view) {
        // Routes top bar and scope clicks. While the dropdown is open, the close and publish
        // buttons only close it and do nothing else on that tap.
        switch (view.getId()) {
            case R.id.topbar_left:

                // First press closes the open dropdown; only a press with it closed asks whether
                // to leave.
                if (isNewPointShow) {
                    AnimationUtil.getFadeOutAnimation(new_point_container, new_point_list, 300);
                    new_point_list.setOnItemClickListener(null);
                    isNewPointShow = false;
                    return;
                }
                onBackDown();

                break;
            case R.id.topbar_center:
                // A preset with alt equal to 1, or a fixed group, locks the scope, so the dropdown
                // isn't offered.
                if (mTopicPreset != null && mTopicPreset.getAlt() != null && 1 == mTopicPreset.getAlt()) {
                    DJToastUtil.showImageToast(mContext,
                                    getResources().getString(R.string.new_no_modify),
                                    R.drawable.voice_to_short, 0);
                    return;
                }
                if (group != null) {
                    DJToastUtil.showImageToast(mContext, getResources().getString(R.string.new_no_other),
                                    R.drawable.voice_to_short, 0);
                    return;
                }

                // The container is made visible before the fade-in; the fade-out helper is given
                // the container, so it can hide it again.
                new_point_container.setVisibility(View.VISIBLE);
                if (!isNewPointShow) {
                    AnimationUtil.getFadeInAnimation(new_point_list, 300);
                    new_point_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                            AnimationUtil.getFadeOutAnimation(new_point_container, new_point_list, 300);
                            new_point_list.setOnItemClickListener(null);
                            isNewPointShow = false;
                            // Picking the row that is already current only closes the dropdown.
                            if (position == mCategory)
                                return;
                            switchCategory(position);
                            isTitleChange = true;
                            // Whole-community scope needs no picker, so switching to it ends here.
                            if (mCategory == 0) {
                                return;
                            }
                            Intent intent = new Intent(mContext, ScopeOptionActivity.class);
                            // Only the NewPushActivity subclass lets the picker select more than
                            // one group.
                            intent.putExtra("isGroupSupportMuti", BaseNewActivity.this instanceof NewPushActivity);
                            if (mCategory == 1) {
                                // The current picks are sent as JSON so the picker opens with them
                                // already checked.
                                intent.putExtra("result", JSONUtil.toJSON(mSelectPersonMap));
                            } else if (mCategory == 2) {
                                intent.putExtra("category", 3);
                                intent.putExtra("result", JSONUtil.toJSON(mSelectGroupMap));
                            }
                            intent.putExtra("isInstructions", mIsInstructions);
                            // Request code 23 is the one onActivityResult handles.
                            startActivityForResult(intent, 23);
                        }
                    });
                } else {
                    AnimationUtil.getFadeOutAnimation(new_point_container, new_point_list, 300);
                    new_point_list.setOnItemClickListener(null);
                }
                // Flips the open state for both branches above, so each tap on the title
                // alternates between opening and closing.
                isNewPointShow = !isNewPointShow;

                break;

            case R.id.topRightTV:
                // When the dropdown is open, the first publish tap only closes it, and the user
                // must tap again to publish.
                if (isNewPointShow) {
                    AnimationUtil.getFadeOutAnimation(new_point_container, new_point_list, 300);
                    new_point_list.setOnItemClickListener(null);
                    isNewPointShow = false;
                    return;
                }
                refactDataForSend();
                break;

            case R.id.top_scope:
                // Same lock checks as the title click, applied to the scope bar.
                if (mTopicPreset != null && mTopicPreset.getAlt() != null && 1 == mTopicPreset.getAlt()) {
                    DJToastUtil.showImageToast(mContext,
                                    getResources().getString(R.string.new_no_modify),
                                    R.drawable.voice_to_short, 0);
                    return;
                }
                if (group != null) {
                    DJToastUtil.showImageToast(mContext, getResources().getString(R.string.new_no_other),
                                    R.drawable.voice_to_short, 0);
                    return;
                }
                // Builds the same picker request as the dropdown row handler, so the two must be
                // changed together.
                Intent intent = new Intent(mContext, ScopeOptionActivity.class);
                intent.putExtra("isGroupSupportMuti", this instanceof NewPushActivity);
                if (mCategory == 1) {
                    intent.putExtra("result", JSONUtil.toJSON(mSelectPersonMap));
                } else if (mCategory == 2) {
                    intent.putExtra("category", 3);
                    intent.putExtra("result", JSONUtil.toJSON(mSelectGroupMap));
                }
                intent.putExtra("isInstructions", mIsInstructions);
                startActivityForResult(intent, 23);
                break;

            case R.id.new_point_ll:

                // A tap on the dim area around the dropdown closes it when open.
                if (isNewPointShow) {
                    AnimationUtil.getFadeOutAnimation(new_point_container, new_point_list, 300);
                    new_point_list.setOnItemClickListener(null);
                    isNewPointShow = false;
                }
                break;
            default:
        }
    }

    /**
     * 处理数据列表中数据的初始化工作开始时应该做的逻辑
     */
    protected void processLogic() {
        // Picks the first category and title; the scope bar is then hidden for a locked preset or
        // a fixed group, overriding any show done in switchCategory.
        setTitleBar(mTopicPreset);
        if (mTopicPreset != null && mTopicPreset.getAlt() != null && 1 == mTopicPreset.getAlt()) {
            top_scope.setVisibility(View.GONE);
        }
        if (group != null) {
            top_scope.setVisibility(View.GONE);
        }
    }

    /**
     * 发送前验证
     */
    protected void refactDataForSend() {
        // Publish path: the subclass check must pass, then the chosen scope must have at least one
        // pick, and only then does prepareForSend run.
        if (!checkCondition()) {
            return;
        }

        switch (mCategory) {
            case 1:
                // Person scope with at least one person goes on to prepareForSend; with none, a
                // toast is shown and nothing is sent.
                if (mSelectPersonMap != null && mSelectPersonMap.size() != 0) {
                    break;
                }
                DJToastUtil.showMessage(mContext, getResources().getString(R.string.new_no_choose_cantact));
                return;
            case 2:
                if (mSelectGroupMap != null && mSelectGroupMap.size() != 0) {
                    // Joins the group IDs with commas, e.g. keys "g1" and "g2" give "g1,g2"; the
                    // empty-string test skips the comma before the first ID.
                    StringBuilder gids = new StringBuilder();
                    for (Map.Entry<String, MGroup> entry : mSelectGroupMap.entrySet()) {
                        if (!"".equals(gids.toString())) {
                            gids.append(",");
                        }
                        gids.append(entry.getKey());
                    }
                    // The groups are checked on the server first, and prepareForSend runs only
                    // from the callback when the reply reports success; a failed reply shows its
                    // message and a null reply shows a generic toast.
                    ServiceFactory.getGroupService(mContext).checkGroup(mCommunityID, gids.toString(),
                                    new DefaultDataCallbackHandler<Void, Void, MReturnObject>(errorHandler) {

                                          @Override
                                          public void onSuccess(MReturnObject data) {
                                              if (data != null) {
                                                  if (data.isSuccess()) {
                                                      prepareForSend();
                                                  } else {
                                                      showShortToast(data.getMessage());
                                                  }
                                              } else {
                                                  showShortToast(getResources().getString(R.string.new_get_failed));
                                              }
                                              // The parent handler's onSuccess runs after every
                                              // outcome above.
                                              super.onSuccess(data);
                                          }

                                      });
                    // Returns at once so prepareForSend isn't called here as well as in the
                    // callback.
                    return;
                }
                DJToastUtil.showMessage(mContext, getResources().getString(R.string.new_no_choose_group));
                return;

            default:
                break;
        }
        // Reached for whole-community scope, or for persons after the check above passed.
        prepareForSend();
    }

    public abstract boolean checkCondition();

    /**
     * 发送前的准备工作
     */
    public abstract void prepareForSend();

    /**
     * 创建返回键的事件
     */
    public void onBackDown() {
        // Asks before leaving: cancel only closes the dialog, and submit closes it and finishes
        // the screen, dropping the unsent post.
        showConfirmPrompt(getResources().getString(R.string.alert_title_propmpt),
                        getResources().getString(R.string.prompt_new_edit),
                        getResources().getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {

                              @Override
                              public void onClick(DialogInterface dialog, int which) {
                                  dialog.dismiss();
                              }
                          }, getResources().getString(R.string.btn_submit),
                        new DialogInterface.OnClickListener() {

                              @Override
                              public void onClick(DialogInterface dialog, int which) {
                                  dialog.dismiss();
                                  finish();
                              }
                          });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 按下返回键时
        switch (keyCode) {
            // Back is always consumed here and always shows the leave prompt, even while the
            // dropdown is open.
            case KeyEvent.KEYCODE_BACK:
                onBackDown();
                return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    private ListView new_point_list;
    protected TextView selected_tv;
    protected TextView add_button;

    private LinearLayout new_point_container;

    protected View noSelectLL;

    private LinearLayout new_point_ll;

    protected View top_scope;

    protected RelativeLayout normal_rl;

    protected String[] newPoints;

    /**
     * 设置顶部标题
     * 
     * @param topicPreset
     *            消息模型
     */
    public void setTitleBar(TopicPreset topicPreset) {
        // With no preset, instruction posts start as whole community; other posts start as
        // persons, unless the app_code resource is "059", where they start as whole community.
        if (topicPreset == null) {
            int index = 1;
            if (getString(R.string.app_code).equals("059")) {
                index = 0;
            }
            if (mIsInstructions) {
                switchCategory(0);
            } else {
                switchCategory(index);
            }
            return;
        }
        String tName = topicPreset.gettName();
        // The top bar title is replaced only when the preset has a non-empty name.
        if (!StringUtil.isEmpty(tName)) {
            topbarView.setNewTitle(tName);
        }
        MFeedRange range = topicPreset.getRange();
        // 范围为空的时候
        if (range == null) {
            // A preset with no range starts with an empty person scope.
            switchCategory(1);
        }
        // 范围不为空的时候
        else {
            List<MActionPerson> persons = range.getPersons();
            // 全公司
            if (range.getType() == 0) {
                switchCategory(0);
            }
            // 个人
            else if (1 == range.getType()) {
                if ((persons != null) && (persons.size() != 0)) {
                    // Each preset person becomes a contact with only ID and name filled, keyed by
                    // ID.
                    for (MActionPerson person : persons) {
                        MContactPerson cPerson = new MContactPerson();
                        cPerson.setpID(person.getPersonID());
                        cPerson.setpName(person.getPersonName());
                        mSelectPersonMap.put(person.getPersonID(), cPerson);
                    }
                }
                switchCategory(1);
            }
            // 群组
            else if (2 == range.getType()) {
                if ((persons != null) && (persons.size() != 0)) {
                    // Only the first entry is used for groups: its ID and name fields hold
                    // comma-separated lists that are paired by index, e.g. ID "g1,g2" with name
                    // "A,B" gives g1→A and g2→B.
                    String gID = persons.get(0).getPersonID();
                    if (gID != null) {
                        String gname = persons.get(0).getPersonName();
                        // Starts empty, so with a null name every lookup below fails and the
                        // groups are added without names.
                        String[] gnames = {};
                        if (gname != null) {
                            gnames = gname.split(",");
                        }
                        String[] gids = gID.split(",");
                        for (int i = 0; i < gids.length; i++) {
                            MGroup mg = new MGroup();
                            mg.setgID(gids[i]);
                            try {
                                // When there are fewer names than IDs, the index error is caught
                                // and that group keeps no name but is still added.
                                mg.setgName(gnames[i]);
                            } catch (Exception e) {

                            }
                            mSelectGroupMap.put(gids[i], mg);
                        }
                    }
                }
                switchCategory(2);
            } else {
                switchCategory(0);
            }
        }

    }

    /**
     * @param category
     *            目标类型
     */
    protected void switchCategory(int category) {
        // Sets the category, marks it in the dropdown, and refreshes the scope label and pick
        // summary; the maps are not changed.
        mCategory = category;
        messageTypeAdapter.changeSelected(mCategory);
        switch (mCategory) {
            // 全公司
            case 0:
                top_scope.setVisibility(View.GONE);
                topbarView.setNewScope(ResourceUtils.getString(R.string.new_community_public));
                break;
            // 个人
            case 1:
            // Any value other than 0 and 2 is shown as person scope.
            default:
                // Shows the scope bar when there is no preset, or when the preset's alt is set,
                // isn't 1 and there is no fixed group. A preset with a null alt leaves the bar as
                // it was.
                if (mTopicPreset == null
                                || (mTopicPreset != null && mTopicPreset.getAlt() != null
                                                       && 1 != mTopicPreset.getAlt() && group == null)) {
                    top_scope.setVisibility(View.VISIBLE);
                }
                topbarView.setNewScope(getResources().getString(R.string.new_to_person));
                if (mSelectPersonMap == null || mSelectPersonMap.size() == 0) {
                    add_button.setText(getResources().getString(R.string.new_add_person));
                    noSelectLL.setVisibility(View.VISIBLE);
                    selected_tv.setVisibility(View.GONE);
                } else {
                    noSelectLL.setVisibility(View.GONE);
                    selected_tv.setVisibility(View.VISIBLE);
                    StringBuilder names = new StringBuilder();
                    for (Map.Entry<String, MContactPerson> entry : mSelectPersonMap.entrySet()) {
                        names.append(entry.getValue().getpName() + ",");
                    }
                    // Drops the trailing comma, e.g. "Ann,Bo," becomes "Ann,Bo". The map is
                    // non-empty here, so there is always a comma to drop. Names come in HashMap
                    // order.
                    String nameStr = names.substring(0, names.length() - 1);
                    selected_tv.setText(nameStr);
                }
                break;

            // 群组
            case 2:
                if (mTopicPreset == null
                                || (mTopicPreset != null && mTopicPreset.getAlt() != null
                                                       && 1 != mTopicPreset.getAlt() && group == null)) {
                    top_scope.setVisibility(View.VISIBLE);
                }
                topbarView.setNewScope(getResources().getString(R.string.new_to_group));
                if (mSelectGroupMap == null || mSelectGroupMap.size() == 0) {
                    add_button.setText(getResources().getString(R.string.new_add_group));
                    noSelectLL.setVisibility(View.VISIBLE);
                    selected_tv.setVisibility(View.GONE);
                } else {
                    noSelectLL.setVisibility(View.GONE);
                    selected_tv.setVisibility(View.VISIBLE);
                    StringBuilder names = new StringBuilder();
                    for (Map.Entry<String, MGroup> entry : mSelectGroupMap.entrySet()) {
                        names.append(entry.getValue().getgName() + ",");
                    }
                    // Same trailing comma trim as in person scope; a group with no name shows as
                    // "null" in the list.
                    String nameStr = names.substring(0, names.length() - 1);
                    selected_tv.setText(nameStr);
                }
                break;
        }
    }

    /**
     * 处理范围选择页面返回的结果
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Result code 1 means whole community, 2 means persons and 3 means groups; the "result"
        // extra holds the new picks as a JSON map.
        if (requestCode == 23) {

            String objStr = null;
            try {
                if (data != null) {
                    objStr = data.getStringExtra("result");
                }
                switch (resultCode) {
                    case 1:
                        // Marks row 0 in the dropdown; switchCategory also does this.
                        messageTypeAdapter.changeSelected(0);
                        switchCategory(0);
                        isTitleChange = true;
                        break;
                    case 2:
                        // switchCategory first draws the old picks; the block below then replaces
                        // the map and redraws the summary. An empty result keeps the previous
                        // persons.
                        switchCategory(1);
                        messageTypeAdapter.changeSelected(1);
                        if (!StringUtil.isEmpty(objStr)) {
                            // Clears before parsing, so a parse failure leaves the person map
                            // empty; the catch below only logs it.
                            mSelectPersonMap.clear();
                            Map<String, MContactPerson> map = (HashMap<String, MContactPerson>) JSONUtil.parseJSON(objStr,
                                            new TypeToken<HashMap<String, MContactPerson>>() {}.getType());
                            mSelectPersonMap.putAll(map);
                            StringBuilder names = new StringBuilder();
                            for (Map.Entry<String, MContactPerson> entry : mSelectPersonMap.entrySet()) {
                                names.append(entry.getValue().getpName() + ",");
                            }
                            // Names are empty only when the returned map was empty, and then the
                            // add prompt is shown again.
                            if (StringUtil.isEmpty(names.toString())) {
                                add_button.setText(getResources().getString(R.string.new_add_person));
                                noSelectLL.setVisibility(View.VISIBLE);
                                selected_tv.setVisibility(View.GONE);
                            } else {
                                String namesStr = names.substring(0, names.length() - 1);
                                noSelectLL.setVisibility(View.GONE);
                                selected_tv.setVisibility(View.VISIBLE);
                                selected_tv.setText(namesStr);
                            }
                            isTitleChange = true;
                        }
                        break;
                    case 3:
                        switchCategory(2);
                        messageTypeAdapter.changeSelected(2);
                        if (!StringUtil.isEmpty(objStr)) {
                            // Parses before clearing, so unlike person scope a parse failure keeps
                            // the previous groups.
                            Map<String, MGroup> map = (HashMap<String, MGroup>) JSONUtil.parseJSON(objStr,
                                            new TypeToken<HashMap<String, MGroup>>() {}.getType());
                            mSelectGroupMap.clear();
                            mSelectGroupMap.putAll(map);

                            StringBuilder names = new StringBuilder();
                            for (Map.Entry<String, MGroup> entry : mSelectGroupMap.entrySet()) {
                                names.append(entry.getValue().getgName() + ",");
                            }
                            if (StringUtil.isEmpty(names.toString())) {
                                add_button.setText(getResources().getString(R.string.new_add_group));
                                noSelectLL.setVisibility(View.VISIBLE);
                                selected_tv.setVisibility(View.GONE);
                            } else {
                                String namesStr = names.substring(0, names.length() - 1);
                                noSelectLL.setVisibility(View.GONE);
                                selected_tv.setVisibility(View.VISIBLE);
                                selected_tv.setText(namesStr);
                            }
                            isTitleChange = true;

                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 设置文本
     */
    public abstract void setupUploadText();

    /**
     * 设置附件
     */
    protected abstract void setupAttachment();

    /**
     * 发送
     * 
     * @param uploadFeedBean
     *            消息模型
     */
    protected void send(UploadFeedBean uploadFeedBean) {
        // Removing the publish listener first stops a second tap from sending the post twice.
        topbarView.setRightTVClickListener(null);

        clearCache();
        // The screen is finished before the upload starts, so the upload runs in UploadService and
        // does not depend on this activity.
        finish();

        Intent serviceIntent = new Intent(mContext, UploadService.class);

        // Instruction posts use message type 2 and normal posts use 0.
        if (mIsInstructions) {
            serviceIntent.putExtra("messageType", 2);
        } else {
            serviceIntent.putExtra("messageType", 0);
        }
        if (uploadFeedBean != null) {
            if (mIsInstructions) {
                // Instruction posts are converted to a comment bean and sent under a different
                // extra key.
                serviceIntent.putExtra("uploadInstructionBean", ObjUtil.convertUpFeedToComment(uploadFeedBean));
            } else {
                serviceIntent.putExtra("uploadFeedBean", uploadFeedBean);
            }
        } else {
            // With no bean given, a new one is built here and recent contacts are recorded; it is
            // always sent as "uploadFeedBean", even in instruction mode.
            serviceIntent.putExtra("uploadFeedBean", getFeed(true));
        }

        mContext.startService(serviceIntent);
    }

    /**
     * 清除缓存
     */
    protected void clearCache() {

    }

    /**
     * Fills the shared mUploadFeedBean and returns that same instance, so each call overwrites the
     * last one's feed, recipients and range. isAddContact decides whether the picked persons are
     * saved as recent contacts.
     */
    public UploadFeedBean getFeed(boolean isAddContact) {

        // A new feed is made before setupUploadText, so the subclass writes its text into a fresh
        // object on each call.
        mUploadFeedBean.feed = new MFeed();

        // 设置Feed的文本内容
        setupUploadText();
        // Only the map for the current scope is filled and the other is set to null; whole
        // community sends neither.
        switch (mCategory) {
            case 0:
                mUploadFeedBean.persons = null;
                mUploadFeedBean.groups = null;
                break;
            case 1:
                mUploadFeedBean.persons = new HashMap<String, String>();
                mUploadFeedBean.groups = null;
                List<MContactPerson> mContactPersons = new ArrayList<MContactPerson>();
                Iterator<Map.Entry<String, MContactPerson>> iterator = mSelectPersonMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, MContactPerson> entry = iterator.next();
                    // Person IDs map to display names for the upload.
                    mUploadFeedBean.persons.put(entry.getKey(), entry.getValue().getpName());
                    mContactPersons.add(entry.getValue());
                }
                if (isAddContact) {
                    ServiceFactory.getRecentContactService(mContext).insertRecentContact(mContactPersons);
                }
                break;
            case 2:
                mUploadFeedBean.persons = null;
                mUploadFeedBean.groups = new HashMap<String, String>();
                for (Map.Entry<String, MGroup> entry : mSelectGroupMap.entrySet()) {
                    String gID = entry.getKey();
                    mUploadFeedBean.groups.put(gID, entry.getValue().getgName());
                }
                break;
            default:
                mUploadFeedBean.persons = null;
                mUploadFeedBean.groups = null;
                break;
        }

        // Attachments are added after the recipients, into the same feed.
        setupAttachment();

        // Preset tags and preset ID go with the post only when a preset exists.
        if (mTopicPreset != null) {
            mUploadFeedBean.feed.setTagNames(mTopicPreset.getTag());
            mUploadFeedBean.topicPresetID = mTopicPreset.gettID();
        }

        MFeedAuth author = new MFeedAuth();
        author.setAuthID(mUserID);
        // The author name is read from the cache under "personName"; the author ID is the cached
        // person ID loaded in loadLayout.
        author.setAuthName(DJCacheUtil.read("personName"));

        mUploadFeedBean.feed.setWebs(webList);
        mUploadFeedBean.feed.setAuthor(author);
        // The range type sent is the category value, 0, 1 or 2.
        mUploadFeedBean.rangeType = mCategory;

        mUploadFeedBean.mTopicPreset = mTopicPreset;
        return mUploadFeedBean;
    }

    @Override
    protected void onDestroy() {
        // The static text is cleared when the screen is destroyed so that it doesn't stay
        // referenced after the screen is gone.
        spannableString = null;
        super.onDestroy();
    }

    @Override
    public String getPageID() {
        // Fixed page ID that this screen reports.
        return "FeedNew";
    }
}
