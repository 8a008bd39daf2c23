/*
 * Lets the user pick a place on a map. Each time the camera stops moving, a paged nearby-POI
 * search runs around the map centre and fills the list, and tapping an item returns that place as
 * the result. doSearchQuery resets the shared paging state (currentPage, query, poiSearch,
 * poiItemList), and onPoiSearched appends pages into it, dropping any response whose search centre
 * no longer matches the camera. The class also serves as the map's LocationSource: activate starts
 * a high-accuracy client, each good fix is cached through DJCacheUtil for the next launch, and
 * deactivate tears the client down on pause. A location passed in the intent switches to edit
 * mode, with a header row and a delete action.
 */
package com.cydetia.view.feed.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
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
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.listener.ReloadListener;
import com.cydetia.view.other.util.DateUtil;
import com.cydetia.view.other.util.LocationUtil;
import com.cydetia.view.other.util.NumberParser;
import com.cydetia.view.other.view.HintView;
import com.cydetia.view.other.widget.IconView;
import com.cydetia.view.other.widget.MUListView;

import io.rong.message.LocationMessage;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 地图选择Activity
 * 
 * @ClassName: MapSelectActivity
 */

public class MapSelectActivity extends BaseTopActivity implements PoiSearch.OnPoiSearchListener, LocationSource,
		AMapLocationListener {

	/**
	 * Must be assigned in findView before onCreate forwards the saved state to it; every lifecycle
	 * override below forwards to it as well.
	 */
	private MapView mapView;

	/**
	 * Created once in init; setListener dereferences it, so it must be set before listeners are
	 * attached.
	 */
	private AMap aMap;

	/**
	 * Map-supplied callback that draws the fix; it is null between deactivate and the next
	 * activate, and onLocationChanged ignores fixes while it is null.
	 */
	private LocationSource.OnLocationChangedListener mListener;

	/**
	 * Non-null only between activate and deactivate; activate reuses an existing client instead of
	 * starting a second one.
	 */
	private AMapLocationClient mlocationClient;

	private AMapLocationClientOption mLocationOption;

	private MUListView resultList;

	private PoiItemAdapter poiAdapter;

	private HintView hintView;

	private HintView hintViewLocation;

	/**
	 * Backing list shared with poiAdapter, so it is cleared and appended in place and never
	 * replaced; notifyDataSetChanged must follow each change.
	 */
	private List<PoiItem> poiItemList;

	/**
	 * Centre of the last search, kept so the hint view's reload can repeat it.
	 */
	private LatLng currentTarget;

	/**
	 * Zero-based page of the current query; onLoadMore increments it, and a failed page decrements
	 * it so that a retry asks for the same page.
	 */
	private int currentPage;

	private PoiSearch.Query query;

	private PoiSearch poiSearch;

	/**
	 * Location passed in by the caller; non-null means the user is editing an existing choice.
	 */
	private MLocation location;

	private RelativeLayout searchRL;

	private View my_location;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requires mapView to be assigned already, since it is only looked up in findView.
		mapView.onCreate(savedInstanceState);// 此方法必须重写
	}

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_map_select);
		setSwipeBackEnable(false);
		topbarView.setLeftImage(R.drawable.button_close);
		topbarView.setTitle(getResources().getString(R.string.title_location));
	}

	@Override
	protected void findView() {
		searchRL = (RelativeLayout) findViewById(R.id.searchRL);
		mapView = (MapView) findViewById(R.id.mapView);
		resultList = (MUListView) findViewById(R.id.resultList);
		// Load-more stays off until a full page of results arrives.
		resultList.setPullLoadEnable(false);
		my_location = findViewById(R.id.my_location);
		hintView = (HintView) findViewById(R.id.hint_view);
		hintView.setBlankIconAndText(R.string.icon_pos, getResources().getString(R.string.map_select_get_info_no));
		// initHeader adds the header row to resultList, so resultList must be looked up first.
		initHeader();

		poiItemList = new ArrayList<PoiItem>();
		poiAdapter = new PoiItemAdapter(MapSelectActivity.this, poiItemList, new MapSelectLisener());
		resultList.setAdapter(poiAdapter);
		hintViewLocation = (HintView) findViewById(R.id.hint_view_open);
		hintViewLocation.setBlankIconAndText(R.string.icon_pos, getResources().getString(R.string.map_select_get_info_no));
		init();
	}

	private void initHeader() {
		// Only an intent carrying a location gets the delete action and the header. The header
		// reuses the POI row layout with the selected mark shown, and tapping it closes the screen
		// without setting a result.
		location = (MLocation) getIntent().getSerializableExtra("location");
		if (location != null) {
			topbarView.setRightTV(getResources().getString(R.string.map_select_delete_location));
			topbarView.setRightClickListener(this);
			View headerView = View.inflate(mContext, R.layout.adapter_poi, null);

			TextView poi_name = (TextView) headerView.findViewById(R.id.poi_name);
			TextView poi_detail = (TextView) headerView.findViewById(R.id.poi_detail);
			IconView poi_selected = (IconView) headerView.findViewById(R.id.poi_selected);

			poi_name.setText(getResources().getString(R.string.map_select_already_location) + location.getName());
			poi_detail.setText(location.getAddr());
			poi_selected.setVisibility(View.VISIBLE);
			headerView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});

			resultList.addHeaderView(headerView);
		}
	}

	/**
	 * 初始化AMap对象
	 */
	private void init() {
		// Guard so that repeated calls keep the same map instance and do not re-run setUpMap.
		if (aMap == null) {
			aMap = mapView.getMap();
			aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
			setUpMap();
		}
	}

	private void setUpMap() {
		aMap.setLocationSource(this);// 设置定位监听
		aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认按钮不显示
		aMap.getUiSettings().setZoomControlsEnabled(false);// 设置默认缩放按钮不显示
		aMap.getUiSettings().setLogoPosition(2);// 设置地图logo显示位置
		// Editing mode keeps the location layer off, so no fix is requested and the camera stays
		// on the saved point; Double.parseDouble throws if the stored coordinates are not numeric.
		if(this.location != null){
			aMap.setMyLocationEnabled(false);
			aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(Double.parseDouble(this.location
					.getLat()), Double.parseDouble(this.location.getLon()))));
		}else{
			aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
			// Location cached by an earlier onLocationChanged, used only to centre the camera
			// before a fresh fix arrives.
			MLocation tempLocation = DJCacheUtil.readLocation(mContext);
			if (LocationUtil.isOPen(mContext)) {
				if(tempLocation != null){
					hintViewLocation.setVisibility(View.GONE);
					LatLng temp = new LatLng(NumberParser.parseDouble(tempLocation.getLat()),
							NumberParser.parseDouble(tempLocation.getLon()));
					aMap.moveCamera(CameraUpdateFactory.changeLatLng(temp));
				}
			} else {
				// With location services off, the whole picker is hidden behind the hint view;
				// onPoiSearched also refuses to show results in this state.
				hintViewLocation.setState(1);
				hintViewLocation.setVisibility(View.VISIBLE);
				hintViewLocation.setBackgroundResource(io.rong.imkit.R.color.color_white);
				searchRL.setVisibility(View.GONE);
				findViewById(R.id.headRL).setVisibility(View.GONE);
				resultList.setVisibility(View.GONE);
				hintView.setVisibility(View.GONE);
			}
		}
		
	}

	@Override
	protected void setListener() {
		searchRL.setOnClickListener(this);
		topbarView.setLeftClickListener(this);
		// Each finished camera move starts a fresh search around the new centre, replacing the
		// current list.
		aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
			@Override
			public void onCameraChangeFinish(CameraPosition cameraPosition) {
				LatLng target = aMap.getCameraPosition().target;
				doSearchQuery(target);
			}

			@Override
			public void onCameraChange(CameraPosition cameraPosition) {
			}
		});

		my_location.setOnClickListener(this);

		hintView.setReloadListener(new ReloadListener() {
			@Override
			public void reloadData() {
				// There is nothing to retry until a first search has set currentTarget.
				if (currentTarget != null) {
					doSearchQuery(currentTarget);
				}
			}
		});

		resultList.setXListViewListener(new MUListView.IXListViewListener() {
			@Override
			public void onLoadMore() {
				// Reuses the existing query and PoiSearch, so the next page keeps the same centre
				// and radius; with no query yet, the call is ignored.
				if (query != null) {
					currentPage++;
					query.setPageNum(currentPage);
					poiSearch.searchPOIAsyn();
				}
			}
		});
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.topbar_left:
			finish();
			break;
		case R.id.searchRL:
			Intent intent = new Intent(mContext, MapSearchActivity.class);
			// 将当前主界面传入，用于获取当前位置
			intent.putExtra("cameraPosition", aMap.getCameraPosition());
			// The request code 28 is matched in onActivityResult, which forwards the search
			// screen's result and closes this screen.
			startActivityForResult(intent, 28);
			break;
		case R.id.my_location:
			// With the layer on, the camera recentres on the last known fix and searches there; a
			// null fix is treated as location permission being blocked.
			if (aMap.isMyLocationEnabled()) {
				Location mLocation = aMap.getMyLocation();
				if (mLocation != null) {
					LatLng latLng = new LatLng(mLocation.getLatitude(), mLocation.getLongitude());
					aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
					doSearchQuery(latLng);
				} else {
					// 关闭再开启定位层以重新触发定位
					aMap.setMyLocationEnabled(false);
					aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
					aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
					// The dialog's only button closes the picker.
					showConfirmPrompt("提示", "定位功能已被其他应用禁用，请在应用权限管理中重新授权开启！", "", null, "返回",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									finish();
								}
							});
				}
			} else {
				// Turning the layer on makes the map call activate, which starts a fix.
				aMap.setMyLocationEnabled(true);
				aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示

			}
			break;
		case R.id.topbar_right:
			// Returns RESULT_OK with no location extra, unlike onChoosed, which attaches one.
			setResult(RESULT_OK);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 开始进行poi搜索
	 */
	protected void doSearchQuery(LatLng target) {
		// Resets all paging state so that a new centre starts from page 0 with an empty list; the
		// list stays hidden, with the hint in state 3, until a response is handled.
		resultList.setVisibility(View.GONE);
		currentTarget = target;
		hintView.setState(3);
		poiItemList.clear();
		poiAdapter.notifyDataSetChanged();
		resultList.setPullLoadEnable(false);
		aMap.setOnMapClickListener(null);
		currentPage = 0;
		query = new PoiSearch.Query("", "", "");// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
		query.setPageSize(20);// 设置每页最多返回多少条poiitem
		query.setPageNum(currentPage);// 设置查第一页

		LatLonPoint lp = new LatLonPoint(target.latitude, target.longitude);

		// A new PoiSearch is created per centre; onLoadMore reuses this instance for later pages.
		poiSearch = new PoiSearch(this, query);
		poiSearch.setOnPoiSearchListener(this);
		poiSearch.setBound(new PoiSearch.SearchBound(lp, 2000, true));// 设置搜索区域为以中心点2000米范围
		poiSearch.searchPOIAsyn();// 异步搜索

	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
		// Stops and destroys the location client on every pause, so no fixes are delivered while
		// the screen is paused.
		deactivate();
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// Fixes are dropped once deactivate has nulled mListener, and also when the error code is
		// non-zero.
		if (mListener != null && amapLocation != null) {
			if (amapLocation != null && amapLocation.getErrorCode() == 0) {
				// Converts the fix into an MLocation and caches it; setUpMap reads this on a later
				// launch to centre the camera. A null address becomes an empty string.
				MLocation mLocation = new MLocation();
				mLocation.setGpsTimestamp("" + DateUtil.getDateYMDHMSS(new Date(amapLocation.getTime())));
				mLocation.setLat(String.valueOf(amapLocation.getLatitude()));
				mLocation.setLon(String.valueOf(amapLocation.getLongitude()));
				mLocation.setName(amapLocation.getPoiName());

				StringBuilder sb = new StringBuilder();
				if (amapLocation.getAddress() != null) {
					sb.append(amapLocation.getAddress());
				}
				mLocation.setAddr(sb.toString());

				DJCacheUtil.keepLocation(mContext, mLocation);

				mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
			}
		}
	}

	/**
	 * 激活定位
	 */
	@Override
	public void activate(OnLocationChangedListener listener) {
		mListener = listener;
		// Builds the client only once per activate/deactivate cycle; deactivate nulls it, so the
		// next activate builds a fresh one.
		if (mlocationClient == null) {
			mlocationClient = new AMapLocationClient(this);
			mLocationOption = new AMapLocationClientOption();
			mlocationClient.setLocationListener(this);// 设置定位监听
			mLocationOption.setInterval(-1);// 设置定位时间间隔
			mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);// 设置高精度定位模式
			mLocationOption.setLocationCacheEnable(false);
			mlocationClient.setLocationOption(mLocationOption);// 设置定位参数
			mlocationClient.startLocation();
		}
	}

	@Override
	public void deactivate() {
		mListener = null;
		if (mlocationClient != null) {
			mlocationClient.stopLocation();
			mlocationClient.onDestroy();
		}
		mlocationClient = null;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	public class MapSelectLisener implements IMapChoosedCallBack {

		@Override
		public void onChoosed(MLocation mLocation) {
			// Sends the chosen place back on the launching intent, under the same "location" key
			// used for input.
			Intent intent = getIntent();
			intent.putExtra("location", mLocation);
			setResult(RESULT_OK, intent);

			// 给融云返回选中的位置
			if (Configuration.isSupport(mContext, R.string.im_switch)) {
				// A pending IM location callback is answered once with a message built from the
				// chosen place and then cleared, so a later pick does not reach it.
				if (DjIMContext.getInstance().getLastLocationCallback() != null) {
					LocationMessage message = LocationMessage.obtain(Double.parseDouble(mLocation.getLat()),
							Double.parseDouble(mLocation.getLon()), mLocation.getName(), null);
					DjIMContext.getInstance().getLastLocationCallback().onSuccess(message);
					DjIMContext.getInstance().setLastLocationCallback(null);
				}
			}

			finish();
		}
	}

	@Override
	public void onPoiItemSearched(PoiItem arg0, int arg1) {
	}

	@Override
	public void onPoiSearched(PoiResult result, int code) {
		if (LocationUtil.isOPen(mContext)) {
			try {
				// Only code 1000 takes the success path; any other code shows the failure state
				// and rolls back the page counter.
				if (code == 1000) {
					if (result == null || result.getPois() == null) {
						resultList.setPullLoadEnable(false);
						ToastUtil.showMessage(mContext, getResources().getString(R.string.map_select_no_more_data));
					} else {

						// 结果不属于当前地图中心时忽略
						LatLng target = aMap.getCameraPosition().target;
						LatLonPoint mo = result.getBound().getCenter();
						if (target.latitude != mo.getLatitude() || target.longitude != mo.getLongitude()) {
							return;
						}

						// Page 0 replaces the list, and later pages append to it.
						if (currentPage == 0) {
							poiItemList.clear();
						}
						// A full page of 20 (the page size set in doSearchQuery) suggests more may
						// exist, so load-more is enabled; a page of 13 items turns it off.
						if (result.getPois().size() == 20) {
							resultList.setPullLoadEnable(true);
						} else {
							resultList.setPullLoadEnable(false);
						}
						poiItemList.addAll(result.getPois());
						poiAdapter.notifyDataSetChanged();
					}
					resetNull();
					onLoad();
				} else {
					ToastUtil.showMessage(mContext, getResources().getString(R.string.map_select_get_data_failed));
					hintView.setState(2);
					// For example, if page 2 fails, currentPage goes back to 1, so the next
					// load-more asks for page 2 again; page 0 stays at 0.
					if (currentPage > 0) {
						currentPage--;
					}
					onLoad();
				}
			} catch (Exception e) {
				// Any exception during handling is only printed, and the list stays as it was.
				e.printStackTrace();
			}
		} else {
			// With location services off, the response is ignored apart from a toast.
			ToastUtil.showMessage(mContext, getResources().getString(R.string.map_select_get_info_no));
		}
	}

	private void onLoad() {
		if (resultList == null) {
			return;
		}
		resultList.stopLoadMore();
	}

	private void resetNull() {
		// Shows either the list or the empty hint (state 1), never both.
		if (poiItemList == null || poiItemList.size() == 0) {
			resultList.setVisibility(View.GONE);
			hintView.setVisibility(View.VISIBLE);
			hintView.setState(1);
		} else {
			resultList.setVisibility(View.VISIBLE);
			hintView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result with data from the search screen is forwarded as this screen's result,
		// after which the screen closes.
		if (requestCode == 28 && resultCode == RESULT_OK && data != null) {
			try {
				setResult(resultCode, data);
				finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void processLogic() {
	}
	
	@Override
	public String getPageID() {
		return "Map";
	}

	@Override
	public String getTagName() {
		return "Option";
	}
}
