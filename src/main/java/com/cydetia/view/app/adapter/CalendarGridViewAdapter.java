/*
 * Builds the 42 dates of a month grid once, when the adapter is made from a Calendar, and binds
 * each date to a day cell. getDates moves the Calendar to the grid's first Sunday through
 * UpdateStartDateForMonth, which also records the shown month, then steps it forward one day per
 * cell. refreshBySignIn fills a map from yyyy-MM-dd strings to mood strings, and getView shows a
 * mood icon in place of the day number for dates of the shown month found in it.
 */
package com.cydetia.view.app.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetia.mobile.esn.model.feed.mood.MPersonMood;
import com.cydetia.view.feed.util.Expression;
import com.cydetia.view.fjd.R;
import com.cydetia.view.other.util.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Month grid of 42 day cells, six rows of seven starting on Sunday (CalendarFragment's week
 * header), with mood icons for days signed in.
 */
public class CalendarGridViewAdapter extends BaseAdapter {

	private Calendar calStartDate = Calendar.getInstance();// 当前显示的日历
	ArrayList<Date> titles;// 一个gridview中的日期存入此数组中
	private Activity activity;
	private int iMonthViewCurrentMonth = 0; // 当前视图月
	private Map<String, String> moodMap;
	Resources resources;

	public CalendarGridViewAdapter(Activity activity) {
		super();
		this.activity = activity;
		resources = activity.getResources();
	}

	/**
	 * Only this constructor builds the grid and the mood map that getCount, getView and
	 * refreshBySignIn read. The passed Calendar is kept, not copied, so getDates moves the
	 * caller's instance too, leaving it one day past the last cell.
	 */
	public CalendarGridViewAdapter(Activity activity, java.util.Calendar cal) {
		calStartDate = cal;
		this.activity = activity;
		if (activity != null) {
			resources = activity.getResources();
		}
		titles = getDates();
		moodMap = new HashMap<String, String>();
	}
	
	/**
	 * Moves calStartDate back to the Monday on or before the 1st, then one more day to the Sunday
	 * before it, where getDates records the first cell. The 1st on a Sunday gives 6, pulling back
	 * to the previous Monday.
	 */
	private void UpdateStartDateForMonth() {
		calStartDate.set(Calendar.DATE, 1); // 设置成当月第一天
		iMonthViewCurrentMonth = calStartDate.get(Calendar.MONTH);// 得到当前日历显示的月

		// 星期一是2 ，星期天是1
		int iDay = 0;
		int iFirstDayOfWeek = Calendar.MONDAY;
		
		// Sunday is 1 through Saturday 7, so a 1st on Wednesday gives 4 - 2 = 2: back two days to
		// Monday, then one to Sunday.
		iDay = calStartDate.get(Calendar.DAY_OF_WEEK) - iFirstDayOfWeek;

		// A 1st on Sunday starts the grid a full week earlier, so its whole first row belongs to
		// the previous month.
		iDay = iDay < 0 ? 6 : iDay;
		calStartDate.add(Calendar.DAY_OF_WEEK, -iDay);
		calStartDate.add(Calendar.DAY_OF_MONTH, -1);
		
	}

	private ArrayList<Date> getDates() {
		ArrayList<Date> titles = new ArrayList<Date>();

		if (calStartDate == null) {
			return titles;
		}
		UpdateStartDateForMonth();
		// The most cells a month fills is 38, a 31-day month starting on Sunday after its 7
		// leading days, so 42 always covers it.
		for (int i = 1; i <= 42; i++) {
			titles.add(calStartDate.getTime());
			calStartDate.add(Calendar.DAY_OF_MONTH, 1);
		}

		return titles;
	}
	
	/**
	 * A null or empty list leaves earlier moods and the view as they are; otherwise the map is
	 * replaced and the grid redrawn. Keys must match getView's yyyy-MM-dd text to be found.
	 */
	public void refreshBySignIn(List<MPersonMood> old){
		if(old != null && old.size() != 0){
			moodMap.clear();
			for(MPersonMood item : old){
				moodMap.put(item.getDate(), item.getMood());
			}
			this.notifyDataSetChanged();
		}
		
	}
	
	
	
	@Override
	public int getCount() {
		return titles.size();

	}

	@Override
	public Object getItem(int position) {
		return titles.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	static class ViewHolder {
		TextView day_tv;
		ImageView sign_iv;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View view = convertView;
		Date date = null;
		if (view == null) {
			holder = new ViewHolder();
			view = View.inflate(activity, R.layout.adapter_calendar_date, null);
			holder.day_tv = (TextView) view.findViewById(R.id.day_tv);
			holder.sign_iv = (ImageView) view.findViewById(R.id.sign_iv);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
			date = (Date) getItem(position);
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			int month = cal.get(Calendar.MONTH);
			String day = DateUtil.getDateFormat(date, "yyyy-MM-dd");
			
			// Only the month field is compared with the shown month; cells before and after it get
			// an empty label.
			if (moodMap != null && moodMap.get(day)!= null && month == iMonthViewCurrentMonth) {
				holder.day_tv.setVisibility(View.GONE);
				holder.sign_iv.setVisibility(View.VISIBLE);
				int face = Expression.getBigExpressionByFaceStr(moodMap.get(day));
				// -1 means the mood string matched no face, and setImageResource is skipped.
				if(-1 != face){
					holder.sign_iv.setImageResource(face);
				}
				
				
			} else {
				holder.day_tv.setTextColor(activity.getResources().getColor(R.color.color_333333));
				holder.day_tv.setVisibility(View.VISIBLE);
				holder.sign_iv.setVisibility(View.GONE);
				int iDay = 0;
				iDay = date.getDate();
				if (month != iMonthViewCurrentMonth) {
					holder.day_tv.setText("");
				} else {
					holder.day_tv.setText(String.valueOf(iDay));
				}
			}

		return view;
	}

}
