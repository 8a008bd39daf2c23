package com.cydetia.view.contact.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.cydetia.view.contact.view.Tag;
import com.cydetia.view.fjd.R;

import java.util.List;

/**
 * Lists Tag items by title and shows a letter header above the first row of each group, where a
 * group is the set of tags sharing the first character of getSortLetters(). getView asks
 * getSectionForPosition for the row's character and getPositionForSection for the first index
 * holding it. The header shows only when the two positions match and isLetterVisible is true.
 * getSections returns an empty array.
 */
public class SortAdapter extends BaseAdapter implements SectionIndexer{
	private List<Tag> tagList;
	private Context context;
	/**
	 * When false, no row shows a header, whatever the grouping.
	 */
	private boolean isLetterVisible;

	public SortAdapter(Context context,List<Tag> tagList,boolean flag) {
		this.tagList = tagList;
		this.context = context;
		this.isLetterVisible=flag;
	}

	public int getCount() {
		return this.tagList.size();
	}

	public Object getItem(int position) {
		return tagList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final Tag tag = tagList.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_select_city, null);
			holder.tvTitle = (TextView) convertView
					.findViewById(R.id.tv_city_name);
			holder.tvLetter = (TextView) convertView
					.findViewById(R.id.tv_catagory);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 根据position获取分类的首字母的char ascii值
		int section = getSectionForPosition(position);
		// 如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
		if (position == getPositionForSection(section)&&isLetterVisible) {
			holder.tvLetter.setVisibility(View.VISIBLE);
			holder.tvLetter.setText(tag.getSortLetters());
		} else {
			holder.tvLetter.setVisibility(View.GONE);
		}

		holder.tvTitle.setText(this.tagList.get(position).getTitle());

		return convertView;
	}

	final static class ViewHolder {
		TextView tvLetter;
		TextView tvTitle;
	}

	public Object[] getSections() {
		return new Object[0];
	}

	/**
	 * A linear scan comparing the upper-cased first character with the section; it returns -1 when
	 * none matches, and an empty sort string throws from charAt(0).
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			String sortStr = tagList.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);

			if (firstChar == section) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * The section is the raw char value, not upper-cased here, e.g. 'B' gives 66.
	 */
	public int getSectionForPosition(int position) {
		return tagList.get(position).getSortLetters().charAt(0);
	}

}
