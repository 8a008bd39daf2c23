/*
 * Splash ad screen run through CydetiaBaseActivity's hooks. processLogic either closes at once,
 * when the cached ad is missing or expired, or shows the ad and schedules the close. The handler
 * and the close runnable are fields, so onDestroy can cancel a pending close.
 */
package com.cydetia.view.login.ui;

import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.tools.file.FilePathUtil;
import com.cydetia.mobile.esn.model.advertisement.MAdModel;
import com.cydetia.mobile.esn.model.common.MReturnData;
import com.cydetia.view.fjd.R;
import com.cydetia.view.main.base.CydetiaBaseActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 启动广告：显示启动页缓存的广告图片，记录一次浏览，三秒后或点“跳过”关闭；
 * 广告已过期时删除缓存的广告和图片，下次启动重新获取。
 */
public class AdShowActivity extends CydetiaBaseActivity {

	private final Handler handler = new Handler();

	private final Runnable close = new Runnable() {
		@Override
		public void run() {
			finish();
		}
	};

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_ad_show);
	}

	@Override
	protected void findView() {
	}

	@Override
	protected void setListener() {
		findViewById(R.id.ad_skip).setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
		// One image file per package name, at a fixed path under the open folder's ad directory.
		File image = new File(FilePathUtil.getOpenFolder() + "/ad/" + getString(R.string.packageName) + ".adImage.png");
		MReturnData<MAdModel> cache = JSONUtil.parseJSON(CacheAppData.read(mContext, "ad_native_cache"),
				new TypeToken<MReturnData<MAdModel>>() {}.getType());
		MAdModel ad = cache == null ? null : cache.getContent();
		// A missing cache, missing content or past end time all take this branch, which clears the
		// cached JSON and deletes the image before closing.
		if (ad == null || isExpired(ad.getEndDateTime())) {
			CacheAppData.keep(mContext, "ad_native_cache", "");
			image.delete();
			finish();
			return;
		}
		((ImageView) findViewById(R.id.ad_image)).setImageBitmap(BitmapFactory.decodeFile(image.getAbsolutePath()));
		ServiceFactory.getAdService(mContext).recordVisitAd(ad.getAdID(), DJCacheUtil.readPersonID(),
				Configuration.getCustomID(mContext), "1", null);
		// Closes after 3000 ms unless the user skips first.
		handler.postDelayed(close, 3000);
	}

	/**
	 * A blank end time, or one not in yyyy-MM-dd HH:mm:ss form, counts as not expired, so such an
	 * ad keeps showing. Only a parsed time earlier than now expires it.
	 */
	private boolean isExpired(String endDateTime) {
		try {
			return StringUtil.isNotBlank(endDateTime)
					&& new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(endDateTime).before(new Date());
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	protected void onClickEvent(View view) {
		if (view.getId() == R.id.ad_skip) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// Cancels the pending close so it cannot call finish after the activity is gone.
		handler.removeCallbacks(close);
		super.onDestroy();
	}

	@Override
	public String getPageID() {
		return "AdShow";
	}
}
