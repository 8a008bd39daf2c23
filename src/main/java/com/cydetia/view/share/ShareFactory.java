/*
 * Maps a PlatForm type code to a new share object. The caller still has to call init() on it
 * before share().
 */
package com.cydetia.view.share;

import android.content.Context;

import com.cydetia.view.share.platform.EmailShare;
import com.cydetia.view.share.platform.QQShare;
import com.cydetia.view.share.platform.QQZoneShare;
import com.cydetia.view.share.platform.SMSShare;
import com.cydetia.view.share.platform.SinaWeiBoShare;
import com.cydetia.view.share.platform.WXShare;

public class ShareFactory {
	public static BaseShare getSharePlatform(Context mContext, int type) {
		switch (type) {
		case 1: // 微信
		case 2:
			// Codes 1 and 2 both create WXShare, which alone receives the code itself.
			return new WXShare(mContext, type);
		case 3: // qq
			return new QQShare(mContext);
		case 6: // 微博
			return new SinaWeiBoShare(mContext);
		case 7: // 短信
			return new SMSShare(mContext);
		case 8: // 邮件
			return new EmailShare(mContext);
		case 4: // qq空间
			return new QQZoneShare(mContext);
		default:
			// Code 9 and any unknown code give null, so callers must check for it.
			return null;
		}
	}
}
