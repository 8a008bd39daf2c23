/*
 * Shows saved search history entries as rows of text, each with a delete icon. Tapping delete
 * removes the entry from the shared list, notifies the listener, refreshes the rows and asks the
 * feed service to delete the stored record by its _id.
 */
package com.cydetia.view.feed.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydetia.view.feed.model.FeedSearchModel;
import com.cydetia.view.feed.ui.FeedSearchActivity;
import com.cydetia.view.fjd.R;
import com.cydetia.view.main.adapter.MBaseAdapter;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.widget.IconView;

import java.util.List;

public class FeedSearchHintAdapter extends MBaseAdapter {
	List<FeedSearchModel> hintList;
	/**
	 * Called after an entry is removed, so the screen can react, for example when the list becomes
	 * empty.
	 */
	public FeedSearchActivity.DelListener listener;

	public FeedSearchHintAdapter(Context context, List<FeedSearchModel> hintList, FeedSearchActivity.DelListener listener) {
		super(context);
		this.hintList = hintList;
		this.listener = listener;
	}
	/**
	 * Only swaps the list; the caller must call notifyDataSetChanged for the rows to update.
	 */
	public void setList(List<FeedSearchModel> hintList){
		this.hintList = hintList;
	}
	
	@Override
	public int getCount() {
		return hintList.size();
	}

	@Override
	public Object getItem(int position) {
		return hintList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final FeedSearchModel model = hintList.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = View.inflate(mContext, R.layout.adapter_feed_search, null);

			holder.search_text = (TextView) convertView.findViewById(R.id.search_text);
			holder.del_icon = (IconView) convertView.findViewById(R.id.del_icon);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();

		}
		holder.search_text.setText(model.getSearchText());
		// Set again on every bind so the icon deletes the entry this row currently shows.
		holder.del_icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// List.remove(Object) drops the first element equal to model. The row disappears
				// from the list before the service call is made, and a null callback is passed to
				// that call.
				hintList.remove(model);
				listener.delListener();
				FeedSearchHintAdapter.this.notifyDataSetChanged();
				ServiceFactory.getFeedService(mContext).delOneHistory(model.get_id().toString(),null);
			}
		});
		return convertView;
	}

	class ViewHolder {
		IconView del_icon;
		TextView search_text;
	}

}
