/*
 * Submits one portal protocol statistics record in the background. The start intent carries a
 * ParamObject, a status and a frequency, and the portal protocol service sends them. Only a
 * successful reply stores that frequency as the last sent value, which ProtocolUtil.init compares
 * with the dialog version to decide whether to submit again.
 */
package com.cydetia.view.other.protocol;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.protocol.cache.CachePortalProtocolData;
import com.cydetia.view.other.protocol.dto.ParamObject;

/**
 * <p>
 * Title: PortalProtocolStatisticsService 
 * </p>
 * <p>
 * Description: 和平台隐私和政策数据统计 服务
 * </p>
 */
public class PortalProtocolStatisticsService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A redelivered start with no intent submits nothing.
		if (intent == null) {
			return super.onStartCommand(intent, flags, startId);
		}
		
		final ParamObject paramObject = (ParamObject) intent.getSerializableExtra("paramObject");
		final String status = intent.getStringExtra("status");// 0, 1
		// Falls back to the current dialog version when the intent has no frequency extra.
		final int frequency = intent.getIntExtra("frequency", CachePortalProtocolData.getInstance().readDialogVersion(paramObject));
		ServiceFactory.getPortalProtocolService(PortalProtocolStatisticsService.this)
				.submitProtocolStatisticsData(paramObject, status, new DataCallbackHandler<Void, Void, Void>() {
			@Override
			public void onSuccess(Void result) {
				super.onSuccess(result);
				// Because the frequency is recorded only on success, a failed send stays below the
				// dialog version and the next init call retries it.
				CachePortalProtocolData.getInstance().cacheStatisticsDataSendFrequency(paramObject, frequency);
			}
		});
		
		// Returns the base class start mode; the service is never stopped here, and a null
		// redelivered intent is skipped above.
		return super.onStartCommand(intent, flags, startId);
	}

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
}
