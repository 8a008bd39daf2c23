/*
 * Shows one location passed in the intent as a marker with a custom info window, centred at zoom
 * 15. loadLayout parses the coordinates into lat and lng, which setUpMap and processLogic then use
 * for the camera and the marker. The info window holds an optional navigation button that opens a
 * geo URI in another app and falls back to a web map page if that fails. The user's own position
 * is shown only after tapping my_location, with the class acting as the map's LocationSource.
 */
package com.cydetia.view.feed.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.cydetia.mobile.esn.model.feed.MLocation;
import com.cydetia.view.fjd.R;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.other.util.IntentUtil;

/**
 * @ClassName: MapViewActivity
 */

public class MapViewActivity extends BaseTopActivity implements LocationSource, AMapLocationListener, AMap.InfoWindowAdapter {
	private MapView mapView;

	private AMap aMap;

	private LocationSource.OnLocationChangedListener mListener;

	private AMapLocationClient mlocationClient;

	private AMapLocationClientOption mLocationOption;

	private MLocation location;

	private View my_location;
	
	/**
	 * Both stay 0 when no location is passed or its coordinates do not parse.
	 */
	private double lat = 0, lng = 0;
	
	/**
	 * Defaults to true when the intent has no needNav extra.
	 */
	private boolean needNav;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mapView.onCreate(savedInstanceState);// 此方法必须重写
	}

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_map_view);
		topbarView.setLeftImage(R.drawable.button_back);
		topbarView.setTitle(getResources().getString(R.string.title_location_info));

		needNav = getIntent().getBooleanExtra("needNav", true);
		location = (MLocation) getIntent().getSerializableExtra("location");
		if (location != null) {
			// A parse failure is only printed, leaving lat and lng at 0 for the camera and the
			// marker.
			try {
				lat = Double.parseDouble(location.getLat());
				lng = Double.parseDouble(location.getLon());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void findView() {
		mapView = (MapView) findViewById(R.id.mapView);
		my_location = findViewById(R.id.my_location);
		init();
	}

	/**
	 * 初始化AMap对象
	 */
	private void init() {
		if (aMap == null) {
			aMap = mapView.getMap();
			aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
			setUpMap();
		}
	}

	private void setUpMap() {
		aMap.setLocationSource(this);// 设置定位监听
		aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
		aMap.getUiSettings().setZoomControlsEnabled(false);// 设置默认缩放按钮不显示
		aMap.getUiSettings().setLogoPosition(2);
		// 设置地图logo显示位置
		aMap.setMyLocationEnabled(false);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
		aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(lat, lng)));
		aMap.setInfoWindowAdapter(this);// 设置自定义InfoWindow样式

	}

	@Override
	protected void setListener() {
		topbarView.setLeftClickListener(this);
		my_location.setOnClickListener(this);
	}

	@Override
	protected void onClickEvent(View v) {

		switch (v.getId()) {
		case R.id.topbar_left:
			finish();
			break;
		case R.id.my_location:
			// Only turns the layer on, after which the map calls activate to start a fix; tapping
			// again while the layer is on does nothing.
			if (!aMap.isMyLocationEnabled()) {
				aMap.setMyLocationEnabled(true);
				aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
			}
			break;
		// The nav button sits inside the info window and is wired to this listener in render.
		case R.id.button_nav:
			try {
				StringBuilder uri = new StringBuilder();
				// For example, lat 31.2, lon 121.5 and name Park give geo:31.2,121.5?q=Park.
				uri.append("geo:").append(location.getLat()).append(",").append(location.getLon()).append("?q=").append(location.getName());
				Uri locationUri = Uri.parse(uri.toString());
				Intent mapIntent = new Intent(Intent.ACTION_VIEW, locationUri);
				startActivity(mapIntent);
			} catch (Exception e) {
				// If startActivity throws, for example because no app handles the geo intent, the
				// same point is opened as a web map page instead.
				IntentUtil.openWeb(mContext, "http://mo.amap.com/?q=" + location.getLat() + "," + location.getLon() + "&name=" + location.getName() + "&dev=0");
			}
			break;

		default:
			break;
		}

	}

	@Override
	protected void processLogic() {
		LatLng latlng = new LatLng(lat, lng);
		// showInfoWindow opens the custom window immediately, and getInfoWindow builds it.
		aMap.addMarker(new MarkerOptions().position(latlng).title(location.getName()).snippet(location.getAddr())
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_location)).draggable(true)).showInfoWindow();
	}

	@Override
	public String getTagName() {
		return super.getTagName();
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
		deactivate();
	}

	@Override
	public void activate(OnLocationChangedListener listener) {
		mListener = listener;
		if (mlocationClient == null) {
			mlocationClient = new AMapLocationClient(this);
			mLocationOption = new AMapLocationClientOption();
			mlocationClient.setLocationListener(this);// 设置定位监听
			mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);// 设置高精度定位模式
			mLocationOption.setInterval(-1);// 设置定位间隔
			mlocationClient.setLocationOption(mLocationOption);
			mlocationClient.startLocation();
		}

	}

	@Override
	public void deactivate() {
		// Stops and destroys the client; the next activate creates a new one.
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

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		if (mListener != null && amapLocation != null) {
			if (amapLocation != null && amapLocation.getErrorCode() == 0) {
				mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
			}
		}
	}

	@Override
	public View getInfoContents(Marker marker) {
		// getInfoWindow always returns a complete view, so no separate content view is supplied.
		return null;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		// A new view is inflated on each request and filled in by render.
		View infoWindow = getLayoutInflater().inflate(R.layout.view_marker_info, null);
		render(marker, infoWindow);
		return infoWindow;
	}

	/**
	 * 自定义infowindow窗口
	 */
	public void render(Marker marker, View view) {

		Button bt = (Button) view.findViewById(R.id.button_nav);
		// The button is hidden when the caller passed needNav as false.
		if (!needNav) {
			bt.setVisibility(View.GONE);
		}
		TextView tv_location_title = (TextView) view.findViewById(R.id.location_title);
		TextView tv_location_detail = (TextView) view.findViewById(R.id.location_detail);
		tv_location_title.setText(marker.getTitle());
		tv_location_detail.setText(marker.getSnippet());
		bt.setOnClickListener(this);
		// Hides the detail line when the address is empty, leaving only the title.
		if ("".equals(location.getAddr())) {
			tv_location_detail.setVisibility(View.GONE);
		}
	}

	@Override
	public String getPageID() {
		return "MapView";
	}

}
