/*
 * Holds the string keys under which configuration, cache, broadcast and host settings are read,
 * plus a few fixed Integer values that some of those settings take. Most members are compile-time
 * String constants. CACHE_APP_DATA and CACHE_USER_DATA instead call
 * BaseConfiguration.getAppFolderName() while the class initializes. Reading one of those or any
 * Integer member triggers that initialization. The plain String keys are inlined by the compiler
 * and do not.
 */
package com.cydetia.mobile.android.base.constant;

import com.cydetia.mobile.android.base.BaseConfiguration;

public class BaseConstant {

	// Mobile key

	// key - db
	public static final String APP_DB_NAME = "app.db.name";

	// key- mobile open
	public static final String MOBILE_OPEN_VALIDATION = "mobile.open.validation";
	/**
	 * These are boxed Integers, so == compares identity rather than value.
	 * MOBILE_OPEN_VALIDATION_ON.equals(stored) compares by value and gives false when the stored
	 * value is null.
	 */
	public static final Integer MOBILE_OPEN_VALIDATION_ON = 1;
	public static final Integer MOBILE_OPEN_VALIDATION_OFF = 0;

	
	// key - account
	public static final String MOBILE_ACCOUNT_ISOLATION = "mobile.account.Isolation.ID";

	// key - community
	public static final String MOBILE_COMMUNITY_LOCATION = "mobile.community.location";

	// key - im
	public static final String MOBILE_IM_HOST = "mobile.im.host";
	public static final String MOBILE_IM_GROUPCHATENABLE = "mobile.im.groupChatEnable";
	/**
	 * Same 1/0 on-off pair as the open-validation flag, used with the value stored under
	 * MOBILE_IM_GROUPCHATENABLE.
	 */
	public static final Integer MOBILE_IM_GROUPCHATENABLE_ON = 1;
	public static final Integer MOBILE_IM_GROUPCHATENABLE_OFF = 0;

	// key - oauth
	public static final String OAUTH_HOST = "oauth.host";
	public static final String OAUTH_HOST_EXP = "oauth.host.exp";
	public static final String OAUTH_USER = "oauth.user";
	public static final String OAUTH_PASS = "oauth.pass";

	// key - sso
	public static final String MOBILE_SSO_COOKIE_KEY = "mobile.ssoCookie.key";

	// key - theme
	public static final String BROADCAST_TYPE_THEME = "theme";

	// broadcast 消息
	public static final String BROAD_CAST_TYPE_PUSH= "push";
	/**
	 * Unlike push and theme, this broadcast type is a full dotted name, so a receiver has to match
	 * the whole string.
	 */
	public static final String BROAD_CAST_TYPE_MLOG= "com.cydetia.mobile.android.log";

	// key - conf
	public static final String MOBILE_VISIT_SHOW_TYPE = "mobile.visit.show.type";

	/**
	 * Three distinct codes, 0, 1 and 2. Being boxed, they are compared with equals, as with the
	 * flags above.
	 */
	public static final Integer MOBILE_SHOW_TYPE_NONE = 0;
	public static final Integer MOBILE_SHOW_TYPE_BROWSE = 1;
	public static final Integer MOBILE_SHOW_TYPE_VISIT = 2;

	public static final String MOBILE_ENTER_TYPE = "mobile.enter.type";
	
	// key - app config
	public static final String APP_CONN_TIMEOUT = "app.conn.timeout";
	public static final String APP_SO_TIMEOUT = "app.so.timeout";

	/**
	 * The constant names read FORDER but the key strings read folder, so a text search for the key
	 * needs the latter spelling.
	 */
	public static final String APP_FORDER_NAME = "app.folder.name";
	public static final String APP_FORDER_OPEN_NAME = "app.folder.open.name";

	public static final String LOG_OPEN = "app.log.open";
	public static final String LOG_SIZE = "app.log.size";
	
	public static final String APP_DIFF_TIME = "diffTime";

	// key - cache
	public static final String CACHE_APP_DATA = "app_" +BaseConfiguration.getAppFolderName();
	public static final String CACHE_USER_DATA = "user_" +BaseConfiguration.getAppFolderName();

	// key - app
	public static final String APP_TYPE = "app_type";
	public static final String APP_CODE = "app_code";
	public static final String DEBUG_LEVEL = "app.debug.level";

	// key - app login type
	public static final String KEY_EXP = "Experienced";

	// shortChain
	public static final String WEB_SHORTCHAIN = "web.shortchain";

	// url
	public static final String WEB_HOST = "web.host";
	public static final String WEB_HOST_EXP = "web.host.exp";

	public static final String MOBILE_HOST = "mobile.host";
	public static final String MOBILE_HOST_EXP = "mobile.host.exp";
	/**
	 * The name spells PICTRUE while the key string spells picture.
	 */
	public static final String MOBILE_PICTRUE_UPLOADFORMIMG = "mobile.picture.uploadFormImg";
	
	public static final String MOBILE_FILE_UPLOAD = "mobile.file.upload";
	public static final String MOBILE_FILE_DOWNLOAD = "mobile.file.download";
	public static final String MOBILE_PICTURE_DOWNLOAD = "mobile.picture.download";
	public static final String MOBILE_AVATAR_UPLOAD = "mobile.avatar.upload";
	public static final String MOBILE_AVATAR_DOWNLOAD = "mobile.avatar.download";

	/**
	 * The constant name says VERSION but the key it reads is mobile.upgrade.host.
	 */
	public static final String MOBILE_VERSION_HOST = "mobile.upgrade.host";
	public static final String MD_WEB_HOST = "md.web.host";
	public static final String MOBILE_STEP_HOST = "mobile.step.host";
	public static final String MOBILE_LOG_HOST = "mobile.log.host";
	public static final String MOBILE_PAY_HOST = "mobile.pay.host";
	public static final String MOBILE_PERFORMANCE_HOST = "mobile.performance.host";

	//Protocol
	public static final String AGREEMENT_INFO = "agreement.info";
	public static final String PROTOCOL_TITLE = "protocol.title";
	public static final String PROTOCOL_PARTS_START = "protocol.parts.start";
	public static final String PROTOCOL_PARTS_END = "protocol.parts.end";
	public static final String PROTOCOL_VERSION_SYNCH = "protocol.version.synch";

	//Basic Data
	public static final String MOBILE_SYNCH_BASIC = "mobile.synch.basic";
	//Complaint
	public static final String COMPLAINT_LINK = "complaint.link";

	//account cancellation link
	public static final String ACCOUNT_CANCELLATION_LINK = "account.cancellation.link";


	// key - cookies
	public static final String COOKIES_KEY = "cookies.key";
	public static final String COOKIES_VALUE = "cookies.value";
	public static final String OAUTH_INFO = "oauth.info";

	// key - config
	public static final String ENTER_COMMUNITY_ID = "enterCommunityID";

}
