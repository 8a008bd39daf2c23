/*
 * Lets the user view or pick a location on an AMap 2D map and hands it back to the caller as an
 * MLocation. When the launching intent carries a "location", the map centers on it with a marker
 * and device locating is switched off. Otherwise the activity acts as the map's location source:
 * activate starts a high-accuracy locating client, and each successful fix becomes the current
 * MLocation, a cached copy and a fresh marker. The confirm button returns the current location in
 * the result intent, so it refuses until a location exists. Map lifecycle calls are forwarded from
 * the activity's own lifecycle methods.
 */
package com.cydetia.view.feed.ui;

import android.content.Intent;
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
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.mobile.esn.model.feed.MLocation;
import com.cydetia.view.fjd.R;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.util.DateUtil;
import com.cydetia.view.other.util.NumberParser;

import java.util.Date;

/**
 * 定位界面
 */
public class MapLocationActivity extends BaseTopActivity implements LocationSource, AMapLocationListener, AMap.InfoWindowAdapter {

    private MapView mapView;
    private View my_location;
    private AMap aMap;
    /**
     * Set by activate and cleared by deactivate; onLocationChanged only updates the map while it
     * is non-null.
     */
    private OnLocationChangedListener mListener;
    /**
     * Created lazily in activate and destroyed and nulled in deactivate, so a later activate
     * builds a fresh client.
     */
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    /**
     * Only one marker is kept: each new fix destroys the previous one before adding its own.
     */
    private Marker currentMarker;
    /**
     * Holds the location returned on confirm: first the one passed in by the caller, then replaced
     * by each successful fix; null means nothing is known yet.
     */
    private MLocation location;
    private Button button_confirm;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mapView must already be assigned when super.onCreate returns, since it is read right
        // here; findView is what sets it.
        mapView.onCreate(savedInstanceState); // 此方法必须重写
    }

    @Override
    protected void loadLayout() {

        setContentView(R.layout.activity_map_location);

        topbarView.setLeftImage(R.drawable.button_close);
        topbarView.setTitle(getResources().getString(R.string.title_location));
        // Must be read before findView runs init, which uses it to decide where to center and
        // whether to locate the device.
        location = (MLocation) getIntent().getSerializableExtra("location");

    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void findView() {
        mapView = (MapView) this.findViewById(R.id.mapView);
        button_confirm = (Button) this.findViewById(R.id.button_confirm);
        my_location = this.findViewById(R.id.my_location);
        init();
    }

    /**
     * 初始化AMap对象
     */
    private void init() {
        // Guards against building the map twice; getMap and setUpMap run only on the first call.
        if (aMap == null) {
            aMap = mapView.getMap();
            if (location != null) {
                LatLng latLng = new LatLng(Double.parseDouble(location.getLat()), Double.parseDouble(location.getLon()));
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 20.0f));
            } else {
                aMap.moveCamera(CameraUpdateFactory.zoomTo(20.0f));
            }
            setUpMap();
        }
    }

    /**
     * 设置一些amap的属性
     */
    private void setUpMap() {

        // Registering this activity as the location source is what makes the map call activate and
        // deactivate when my-location is enabled or disabled.
        aMap.setLocationSource(this);
        // 不显示定位按钮
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        aMap.getUiSettings().setZoomControlsEnabled(false);

        aMap.getUiSettings().setLogoPosition(2);// 设置LOGO位置
        aMap.setInfoWindowAdapter(this);

        if (this.location != null) {
            // A supplied location is shown as is, so device locating stays off and
            // onLocationChanged will not replace it unless the my-location button re-enables
            // locating.
            aMap.setMyLocationEnabled(false);
            LatLng latLng = new LatLng(Double.parseDouble(this.location.getLat()), Double.parseDouble(this.location.getLon()));

            currentMarker = aMap.addMarker(new MarkerOptions().position(latLng)
                    .title(this.location.getName())
                    .snippet(this.location.getAddr())
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_location))
                    .draggable(true));
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
            currentMarker.showInfoWindow();
        } else {
            // Enabling my-location makes the map call activate, starting the locating client.
            aMap.setMyLocationEnabled(true);
            //当手机无法定位时使用缓存里边的位置
            MLocation location = DJCacheUtil.readLocation(mContext);
            if (location != null) {

                LatLng latLng = new LatLng(NumberParser.parseDouble(location.getLat()), NumberParser.parseDouble(location.getLon()));

                aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
            }
        }
    }

    @Override
    protected void onClickEvent(View v) {

        switch (v.getId()) {
            case R.id.topbar_right:

                // Finishes with RESULT_OK but no data intent, unlike the confirm button.
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.topbar_left:

                finish();
                break;
            case R.id.my_location:
                if (aMap.getMyLocation() != null) {

                    // Recenters on the last fix the map already has, without starting a new
                    // locate.
                    aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(aMap.getMyLocation().getLatitude(), aMap.getMyLocation().getLongitude())));
                } else {
                    // With no fix yet, switching my-location off and on makes the map call
                    // deactivate then activate; because deactivate nulled the client, activate
                    // creates a new one and starts another locate.
                    aMap.setMyLocationEnabled(false);
                    aMap.setMyLocationEnabled(true);
                    // 不显示定位按钮
                    aMap.getUiSettings().setMyLocationButtonEnabled(false);
                }
                break;
            case R.id.button_confirm:

                // Before any fix or supplied location there is nothing to return, so a
                // locating-in-progress toast is shown and the screen stays open.
                if (location == null) {
                    ToastUtil.showMessage(mContext, getResources().getString(R.string.processing_locating));
                    return;
                }
                // Reuses the launching intent as the result, so its other extras go back too and
                // "location" is overwritten.
                Intent intent = getIntent();
                intent.putExtra("location", location);
                setResult(RESULT_OK, intent);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void setListener() {

        topbarView.setLeftClickListener(this);
        button_confirm.setOnClickListener(this);
        my_location.setOnClickListener(this);
    }


    /**
     * 方法必须重写
     */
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

    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // Null when deactivate already ran in onPause, so the client is not destroyed twice.
        if (mlocationClient != null) {
            mlocationClient.onDestroy();
        }
    }

    /**
     * 请求码为28且返回成功时，把结果原样返回并关闭页面
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 28
                && resultCode == RESULT_OK) {

            if (data != null) {
                try {
                    setResult(resultCode, data);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 定位成功后回调函数
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (mListener != null && amapLocation != null) {
            // Only an error code of 0 is treated as a usable fix; other codes are dropped without
            // feedback.
            if (amapLocation != null && amapLocation.getErrorCode() == 0) {
                mListener.onLocationChanged(amapLocation);// 显示系统箭头

                // Each fix builds a fresh MLocation instead of editing the old one, so an object
                // handed out earlier is not changed.
                this.location = new MLocation();
                location.setFrom("1");
                location.setFixed(true);
                location.setGpsTimestamp("" + DateUtil.getDateYMDHMSS(new Date(amapLocation.getTime())));
                // Coordinates are stored via string concatenation, e.g. latitude 31.2304 becomes
                // "31.2304".
                location.setLat("" + amapLocation.getLatitude());
                location.setLon("" + amapLocation.getLongitude());
                location.setName(amapLocation.getPoiName());

                // A null address becomes an empty string rather than the text "null".
                StringBuilder builder = new StringBuilder();
                if (amapLocation.getAddress() != null) {
                    builder.append(amapLocation.getAddress());
                }
                location.setAddr(builder.toString());
                //用于进程被杀死时时默认的位置
                DJCacheUtil.keepLocation(mContext, location);

                if (currentMarker != null) {
                    // Removes the old marker so only the latest fix is shown.
                    currentMarker.destroy();
                }
                LatLng latLng = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());

                currentMarker = aMap.addMarker(new MarkerOptions().position(latLng)
                        .title(location.getName())
                        .snippet(location.getAddr())
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_location))
                        .draggable(true));

                currentMarker.showInfoWindow();
            }
        }
    }

    /**
     * 激活定位
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
        mListener = listener;
        // The client is built only once per activate/deactivate cycle; a repeated activate just
        // swaps the listener.
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            //设置定位监听
            mlocationClient.setLocationListener(this);
            //设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // 设置定位间隔,单位毫秒
            mLocationOption.setInterval(-1);
            // Turns off the SDK's location cache so each fix is a fresh reading.
            mLocationOption.setLocationCacheEnable(false);
            //设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            // 启动定位
            mlocationClient.startLocation();
        }
    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        // Clearing the listener first means a fix arriving during teardown is ignored by
        // onLocationChanged.
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    /**
     * 信息窗口的布局
     */
    @Override
    public View getInfoWindow(Marker marker) {
        // Inflated on each call, giving the whole popup: the marker title plus a fixed suffix
        // string, over the snippet address.
        View infoWindow = getLayoutInflater().inflate(R.layout.view_marker_detail, null);
        TextView locationTitle = (TextView) infoWindow.findViewById(R.id.location_title);
        TextView locationAddr = (TextView) infoWindow.findViewById(R.id.location_addr);
        locationTitle.setText(marker.getTitle() + getResources().getString(R.string.map_location_around));
        locationAddr.setText(marker.getSnippet());
        return infoWindow;
    }

    /**
     * 信息窗口的内容
     */
    @Override
    public View getInfoContents(Marker marker) {

        // Returns null; the full window from getInfoWindow supplies the marker's popup.
        return null;
    }

    @Override
    public String getPageID() {
        return "Map";
    }

    @Override
    public String getTagName() {
        return "Fixed";
    }

}
