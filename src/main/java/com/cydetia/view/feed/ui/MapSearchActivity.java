/*
 * Searches AMap points of interest by keyword, optionally within a 20 km radius of the camera
 * position the caller passed, and returns the one the user picks. Each new search resets paging
 * and clears an in-place result list shared with the adapter; pulling to load more asks for the
 * next page of the same query. Responses whose keyword no longer matches the search box are
 * dropped so stale results never mix in. Picking an item ends the screen with that location as the
 * result and, when chat is enabled and a location request is pending, also answers it with a
 * location message.
 */
package com.cydetia.view.feed.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.mobile.esn.model.feed.MLocation;
import com.cydetia.view.feed.adapter.PoiItemAdapter;
import com.cydetia.view.feed.callback.IMapChoosedCallBack;
import com.cydetia.view.fjd.R;
import com.cydetia.view.im.util.DjIMContext;
import com.cydetia.view.main.base.CydetiaBaseActivity;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.listener.ReloadListener;
import com.cydetia.view.other.view.HintView;
import com.cydetia.view.other.view.SearchView;
import com.cydetia.view.other.widget.MUListView;

import io.rong.message.LocationMessage;

import java.util.ArrayList;

/**
 * 地址搜索
 */

public class MapSearchActivity extends CydetiaBaseActivity implements PoiSearch.OnPoiSearchListener {

    /**
     * Non-null only after the first search; load-more uses it as the sign that a search exists.
     */
    private PoiSearch.Query query;
    private PoiSearch poiSearch;
    private SearchView searchView;
    private EditText search_et;
    /**
     * The same list instance is given to the adapter, so it is cleared and refilled in place
     * rather than replaced.
     */
    private ArrayList<PoiItem> poiItemList;
    private MUListView resultList;
    private PoiItemAdapter poiAdapter;
    /**
     * Zero-based page index of the latest request; page 0 means a fresh search.
     */
    private int currentPage;
    private HintView hintView;
    /**
     * May be null, in which case searches are not bounded to an area.
     */
    private CameraPosition cameraPosition;


    @Override
    protected void loadLayout() {

        setContentView(R.layout.activity_map_search);
        this.setCanLog(false);

        cameraPosition = (CameraPosition) getIntent().getParcelableExtra("cameraPosition");

        poiItemList = new ArrayList<PoiItem>();
    }

    @Override
    protected void findView() {

        searchView = (SearchView) this.findViewById(R.id.searchView);
        search_et = (EditText) searchView.findViewById(R.id.search_et);
        hintView = (HintView) this.findViewById(R.id.hint_view);
        hintView.setReloadListener(new ReloadListener() {

            @Override
            public void reloadData() {

                // Retry repeats the search with whatever text is in the box now.
                doSearchQuery(search_et.getText().toString());
            }
        });

        resultList = (MUListView) this.findViewById(R.id.resultList);
        // Load-more stays off until a full page arrives.
        resultList.setPullLoadEnable(false);

    }

    @Override
    protected void setListener() {

        searchView.setOnSearchListener(new SearchView.OnSearchListener() {


            @Override
            public void onSearch(String searchKey) {
                doSearchQuery(searchKey);
            }

            @Override
            public void onCancel() {
                finish();
            }
        });

        resultList.setXListViewListener(new MUListView.IXListViewListener() {
            @Override
            public void onLoadMore() {
                if (MapSearchActivity.this.query != null) {

                    // Reuses the existing query and search objects, changing only the page, e.g.
                    // after pages 0 and 1 this asks for page 2.
                    currentPage++;
                    query.setPageNum(currentPage);
                    poiSearch.searchPOIAsyn();
                }
            }
        });

    }

    @Override
    protected void processLogic() {

        searchView.setSearchHint(getResources().getString(R.string.map_search_around));

        poiAdapter = new PoiItemAdapter(this, poiItemList, new MapSelectLisener());
        resultList.setAdapter(poiAdapter);
    }

    @Override
    protected void onClickEvent(View v) {


    }

    /**
     * 按关键字搜索周边POI列表
     */
    protected void doSearchQuery(String query) {
        // 加载中
        hintView.setState(3);

        poiItemList.clear();
        poiAdapter.notifyDataSetChanged();
        // Clearing first empties the list while loading and blocks load-more for the old keyword.
        resultList.setPullLoadEnable(false);


        currentPage = 0;
        this.query = new PoiSearch.Query(query, "", "");
        this.query.setPageSize(20);
        this.query.setPageNum(currentPage);

        poiSearch = new PoiSearch(this, this.query);
        poiSearch.setOnPoiSearchListener(this);
        if (cameraPosition != null) {

            // A 20000 m radius around the camera target limits results to the area the user was
            // looking at.
            poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(cameraPosition.target.latitude, cameraPosition.target.longitude), 20000, true));
        }
        poiSearch.searchPOIAsyn();// 异步搜索
    }


    /**
     * POI信息查询回调方法
     */
    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        progressHide();
        // The code treats 1000 as success; any other code takes the network-failure path.
        if (rCode == 1000) {
            if (result != null && result.getPois() != null) {

                String requestQueryString = result.getQuery().getQueryString();
                String currentSearchKey = searchView.getSearchKey();

                // A response for an earlier keyword, e.g. "cafe" arriving after the user typed
                // "bank", is dropped so results from two searches never mix.
                if (!requestQueryString.equals(currentSearchKey)) {

                    return;
                }
                // Page 0 replaces the list; later pages append.
                if (currentPage == 0) {

                    poiItemList.clear();
                }
                // Only a full page of 20 suggests more exist, e.g. 20 results enable load-more
                // while 7 disable it.
                if (result.getPois().size() == 20) {
                    resultList.setPullLoadEnable(true);
                } else {

                    resultList.setPullLoadEnable(false);
                }

                poiItemList.addAll(result.getPois());
                poiAdapter.notifyDataSetChanged();
            } else {

                resultList.setPullLoadEnable(false);
            }
            // Chooses between the no-results hint and hiding the hint once the list is updated.
            resetNull();
        } else {

            // 网络异常
            hintView.setState(2);
            // A failed load-more asks for the same page next time.
            if (currentPage > 0) {
                currentPage--;
            }
            ToastUtil.showMessage(mContext, getResources().getString(R.string.map_search_check_net));
        }
        // Ends the load-more spinner after both a handled success and a failure.
        onLoad();
    }

    private void resetNull() {
        if (poiItemList == null || poiItemList.size() <= 0) {
            // 无结果
            hintView.setState(1);
        } else {

            hintView.setVisibility(View.GONE);
        }
    }


    @Override
    public void onPoiItemSearched(PoiItem item, int rCode) {

    }

    public class MapSelectLisener implements IMapChoosedCallBack {
        @Override
        public void onChoosed(MLocation location) {

            // Reuses the launching intent as the result, overwriting its "location" extra.
            Intent intent = getIntent();
            intent.putExtra("location", location);
            setResult(RESULT_OK, intent);

            // 打开位置集成
            if (Configuration.isSupport(mContext, R.string.im_switch)) {
                //说明打开了聊天

                if (DjIMContext.getInstance().getLastLocationCallback() != null) {

                    // The stored lat and lon strings are parsed back to doubles for the chat
                    // message.
                    LocationMessage locationMessage = LocationMessage.obtain(Double.parseDouble(location.getLat()),
                            Double.parseDouble(location.getLon()), location.getName(), null);

                    // The pending chat callback is answered once and then cleared so a later pick
                    // cannot answer it again.
                    DjIMContext.getInstance().getLastLocationCallback().onSuccess(locationMessage);
                    DjIMContext.getInstance().setLastLocationCallback(null);
                }
            }
            finish();
        }
    }

    /**
     * 停止加载更多
     */
    private void onLoad() {
        resultList.stopLoadMore();

    }

    @SuppressLint("NewApi")
    @Override
    public void setStatusBar() {

        // Only from Android M on is the status bar recolored; older versions keep the default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // 设置状态栏颜色
            window.setStatusBarColor(this.getResources().getColor(R.color.color_edeef2));
            this.setStatusTextColor(true);
        }
    }

    @Override
    public String getPageID() {
        return "MapSearch";
    }

}
