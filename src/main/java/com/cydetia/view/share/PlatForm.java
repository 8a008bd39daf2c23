/*
 * Lists the share targets, each with a numeric type code, an icon name, a color resource id, a
 * localized title and a support flag. Titles are read through GlobalApplication's context when the
 * enum class first loads, so that context must exist before PlatForm is first touched. The type
 * codes are the same numbers that ShareFactory switches on and that ShareManager filters by. No
 * constant uses code 5.
 */
package com.cydetia.view.share;

import com.cydetia.view.fjd.R;
import com.cydetia.view.other.context.GlobalApplication;

/**
 * 图片路径(icon_share_qq,icon_share_qzone,icon_share_sinaweibo,
 * icon_share_weixin,icon_share_wxfriends)
 * 
 *         1:微信，2:朋友圈，3:QQ好友，4:QQ空间，6:新浪微博，7:短信，8:邮件，9:大家
 */
public enum PlatForm {

	platform_weixin(1, "icon_share_weixin", R.color.color_share_weixin,
	        GlobalApplication.getContext().getResources().getString(R.string.plat_wechat), true),

	platform_weixin_friend(2, "icon_share_wxfriends",
	        R.color.color_share_wxfriends,
	        GlobalApplication.getContext().getResources()
	                .getString(R.string.plat_wechat_friend), true),

	platform_qq(3, "icon_share_qq", R.color.color_share_qq,
	        GlobalApplication.getContext().getResources().getString(R.string.plat_qq), true),

	platform_qq_zone(4, "icon_share_qzone", R.color.color_share_qzone,
	        GlobalApplication.getContext().getResources().getString(R.string.plat_qq_space), true),

	platform_sina(6, "icon_share_sinaweibo", R.color.color_share_sinaweibo,
	        GlobalApplication.getContext().getResources().getString(R.string.plat_sina_weibo), true),

	platform_message(7, "icon_sms", R.color.color_share_message,
	        GlobalApplication.getContext().getResources().getString(R.string.plat_msm), true),

	platform_email(8, "icon_mail", R.color.color_share_email,
	        GlobalApplication.getContext().getResources().getString(R.string.plat_email), true),

	/**
	 * Has no icon or color (null and 0) and isSuppert false, so ShareManager never lists it and
	 * ShareFactory returns null for code 9.
	 */
	platform_cydetia(9, null, 0,
	        GlobalApplication.getContext().getResources().getString(R.string.plat_cydetia), false);

	private int type;
	private String icon;
	private int normalColor;
	private String title;
	/**
	 * Boxed, and ShareManager unboxes it; every constant passes a non-null value.
	 */
	private Boolean isSuppert;

	// property getter
	public int getType() {
		return this.type;
	}

	// property getter
	public int getNormalColor() {
		return this.normalColor;
	}

	public String getIcon() {
		return this.icon;
	}

	public String getTitle() {
		return this.title;
	}

	public Boolean getIsSuppert() {
		return this.isSuppert;
	}

	/**
	 * The name argument is stored as the title.
	 */
	PlatForm(int type, String icon, int normalColor, String name, Boolean isSuppert) {
		this.type = type;
		this.icon = icon;
		this.normalColor = normalColor;
		this.title = name;
		this.isSuppert = isSuppert;
	}

	/**
	 * Linear scan over values() that returns the constant with a matching code, or null for an
	 * unknown one; for example, 5 gives null.
	 */
	public static PlatForm PlatformWithType(int type) {
		for (PlatForm i : PlatForm.values()) {
			if (type == i.getType()) {
				return i;
			}
		}
		return null;
	}
}
