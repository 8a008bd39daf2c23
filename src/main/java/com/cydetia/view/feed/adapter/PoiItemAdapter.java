package com.cydetia.view.feed.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.cydetia.mobile.esn.model.feed.MLocation;
import com.cydetia.view.feed.callback.IMapChoosedCallBack;

import java.util.List;

/**
 * 附近地点列表：名称和地址，点击即选中该位置
 */
public class PoiItemAdapter extends BaseAdapter {

	private final Context context;

	private final List<PoiItem> items;

	private final IMapChoosedCallBack callBack;

	public PoiItemAdapter(Context context, List<PoiItem> items, IMapChoosedCallBack callBack) {
		this.context = context;
		this.items = items;
		this.callBack = callBack;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, android.R.layout.simple_list_item_2, null);
		}
		final PoiItem item = items.get(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(item.getTitle());
		((TextView) convertView.findViewById(android.R.id.text2)).setText(item.getSnippet());
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MLocation location = new MLocation();
				location.setName(item.getTitle());
				location.setAddr(item.getSnippet());
				location.setLat(String.valueOf(item.getLatLonPoint().getLatitude()));
				location.setLon(String.valueOf(item.getLatLonPoint().getLongitude()));
				callBack.onChoosed(location);
			}
		});
		return convertView;
	}
}
