/*
 * Turns server paths and feature switches kept as string resources into ready-to-use values. Every
 * endpoint getter passes its own path resource to getMobileUrl or getWebUrl, which puts the host
 * from BaseConfiguration in front of it. Page getters with arguments then go through appendParam,
 * which adds URL-encoded query pairs and skips null values. Switches are read by isSupport. The
 * experience state is kept in the app cache. Methods that take no context use the application
 * context saved by init, so init must run first.
 */
package com.cydetia.view.main.util;

import android.content.Context;
import android.util.DisplayMetrics;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.BaseConfiguration;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.base.cache.CacheUserData;
import com.cydetia.mobile.android.base.constant.BaseConstant;
import com.cydetia.view.fjd.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 应用配置。接口地址 = BaseConfiguration 读到的主机（mobile.host 或 web.host，不以 "/" 结尾）
 * + res/values/config.xml 中以 "/" 开头的路径；开关读取 config.xml 中的 "Y"/"N"。
 */
public class Configuration extends BaseConfiguration {

    /**
     * 体验状态，保存在 CacheAppData 的 "Experienced" 中；未保存时为 ExpStateNo（与 BaseConfiguration.getCustomID 一致）。
     */
    public static final class ExpState {
        /** 由正式版进入的体验状态 */
        public static final int ExpStateFormal = 1;
        /** 非体验，正式用户 */
        public static final int ExpStateNo = 2;
    }

    /** init 保存的应用上下文，供不带上下文的方法使用 */
    private static Context sContext;

    /**
     * 加载配置：保存应用上下文。
     */
    public static void init(Context ctx) {
        // Only the application context is kept, so this static field never holds the Activity or
        // Service that was passed in. isHideQrCodeOnPortal, getFeedSearch, getTheSMS,
        // checkTheWechat and getSmsCount all read this field, so calling them before init makes
        // getString run on null.
        sContext = ctx.getApplicationContext();
    }

    /**
     * Host and path are joined with no separator added, and the URL is built anew on each call.
     * For example, host H and path /feed/show give H/feed/show.
     */
    public static String getMobileUrl(Context ctx, int pathRes) {
        return getMobileHost(ctx) + ctx.getString(pathRes);
    }

    /**
     * Joins the same way as getMobileUrl but uses the web host, so the same path resource gives a
     * different URL here.
     */
    public static String getWebUrl(Context ctx, int pathRes) {
        return getWebHost(ctx) + ctx.getString(pathRes);
    }

    /** 网页地址加参数（键、值交替），值为 null 的参数不加 */
    private static String getWebUrl(Context ctx, int pathRes, String... keyValues) {
        StringBuilder url = new StringBuilder(getWebUrl(ctx, pathRes));
        // The loop steps by two over key, value pairs. The test i + 1 < length drops a trailing
        // key that has no value instead of reading past the array. For example, ("formID", "7",
        // "version", null) visits indexes 0 and 2, the second pair is skipped, and the result is
        // the page URL plus ?formID=7.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            appendParam(url, keyValues[i], keyValues[i + 1]);
        }
        return url.toString();
    }

    private static void appendParam(StringBuilder url, String key, String value) {
        // A null value leaves the pair out entirely, with no "key=" written. An empty string is
        // not null and gives "key=".
        if (value == null) {
            return;
        }
        // The separator depends on a search of the whole builder. A path resource that already
        // contains "?" therefore gets "&" even for its first added pair, and every pair after the
        // first always gets "&".
        url.append(url.indexOf("?") < 0 ? '?' : '&').append(key).append('=');
        try {
            // Only the value is encoded, in form style: a space becomes "+" and "&" becomes "%26",
            // so a value cannot break the query apart. The key is appended as given.
            url.append(URLEncoder.encode(value, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            url.append(value);
        }
    }

    public static boolean isSupport(Context ctx, int switchRes) {
        // The constant is compared first, so a resource of any text never throws here. Only the
        // exact, case-sensitive "Y" turns a switch on; "N", "y", an empty string and any other
        // text all mean off.
        return "Y".equals(ctx.getString(switchRes));
    }

    /**
     * These pass-through checks follow the same rule as isSupport, with the switch resource chosen
     * by the caller.
     */
    public static boolean isCustomizationSupport(Context ctx, int switchRes) {
        return isSupport(ctx, switchRes);
    }

    /** 微信登录还需要微信 AppID */
    public static boolean isWXLoginSupport(Context ctx, int switchRes) {
        // Both conditions must hold. If the switch is "Y" but the WeChat AppID resource is empty,
        // the result is false.
        return isSupport(ctx, switchRes) && StringUtil.isNotEmpty(getWeChat(ctx));
    }

    public static boolean isQRLoginSupport(Context ctx, int switchRes) {
        return isSupport(ctx, switchRes);
    }

    public static boolean isSelectLoginSupport(Context ctx, int switchRes) {
        return isSupport(ctx, switchRes);
    }

    /**
     * From here on each switch check names its own resource, so callers pass only a context.
     */
    public static boolean isEmailLoginSupport(Context ctx) {
        return isSupport(ctx, R.string.email_login_switch);
    }

    public static boolean isCustomization(Context ctx) {
        return isSupport(ctx, R.string.customization_switch);
    }

    public static boolean isDangJianDev(Context ctx) {
        return isSupport(ctx, R.string.dangjian_switch);
    }

    public static boolean isQingHuaHui(Context ctx) {
        return isSupport(ctx, R.string.qinghuahui_switch);
    }

    public static boolean isYiXin(Context ctx) {
        return isSupport(ctx, R.string.yixin_switch);
    }

    public static boolean isCanShowSwitchCommunity(Context ctx) {
        return isSupport(ctx, R.string.switch_community_switch);
    }

    public static boolean isReplaceCommunityWithUnit(Context ctx) {
        return isSupport(ctx, R.string.replace_community_with_unit);
    }

    public static boolean isHideQrCodeOnPortal() {
        // Reads the context saved by init instead of a parameter.
        return isSupport(sContext, R.string.hide_qrcode_on_portal);
    }

    public static String getAppCode(Context ctx, int codeRes) {
        // Returns the resource text unchanged, with no check on it.
        return ctx.getString(codeRes);
    }

    /** 定制版的公司标识，非定制版为 null */
    public static String getCustomCompanyID(Context ctx) {
        // The company key is returned only when the customization switch is exactly "Y". Otherwise
        // the result is null even if the resource holds text, so callers must handle null.
        return isCustomization(ctx) ? ctx.getString(R.string.company_key) : null;
    }

    public static String getWeChat(Context ctx) {
        // isWXLoginSupport also reads this value, and an empty AppID turns WeChat login off
        // whatever the switch says.
        return ctx.getString(R.string.wechat_app_id);
    }

    public static String getSinaWeiboKey(Context ctx) {
        return ctx.getString(R.string.sina_weibo_key);
    }

    public static String getTencentQQKey(Context ctx) {
        return ctx.getString(R.string.tencent_qq_key);
    }

    /** 引导顺序，"VideoThanGuide" 时先放视频 */
    public static String getIntroSort(Context ctx) {
        return ctx.getString(R.string.intro_sort);
    }

    /** 屏幕尺寸，如 "1080x1920" */
    public static String getDisplayMetrics(Context ctx) {
        // The pixel sizes come from the resources' current display metrics, which follow the
        // present orientation. The same device gives 1080x1920 in portrait and 1920x1080 in
        // landscape.
        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
        return dm.widthPixels + "x" + dm.heightPixels;
    }

    public static int getMISEXP(Context ctx) {
        // When nothing is stored, the result is ExpStateNo, which is 2. A stored value comes back
        // as is, without a check against the ExpState constants.
        return CacheAppData.readInt(ctx, BaseConstant.KEY_EXP, ExpState.ExpStateNo);
    }

    public static void setMISEXP(Context ctx, int expState) {
        // Stores any int it is given, so callers should pass one of the ExpState constants to keep
        // getMISEXP meaningful.
        CacheAppData.keepInt(ctx, BaseConstant.KEY_EXP, expState);
    }

    public static String getMobilePerformanceHost(Context ctx) {
        // Returns the named property from BaseConfiguration. No path resource is added, unlike the
        // endpoint getters.
        return getProperty(ctx, "mobile.performance.host");
    }

    public static String getMobileStepHost(Context ctx) {
        return getProperty(ctx, "mobile.step.host");
    }

    /** 个人主页缓存：files/personal/<社区>/<人员>/mainpage.json */
    public static String getPersonalSourceCusDirPath(Context ctx) {
        // The root of the personal cache tree, inside the app's private files directory.
        return ctx.getFilesDir().getAbsolutePath() + "/personal";
    }

    public static String getPersonalSourcePreDirPath(Context ctx) {
        // The community ID is read from the user cache on every call, so the path follows
        // whichever community is current.
        return getPersonalSourceCusDirPath(ctx) + "/" + CacheUserData.getInstance().read("communityID", null);
    }

    public static String getPersonalSourceDirPath(Context ctx) {
        // Adds the current person's ID, so every user of every community gets a separate
        // directory.
        return getPersonalSourcePreDirPath(ctx) + "/" + CacheUserData.getInstance().readPersonID();
    }

    public static String getPersonalSourceFilePath(Context ctx) {
        // For community c1 and person p9 this gives the files directory plus
        // /personal/c1/p9/mainpage.json.
        return getPersonalSourceDirPath(ctx) + "/mainpage.json";
    }

    // 带参数的网页

    public static String getOrderFormShowUrl(Context ctx, String orderFormID, String version) {
        // Both arguments are optional. For example, orderFormID A1 with a null version gives the
        // page URL plus ?orderFormID=A1, with no version pair.
        return getWebUrl(ctx, R.string.path_order_show, "orderFormID", orderFormID, "version", version);
    }

    public static String getMasterOrderFormShowUrl(Context ctx, String orderFormID, String version) {
        // Builds the same query as getOrderFormShowUrl but on the master-order page resource.
        return getWebUrl(ctx, R.string.path_order_master_show, "orderFormID", orderFormID, "version", version);
    }

    public static String getOrderRefundUrl(Context ctx, String orderFormID) {
        return getWebUrl(ctx, R.string.path_order_refund, "orderFormID", orderFormID);
    }

    public static String getOrderRefundFinishUrl(Context ctx, String orderFormID) {
        return getWebUrl(ctx, R.string.path_order_refund_finish, "orderFormID", orderFormID);
    }

    /** 订单超时通知带来的相对地址 */
    public static String getOrderTimeoutUrl(Context ctx, String href) {
        // The href is appended raw, with no encoding and no separator added. Because the class
        // comment says the host has no trailing slash, the href must start with "/" and must
        // already be encoded.
        return getWebHost(ctx) + href;
    }

    public static String getOrderdetailUrl(Context ctx, String formID) {
        // The query key here is formID, not orderFormID as on the order pages above.
        return getWebUrl(ctx, R.string.path_order_detail, "formID", formID);
    }

    public static String getServiceReceiptsShowUrl(Context ctx, String feedID) {
        return getWebUrl(ctx, R.string.path_serviceflow_receipt, "feedID", feedID);
    }

    public static String getFormRecordEditUrl(Context ctx, String formID) {
        return getWebUrl(ctx, R.string.path_form_record_edit, "formID", formID);
    }

    public static String getFormRecordShowUrl(Context ctx, String formID, String formRecordID) {
        return getWebUrl(ctx, R.string.form_record_show, "formID", formID, "formRecordID", formRecordID);
    }

    public static String getRichFeedDetailUrl(Context ctx, String feedID, String communityID) {
        // Adds two optional pairs. A null communityID leaves only ?feedID=... on the URL.
        return getWebUrl(ctx, R.string.path_feed_rich, "feedID", feedID, "communityID", communityID);
    }

    public static String getPersonDetailUrl(Context ctx, String personID) {
        return getWebUrl(ctx, R.string.path_person_detail, "personID", personID);
    }

    public static String getClectFormUrl(Context ctx, String formID) {
        // The access token is read from the user cache at call time and encoded into the query. If
        // it is null, the pair is left out.
        return getWebUrl(ctx, R.string.form_collect_show, "formID", formID, "access_token", CacheUserData.getInstance().readToken());
    }

    public static String getQueryInformationUrl(Context ctx, String formID) {
        return getWebUrl(ctx, R.string.path_form_collect_query, "formID", formID, "access_token", CacheUserData.getInstance().readToken());
    }

    public static String getQueryInformationUrl093(Context ctx, String formID) {
        // Passes the call on unchanged, so both names return the same URL.
        return getQueryInformationUrl(ctx, formID);
    }

    /** 门户菜单详情页，参数为菜单编码和页面给出的参数 */
    public static String getShowUrl(Context ctx, String code, Map<String, String> params) {
        // The code pair is added first, so it takes "?". If code is null, the first non-null map
        // value takes "?" instead.
        StringBuilder url = new StringBuilder(getWebUrl(ctx, R.string.path_portal_show, "code", code));
        // params must not be null, because entrySet on null throws NullPointerException. Pairs
        // follow the map's iteration order and null values are skipped. For example, code m1 with
        // {id=5} gives the page URL plus ?code=m1&id=5.
        for (Map.Entry<String, String> param : params.entrySet()) {
            appendParam(url, param.getKey(), param.getValue());
        }
        return url.toString();
    }

    // 接口地址

    public static String getRegVcodeSend(Context ctx) {
        // Endpoint getters from here down join the mobile host with a path resource and add no
        // query string. Any request arguments must travel with the request itself.
        return getMobileUrl(ctx, R.string.path_vcode_send);
    }

    public static String getRegVcode(Context ctx) {
        return getMobileUrl(ctx, R.string.path_vcode_login);
    }

    public static String getImage_VCodeSend(Context ctx) {
        return getMobileUrl(ctx, R.string.path_vcode_image);
    }

    public static String getSetGestureUrl(Context ctx) {
        // The gesture-lock endpoints (set, check, status, clear, open) each have their own path
        // resource. Changing one resource moves only that call.
        return getMobileUrl(ctx, R.string.path_gesture_set);
    }

    public static String getGestureValidateUrl(Context ctx) {
        return getMobileUrl(ctx, R.string.path_gesture_check);
    }

    public static String getGestureStatus(Context ctx) {
        return getMobileUrl(ctx, R.string.path_gesture_status);
    }

    public static String gestureClearUrl(Context ctx) {
        return getMobileUrl(ctx, R.string.path_gesture_clear);
    }

    public static String gestureOpenUrl(Context ctx) {
        return getMobileUrl(ctx, R.string.path_gesture_open);
    }

    public static String getCurrentPersonPhoneNumber(Context ctx) {
        return getMobileUrl(ctx, R.string.path_person_phone);
    }

    public static String getInformationFormUrl(Context ctx) {
        return getMobileUrl(ctx, R.string.path_community_form);
    }

    public static String getRegWechat(Context ctx) {
        // The WeChat login, bind and unbind endpoints use the mobile host. Whether WeChat login is
        // offered at all is decided separately by isWXLoginSupport.
        return getMobileUrl(ctx, R.string.path_wechat_login);
    }

    public static String getWechatBind(Context ctx) {
        return getMobileUrl(ctx, R.string.path_wechat_bind);
    }

    public static String getWechatUnBind(Context ctx) {
        return getMobileUrl(ctx, R.string.path_wechat_unbind);
    }

    public static String getCurrentAd(Context ctx) {
        return getMobileUrl(ctx, R.string.path_ad_current);
    }

    public static String recordVisitAd(Context ctx) {
        return getMobileUrl(ctx, R.string.path_ad_visit);
    }

    public static String getFileShortChain(Context ctx) {
        return getMobileUrl(ctx, R.string.path_file_shortchain);
    }

    public static String getMemberIntegral(Context ctx) {
        return getMobileUrl(ctx, R.string.path_integral_member);
    }

    public static String MNotificationAll(Context ctx) {
        return getMobileUrl(ctx, R.string.path_notification_all);
    }

    public static String getAtMeNotifications(Context ctx) {
        return getMobileUrl(ctx, R.string.path_notification_atme);
    }

    public static String getOperationNotifications(Context ctx) {
        return getMobileUrl(ctx, R.string.path_notification_operation);
    }

    public static String getSystemNotifications(Context ctx) {
        return getMobileUrl(ctx, R.string.path_notification_system);
    }

    public static String handleInviteNotification(Context ctx) {
        return getMobileUrl(ctx, R.string.path_notification_invite_handle);
    }

    public static String getUnreadNotification(Context ctx) {
        return getMobileUrl(ctx, R.string.path_notification_unread);
    }

    public static String getServiceFlowDistribution(Context ctx) {
        return getMobileUrl(ctx, R.string.path_serviceflow_distribution);
    }

    public static String getIMToken(Context ctx) {
        // The IM token and refresh endpoints are built the same way. Nothing here caches the token
        // itself.
        return getMobileUrl(ctx, R.string.path_im_token);
    }

    public static String getRefreshIMToken(Context ctx) {
        return getMobileUrl(ctx, R.string.path_im_token_refresh);
    }

    public static String getIMChatCheck(Context ctx) {
        return getMobileUrl(ctx, R.string.path_im_chat_check);
    }

    public static String getWcyNewUserPetInfo(Context ctx) {
        return getMobileUrl(ctx, R.string.path_wcy_pet_new);
    }

    public static String getH5TemplateUrl(Context ctx) {
        return getMobileUrl(ctx, R.string.path_h5template);
    }

    public static String getProcessQRCode(Context ctx) {
        return getMobileUrl(ctx, R.string.path_qrcode_process);
    }

    public static String getAllBadgePerson(Context ctx) {
        return getMobileUrl(ctx, R.string.path_badge_person_all);
    }

    public static String getOneBadgePerson(Context ctx) {
        return getMobileUrl(ctx, R.string.path_badge_person);
    }

    public static String getSignInUrl(Context ctx) {
        // The sign-in endpoints for adding, checking and the history views for self, group and
        // person each have their own resource.
        return getMobileUrl(ctx, R.string.path_signin_add);
    }

    public static String getCheckSignOn(Context ctx) {
        return getMobileUrl(ctx, R.string.path_signin_check);
    }

    public static String getSignInHistoryUrl(Context ctx) {
        return getMobileUrl(ctx, R.string.path_signin_history);
    }

    public static String getGroupSignInHistoryUrl(Context ctx) {
        return getMobileUrl(ctx, R.string.path_signin_group);
    }

    public static String getPersonSignInHistoryUrl(Context ctx) {
        return getMobileUrl(ctx, R.string.path_signin_person);
    }

    public static String getTopicPublish(Context ctx) {
        // The topic endpoints cover publishing, receiving, preset topics, hot topics and search.
        return getMobileUrl(ctx, R.string.path_topic_publish);
    }

    public static String getTopicPublishShow(Context ctx) {
        return getMobileUrl(ctx, R.string.path_topic_publish_show);
    }

    public static String getTopicReceive(Context ctx) {
        return getMobileUrl(ctx, R.string.path_topic_receive);
    }

    public static String getTopicReceiveShow(Context ctx) {
        return getMobileUrl(ctx, R.string.path_topic_receive_show);
    }

    public static String getTopicPresetConfig(Context ctx) {
        return getMobileUrl(ctx, R.string.path_topic_preset_config);
    }

    public static String getTopicPresetReceive(Context ctx) {
        return getMobileUrl(ctx, R.string.path_topic_preset_receive);
    }

    public static String getTopicPresetList(Context ctx) {
        return getMobileUrl(ctx, R.string.path_topic_preset_list);
    }

    public static String getTopicHot(Context ctx) {
        return getMobileUrl(ctx, R.string.path_topic_hot);
    }

    public static String getTopicSearch(Context ctx) {
        return getMobileUrl(ctx, R.string.path_topic_search);
    }

    public static String getPortalHomeTemplate(Context ctx) {
        // The portal endpoints build the home template, groups, products, unread counts and
        // protocol URLs from separate resources.
        return getMobileUrl(ctx, R.string.path_portal_template);
    }

    public static String getPortalHomeGroup(Context ctx) {
        return getMobileUrl(ctx, R.string.path_portal_group);
    }

    public static String getPortalAllGroup(Context ctx) {
        return getMobileUrl(ctx, R.string.path_portal_group_all);
    }

    public static String getPortalHomeProduct(Context ctx) {
        return getMobileUrl(ctx, R.string.path_portal_product);
    }

    public static String getPortalHomeUnread(Context ctx) {
        return getMobileUrl(ctx, R.string.path_portal_unread);
    }

    public static String getPortalList(Context ctx) {
        return getMobileUrl(ctx, R.string.path_portal_list);
    }

    public static String getPortalProtocol(Context ctx) {
        return getMobileUrl(ctx, R.string.path_protocol_portal);
    }

    public static String getPortalProtocolStatistics(Context ctx) {
        return getMobileUrl(ctx, R.string.path_protocol_statistics);
    }

    public static String getCommunityShow(Context ctx) {
        // The community endpoints include getCommunityComplate, the URL of the server call whose
        // result ConfigManager.readConfig keeps.
        return getMobileUrl(ctx, R.string.path_community_show);
    }

    public static String getCommunityList(Context ctx) {
        return getMobileUrl(ctx, R.string.path_community_list);
    }

    public static String getMyCommunity(Context ctx) {
        return getMobileUrl(ctx, R.string.path_community_my);
    }

    public static String getOuterCommunityList(Context ctx) {
        return getMobileUrl(ctx, R.string.path_community_outer);
    }

    public static String getCanAddCommunity(Context ctx) {
        return getMobileUrl(ctx, R.string.path_community_canadd);
    }

    public static String getJoinCommunity(Context ctx) {
        return getMobileUrl(ctx, R.string.path_community_join);
    }

    public static String getJoinCommunityBySubID(Context ctx) {
        return getMobileUrl(ctx, R.string.path_community_join_sub);
    }

    public static String getJoinCommunity2(Context ctx) {
        return getMobileUrl(ctx, R.string.path_community_join_name);
    }

    public static String getQuitCommunity(Context ctx) {
        return getMobileUrl(ctx, R.string.path_community_quit);
    }

    public static String getCommunityCategory(Context ctx) {
        return getMobileUrl(ctx, R.string.path_community_category);
    }

    public static String getCategoryCommunityList(Context ctx) {
        return getMobileUrl(ctx, R.string.path_community_category_list);
    }

    public static String getSearchCommunityList(Context ctx) {
        return getMobileUrl(ctx, R.string.path_community_search);
    }

    public static String getCommunityComplate(Context ctx) {
        return getMobileUrl(ctx, R.string.path_community_complate);
    }

    public static String listCommunityInLocation(Context ctx) {
        return getMobileUrl(ctx, R.string.path_community_location);
    }

    public static String listLocationInCompany(Context ctx) {
        return getMobileUrl(ctx, R.string.path_community_location_grades);
    }

    public static String listAllContacts(Context ctx) {
        return getMobileUrl(ctx, R.string.path_community_contacts);
    }

    public static String isCompanyOpenRecharge(Context ctx) {
        return getMobileUrl(ctx, R.string.path_community_recharge);
    }

    public static String judgePersonStatusInCommunityUrl(Context ctx) {
        return getMobileUrl(ctx, R.string.path_community_person_status);
    }

    public static String getPersonShow(Context ctx) {
        // The person endpoints read nothing from the user cache. Any person or community ID must
        // be sent with the request.
        return getMobileUrl(ctx, R.string.path_person_show);
    }

    public static String getPersonCommon(Context ctx) {
        return getMobileUrl(ctx, R.string.path_person_common);
    }

    public static String getPersonBasic(Context ctx) {
        return getMobileUrl(ctx, R.string.path_person_basic);
    }

    public static String getPersonCurrent(Context ctx) {
        return getMobileUrl(ctx, R.string.path_person_current);
    }

    public static String getPersonList(Context ctx) {
        return getMobileUrl(ctx, R.string.path_person_list);
    }

    public static String getPersonAccount(Context ctx) {
        return getMobileUrl(ctx, R.string.path_person_account);
    }

    public static String getSearchPerson(Context ctx) {
        return getMobileUrl(ctx, R.string.path_person_search);
    }

    public static String getAllPersonInCommunity(Context ctx) {
        return getMobileUrl(ctx, R.string.path_person_all);
    }

    public static String getPersonalSource(Context ctx) {
        return getMobileUrl(ctx, R.string.path_person_mainpage);
    }

    public static String getPersonPartyBirthInfo(Context ctx) {
        return getMobileUrl(ctx, R.string.path_person_birth);
    }

    public static String getPersonRecordBirthReminder(Context ctx) {
        return getMobileUrl(ctx, R.string.path_person_birth_reminder);
    }

    public static String getLoginRecordUrl(Context ctx) {
        return getMobileUrl(ctx, R.string.path_person_openapp);
    }

    public static String getCompanyContactPerson(Context ctx) {
        return getMobileUrl(ctx, R.string.path_person_company);
    }

    public static String addToBlackList(Context ctx) {
        // The blacklist and friend endpoints have one path resource per action.
        return getMobileUrl(ctx, R.string.path_blacklist_add);
    }

    public static String checkBlackList(Context ctx) {
        return getMobileUrl(ctx, R.string.path_blacklist_check);
    }

    public static String deleteInBlackList(Context ctx) {
        return getMobileUrl(ctx, R.string.path_blacklist_delete);
    }

    public static String listBlackList(Context ctx) {
        return getMobileUrl(ctx, R.string.path_blacklist_list);
    }

    public static String addFriend(Context ctx) {
        return getMobileUrl(ctx, R.string.path_friend_add);
    }

    public static String deleteFriend(Context ctx) {
        return getMobileUrl(ctx, R.string.path_friend_delete);
    }

    public static String dealApplyFriend(Context ctx) {
        return getMobileUrl(ctx, R.string.path_friend_apply);
    }

    public static String getGroupShow(Context ctx) {
        // The group endpoints, including approving joins and quits, are built the same way on the
        // mobile host.
        return getMobileUrl(ctx, R.string.path_group_show);
    }

    public static String getUserGroups(Context ctx) {
        return getMobileUrl(ctx, R.string.path_group_user);
    }

    public static String getAllUserGroups(Context ctx) {
        return getMobileUrl(ctx, R.string.path_group_user_all);
    }

    public static String getAssignUserGroups(Context ctx) {
        return getMobileUrl(ctx, R.string.path_group_user_person);
    }

    public static String getGroupMembers(Context ctx) {
        return getMobileUrl(ctx, R.string.path_group_members);
    }

    public static String searchMembersFormGroup(Context ctx) {
        return getMobileUrl(ctx, R.string.path_group_members_search);
    }

    public static String searchGroup(Context ctx) {
        return getMobileUrl(ctx, R.string.path_group_search);
    }

    public static String getGroupMessage(Context ctx) {
        return getMobileUrl(ctx, R.string.path_group_message);
    }

    public static String joinApproveGroup(Context ctx) {
        return getMobileUrl(ctx, R.string.path_group_join_approve);
    }

    public static String quitApproveGroup(Context ctx) {
        return getMobileUrl(ctx, R.string.path_group_quit_approve);
    }

    public static String getRecommendGroups(Context ctx) {
        return getMobileUrl(ctx, R.string.path_group_recommend);
    }

    public static String getInstructionGroups(Context ctx) {
        return getMobileUrl(ctx, R.string.path_group_instruction);
    }

    public static String getFeedShow(Context ctx) {
        // The feed endpoints cover reading, searching, praise, sharing, creating, deleting, send
        // range and read records, each with its own resource.
        return getMobileUrl(ctx, R.string.path_feed_show);
    }

    public static String getHomeTimeline(Context ctx) {
        return getMobileUrl(ctx, R.string.path_feed_timeline);
    }

    public static String getSearchFeed(Context ctx) {
        return getMobileUrl(ctx, R.string.path_feed_search);
    }

    public static String getGroupFeed(Context ctx) {
        return getMobileUrl(ctx, R.string.path_feed_group);
    }

    public static String getTopicFeed(Context ctx) {
        return getMobileUrl(ctx, R.string.path_feed_topic);
    }

    public static String getUserFeed(Context ctx) {
        return getMobileUrl(ctx, R.string.path_feed_user);
    }

    public static String getPraisePerson(Context ctx) {
        return getMobileUrl(ctx, R.string.path_feed_praise_persons);
    }

    public static String insertPraise(Context ctx) {
        return getMobileUrl(ctx, R.string.path_feed_praise_add);
    }

    public static String deletePraise(Context ctx) {
        return getMobileUrl(ctx, R.string.path_feed_praise_delete);
    }

    public static String getShareFeed(Context ctx) {
        return getMobileUrl(ctx, R.string.path_feed_share);
    }

    public static String insertFeed(Context ctx) {
        return getMobileUrl(ctx, R.string.path_feed_create);
    }

    public static String deleteFeed(Context ctx) {
        return getMobileUrl(ctx, R.string.path_feed_delete);
    }

    public static String getMeetingID(Context ctx) {
        return getMobileUrl(ctx, R.string.path_feed_meeting);
    }

    public static String getMyFeedSendRange(Context ctx) {
        return getMobileUrl(ctx, R.string.path_feed_range_my);
    }

    public static String getFeedRange(Context ctx) {
        return getMobileUrl(ctx, R.string.path_feed_range);
    }

    public static String getFeedUpdateRange(Context ctx) {
        return getMobileUrl(ctx, R.string.path_feed_range_update);
    }

    public static String getFeedActionRead(Context ctx) {
        return getMobileUrl(ctx, R.string.path_feed_read);
    }

    public static String listReadAction(Context ctx) {
        return getMobileUrl(ctx, R.string.path_feed_read_persons);
    }

    public static String getBlog(Context ctx) {
        return getMobileUrl(ctx, R.string.path_blog_show);
    }

    public static String getShareBlog(Context ctx) {
        return getMobileUrl(ctx, R.string.path_blog_share);
    }

    public static String getComments(Context ctx) {
        // The comment endpoints, then favorites and the plaza, follow the same mobile-host
        // pattern.
        return getMobileUrl(ctx, R.string.path_comment_list);
    }

    public static String getComment(Context ctx) {
        return getMobileUrl(ctx, R.string.path_comment_show);
    }

    public static String insertComment(Context ctx) {
        return getMobileUrl(ctx, R.string.path_comment_create);
    }

    public static String deleteComment(Context ctx) {
        return getMobileUrl(ctx, R.string.path_comment_delete);
    }

    public static String getCommentsToMe(Context ctx) {
        return getMobileUrl(ctx, R.string.path_comment_tome);
    }

    public static String getRight(Context ctx) {
        return getMobileUrl(ctx, R.string.path_comment_right);
    }

    public static String insertRecommend(Context ctx) {
        return getMobileUrl(ctx, R.string.path_comment_recommend);
    }

    public static String insertInstruction(Context ctx) {
        return getMobileUrl(ctx, R.string.path_comment_instruction);
    }

    public static String getFavoriteListShowUrl(Context ctx) {
        return getMobileUrl(ctx, R.string.path_favorite_list);
    }

    public static String getFavoriteCreateUrl(Context ctx) {
        return getMobileUrl(ctx, R.string.path_favorite_add);
    }

    public static String getFavoriteCancelUrl(Context ctx) {
        return getMobileUrl(ctx, R.string.path_favorite_cancel);
    }

    public static String getFavoriteFeeds(Context ctx) {
        return getMobileUrl(ctx, R.string.path_favorite_feeds);
    }

    public static String getPlazaConfig(Context ctx) {
        return getMobileUrl(ctx, R.string.path_plaza_config);
    }

    public static String getPlazaFeed(Context ctx) {
        return getMobileUrl(ctx, R.string.path_plaza_feed);
    }

    public static String getPlazaRankPerson(Context ctx) {
        return getMobileUrl(ctx, R.string.path_plaza_rank_person);
    }

    public static String getPlazaGroup(Context ctx) {
        return getMobileUrl(ctx, R.string.path_plaza_group);
    }

    public static String getProductTemplateList(Context ctx) {
        // These three use the web host, not the mobile host like their neighbours. Moving a path
        // between hosts means switching between getWebUrl and getMobileUrl.
        return getWebUrl(ctx, R.string.path_product_template);
    }

    public static String getFormShowUrl(Context ctx) {
        return getWebUrl(ctx, R.string.form_show);
    }

    public static String getCategoryListUrl(Context ctx) {
        return getWebUrl(ctx, R.string.path_community_category_page);
    }

    public static String getFeedSearch() {
        // This method and the three below take no context and use the context saved by init, so
        // init must have run before any of them.
        return getMobileUrl(sContext, R.string.path_feed_search_global);
    }

    public static String getTheSMS() {
        return getMobileUrl(sContext, R.string.path_feed_sms);
    }

    public static String checkTheWechat() {
        return getMobileUrl(sContext, R.string.path_feed_wechat_check);
    }

    public static String getSmsCount() {
        return getMobileUrl(sContext, R.string.path_feed_sms_count);
    }
}
