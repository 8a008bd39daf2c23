/*
 * Plays a notification sound given as a URI string. It uses one lazily created instance and
 * resolves the sound against the application context that DJUtil returns.
 */
package com.cydetia.mobile.android.framework.component.remind;

import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

import com.cydetia.mobile.android.framework.DJUtil;

/**
 * 提醒铃声组件.
 * 
 */
public class DJRingtone {

	private static DJRingtone ringtone = null;

	/**
	 * 获取铃声提醒组件.
	 * 
	 * @return
	 */
	public static DJRingtone ringtone() {
		if (ringtone == null) {
			ringtone = new DJRingtone();
		}
		return ringtone;
	}

	private DJRingtone() {

	}

	/**
	 * 提醒铃声.
	 * 
	 * @param ringtoneType
	 *            铃声的Uri字符串.
	 */
	public void remind(String ringtoneType) {

		// The argument is parsed as a full URI string, for example one taken from RingtoneManager,
		// and no check is made on its form here.
		Uri notification = Uri.parse(ringtoneType);
		Ringtone r = RingtoneManager.getRingtone(DJUtil.application(), notification);
		r.play();

	}

}
