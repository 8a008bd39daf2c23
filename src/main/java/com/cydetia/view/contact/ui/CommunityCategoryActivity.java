/*
 * Lets the user pick a community to join, using one of three layouts chosen from cached settings
 * and resources. The three layouts are city tags (or an A–Z city index) for a company's locations,
 * a paged category list, or a paged list of outside communities. findView builds the views and
 * adapter for the chosen layout. processLogic then calls loadCommunity, which must make the same
 * choice so its callbacks fill the adapter that exists. Picking a city opens AddCommunityActivity
 * or CommunityOurCategoryActivity, and a finished join ends in onAddSuccess, which caches the
 * community and returns to MainActivity. The noLogin and category extras decide the top bar
 * buttons and what back and exit do, and from == 2 carries a share bundle to the next screens.
 */
package com.cydetia.view.contact.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.framework.model.MNativeLocation;
import com.cydetia.mobile.android.framework.service.LocationService;
import com.cydetia.mobile.android.tools.PermissionUtil;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.mobile.esn.model.command.MCommand;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.community.MCommunity;
import com.cydetia.mobile.esn.model.community.MCommunityInfo;
import com.cydetia.mobile.esn.model.community.MCommunityLocationGrade;
import com.cydetia.view.contact.adapter.AddCommunityAdapter;
import com.cydetia.view.contact.adapter.CommunityCategoryAdapter;
import com.cydetia.view.contact.adapter.CommunityOurCategoryAdapter;
import com.cydetia.view.contact.adapter.SortAdapter;
import com.cydetia.view.contact.model.CommunityCategoryView;
import com.cydetia.view.contact.service.CommunityService;
import com.cydetia.view.contact.view.Tag;
import com.cydetia.view.contact.view.TagListView;
import com.cydetia.view.feed.ui.NewActivity;
import com.cydetia.view.fjd.R;
import com.cydetia.view.im.util.NormalUtils;
import com.cydetia.view.login.ui.LoginActivity;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.base.CydetiaBaseActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.ui.MainActivity;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.qrcode.listener.IProcessScanListener;
import com.cydetia.view.other.component.qrcode.ui.QrcodeScanActivity;
import com.cydetia.view.other.component.skin.CustomView;
import com.cydetia.view.other.component.skin.ThemeEngine;
import com.cydetia.view.other.component.webview.ui.WebActivity;
import com.cydetia.view.other.context.GlobalApplication;
import com.cydetia.view.other.listener.ReloadListener;
import com.cydetia.view.other.model.KeyValue;
import com.cydetia.view.other.util.LocationUtil;
import com.cydetia.view.other.util.PinyinComparator;
import com.cydetia.view.other.util.ResourceUtils;
import com.cydetia.view.other.util.Utils;
import com.cydetia.view.other.view.HintView;
import com.cydetia.view.other.widget.AtoZSlidingView;
import com.cydetia.view.other.widget.IconView;
import com.cydetia.view.other.widget.MUListView;
import com.cydetia.view.other.widget.TagButton;
import com.cydetia.view.share.tools.SystemShareUtil;

import io.rong.imkit.tools.CharacterParser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements IProcessScanListener so that, once scan_rl registers this activity with mApplication,
 * processScanResult decides which scanned commands are accepted.
 */
public class CommunityCategoryActivity extends BaseTopActivity implements IProcessScanListener {

    private HintView hintView;
    private MUListView category_lv;
    private CommunityCategoryAdapter adapter;
    private MUListView other_category_lv;
    private CommunityOurCategoryAdapter otherAdapter;
    private CommunityService service;
    /**
     * Rows for the company-switch layout. The same list object is handed to adapter in findView,
     * so loaders append to it and notify the adapter instead of assigning a new list.
     */
    private List<CommunityCategoryView> list;
    /**
     * Rows for the single-city case, built by buildCategoryView; it stays null when that city has
     * no locations.
     */
    private List<CommunityCategoryView> otherList;

    private View header_view;

    /**
     * The category intent extra, -1 when absent. A value of 1 makes back and the left button show
     * the exit prompt, and sends a finished join straight to MainActivity.
     */
    private int category;
    /**
     * The noLogin intent extra, -1 when absent. topBarController and both top bar click cases
     * branch on it, and a successful login result sets it to 3.
     */
    private int noLogin;
    private RelativeLayout searchRL;
    private RelativeLayout scan_rl;
    private RelativeLayout discover_rl;
    /**
     * The from intent extra, -1 when absent. A value of 2 makes each outgoing intent copy the
     * share bundle from this activity's intent.
     */
    private int mFrom;

    private LinearLayout ll_other_city;
    private LinearLayout ll_locating;
    private LinearLayout ll_located;
    private TextView tv_other_title;
    private IconView iv_location_prompt;
    private TextView tv_location_prompt;

    /**
     * Only a failed locate sets this. The first tap on ll_located clears it before relocating, so
     * repeated taps start at most one relocation per failure.
     */
    private boolean lacateFailed = false; //记录定位状态，来控制用户手动定位逻辑

    // 导航区域
    private TagListView tagview;
    private ScrollView sv_tag_view;
    private TagButton tv_current_view;
    private RelativeLayout rl_az;
    private ListView lv_city_az;
    private AtoZSlidingView sidebar_az;
    private CharacterParser characterParser;
    /**
     * City tags built when a company has more than one city; null before that. The
     * current-location click also searches it by title.
     */
    private List<Tag> mTagList;
    private SortAdapter sortAdapter;
    /**
     * The one header row in lv_city_az, kept so initHeadView can remove it before adding a new
     * one.
     */
    private View cityHeadView;

    /**
     * Page index starting at 1. Load-more advances it before requesting, and the hint view's
     * reload asks again for the current value.
     */
    private int curPage = 1;

    /**
     * Backs mAddCommunityAdapter in the discover layout. The join result in onActivityResult also
     * searches it by community ID to update a row's status.
     */
    private List<MCommunity> mCommunityList;
    private AddCommunityAdapter mAddCommunityAdapter;

    private View discover_divider;

    private TextView tv_scan;
    private TextView tv_discover;
    private TextView tv_search;

    private TextView icon_scan;
    private TextView icon_discover;
    private TextView icon_search;

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_community_category);
        setSwipeBackEnable(false);
        // getIntExtra falls back to -1, which the branches below treat as "not given".
        category = this.getIntent().getIntExtra("category", -1);
        noLogin = this.getIntent().getIntExtra("noLogin", -1);
        mFrom = this.getIntent().getIntExtra("from", -1);

        // The CommunityService used by every loader below.
        service = ServiceFactory.getCommunityService(mContext);
    }


    @Override
    protected void findView() {
        // Runs first because it reads noLogin, which loadLayout has already taken from the intent.
        topBarController();
        tagview = (TagListView) findViewById(R.id.tagview);
        discover_divider = (View) findViewById(R.id.discover_divider);

        sv_tag_view = (ScrollView) findViewById(R.id.sv_tag_view);
        hintView = (HintView) findViewById(R.id.hint_view);
        header_view = findViewById(R.id.header_view);
        category_lv = (MUListView) findViewById(R.id.category_lv);

        searchRL = (RelativeLayout) findViewById(R.id.searchRL);
        scan_rl = (RelativeLayout) findViewById(R.id.scan_rl);
        discover_rl = (RelativeLayout) findViewById(R.id.discover_rl);

        ll_other_city = (LinearLayout) findViewById(R.id.ll_other_city);
        ll_locating = (LinearLayout) findViewById(R.id.ll_locating);
        tv_other_title = (TextView) findViewById(R.id.tv_other_title);
        other_category_lv = (MUListView) findViewById(R.id.other_category_lv);
        ll_located = (LinearLayout) findViewById(R.id.ll_located);
        tv_current_view = (TagButton) findViewById(R.id.tv_current_view);
        // The left text view can be null, so it is themed only when present.
        if(tv_current_view.getLeftText() != null){
            tv_current_view.getLeftText().setTextColor(ThemeEngine.getInstance().getColor("titleColor", R.color.topbar_blue));
        }
        tv_current_view.setBackgroundColor(ThemeEngine.getInstance().getColor("titleColor", R.color.topbar_blue));
        iv_location_prompt = (IconView) findViewById(R.id.iv_location_prompt);
        tv_location_prompt = (TextView) findViewById(R.id.tv_location_prompt);

        // Must run before the branches below, because they hide rl_az and initAZView is where
        // rl_az is looked up.
        initAZView(); //初始化拼音字母导航的视图

        topbarView.setTitle(R.string.title_community_select);

        // Chooses one of three layouts. City tags for the "location" mode (and for the company
        // whose communities loadCommunity always lists by city), a category list when the company
        // switch is on, otherwise the discover list. loadCommunity must follow the same choice,
        // because each loader only fills the adapter built here.
        if (!CacheAppData.read(mContext, "mobile.community.location")
                .equals("location") && (Configuration.isCustomizationSupport(mContext, R.string.company_switch)
                || !getString(R.string.company_key).equals("2171695608891655797"))) {

            // Company switch on: the plain category list, filled later by
            // loadCommunityloadCommunityCategory.
            if (Configuration.isCustomizationSupport(mContext, R.string.company_switch)) {
                sv_tag_view.setVisibility(View.GONE);
                rl_az.setVisibility(View.GONE);
                list = new ArrayList<CommunityCategoryView>();
                adapter = new CommunityCategoryAdapter(mContext, this, mFrom,
                        category, list);
                category_lv.setAdapter(adapter);
            } else {// 不走自定义，也不走mobile.community.location,则直接走发现社区逻辑
                sv_tag_view.setVisibility(View.GONE);
                rl_az.setVisibility(View.GONE);
                discover_rl.setVisibility(View.GONE);
                mCommunityList = new ArrayList<>();
                // The row callback forwards to onAddSuccess, so a join started from a list row
                // ends the same way as one that returns through onActivityResult.
                mAddCommunityAdapter = new AddCommunityAdapter(CommunityCategoryActivity.this, mCommunityList, CommunityCategoryActivity.class.getSimpleName(), new AddCommunityAdapter.OnAddCommunityListener() {

                    @Override
                    public void onAddSuccess(String cid, String cName, String shortChain) {
                        CommunityCategoryActivity.this.onAddSuccess(cid, cName, shortChain);
                    }
                });

                category_lv.setBackgroundColor(getResources().getColor(io.rong.imkit.R.color.color_white));
                category_lv.setAdapter(mAddCommunityAdapter);
            }

        } else {

            // Location layout: only the city tags or the A–Z index are used, so the discover entry
            // and the list are hidden.
            discover_divider.setVisibility(View.GONE);

            discover_rl.setVisibility(View.GONE);
            category_lv.setVisibility(View.GONE);
        }

        hintView.setReloadListener(new ReloadListener() {
            @Override
            public void reloadData() {
                // Puts the hint view in the same state processLogic sets before its first load,
                // then repeats the request.
                hintView.setState(3);

                // Asks again for the current page, not page 1; in the list layouts results are
                // appended to what is already shown.
                loadCommunity(curPage, 24);
            }
        });

        category_lv.setXListViewListener(new MUListView.IXListViewListener() {
            @Override
            public void onLoadMore() {
                //加载更多
                loadCommunity(++curPage, 24);
            }
        });

        // Title and icon text views whose colors refreshTheme sets from the theme.
        tv_scan = (TextView) findViewById(R.id.tv_scan);
        tv_discover = (TextView) findViewById(R.id.tv_discover);
        tv_search = (TextView) findViewById(R.id.tv_search);

        icon_scan = (TextView) findViewById(R.id.icon_scan);
        icon_discover = (TextView) findViewById(R.id.icon_discover);
        icon_search = (TextView) findViewById(R.id.icon_search);

    }

    private void initAZView() {
        // The parser gives the pinyin spelling used to file each city under a letter in
        // loadOurCommunityCategory.
        characterParser = CharacterParser.getInstance();

        rl_az = (RelativeLayout) findViewById(R.id.rl_az);
        lv_city_az = (ListView) findViewById(R.id.lv_city_az);
        sidebar_az = (AtoZSlidingView) findViewById(R.id.sidebar_az);
        // The letters this sidebar shows are set later through setB, after the cities are loaded.
        sidebar_az.setOnTouchingLetterChangedListener(new AtoZSlidingView.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // The header row added by initHeadView, once present, sits at list position 0, so
                // the adapter's section position is shifted by the header count before scrolling.
                int position = sortAdapter.getPositionForSection(s
                        .charAt(0));

                // -1 means no tag is filed under the touched letter, so the list stays where it
                // is.
                if (position != -1) {
                    lv_city_az.setSelection(position + lv_city_az.getHeaderViewsCount());
                }

            }
        });
        lv_city_az.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The location header row, once added, is position 0 and not a tag. Adapter items
                // are offset by the header count to skip it.
                int index = i - lv_city_az.getHeaderViewsCount();
                // A tap on the header row gives an index of -1 and is ignored here; the header has
                // its own click listener set in initHeadView.
                if (index < 0 || index >= sortAdapter.getCount()) {
                    return;
                }
                Tag tag = (Tag) sortAdapter.getItem(index);
                if (tag == null) {
                    return;
                }
                tagAdapterClickEvent(tag);
            }
        });
    }

    /**
     * 从Tag启动Activity切换社区的点击实现函数
     */
    private void tagAdapterClickEvent(Tag tag) {
        // Chooses the target screen from the tag. With no locations it opens AddCommunityActivity
        // for the tag's ID. With locations but no non-empty location ID it opens
        // AddCommunityActivity with category 1. Otherwise it opens CommunityOurCategoryActivity
        // with the locations list.
        Intent intent = new Intent();
        intent.putExtra("from", mFrom);
        if (mFrom == 2) {
            // The share bundle is copied from the hosting activity's intent, which is why mContext
            // is cast to CydetiaBaseActivity.
            SystemShareUtil.transShareBundle(intent, ((CydetiaBaseActivity) mContext).getIntent());
        }
        List<MCommunityLocationGrade> locations = tag.getLocations();
        if (locations == null || locations.size() == 0) {
            intent.setClass(CommunityCategoryActivity.this,
                    AddCommunityActivity.class);
            // With no sub-locations, the tag's own ID is sent as both the city and the location.
            intent.putExtra("cityID", tag.getId());
            intent.putExtra("locationID", tag.getId());
        } else {
            if (locations != null) {
                boolean isCheckID = true;
                // isCheckID stays true only if every grade has an empty location ID. For example,
                // grades with IDs "" and "17" stop the loop at the second grade, and the city
                // opens CommunityOurCategoryActivity.
                for (MCommunityLocationGrade locationGrade : locations) {
                    String locationID = locationGrade.getLocationID();
                    if (StringUtil.isNotEmpty(locationID)) {
                        isCheckID = false;
                        break;
                    }
                }
                if (isCheckID) {
                    //处理没有locationID的异常情况
                    intent.setClass(CommunityCategoryActivity.this,
                            AddCommunityActivity.class);
                    intent.putExtra("cityID", tag.getId());
                    intent.putExtra("category", 1);
                    intent.putExtra("locationID", "");
                } else {
                    intent.setClass(CommunityCategoryActivity.this,
                            CommunityOurCategoryActivity.class);
                    // putExtra needs a Serializable, so the list that getLocations returns must be
                    // Serializable at run time or this cast throws ClassCastException.
                    intent.putExtra("locations", (Serializable) tag
                            .getLocations());
                    intent.putExtra("cityName", tag.getTitle());
                    intent.putExtra("locationID", tag.getId());
                }
            } else if (StringUtil.isBlank(tag.getId())) {
                //处理没有locationID的异常情况
                intent.setClass(CommunityCategoryActivity.this,
                        AddCommunityActivity.class);
                intent.putExtra("category", 1);
                intent.putExtra("cityID", "");
                intent.putExtra("locationID", tag.getId());
            } else {
                intent.setClass(CommunityCategoryActivity.this,
                        CommunityOurCategoryActivity.class);
                intent.putExtra("locations", (Serializable) tag
                        .getLocations());
                intent.putExtra("cityName", tag.getTitle());
                intent.putExtra("locationID", tag.getId());
            }

        }
        startActivity(intent);
    }

    /**
     * 根据noLogin判断topbar上左右按钮的显示
     */
    private void topBarController() {

        // noLogin -1 or 4 shows logout on the right and no left button. 1 shows login on the
        // right. 2 shows back and login. 3 shows back and logout. 5 shows back only. Any other
        // value sets no buttons. onClickEvent and onKeyDown follow the same values.
        if (noLogin == -1 || noLogin == 4) {
            topbarView.setRightTV(R.string.btn_logout);
            topbarView.setRightClickListener(this);
        }
        else {
            if (noLogin == 1) {// topbar的右边
                topbarView.setRightTV(R.string.btn_login);
                topbarView.setRightClickListener(this);
            } else if (noLogin == 2) {
                topbarView.setLeftImage(R.drawable.button_back);
                topbarView.setLeftClickListener(this);
                topbarView.setRightTV(R.string.btn_login);
                topbarView.setRightClickListener(this);
            } else if (noLogin == 3) {
                topbarView.setLeftImage(R.drawable.button_back);
                topbarView.setLeftClickListener(this);
                topbarView.setRightTV(R.string.btn_logout);
                topbarView.setRightClickListener(this);
            } else if (noLogin == 5) {
                topbarView.setLeftImage(R.drawable.button_back);
                topbarView.setLeftClickListener(this);
            }
        }
    }

    /**
     * 定位导航逻辑
     */
    private void locating() {
        // Read once into a final local so the asynchronous location callback sees the same
        // setting.
        final boolean isCityListUseAZ = Configuration.isSupport(mContext, R.string.CityListUseAZ);
        // With location services off, no locate is started and the prompt row shows the "closed"
        // message instead.
        if (LocationUtil.isOPen(mContext)) {
            //自定义视图
            ll_locating.setVisibility(View.VISIBLE);
            LocationService.getInstance().startLocation(true, new LocationService.DJLocationListener() {

                @Override
                public void onLocationChanged(MNativeLocation mNativeLocation) {

                    // The callback ends the locating state whether or not a city came back.
                    ll_locating.setVisibility(View.GONE);

                    // A null city name is treated as a failed locate.
                    if (mNativeLocation.getCityName() != null) {
                        tv_current_view.setVisibility(View.VISIBLE);
                        if(tv_current_view.getLeftText() != null){
                            tv_current_view.getLeftText().setText(mNativeLocation.getCityName());
                        }
                        //构造<当前定位>的第一条数据
                        if (isCityListUseAZ) {
                            // The "current location" header row is added only when cities use the
                            // A–Z index.
                            initHeadView(mNativeLocation.getCityName());
                        }
                    } else {
                        //组件定位失败状态显示
                        lacateFailed = true;
                        ll_located.setVisibility(View.VISIBLE);
                        iv_location_prompt.setTextColor(mContext.getResources().getColor(R.color.color_ff0000));
                        tv_location_prompt.setText(R.string.process_locate_failed);
                        tv_location_prompt.setTextColor(mContext.getResources().getColor(R.color.color_ff0000));

                        //构造<定位失败>的第一条数据
                        if (isCityListUseAZ) {
                            initHeadView(getString(R.string.process_locate_failed));
                        }
                    }

                }
            });

        } else {

            //系统定位功能开关状态
            ll_located.setVisibility(View.VISIBLE);
            // The closed state uses the orange-tinted color on both the icon and the text, in
            // place of the red used for a failed locate.
            iv_location_prompt.setTextColor(mContext.getResources().getColor(R.color.color_dcffa414));
            tv_location_prompt.setText(R.string.process_locate_closed);
            tv_location_prompt.setTextColor(mContext.getResources().getColor(R.color.color_dcffa414));

            //构造<定位关闭>的第一条数据
            initHeadView(getString(R.string.process_locate_closed));

        }

    }

    /**
     * Builds a list header showing the located city or a status message. Its clicks go to
     * onClickEvent, where tv_current_view and ll_item_select_city share one case.
     */
    private void initHeadView(String city) {
        // A retry replaces the earlier header, so the list keeps exactly one header row.
        if (cityHeadView != null) {
            lv_city_az.removeHeaderView(cityHeadView);
        }
        View view = getLayoutInflater().inflate(R.layout.item_select_city, null);
        cityHeadView = view;
        TextView tvNatal = (TextView) view.findViewById(R.id.tv_catagory);
        TextView tvLocaltion = (TextView) view.findViewById(R.id.tv_city_name);
        tvNatal.setText(getString(R.string.current_location));
        tvLocaltion.setText(city);
        // setCompoundDrawablePadding takes pixels, so this is 24 px.
        tvLocaltion.setCompoundDrawablePadding(24);
        view.setOnClickListener(this);
        lv_city_az.addHeaderView(view);
    }

    @Override
    protected void setListener() {
        // ll_located is wired here, but its click does something only after a failed locate.
        searchRL.setOnClickListener(this);
        scan_rl.setOnClickListener(this);
        discover_rl.setOnClickListener(this);
        ll_located.setOnClickListener(this);
        // Tag-view clicks take the same route as A–Z list clicks.
        tagview.setOnTagClickListener(new TagListView.OnTagClickListener() {
            @Override
            public void onTagClick(TagButton tagButton, Tag tag) {
                tagAdapterClickEvent(tag);
            }
        });
        tv_current_view.setOnClickListener(this);

    }

    @Override
    protected void onClickEvent(View v) {
        switch (v.getId()) {
            case R.id.tv_current_view:
            case R.id.ll_item_select_city:
                //处理定位当前按钮头部点击跳转到当前社区
                if (mTagList == null || mTagList.size() == 0) {
                    ToastUtil.showMessage(mContext, ResourceUtils.getString(R.string.no_community));
                    return;
                }
                // Finds the first tag whose title contains the located city name, or is contained
                // in it, and opens it. For example, a located "Wuhan City" matches a tag titled
                // "Wuhan". Tags with a null title are skipped.
                for (int i = 0; i < mTagList.size(); i++) {
                    Tag tag = mTagList.get(i);
                    if (tag.getTitle() == null) {
                        continue;
                    }
                    if (tv_current_view.getLeftText() != null && (tag.getTitle().contains(tv_current_view.getLeftText().getText().toString())
                            || tv_current_view.getLeftText().getText().toString().contains(tag.getTitle()))) {
                        tagAdapterClickEvent(tag);
                        break;
                    }
                    // Reached on the last tag only when nothing matched, because a match breaks
                    // out of the loop above.
                    if (i == mTagList.size() - 1 && !tag.getTitle().contains(tv_current_view.getLeftText().getText().toString())
                            && !tv_current_view.getLeftText().getText().toString().contains(tag.getTitle())) {
                        ToastUtil.showMessage(mContext, ResourceUtils.getString(R.string.no_community));
                    }
                }
                break;
            case R.id.ll_located:
                //为了防止快速连按，临时状态响应点击
                if (lacateFailed) {
                    lacateFailed = !lacateFailed;
                    if (PermissionUtil.verifyLocationPermissions(this)) {
                        locating();
                    }
                }

                break;
            case R.id.searchRL:
                // Opens search with the same category value; with from == 2 the share bundle is
                // forwarded too.
                Intent searchIntent = new Intent(mContext,
                        CommunitySearchActivity.class);
                searchIntent.putExtra("category", category);
                if (mFrom == 2) {
                    SystemShareUtil.transShareBundle(searchIntent, this.getIntent());
                }
                startActivity(searchIntent);
                overridePendingTransition(R.anim.push_up_in, R.anim.hold);
                break;
            case R.id.topbar_left:// 左侧按钮，详细逻辑见在topBarController

                // noLogin 2 and 3 just close this screen; 3 first opens MainActivity. Otherwise
                // category 1 shows the exit prompt, and any other category closes.
                if(noLogin == 2 || noLogin == 3){


                    if (noLogin == 3) {// 返回主界面

                        Intent intent = new Intent(mContext, MainActivity.class);
                        // When no community ID is cached but enterCommunityID was saved, that
                        // saved ID is restored before returning to the main screen.
                        if (StringUtil.isEmpty(DJCacheUtil.readCommunityID()) && StringUtil.isNotEmpty(CacheAppData.read(mContext, "enterCommunityID"))) { //判断退出代码时是否已保存社区id
                            DJCacheUtil.keepCommunityID(CacheAppData.read(mContext, "enterCommunityID"));
                        }
                        startActivity(intent);
                    }

                    this.finish();
                }
                else if (1 == category) {

                    exit();
                } else {
                    this.finish();
                }
                break;
            case R.id.topbar_right:// 右侧按钮，详细逻辑见在topBarController
                // noLogin 1 and 2 show login, and 3, 4 and -1 show logout; 5 has no right button,
                // so nothing runs for it.
                if (noLogin == 2 || noLogin == 1) {// 右侧显示登录

                    Intent toLoginIntent = new Intent(mContext, LoginActivity.class);
                    toLoginIntent.putExtra("fromChoose", true);
                    // Request code 13057 comes back in onActivityResult, which switches the top
                    // bar to the logged-in layout.
                    startActivityForResult(toLoginIntent, 13057);

                } else if (noLogin == 3 || noLogin == 4 || noLogin == -1) {// 右侧显示退出
                    showConfirmPrompt(
                            getResources().getString(
                                    R.string.prompt_exit_sure),
                            getResources().getString(
                                    R.string.btn_cancel),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(
                                        DialogInterface dialog,
                                        int which) {
                                    dialog.dismiss();
                                }
                            },

                            getResources().getString(
                                    R.string.btn_submit),
                            new DialogInterface.OnClickListener() {

                                @SuppressWarnings("deprecation")
                                @Override
                                public void onClick(
                                        DialogInterface dialog,
                                        int which) {
                                    dialog.dismiss();
                                    // Logs out after the user confirms.
                                    NormalUtils.doLogout(mContext, mApplication, false);
                                }
                            });
                }
                break;

            case R.id.scan_rl:
                //弹出扫描二维码界面， 扫码启动添加社区页面
                Intent intent = new Intent(mContext, QrcodeScanActivity.class);
                // Starts the scanner with request code 0 and registers this activity so
                // processScanResult filters the scanned command.
                intent.putExtra("no_invite", true);
                startActivityForResult(intent, 0);
                mApplication.setScanListener(this);

                overridePendingTransition(
                        R.anim.push_up_in,
                        R.anim.hold);
                break;

            case R.id.discover_rl:
                // Shares request code 0 with the scanner, so a 528 result from either screen takes
                // the same path in onActivityResult.
                Intent builder = new Intent(mContext, AddCommunityActivity.class);
                builder.putExtra("istag", "communitytag");
                builder.putExtra("category", category);
                builder.putExtra("from", mFrom);

                if (mFrom == 2) {
                    //交换share信息
                    SystemShareUtil.transShareBundle(builder, this.getIntent());
                }

                startActivityForResult(builder, 0);
                overridePendingTransition(0, 0);
                break;
            default:
                break;
        }
    }

    @Override
    protected void addCutomeViews() {
        super.addCutomeViews();
        // Adds the header view to the themed views, with its background taken from
        // titleBackGroundColor.
        customViews.add(new CustomView(header_view, 0, ThemeEngine.getInstance().getColor("titleBackGroundColor", R.color.topbar_blue)));
    }


    public void exit() {
        // The first button only closes the dialog. The quit button clears all cached data through
        // exitApp and opens the login screen.
        showConfirmPrompt(getResources().getString(
                R.string.alert_title_propmpt),
                ResourceUtils.getString(R.string.prompt_add_community),
                ResourceUtils.getString(R.string.btn_add_community),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                },
                getResources().getString(
                        R.string.btn_quit_login),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(
                            DialogInterface dialog,
                            int which) {
                        dialog.dismiss();
                        mApplication.exitApp(DJCacheUtil.ClearType.ClearTypeAll);

                        Intent logout = new Intent(mContext, LoginActivity.class);
                        startActivity(logout);
                    }
                });
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // noLogin other than -1 and 4 simply closes. Otherwise, with category 1, -1 shows the exit
        // prompt and 4 logs out directly. Any other category closes with RESULT_CANCELED. Back is
        // always consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (noLogin != -1 && noLogin != 4) {
                this.finish();
            } else {
                if (1 == category) {
                    if (noLogin == -1) {
                        this.exit();
                    } else {
                        NormalUtils.doLogout(mContext, mApplication, false);
                    }


                } else {
                    this.setResult(RESULT_CANCELED);
                    this.finish();
                    overridePendingTransition(0, 0);
                }
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void processLogic() {
        // Load-more stays off until a loader has seen how many rows came back.
        category_lv.setPullLoadEnable(false);
        hintView.setState(3);

        loadCommunity(curPage, 24);

        //定位判断用户是否加入社区
        if (StringUtil.isNotEmpty(DJCacheUtil.readToken())) {
            ServiceFactory.getCommunityService(mContext).getCommunityMsg(DJCacheUtil.readPersonID(), DJCacheUtil.readCommunityID(),
                    new DataCallbackHandler<Void, Void, List<KeyValue<MCommunity, Integer>>>(errorHandler) {

                        @Override
                        public void onSuccess(List<KeyValue<MCommunity, Integer>> datas) {
                            // A null result leaves the cached hasCommunity value as it was.
                            if (datas != null) {
                                if (datas.size() > 0) {
                                    DJCacheUtil.keepBoolean(mContext, "hasCommunity", true);
                                } else {
                                    DJCacheUtil.keepBoolean(mContext, "hasCommunity", false);
                                }
                            }
                            super.onSuccess(datas);
                        }
                    });
        }
    }

    private void loadCommunity(int nPage, int nPageSize) {

        // Must make the same choice as findView, because each loader only fills the views and
        // adapter that findView set up. The page arguments are used only by the two list loaders.
        if (CacheAppData.read(mContext, "mobile.community.location")
                .equals("location")) { // 加载我们公司的社区
            loadOurCommunityCategory(getString(R.string.company_key));
        } else if (Configuration.isCustomizationSupport(mContext, R.string.company_switch)) {
            loadCommunityloadCommunityCategory(nPage, nPageSize);
        }
        else if (!getString(R.string.company_key).equals("2171695608891655797")) {
            loadAllCommunity(nPage, nPageSize);
        }
        else {
            loadOurCommunityCategory("4977288093724330448");
        }

    }

    ////////////////////发现社区逻辑 start

    /**
     * 加载公司内按城市划分的社区
     */
    private void loadOurCommunityCategory(String companyKey) {

        // Shows progress; both callbacks hide it.
        progressShow(mContext
                .getResources().getString(
                        R.string.processing_loading));

        service.listLocationInCompany(companyKey,
                new DataCallbackHandler<Void, Void, List<MCommunityLocationGrade>>(
                        errorHandler) {

                    @Override
                    public void onSuccess(List<MCommunityLocationGrade> locationGrades) {
                        // The base handler runs before the view updates.
                        super.onSuccess(locationGrades);
                        progressHide();

                        if (locationGrades != null && locationGrades.size() != 0) {
                            // With exactly one city, its locations are shown as a two-column list
                            // under the city title, and no tags are built.
                            if (locationGrades.size() == 1) { // 就一个城市,就不用展现标签了,直接展示社区列表
                                ll_other_city.setVisibility(View.VISIBLE);
                                MCommunityLocationGrade otherCity = locationGrades.get(0);
                                String locationName = otherCity.getLocationName();
                                if (StringUtil.isBlank(locationName)) {
                                    locationName = mContext.getResources().getString(R.string.tag_other);
                                }
                                // A blank city name is shown as the "other" label.
                                tv_other_title.setText(mContext.getResources().getString(R.string.current_city) + locationName);
                                // buildCategoryView returns null for a city with no locations;
                                // resetOtherNullNotification shows the empty hint for it.
                                otherList = buildCategoryView(otherCity.getLocations());
                                otherAdapter = new CommunityOurCategoryAdapter(mContext, mFrom, otherList, otherCity.getLocationID());
                                other_category_lv.setAdapter(otherAdapter);
                                other_category_lv.setPullLoadEnable(false);

                                resetOtherNullNotification();
                            } else {

                                //定位导航逻辑
                                locating();

                                //构造城市列表
                                mTagList = new ArrayList<>();
                                //字母列表
                                List<String> azList = new ArrayList<>();
                                //用于是否加#
                                boolean isHasOther = false;
                                // One tag per named grade. Empty names are skipped, and a blank
                                // location ID turns the title into the "other" label.
                                Tag tag;

                                for (MCommunityLocationGrade locationGrade : locationGrades) {
                                    tag = new Tag();
                                    String locationName = locationGrade.getLocationName();
                                    if(StringUtil.isEmpty(locationName)){
                                        continue;
                                    }
                                    String locationID = locationGrade.getLocationID();
                                    tag.setId(locationID);
                                    if (StringUtil.isBlank(locationID)) { //其他城市显示其他字段
                                        locationName = mContext.getResources().getString(R.string.tag_other);
                                        tag.setTitle(locationName);
                                    }else{
                                        tag.setTitle(locationName);
                                    }
                                    tag.setLocations(locationGrade.getLocations());

                                    //填充字母导航
                                    if (Configuration.isSupport(mContext, R.string.CityListUseAZ)) {
                                        String title = tag.getTitle();
                                        String firstWord = "";
                                        // The "other" city is filed under "#" and shown last in
                                        // the sidebar.
                                        if (title.equals(mContext.getResources().getString(R.string.tag_other))) {
                                            firstWord = "#";
                                            isHasOther = true;
                                            tag.setSortLetters("#");
                                        } else {
                                            //取title的简拼大写字母匹配
                                            String pinyin = characterParser.getSelling(title);
                                            // Uses the first letter of the pinyin spelling as the
                                            // index letter. A non-letter first character files the
                                            // tag under "#", as the other cities are.
                                            firstWord = pinyin.substring(0, 1).toUpperCase();
                                            // 正则表达式，判断首字母是否是英文字母
                                            if (firstWord.matches("[A-Z]")) {
                                                //针对中庆处理。
                                                if (pinyin.startsWith("zhongqing")) {
                                                    // A pinyin starting with "zhongqing" is filed under
                                                    // C rather than Z.
                                                    firstWord = "C";
                                                    tag.setSortLetters("C");
                                                } else {
                                                    tag.setSortLetters(firstWord.toUpperCase());
                                                }
                                            } else {
                                                firstWord = "#";
                                                isHasOther = true;
                                                tag.setSortLetters("#");
                                            }
                                        }
                                        // azList keeps one entry per letter and leaves "#" out, so
                                        // "#" can be appended after sorting. For example, Beijing,
                                        // Baoding and Other give ["B"] and then ["B", "#"].
                                        boolean isContains = azList.contains(firstWord);

                                        //filter不重复列表，用于设置导航
                                        if (isContains || firstWord.equals("#")) {

                                        } else {
                                            azList.add(firstWord);
                                        }
                                    }

                                    mTagList.add(tag);
                                }

                                //字母导航或tag标签展示
                                if (Configuration.isSupport(mContext, R.string.CityListUseAZ)) {
                                    sv_tag_view.setVisibility(View.GONE);
                                    rl_az.setVisibility(View.VISIBLE);

                                    // Letters sort alphabetically; "#" goes on the end afterwards.
                                    Collections.sort(azList);
                                    //添加#
                                    if (isHasOther) {
                                        azList.add("#");
                                    }

                                    // The sidebar takes a String array, so the list is copied
                                    // entry by entry.
                                    String[] azSelected = new String[azList.size()];
                                    for (int i = 0; i < azSelected.length; i++) {
                                        azSelected[i] = azList.get(i);
                                    }
                                    sidebar_az.setB(azSelected);

                                    //加载tag导航
                                    final PinyinComparator pinyinComparator = new PinyinComparator();
                                    // Tags are ordered with PinyinComparator before the adapter is
                                    // built from the same list.
                                    Collections.sort(mTagList, pinyinComparator);

                                    sortAdapter = new SortAdapter(mContext, mTagList, true);
                                    lv_city_az.setAdapter(sortAdapter);
                                } else {
                                    // Without the A–Z setting, all tags are shown in the scrolling
                                    // tag view.
                                    sv_tag_view.setVisibility(View.VISIBLE);
                                    rl_az.setVisibility(View.GONE);
                                    tagview.setTags(mTagList);
                                }
                                // Shows the empty hint if every grade was skipped for an empty
                                // name.
                                resetOurNullNotification();
                            }

                        } else {
                            // No cities at all: every list is hidden and the hint shows state 1,
                            // the value the reset helpers use for an empty result.
                            category_lv.setVisibility(View.INVISIBLE);
                            sv_tag_view.setVisibility(View.GONE);
                            rl_az.setVisibility(View.GONE);
                            other_category_lv.setVisibility(View.GONE);
                            hintView.setVisibility(View.VISIBLE);
                            hintView.setState(1);
                        }
                    }

                    @Override
                    public void onError(AppException error) {
                        // Errors show hint state 2 and hide both city views; the reload listener
                        // retries.
                        super.onError(error);
                        progressHide();
                        sv_tag_view.setVisibility(View.GONE);
                        rl_az.setVisibility(View.GONE);
                        hintView.setVisibility(View.VISIBLE);
                        hintView.setState(2);
                    }
                });

    }

    ////////////////////发现社区逻辑 end

    private void loadCommunityloadCommunityCategory(int pages, int pageSize) {
        progressShow(mContext.getResources().getString(R.string.processing_loading));
        // Appends each page to list. A page with fewer than 12 rows turns load-more off. For
        // example, asking for 24 and getting 15 keeps it on, while getting 8 turns it off.
        service.getCommunityCategory(pages, pageSize, new DefaultDataCallbackHandler<Void, Void, List<CommunityCategoryView>>(errorHandler) {

            @Override
            public void onSuccess(List<CommunityCategoryView> data) {

                progressHide();
                category_lv.setVisibility(View.VISIBLE);

                if (data != null && data.size() != 0) {

                    list.addAll(data);
                    adapter.notifyDataSetChanged();

                    if (data.size() < 12) {
                        category_lv.setPullLoadEnable(false);

                    } else {
                        category_lv.setPullLoadEnable(true);
                    }
                } else {

                    category_lv.setPullLoadEnable(false);

                }
                // Ends the load-more footer and shows the empty hint if nothing has been loaded at
                // all.
                resetNullNotification();

                super.onSuccess(data);
            }

            @Override
            public void onError(AppException error) {
                progressHide();
                // Stops the footer so a failed pull does not leave it spinning, then hides the
                // list behind the error hint.
                category_lv.stopLoadMore();
                category_lv.setVisibility(View.INVISIBLE);
                hintView.setVisibility(View.VISIBLE);
                hintView.setState(2);

                super.onError(error);
            }

        });
    }


    /**
     * 加载发现社区列表
     *
     * @param pages
     * @param pageSize
     */
    private void loadAllCommunity(Integer pages, Integer pageSize) {
        // Asks for the configured company's outside communities one page at a time.
        final String companKey = Configuration.getCustomCompanyID(mContext);
        progressShow(mContext.getResources().getString(R.string.processing_loading));
        service.getOuterCommunityList(pages, pageSize, companKey, new DefaultDataCallbackHandler<Void, Void, MPageObject<MCommunity>>(errorHandler) {

            @Override
            public void onSuccess(MPageObject<MCommunity> pageObject) {

                progressHide();
                category_lv.setVisibility(View.VISIBLE);

                int totalPage = pageObject.getTotalPage();
                List<MCommunity> mComminuty = pageObject.getContent();

                // Uses totalPage from the server. With 3 pages, pages 1 and 2 keep load-more on,
                // and page 3 turns it off. A request beyond 3 appends nothing and only refreshes
                // the empty hint.
                if (pages > totalPage) { //如果是这种情况，直接刷新界面：展示哪些没有更多数据
                    category_lv.setPullLoadEnable(false);
                    resetNullNotification2();
                    return;
                } else if (pages == totalPage) {
                    category_lv.setPullLoadEnable(false);
                } else {
                    category_lv.setPullLoadEnable(true);
                }

                // New rows are appended to the list shared with mAddCommunityAdapter, then the
                // adapter is notified.
                mCommunityList.addAll(mComminuty);
                mAddCommunityAdapter.notifyDataSetChanged();

                resetNullNotification2();

                super.onSuccess(pageObject);
            }

            @Override
            public void onError(AppException error) {
                progressHide();
                category_lv.stopLoadMore();
                category_lv.setVisibility(View.INVISIBLE);
                hintView.setVisibility(View.VISIBLE);
                hintView.setState(2);

                super.onError(error);
            }
        });
    }

    /**
     * Stops the load-more footer, then chooses between the list and the empty hint from the total
     * loaded so far.
     */
    private void resetNullNotification() {
        category_lv.stopLoadMore();
        if (list.size() == 0) {
            category_lv.setVisibility(View.INVISIBLE);
            hintView.setVisibility(View.VISIBLE);
            hintView.setState(1);
        } else {
            hintView.setVisibility(View.GONE);
        }
    }

    /**
     * Used by the multi-city path: hides both city views when no tag was built.
     */
    private void resetOurNullNotification() {
        if (mTagList == null || mTagList.size() == 0) {
            sv_tag_view.setVisibility(View.GONE);
            rl_az.setVisibility(View.GONE);
            hintView.setVisibility(View.VISIBLE);
            hintView.setState(1);
        } else {
            hintView.setVisibility(View.GONE);
        }
    }

    /**
     * Used by the single-city path: covers both a null and an empty otherList.
     */
    private void resetOtherNullNotification() {
        if (otherList == null || otherList.size() == 0) {
            other_category_lv.setVisibility(View.GONE);
            hintView.setVisibility(View.VISIBLE);
            hintView.setState(1);
        } else {
            hintView.setVisibility(View.GONE);
        }
    }

    //根据发现社区列表数据修改视图状态
    private void resetNullNotification2() {
        // Same check as resetNullNotification, but for the discover list.
        category_lv.stopLoadMore();
        if (mCommunityList.size() == 0) {
            category_lv.setVisibility(View.INVISIBLE);
            hintView.setVisibility(View.VISIBLE);
            hintView.setState(1);
        } else {
            hintView.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request 0 is scan or discover, 1 returns a chosen community, 13057 is login, and 1001 is
        // the join form or audit result.
        switch (requestCode) {
            case 0:
                //扫码或发现社区返回
                if (528 == resultCode) {
                    if (2 == mFrom) {
                        startSystemShare();
                        this.finish();//关闭自己
                    } else if (1 == category) {
                        Intent intent1 = new Intent(mContext, MainActivity.class);
                        intent1.putExtra("from", mFrom);
                        startActivity(intent1);
                    } else {
                        setResult(resultCode, data);
                        this.finish();//关闭自己
                    }
                }
                break;

            case 1:
                if (1 == resultCode) {
                    // Reads the chosen community from the extra and finishes the join with its ID,
                    // name and short chain.
                    MCommunity community = (MCommunity) data.getSerializableExtra("community");
                    onAddSuccess(community.getcID(), community.getcName(), community.getShortChain());
                }
                break;

            case 13057:
                //切换到登陆的跳转，登录成功返回
                if (13057 == resultCode) {
                    topbarView.setLeftImage(R.drawable.button_back);
                    topbarView.setLeftClickListener(this);
                    topbarView.setRightTV(R.string.btn_logout);
                    topbarView.setRightClickListener(this);
                    noLogin = 3;
                }

                break;

            case 1001:

                //1002:社区审核结果查询结果回来
                if (1002 == resultCode) {
                    mApplication.exitToMainActivity(mContext);
                }
                //1001:社区信息填写界面回来
                else if (1001 == resultCode) {
                    // Joins the community returned by the form; failTag and the returned status
                    // decide what happens next.
                    final MCommunity community1 = (MCommunity) data.getSerializableExtra("community");
                    if(community1 != null){
                        ServiceFactory.getCommunityService(mContext).joinCommunity(DJCacheUtil.readPersonID(), community1.getcID(),
                                new DefaultDataCallbackHandler<Void, Void, MCommunityInfo>(errorHandler) {
                                    @Override
                                    public void onSuccess(MCommunityInfo info) {
                                        if(info != null) {
                                            Logger.D("djsq", "info.getFailTag() ============ " + info.getFailTag());
                                            /** 校验社区人员已满，提示并添加回调处理 */
                                            if (Integer.valueOf(1).equals(info.getFailTag())) {
                                                ((CydetiaBaseActivity) mContext).showConfirmPrompt(null, ResourceUtils.getString(R.string.text_join_full), null, null, ResourceUtils.getString(R.string.btn_add_community), new DialogInterface.OnClickListener() {

                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {

                                                        dialog.dismiss();

                                                        DJCacheUtil.keepCommunityID(community1.getcID());
                                                        DJCacheUtil.keep("communityName", community1.getcName());
                                                        DJCacheUtil.keep("communityShortChain", community1.getShortChain());

                                                        mContext.startActivity(new Intent(mContext, MainActivity.class));
                                                    }
                                                });
                                            } else if (Integer.valueOf(6).equals(info.getFailTag())) {
                                                //进入表单填写界面
                                                Intent intent1 = new Intent(mContext, WebActivity.class);
                                                intent1.putExtra("category", 22);
                                                intent1.putExtra("canSkip", false);
                                                // An isForceRedirect value of 1 adds the two extras
                                                // that keep the user from going back out of the
                                                // form.
                                                if (info.getCommunity().getIsForceRedirect() != null && info.getCommunity().getIsForceRedirect() == 1) {
                                                    intent1.putExtra("modifyGoBackKey", true);
                                                    intent1.putExtra("prohibitGoBack", true);
                                                }
                                                intent1.putExtra("web_url", Utils.getAddClectFormUrl(mContext, community1));
                                                intent1.putExtra("community", community1);
                                                intent1.putExtra("title", community1.getcName());
                                                startActivityForResult(intent1, 1001);

                                            } else {
                                                MCommunity community = info.getCommunity();
                                                if (community != null) {
                                                    /** 审核状态判断，并返回提示信息 */
                                                    if (community.getStatus() != null && 2 == community.getStatus()) {
                                                        for (int i = 0; i < mCommunityList.size(); i++) {
                                                            if (mCommunityList.get(i).getcID().equals(community1.getcID())) {
                                                                mCommunityList.get(i).setStatus(2);
                                                                ((CydetiaBaseActivity) mContext).showConfirmPrompt(null, ResourceUtils.getString(R.string.qrcode_by_audit), mContext.getResources().getString(R.string.btn_quit_login), new DialogInterface.OnClickListener() {

                                                                    @SuppressWarnings("deprecation")
                                                                    @Override
                                                                    public void onClick(DialogInterface dialog,
                                                                                        int which) {
                                                                        dialog.dismiss();
                                                                        NormalUtils.doLogout(mContext,
                                                                                (GlobalApplication) mContext
                                                                                        .getApplicationContext(), false);
                                                                    }
                                                                }, mContext.getResources().getString(R.string.visitor_button_ok), new DialogInterface.OnClickListener() {

                                                                    @Override
                                                                    public void onClick(DialogInterface dialog,
                                                                                        int which) {
                                                                        dialog.dismiss();
                                                                        DJCacheUtil.keepCommunityID(community1.getcID());
                                                                        DJCacheUtil.keep("communityName", community1.getcName());
                                                                        DJCacheUtil.keep("communityShortChain", community1.getShortChain());
                                                                        mContext.startActivity(
                                                                                new Intent(mContext, MainActivity.class));
                                                                    }
                                                                });
                                                                break;
                                                            }
                                                        }

                                                        /** 处理直接加入社区的情况 */
                                                    } else if (community.getStatus() != null && community.getStatus() == 0) {
                                                        // Status 0 joins directly. The matching row is
                                                        // updated and onAddSuccess runs with the server's
                                                        // community fields.
                                                        for (int i = 0; i < mCommunityList.size(); i++) {
                                                            if (mCommunityList.get(i).getcID().equals(community1.getcID())) {
                                                                mCommunityList.get(i).setStatus(0);
                                                                onAddSuccess(community.getcID(), community.getcName(), community.getShortChain());
                                                                break;
                                                            }
                                                        }
                                                    } else if (community.getStatus() != null && 3 == community.getStatus()) {
                                                        // Status 3 shows the refusal reason. "Apply again"
                                                        // re-runs this handler with the same request code,
                                                        // result code and data, which sends the join request
                                                        // again.
                                                        DJCacheUtil.keepStatusInt(mContext, 1);
                                                        ((CydetiaBaseActivity) mContext).showConfirmPrompt(mContext.getResources().getString(R.string.processing_join_refuse), mContext.getString(R.string.refused_reason) + community.getStatusMessage(), mContext.getResources().getString(R.string.btn_quit_login), new DialogInterface.OnClickListener() {

                                                            @SuppressWarnings("deprecation")
                                                            @Override
                                                            public void onClick(DialogInterface dialog,
                                                                                int which) {
                                                                dialog.dismiss();
                                                                NormalUtils.doLogout(mContext,
                                                                        (GlobalApplication) mContext
                                                                                .getApplicationContext(), false);
                                                            }
                                                        }, mContext.getResources().getString(R.string.btn_join_apply_again), new DialogInterface.OnClickListener() {

                                                            @Override
                                                            public void onClick(DialogInterface dialog,
                                                                                int which) {
                                                                //再次申请加入社区
                                                                CommunityCategoryActivity.this.onActivityResult(1001, 1001, data);
                                                                dialog.dismiss();
                                                            }
                                                        });

                                                    }
                                                    // Redraws rows whose status changed above.
                                                    mAddCommunityAdapter.notifyDataSetChanged();
                                                }

                                            }
                                        }
                                        super.onSuccess(info);
                                    }


                                });
                    }
                }
                break;

            default:
                break;
        }

        // The base class sees every result, including the codes handled here.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 系统分享
     */
    private void startSystemShare() {
        // Opens MainActivity first and the share composer second, so the composer is on top.
        Intent intentMain = new Intent(mContext, MainActivity.class);
        intentMain.putExtra("from", mFrom);
        startActivity(intentMain);

        //启动分享界面
        Intent intentNew = new Intent(mContext, NewActivity.class);
        //交换share信息
        SystemShareUtil.transShareBundleEnd(intentNew, this.getIntent());
        startActivity(intentNew);
    }

    /**
     * 加入社区成功反馈
     */
    public void onAddSuccess(String communityId, String communityName, String shortChain) {


        // Caches the community ID, name and short chain before any screen change. from1 defaults
        // to 0 here, while mFrom defaults to -1.
        DJCacheUtil.keepCommunityID(communityId);
        DJCacheUtil.keep("communityName", communityName);
        DJCacheUtil.keep("communityShortChain", shortChain);
        int from1 = getIntent().getIntExtra("from", 0);

        // Category 1 opens MainActivity, adds the share screen when from1 is 2, and closes. Other
        // categories leave this screen open.
        if (1 == category) {
            Intent intent = new Intent(mContext, MainActivity.class);
            intent.putExtra("from", from1);
            startActivity(intent);
            if (from1 == 2) {
                Intent intentNew = new Intent(mContext, NewActivity.class);
                SystemShareUtil.transShareBundleEnd(intentNew, this.getIntent());
                startActivity(intentNew);
            }
            CommunityCategoryActivity.this.finish();
        } else {
            Intent intent = new Intent();
            intent.putExtra("from", from1);
            // With a stored token, control returns to the main activity through the application.
            // Without one, MainActivity is started directly.
            if (StringUtil.isNotEmpty(DJCacheUtil.readToken())) {
                mApplication.exitToMainActivity(mContext, intent);
            }
            else {
                startActivity(intent
                        .setClass(mContext, MainActivity.class));
            }
            if (2 == from1) {
                Intent intentNew = new Intent(mContext, NewActivity.class);
                SystemShareUtil.transShareBundleEnd(intentNew, getIntent());
                startActivity(intentNew);
            }
        }
    }

    /**
     * 将地区列表两两组成左右两列的视图数据
     *
     * @param otherLocations 地区列表
     * @return 为空时返回null
     */
    private List<CommunityCategoryView> buildCategoryView(
            List<MCommunityLocationGrade> otherLocations) {
        List<CommunityCategoryView> list = null;
        if (otherLocations == null || otherLocations.size() == 0) {

        } else {
            list = new ArrayList<CommunityCategoryView>();
            // Pairs locations into left and right columns, adding one extra row for an odd count.
            // For example, 5 locations give 3 rows: 0 and 1, 2 and 3, then 4 alone on the left.
            int xSize = otherLocations.size() % 2;
            //行数，奇数时多一行
            int endSize = xSize == 0 ? otherLocations.size() / 2
                    : (1 + otherLocations.size() / 2);
            //构造左右
            for (int i = 0; i < endSize; i++) {
                CommunityCategoryView view = new CommunityCategoryView();
                view.setxLeftView(otherLocations.get(i*2));
                // The last index of an odd list has no partner, so the right view stays unset.
                if (i * 2 + 1 != otherLocations.size())
                    view.setxRightView(otherLocations.get(i * 2 + 1));
                list.add(view);
            }
        }

        return list;
    }


    @Override
    public boolean processScanResult(MCommand mCommand) {

        // Preset menu commands are always accepted. Action commands are accepted only with the
        // action.uc.join.community code, and every other type is refused.
        if (MCommand.COMMAND_TYPE_PRESETMENU
                .equals(mCommand.getCommandType())) {
            return true;
        } else {
            return MCommand.COMMAND_TYPE_ACTION.equals(mCommand
                    .getCommandType())
                    && mCommand.getAction().getCode()
                    .equals("action.uc.join.community");
        }
    }

    @Override
    protected void refreshTheme() {
        super.refreshTheme();



        // Title texts use themeTitleColor and icons use themeIconColor, both falling back to
        // white.
        tv_search.setTextColor(ThemeEngine.getInstance().getColor("themeTitleColor", io.rong.imkit.R.color.color_white));
        tv_discover.setTextColor(ThemeEngine.getInstance().getColor("themeTitleColor", io.rong.imkit.R.color.color_white));
        tv_scan.setTextColor(ThemeEngine.getInstance().getColor("themeTitleColor", io.rong.imkit.R.color.color_white));

        icon_search.setTextColor(ThemeEngine.getInstance().getColor("themeIconColor", io.rong.imkit.R.color.color_white));
        icon_discover.setTextColor(ThemeEngine.getInstance().getColor("themeIconColor", io.rong.imkit.R.color.color_white));
        icon_scan.setTextColor(ThemeEngine.getInstance().getColor("themeIconColor", io.rong.imkit.R.color.color_white));

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {

            // Relocates only when no requested permission was denied. An empty permissions array
            // also leaves denies empty, so locating runs in that case too.
            case 6:
                //如果为取消则grantResults为PackageManager.PERMISSION_DENIED
                List<String> denies = new ArrayList<>();
                for (int i = 0; i < permissions.length; i++) {
                    String permission = permissions[i];
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        denies.add(permission);
                    }
                }
                if (denies.isEmpty())
                    locating();
                break;
            default:
                break;
        }
    }

    @Override
    public String getPageID() {
        // Returns no page ID for this screen.
        return null;
    }
}
