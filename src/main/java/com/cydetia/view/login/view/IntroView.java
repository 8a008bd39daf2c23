/*
 * Paged intro that shows picsNum pictures named by drawable-name arrays, plus one trailing blank
 * page, with a row of dots marking the current picture. picsNum comes from the intro_pic_size
 * string resource, and setBackGroundAndImage must be called to inflate the layout and attach the
 * pager. Reaching the blank page, or tapping the image on the last picture when the intro order is
 * VideoThanGuide, reports completion to the OnFinishListener.
 */
package com.cydetia.view.login.view;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.view.fjd.R;
import com.cydetia.view.login.ui.IntroActivity;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.util.ImageUtil;
import com.cydetia.mobile.android.tools.PhoneUtil;
import com.cydetia.view.other.util.ResourceUtils;

/**
 * 广告介绍和导航
 */
public class IntroView extends RelativeLayout {

	private Context context;
	private ViewPager vp;
	private MyAdapter myAdapter;
	private LinearLayout dot_ll;
	private int picsNum;
	private String[] backGrounds;
	private String[] images;

	public IntroView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		// A blank intro_pic_size means no pictures, and an IntroActivity host is finished right
		// away; a non-numeric value makes Integer.parseInt throw.
		if (StringUtil.isBlank(context.getResources().getString(
				R.string.intro_pic_size))) {
			picsNum = 0;
		} else {
			picsNum = Integer.parseInt(context.getResources().getString(
					R.string.intro_pic_size));
		}
		if (context instanceof IntroActivity && picsNum == 0) {
			((IntroActivity) context).finish();
		}
	}

	public IntroView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public IntroView(Context context) {
		this(context, null);
	}

	/**
	 * 给背景和图片赋值
	 * 
	 * @param backGrounds
	 *            背景
	 * @param images
	 *            图片
	 */
	public void setBackGroundAndImage(String[] backGrounds, String[] images) {
		// Both arrays need at least picsNum entries, since instantiateItem indexes them by page
		// position for every picture page.
		this.backGrounds = backGrounds;
		this.images = images;
		init();
	}

	private void init() {

		inflate(getContext(), R.layout.view_intro, this);
		vp = (ViewPager) findViewById(R.id.vp);
		dot_ll = (LinearLayout) findViewById(R.id.dot_ll);
		myAdapter = new MyAdapter(backGrounds, images);
		vp.setAdapter(myAdapter);
		// The adapter's notifyDataSetChanged override also builds the dots, so this call is what
		// creates them after setAdapter.
		myAdapter.notifyDataSetChanged();
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Page picsNum is the blank page after the last picture; selecting it finishes the
				// intro instead of moving a dot. E.g. with picsNum 3, pages 0–2 light dots 0–2 and
				// swiping to page 3 calls onFinish.
				if (position == picsNum) {
					if (onFinishListener != null) {
						onFinishListener.onFinish(IntroView.this);
					}
				} else {
					for (int i = 0; i < dot_ll.getChildCount(); i++) {
						dot_ll.getChildAt(i).setBackgroundResource(
								position == i ? R.drawable.icon_dot_focused
										: R.drawable.icon_dot_normal);
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	private class MyAdapter extends PagerAdapter {

		private String[] backGrounds;
		private String[] images;

		public MyAdapter(String[] backGrounds, String[] images) {
			this.backGrounds = backGrounds;
			this.images = images;
		}

		@Override
		public int getCount() {

			// One more page than pictures, to hold the trailing blank page that triggers the
			// finish.
			return picsNum + 1;
		}

		@Override
		public void startUpdate(View container) {

		}

		@Override
		public Object instantiateItem(View container, int position) {

			View nextView;
			// Picture pages look up drawable IDs by name at run time with getIdentifier.
			if (position < picsNum) {
				nextView = View.inflate(getContext(),
						R.layout.adapter_view_intro, null);
				RelativeLayout intro_bg_rl = (RelativeLayout) nextView
						.findViewById(R.id.intro_bg_rl);
				ImageView intro_logo_iv = (ImageView) nextView
						.findViewById(R.id.intro_logo_iv);
				ImageView intro_tv = (ImageView) nextView
						.findViewById(R.id.intro_tv);
				intro_bg_rl.setBackgroundDrawable(
						ImageUtil.openBigDrawable(context, context.getResources()
								.getIdentifier(backGrounds[position], "drawable",
										context.getPackageName())));
				intro_logo_iv.setImageDrawable(
						ImageUtil.openBigDrawable(context, context.getResources()
								.getIdentifier(images[position], "drawable",
										context.getPackageName())));
				ResourceUtils.getResourceID(context, "media", "raw", 0);
				//引导页面到最后一页并且先视频后引导
				if (position == picsNum - 1 && Configuration.getIntroSort(context).equals("VideoThanGuide")) {
					intro_tv.setVisibility(View.VISIBLE);
					intro_tv.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (onFinishListener != null) {
								onFinishListener.onFinish(IntroView.this);
							}
						}
					});
				} else {
					intro_tv.setVisibility(View.GONE);
				}
			} else {
				nextView = new View(getContext());
				nextView.setLayoutParams(new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
				// 0xFFFFFF has a zero alpha byte, so this blank page is drawn transparent.
				nextView.setBackgroundColor(0xFFFFFF);
			}
			((ViewPager) container).addView(nextView);
			return nextView;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
			initDots(backGrounds);
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself as its key, so identity is the match
			// test.
			return arg0 == arg1;
		}
	}

	/**
	 * One 8dp dot with 3dp side margins per picture and none for the blank page; the first is
	 * focused to match page 0, and old dots are removed first so repeated calls do not stack them.
	 */
	private void initDots(String[] backGriundNames) {

		dot_ll.removeAllViews();
		for (int i = 0; i < picsNum; i++) {
			View v = new View(getContext());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					PhoneUtil.dip2px(getContext(), 8),
					PhoneUtil.dip2px(getContext(), 8));
			params.leftMargin = PhoneUtil.dip2px(getContext(), 3);
			params.rightMargin = PhoneUtil.dip2px(getContext(), 3);
			if (i == 0) {
				v.setBackgroundResource(R.drawable.icon_dot_focused);
			} else {
				v.setBackgroundResource(R.drawable.icon_dot_normal);
			}
			dot_ll.addView(v, params);
		}
	}

	public interface OnFinishListener {

		void onFinish(IntroView introView);
	}

	/**
	 * While this is null, finish events from swiping or tapping are ignored.
	 */
	private OnFinishListener onFinishListener;

	public void setOnClickFinishListener(OnFinishListener onFinishListener) {

		this.onFinishListener = onFinishListener;
	}

}
