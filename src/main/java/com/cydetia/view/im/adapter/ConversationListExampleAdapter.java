/*
 * Fills a list with sample conversation rows built from a list of people. Each row shows the
 * person's avatar and name from that list. Positions 0 to 4 also get a fixed sample time and
 * message text taken from resources. Rows are reused through a ViewHolder stored as the view's
 * tag. Tapping any row only shows an image toast with the not-logged-in prompt.
 */
package com.cydetia.view.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.mobile.esn.model.personInfo.MPersonBasic;
import com.cydetia.view.main.adapter.MBaseAdapter;
import com.cydetia.view.other.component.net.UrlUtil;

import io.rong.imkit.R;
import io.rong.imkit.widget.AsyncImageView;

import java.util.List;

/**
 * 展示会话列表
 */
public class ConversationListExampleAdapter extends MBaseAdapter {
	
	private Context mContext;
	private LayoutInflater mInflater;
	private List<MPersonBasic> list;
	
	public ConversationListExampleAdapter(Context context, List<MPersonBasic> list) {
		super(context);
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		// The caller's list is held by reference, so getCount and getView always read its current
		// contents.
		this.list = list;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}
	
	@Override
	public Object getItem(int position) {
		return list.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow list order rather than the person.
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup arg2) {
		// With an empty list the row is still built, but without an avatar or name, instead of
		// indexing into an empty list.
		final MPersonBasic cacheBean = list.size()!=0?list.get(position):null;
		// A row is inflated only when no recycled view is passed in; its child views are looked up
		// once and cached in the holder tag.
		if (view == null) {
			ViewHolder viewHolder = new ViewHolder();
			view = mInflater.inflate(R.layout.adapter_conversation_list, null);
			viewHolder.rl_layout = (RelativeLayout) view.findViewById(R.id.rl_layout);
			viewHolder.aiv_logo = (AsyncImageView) view.findViewById(R.id.aiv_logo);
			viewHolder.tv_name = (TextView) view.findViewById(R.id.tv_name);
			viewHolder.tv_time = (TextView) view.findViewById(R.id.tv_time);
			viewHolder.tv_content = (TextView) view.findViewById(R.id.tv_content);
			view.setTag(viewHolder);
		}
		ViewHolder holder = (ViewHolder) view.getTag();
		// Clearing the avatar first stops a reused row from keeping the previous person's picture
		// when the new person has no id.
		holder.aiv_logo.setResource(null);
		
		if (cacheBean != null) {
			if(!StringUtil.isEmpty(cacheBean.getpID())){
				ImageLoader.displayImage(UrlUtil.getPersonAvatarUrl(cacheBean.getpID(),"1"), holder.aiv_logo);
			}
			holder.tv_name.setText(cacheBean.getpName());
		}
		
		// Each of positions 0 to 4 gets its own sample time and message string; for example,
		// position 2 shows 13:12 with exp_content_three.
		switch (position) {
			case 0:
				holder.tv_time.setText("15:21");
				holder.tv_content.setText(mContext.getResources().getString(com.cydetia.view.fjd.R.string.exp_content_one));
				break;
			case 1:
				holder.tv_time.setText("13:36");
				holder.tv_content.setText(mContext.getResources().getString(com.cydetia.view.fjd.R.string.exp_content_two));
				break;
			case 2:
				holder.tv_time.setText("13:12");
				holder.tv_content.setText(mContext.getResources().getString(com.cydetia.view.fjd.R.string.exp_content_three));
				break;
			case 3:
				holder.tv_time.setText("11:02");
				holder.tv_content.setText(mContext.getResources().getString(com.cydetia.view.fjd.R.string.exp_content_four));
				break;
			case 4:
				holder.tv_time.setText("9:23");
				holder.tv_content.setText(mContext.getResources().getString(com.cydetia.view.fjd.R.string.exp_content_five));
				break;
		}

		// A fresh listener is set on every bind and replaces the one from the row's earlier use.
		holder.rl_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ToastUtil.showImageToast(mContext, mContext.getResources().getString(com.cydetia.view.fjd.R.string.prompt_nologin),
						com.cydetia.view.fjd.R.drawable.voice_to_short, Toast.LENGTH_SHORT);
			}
		});

		return view;
	}

	/**
	 * Caches the row's child views so findViewById runs only when a row is first inflated.
	 */
	class ViewHolder {
		RelativeLayout rl_layout;
		AsyncImageView aiv_logo;
		TextView tv_name;
		TextView tv_time;
		TextView tv_content;
	}
}
