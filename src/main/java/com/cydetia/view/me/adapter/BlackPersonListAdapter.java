package com.cydetia.view.me.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.esn.model.personInfo.MContactPerson;
import com.cydetia.view.fjd.R;
import com.cydetia.view.main.adapter.MBaseAdapter;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.other.cache.DJCacheUtil;

import java.util.List;

/**
 * 黑名单：显示人员姓名，点击“移出”把其移出黑名单并从列表中去掉
 */
public class BlackPersonListAdapter extends MBaseAdapter {

	private final List<MContactPerson> persons;

	public BlackPersonListAdapter(Context context, List<MContactPerson> persons) {
		super(context);
		this.persons = persons;
	}

	@Override
	public int getCount() {
		return persons.size();
	}

	@Override
	public Object getItem(int position) {
		return persons.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.adapter_black_person, null);
		}
		final MContactPerson person = persons.get(position);
		((TextView) convertView.findViewById(R.id.black_person_name)).setText(person.getpName());
		convertView.findViewById(R.id.black_person_remove).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new MAsyncTask<Void, Void, Void>(null) {
					@Override
					protected Void doBackground(Void... params) {
						ProviderFactory.getPersonProvider(mContext).deleteInBlack(DJCacheUtil.readCommunityID(), person.getpID());
						return null;
					}
				}.execute();
				persons.remove(person);
				notifyDataSetChanged();
			}
		});
		return convertView;
	}
}
