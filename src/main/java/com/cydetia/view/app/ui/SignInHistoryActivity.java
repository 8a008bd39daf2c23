/*
 * Shows a user's sign-in history as a paged month calendar, with a text that spells out the
 * scoring rule. A ViewPager of 1000 CalendarFragment pages opens at page 500, and
 * Utils.getSelectCalendar turns each page position into the month it shows. When a page is
 * selected, the month label is updated and that month's MPersonMood list is taken from a cache
 * keyed by "yyyy-MM" or requested from SignInService, then handed to the fragment. Pager fragments
 * and month lists are both held through SoftReference, so either may be rebuilt or fetched again
 * once memory runs low. History is only loaded when the intent carries a non-empty tagName.
 */
package com.cydetia.view.app.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.activity.BaseActivity;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.community.MCommunityComplate;
import com.cydetia.mobile.esn.model.feed.mood.MPersonMood;
import com.cydetia.view.app.service.SignInService;
import com.cydetia.view.fjd.R;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.util.ConfigManager;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.util.DateUtil;
import com.cydetia.view.other.util.Utils;

import java.lang.ref.SoftReference;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SignInHistoryActivity extends BaseTopActivity {

	public static final String TAG = "SignInHistoryActivity";

	private ViewPager viewPager;
	private ScreenSlidePagerAdapter screenSlidePagerAdapter;

	/**
	 * Pager position to fragment, so the page listener and loadSignDate can reach the fragment the
	 * pager shows; cleared in onDestroy.
	 */
	private Map<Integer, SoftReference<CalendarFragment>> fragments;
	private TextView signInfo;
	private String showMonth;
	private TextView tvMonth;
	private LinearLayout llSignRule;// 签到规则
	private SignInService signInService;
	private String mCommunityID;
	private String tagName;
	/**
	 * Month lists keyed by "yyyy-MM"; a cleared soft reference just makes the next selection of
	 * that month fetch it again.
	 */
	private Map<String, SoftReference<List<MPersonMood>>> signMonthCache;

	@Override
	protected void loadLayout() {
		this.setContentView(R.layout.activity_signin_history);
		// findView, setListener and processLogic use these fields, so this method must run before
		// them.
		signInService = ServiceFactory.getSignInService(mContext);
		fragments = new HashMap<Integer, SoftReference<CalendarFragment>>();
		signMonthCache = new HashMap<String, SoftReference<List<MPersonMood>>>();
		mCommunityID = DJCacheUtil.readCommunityID();
		tagName = getIntent().getStringExtra("tagName");
	}

	@Override
	protected void findView() {
		topbarView.setTitle(R.string.title_signin_history);
		topbarView.setLeftImage(R.drawable.button_close);
		viewPager = (ViewPager) findViewById(R.id.viewpager);

		signInfo = (TextView) findViewById(R.id.sign_info);

		screenSlidePagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(screenSlidePagerAdapter);
		// The middle of the 1000 pages leaves 500 months to swipe through on either side;
		// processLogic loads this starting page's month through loadSignDate.
		viewPager.setCurrentItem(500);

		tvMonth = (TextView) findViewById(R.id.tv_month);
		showMonth = DateUtil.getCurrentDate("yyyy-MM");
		llSignRule = (LinearLayout) findViewById(R.id.ll_sign_rule);
		// 党建签到规则项隐藏
		if (Configuration.isDangJianDev(mContext)) {
			llSignRule.setVisibility(View.GONE);
		} else {
			llSignRule.setVisibility(View.VISIBLE);
		}

		tvMonth.setText(showMonth);
		// 设置签到规则
		MCommunityComplate communityComplate = ConfigManager.readConfig(mContext);
		// Without sign or community settings the whole block is skipped and signInfo keeps its
		// layout text.
		if (communityComplate != null && communityComplate.getSign() != null && communityComplate.getCommunity() != null) {
			BigDecimal basicScore = BigDecimal.ZERO;
			BigDecimal increaseScore = BigDecimal.ZERO;
			BigDecimal continueDay = BigDecimal.ZERO;
			BigDecimal[] scores = null;
			// 兼容党建版
			if (Configuration.isDangJianDev(mContext))
				scores = getScore(communityComplate.getSign().getSignBasicScoreNew(),
						communityComplate.getSign().getSignIncreaseScoreNew(), BigDecimal.valueOf(communityComplate.getSign()
								.getSignContinueDay()), true);
			else
				scores = getScore(BigDecimal.valueOf(communityComplate.getSign().getSignBasicScore()),
						BigDecimal.valueOf(communityComplate.getSign().getSignIncreaseScore()), BigDecimal.valueOf(communityComplate.getSign()
								.getSignContinueDay()), false);

			// The eight values from getScore fill the format arguments in array order.
			signInfo.setText(String.format(getResources().getString(R.string.signin_history_show), scores[0], scores[1], scores[2],
					scores[3], scores[4], scores[5], scores[6], scores[7]));
		}
	}

	/**
	 * Builds the eight numbers for the rule text from the base score, the daily increase and the
	 * streak length. Integer example with basic 2, increase 1, days 5: [2, 3, 4, 5, 2+4*1=6, 6, 7,
	 * 6]. In the one-decimal branch, basic 0.5, increase 0.1, days 3 gives [0.5, 0.6, 0.7, 3, 0.7,
	 * 4, 5, 0.7]. If a step throws, the error is logged and the array is returned with the later
	 * slots still null.
	 */
	private static BigDecimal[] getScore(BigDecimal basicScore, BigDecimal increaseScore, BigDecimal continueDayScore,
			Boolean isDangJianDev) {
		BigDecimal[] scores = new BigDecimal[8];
		try {
			if (isDangJianDev) {// 浮点数
				scores[0] = basicScore;
				// Sums are computed in float and rounded through the one-decimal format before
				// being turned back into BigDecimal.
				scores[1] = new BigDecimal(String.format("%.1f", basicScore.floatValue() + increaseScore.floatValue()));
				scores[2] = new BigDecimal(String.format("%.1f", basicScore.floatValue() + 2 * increaseScore.floatValue()));
				scores[3] = continueDayScore;
				// Score on the last day of the streak: the base plus (days - 1) increases.
				scores[4] = new BigDecimal(String.format("%.1f",
						basicScore.floatValue() + (continueDayScore.intValue() - 1) * increaseScore.floatValue()));
				scores[5] = new BigDecimal(String.format("%d", (continueDayScore.intValue() + 1)));
				scores[6] = new BigDecimal(String.format("%d", (continueDayScore.intValue() + 2)));
				scores[7] = new BigDecimal(String.format("%.1f",
						basicScore.floatValue() + (continueDayScore.intValue() - 1) * increaseScore.floatValue()));
			} else {// 整数
				scores[0] = basicScore;
				scores[1] = new BigDecimal(String.format("%.0f", basicScore.floatValue() + increaseScore.floatValue()));
				scores[2] = new BigDecimal(String.format("%.0f", basicScore.floatValue() + 2 * increaseScore.floatValue()));
				scores[3] = continueDayScore;
				scores[4] = new BigDecimal(String.format("%.0f",
						basicScore.floatValue() + (continueDayScore.intValue() - 1) * increaseScore.floatValue()));
				scores[5] = new BigDecimal(String.format("%d", (continueDayScore.intValue() + 1)));
				scores[6] = new BigDecimal(String.format("%d", (continueDayScore.intValue() + 2)));
				scores[7] = new BigDecimal(String.format("%.0f",
						basicScore.floatValue() + (continueDayScore.intValue() - 1) * increaseScore.floatValue()));
			}
		} catch (Exception e) {
			Log.e(TAG, "转换积分数组失败" + e.getMessage());
		}
		return scores;
	}

	@Override
	protected void setListener() {
		topbarView.setLeftClickListener(this);

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// getItem returns the cached instance when its soft reference is still set;
				// otherwise it builds a new fragment that the pager is not showing.
				final CalendarFragment fragment = (CalendarFragment) screenSlidePagerAdapter.getItem(position);
				Calendar calendar = Utils.getSelectCalendar(position);
				// Calendar.MONTH is zero-based, hence the +1 before padding.
				showMonth = calendar.get(Calendar.YEAR) + "-" + Utils.LeftPad_Tow_Zero(calendar.get(Calendar.MONTH) + 1);
				tvMonth.setText(showMonth);
				final String selectMonth = DateUtil.getDateFormat(calendar.getTime(), "yyyy-MM");
				fragment.setMonth(selectMonth);

				// Without a tagName no history is fetched, so pages only get their month set.
				if(!StringUtil.isEmpty(tagName)){
					if (signMonthCache.get(selectMonth) != null && signMonthCache.get(selectMonth).get() != null) {
						fragment.setSignInMood(signMonthCache.get(selectMonth).get());
					} else {
						// 获取签到历史
						signInService.getSignInHistory(tagName, mCommunityID, selectMonth,
								new DefaultDataCallbackHandler<Void, Void, MPageObject<MPersonMood>>(BaseActivity.errorHandler) {

									@Override
									public void onSuccess(MPageObject<MPersonMood> object) {
										if (object != null) {
											List<MPersonMood> result = object.getContent();
											if (result != null) {
												// Only non-null lists are cached; a null content
												// means the month is requested again next time.
												signMonthCache.put(selectMonth, new SoftReference<List<MPersonMood>>(result));
												fragment.setSignInMood(result);
											}
											// 由模块配置文件判断是否需要显示;//党建版
											if (Configuration.isDangJianDev(mContext) && object.getConfig() != null) {
												String config = (String)object.getConfig();
												if (StringUtil.isNotEmpty(config)) {
													Map<String, Object> obj = JSONUtil.parseJSON(config, Map.class);
													if (obj != null && !obj.isEmpty() && obj.containsKey("visible")) {
														Boolean visible = (Boolean) obj.get("visible");
														if (visible) {
															llSignRule.setVisibility(View.VISIBLE);
														} else {
															llSignRule.setVisibility(View.GONE);
														}
													}
												}
											}
										}
										// The base handler still receives the result after the
										// local handling, whether object was null or not.
										super.onSuccess(object);
									}
								});
					}
				}

			}

			@Override
			public void onPageScrolled(int positionIndex, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	@Override
	protected void onClickEvent(View v) {
		if (v.getId() == R.id.topbar_left) {
			// The left top-bar button closes the screen.
			this.finish();
		}
	}

	@Override
	protected void processLogic() {

		if(!StringUtil.isEmpty(tagName))
			loadSignDate(500);
	}

	@Override
	protected void onDestroy() {
		// Drops the soft references so no fragment is looked up by position after the activity
		// ends.
		if (fragments != null)
			fragments.clear();

		super.onDestroy();

	}

	/**
	 * Sets the month of page 500 and fetches its history with the same caching and rule-visibility
	 * handling as the page listener.
	 */
	private void loadSignDate(int position) {
		final CalendarFragment fragment = (CalendarFragment) screenSlidePagerAdapter.getItem(500);
		Calendar calendar = Utils.getSelectCalendar(500);
		final String selectMonth = DateUtil.getDateFormat(calendar.getTime(), "yyyy-MM");
		fragment.setMonth(selectMonth);// 默认值

		signInService.getSignInHistory(tagName, mCommunityID, selectMonth,
				new DefaultDataCallbackHandler<Void, Void, MPageObject<MPersonMood>>(errorHandler) {

					@Override
					public void onSuccess(MPageObject<MPersonMood> object) {
						if (object != null) {
							List<MPersonMood> result = object.getContent();
							if (result != null) {
								// Caching the first month lets a swipe back to it use the cache
								// instead of a new request.
								signMonthCache.put(selectMonth, new SoftReference<List<MPersonMood>>(result));
								fragment.setSignInMood(result);
							}
							// 由模块配置文件判断是否需要显示;//党建版
							if (Configuration.isDangJianDev(mContext) && object.getConfig() != null) {
								String config = (String)object.getConfig();
								if (StringUtil.isNotEmpty(config)) {
									Map<String, Object> obj = JSONUtil.parseJSON(config, Map.class);
									if (obj != null && !obj.isEmpty() && obj.containsKey("visible")) {
										Boolean visible = (Boolean) obj.get("visible");
										if (visible) {
											llSignRule.setVisibility(View.VISIBLE);
										} else {
											llSignRule.setVisibility(View.GONE);
										}
									}
								}
							}
						}
						super.onSuccess(object);
					}
				});

	}

	private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
		public ScreenSlidePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Checked twice because the referent may be cleared between the map lookup and get; a
			// cleared entry is replaced by a new fragment.
			if (fragments.get(position) != null && fragments.get(position).get() != null) {
				return fragments.get(position).get();
			} else {
				CalendarFragment fragment = CalendarFragment.create(position);
				fragments.put(position, new SoftReference<CalendarFragment>(fragment));
				return fragment;
			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Restored fragments do not pass through getItem, so record whichever instance is shown.
			Object item = super.instantiateItem(container, position);
			// Keeping the shown instance means getItem called from the listener returns the page
			// on screen, not a detached copy.
			fragments.put(position, new SoftReference<CalendarFragment>((CalendarFragment) item));
			return item;
		}

		@Override
		public int getCount() {
			// Fixed count; positions only mean months through Utils.getSelectCalendar.
			return 1000;
		}

	}

	@Override
	public String getTagName() {
		// Returns the tagName extra read in loadLayout, which may be null.
		return tagName;
	}

	@Override
	public String getPageID() {
		return "SignHis";
	}
}
