package com.cydetia.view.im.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cydetia.view.fjd.R;
import com.cydetia.view.im.util.SyQiYuManager.SySession;

import java.util.List;

/**
 * 客服会话列表：每行为对方（商家）名称，默认客服显示为“客服”
 */
public class SessionListAdapter extends BaseAdapter {

	private final List<SySession> sessions;

	private final Context context;

	public SessionListAdapter(List<SySession> sessions, Context context) {
		this.sessions = sessions;
		this.context = context;
	}

	@Override
	public int getCount() {
		return sessions.size();
	}

	@Override
	public Object getItem(int position) {
		return sessions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, android.R.layout.simple_list_item_1, null);
		}
		String id = sessions.get(position).getContactId();
		((TextView) convertView.findViewById(android.R.id.text1)).setText("-1".equals(id) ? context.getString(R.string.session_default) : id);
		return convertView;
	}
}
