/*
 * List adapter for the block list. Each row shows a person's avatar, name and a remove button. The
 * button asks the person service to delete that person from the current community's block list. On
 * success the person is dropped from the shared list and the adapter refreshes. Errors go through
 * the adapter's errorHandler.
 */
package com.cydetia.view.me.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.esn.model.personInfo.MContactPerson;
import com.cydetia.view.fjd.R;
import com.cydetia.view.main.adapter.MDataBaseAdapter;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.net.UrlUtil;

import java.util.List;

/**
 * 黑名单：头像、姓名和"移出黑名单"按钮；移出成功后从列表去掉这一行。
 */
public class BlackPersonListAdapter extends MDataBaseAdapter<MContactPerson> {
	public BlackPersonListAdapter(Context context, List<MContactPerson> list) {
		super(context, list);
	}

	@Override
	public View getView(final MContactPerson person, int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.adapter_black_person, null);
		}
		ImageView icon = (ImageView) convertView.findViewById(R.id.user_icon);
		// The default head is set first because a recycled row may still show the previous
		// person's avatar. A person without an ID keeps the default.
		icon.setImageResource(R.drawable.user_head_def);
		if (StringUtil.isNotEmpty(person.getpID())) {
			ImageLoader.displayImage(UrlUtil.getPersonAvatarUrl(person.getpID(), "1"), icon);
		}
		((TextView) convertView.findViewById(R.id.user_name)).setText(StringUtil.filterNull(person.getpName()));
		// The listener is set again on every bind. A recycled row therefore always removes the
		// person it currently shows, captured through the final parameter.
		convertView.findViewById(R.id.btn_remove_black).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ServiceFactory.getPersonService(mContext).deleteInBlack(DJCacheUtil.readCommunityID(), person.getpID(),
						new DefaultDataCallbackHandler<Void, Void, Void>(errorHandler) {
							@Override
							public void onSuccess(Void result) {
								// Removing by object instead of position deletes the right entry
								// even if the list shifted while the request was pending.
								mList.remove(person);
								notifyDataSetChanged();
								super.onSuccess(result);
							}
						});
			}
		});
		return convertView;
	}
}
