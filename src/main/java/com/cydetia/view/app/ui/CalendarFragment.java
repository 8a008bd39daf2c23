/*
 * Shows one month page of a sign-in calendar: a fixed seven-column weekday header above a date
 * grid whose adapter is built from the calendar that Utils.getSelectCalendar returns for this
 * page's number. create stores that page number in the arguments, onCreate reads it and builds the
 * date adapter, and setSignInMood passes the person's sign-in records to that adapter whenever
 * they arrive. Both grids share the same column count, spacing and padding setup.
 */
package com.cydetia.view.app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.cydetia.mobile.esn.model.feed.mood.MPersonMood;
import com.cydetia.view.app.adapter.CalendarGridViewAdapter;
import com.cydetia.view.fjd.R;
import com.cydetia.mobile.android.tools.PhoneUtil;
import com.cydetia.view.other.util.Utils;

import java.util.Calendar;
import java.util.List;

/**
 * 签到日历页面
 * 
 * 本页面为日历日历展示界面，并展示该人员在这个月所签到的记录。
 * 
 */
@SuppressLint("ResourceAsColor")
public class CalendarFragment extends Fragment {
    /**
     * Argument key for the page number that onCreate turns into the month shown.
     */
    public static final String ARG_PAGE = "page";
    private Calendar mCalendar;
    private int mPageNumber;
    private CalendarGridViewAdapter calendarGridViewAdapter;
    private String month;
    private List<MPersonMood> moods;

    /**
     * Stores the page number as an argument so it is available to onCreate.
     */
    public static CalendarFragment create(int pageNumber) {
        CalendarFragment fragment = new CalendarFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, pageNumber);
        fragment.setArguments(args);
        return fragment;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public CalendarFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The page number must have been set through create, since onCreate reads it from the
        // arguments.
        mPageNumber = getArguments().getInt(ARG_PAGE);

        mCalendar = Utils.getSelectCalendar(mPageNumber);
        calendarGridViewAdapter = new CalendarGridViewAdapter(getActivity(), mCalendar);
        // Replaces any adapter made earlier by setSignInMood and hands it the moods stored so far,
        // which are still null if none have arrived.
        calendarGridViewAdapter.refreshBySignIn(moods);
    }

    public void setSignInMood(List<MPersonMood> moods) {
        // Moods may arrive before onCreate has built the adapter, so it is built here, with
        // mCalendar possibly still null at that point; onCreate hands them to its own adapter.
        this.moods = moods;
        if (calendarGridViewAdapter == null) {
            calendarGridViewAdapter = new CalendarGridViewAdapter(getActivity(), mCalendar);
        }
        calendarGridViewAdapter.refreshBySignIn(moods);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.calendar_view, container, false);

        // 第一行是固定的星期标题行
        GridView titleGridView = (GridView) rootView.findViewById(R.id.gridview);
        initGridView(titleGridView, new TitleGridAdapter(getActivity()));

        // 其余行是动态显示的日期
        GridView contentGridView = (GridView) rootView.findViewById(R.id.calendarView);
        // Must run after onCreate, which builds the date adapter this grid uses.
        initGridView(contentGridView, calendarGridViewAdapter);

        return rootView;
    }

    private void initGridView(GridView gv, BaseAdapter adapter) {
        setGirdView(gv).setAdapter(adapter);
    }

    /** 标题适配器 */
    public class TitleGridAdapter extends BaseAdapter {
        // 固定为 第一行的显示文案
        int[] titles = new int[] { R.string.Sun, R.string.Mon, R.string.Tue, R.string.Wed, R.string.Thu, R.string.Fri,
                R.string.Sat };

        private Activity activity;

        public TitleGridAdapter(Activity activity) {
            this.activity = activity;
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Object getItem(int position) {
            // Returns a string resource ID, boxed as an Integer, rather than text.
            return titles[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(activity, R.layout.adapter_calendar_date, null);
                holder = new ViewHolder();
                holder.day_tv = (TextView) convertView.findViewById(R.id.day_tv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.day_tv.setBackgroundColor(activity.getResources().getColor(R.color.color_fafafa));
            holder.day_tv.setTextColor(activity.getResources().getColor(R.color.color_666666));
            // The Integer is unboxed so setText resolves it as a string resource.
            holder.day_tv.setText((Integer) getItem(position));
            holder.day_tv.setTextSize(12);
            // Header cells are fixed at 22 dp high, converted to pixels for this device.
            holder.day_tv.getLayoutParams().height = PhoneUtil.dip2px(activity, 22);
            return convertView;
        }
    }

    class ViewHolder {
        TextView day_tv;
    }

    private GridView setGirdView(GridView gv) {
        // Seven columns, one per weekday, shared by the header and the date grid.
        gv.setNumColumns(7);
        gv.setGravity(Gravity.CENTER_VERTICAL);
        gv.setVerticalSpacing(1);
        gv.setHorizontalSpacing(1);
        gv.setBackgroundColor(getResources().getColor(io.rong.imkit.R.color.color_white));

        // 获取屏幕宽度
        Display mDisplay = getActivity().getWindowManager().getDefaultDisplay();
        // Integer division can leave a few pixels unused; half of that remainder becomes the left
        // padding, for example a width of 1080 gives 154 per column, 1078 used, 2 left over and 1
        // pixel of padding.
        int gvWidth = mDisplay.getWidth() / 7;
        int gvSpace = (mDisplay.getWidth() - gvWidth * 7) / 2;
        gv.setPadding(gvSpace, 0, 0, 0);
        return gv;
    }
}
