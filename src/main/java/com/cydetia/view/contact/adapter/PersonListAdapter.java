/*
 * Shows a list of people as rows with an avatar and a name; each entry is a KeyValue whose key is
 * the person ID and whose value is the display name. getView reuses recycled rows through a tagged
 * holder and resets the avatar to a default image chosen by app_code or company_key. When the ID
 * is not empty, it then loads the avatar from a URL built from that ID. Tapping a row opens
 * PersonActivity with the ID, and mContext comes from MBaseAdapter.
 */
package com.cydetia.view.contact.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.view.fjd.R;
import com.cydetia.view.main.adapter.MBaseAdapter;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.me.ui.PersonActivity;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.other.model.KeyValue;

import java.util.List;

/**
 * @ClassName: PersonListAdapter
 * @Description: 人员列表Item适配器
 * 
 */
public class PersonListAdapter extends MBaseAdapter
{
	/**
	 * The list passed in, not a copy; getCount reads it live.
	 */
	private List< KeyValue< String, String > > personList;
	private String mAccessToken;
	private String mCommunityID;
	
	public PersonListAdapter(Context c,
			String accessToken,
			String communityID,
			List< KeyValue< String, String > > list)
	{
		super(c);
		
		this.personList = list;
		this.mAccessToken = accessToken;
		this.mCommunityID = communityID;
	}
	
	@Override
	public int getCount()
	{
		return personList.size();
	}
	
	@Override
	public Object getItem(int position)
	{
		return personList.get(position);
	}
	
	@Override
	public long getItemId(int position)
	{
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		final KeyValue< String, String > mUser = personList.get(position);
		
		ViewHolder holder = null;
		// A holder is made only for a newly inflated row and stored as its tag; the tag is then
		// read on every path, so recycled rows reuse it.
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.adapter_person_list, null);
			holder.adapter_user_name = (TextView) convertView.findViewById(io.rong.imkit.R.id.user_name);
			holder.adapter_user_icon = (ImageView) convertView.findViewById(R.id.user_icon);
			convertView.setTag(holder);
		}
		
		holder = (ViewHolder) convertView.getTag();
		
		String appCode = Configuration.getAppCode(mContext, R.string.app_code);
		
		String keyCode = mContext.getString(R.string.company_key);
		// The default image is set on every bind, so a recycled row whose new entry has an empty
		// ID does not keep the previous person's avatar.
		if (appCode.equals("026"))
		{
			holder.adapter_user_icon.setImageResource(R.drawable.user_head_def_xlt);
		}
		else if (keyCode.equals("6816471952741844684"))
		{
			holder.adapter_user_icon.setImageResource(R.drawable.user_head_def_jth);
		}
		else
		{
			holder.adapter_user_icon.setImageResource(R.drawable.user_head_def);
		}
		
		if (!StringUtil.isEmpty(mUser.key))
		{
			ImageLoader.displayImage(UrlUtil.getPersonAvatarUrl(mUser.key, "1"), holder.adapter_user_icon);
		}
		holder.adapter_user_name.setText(StringUtil.filterNull(mUser.value));
		
		// The listener is replaced on each bind so that a recycled row opens the person it now
		// shows, not the one it first showed.
		convertView.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(mContext, PersonActivity.class);
				intent.putExtra("personID", mUser.key);
				mContext.startActivity(intent);
			}
		});
		
		return convertView;
	}
	
	class ViewHolder
	{
		TextView adapter_user_name;
		ImageView adapter_user_icon;
	}
	
}
