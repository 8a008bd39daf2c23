/*
 * Shows PoiItem results as rows of title and snippet and turns a tap into an MLocation handed to
 * the IMapChoosedCallBack given at construction. The item list is kept by reference and no state
 * is held per row; each tap builds a new MLocation from that row's item.
 */
package com.cydetia.view.feed.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.cydetia.mobile.esn.model.feed.MLocation;
import com.cydetia.view.feed.callback.IMapChoosedCallBack;
import com.cydetia.view.fjd.R;

import java.util.List;

/**
 * 地图周边或搜索得到的地点列表，点一行即选中该地点
 */
public class PoiItemAdapter extends BaseAdapter {

	private Activity mActivity;
	private List<PoiItem> poiItems;
	private IMapChoosedCallBack callBack;

	public PoiItemAdapter(Activity activity, List<PoiItem> poiItems, IMapChoosedCallBack callBack) {
		this.mActivity = activity;
		this.poiItems = poiItems;
		this.callBack = callBack;
	}

	@Override
	public int getCount() {
		return poiItems.size();
	}

	@Override
	public Object getItem(int position) {
		return poiItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mActivity, R.layout.adapter_poi, null);
		}
		final PoiItem item = poiItems.get(position);
		((TextView) convertView.findViewById(R.id.poi_name)).setText(item.getTitle());
		((TextView) convertView.findViewById(R.id.poi_detail)).setText(item.getSnippet());
		// The selection mark is always hidden; this adapter never shows it.
		convertView.findViewById(R.id.poi_selected).setVisibility(View.GONE);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MLocation location = new MLocation();
				// Latitude and longitude are set only when the item has a LatLonPoint, as decimal
				// strings from String.valueOf, such as 31.2 becoming "31.2"; otherwise they stay
				// unset.
				location.setlID(item.getPoiId());
				location.setName(item.getTitle());
				location.setAddr(item.getSnippet());
				if (item.getLatLonPoint() != null) {
					location.setLat(String.valueOf(item.getLatLonPoint().getLatitude()));
					location.setLon(String.valueOf(item.getLatLonPoint().getLongitude()));
				}
				// callBack must be non-null: it is called here without a check.
				callBack.onChoosed(location);
			}
		});
		return convertView;
	}
}
