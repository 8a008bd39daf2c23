/*
 * Wraps two key-value stores behind static helpers: the per-user CacheUserData, whose backing name
 * init() switches between the base name and the base name plus "_EXP" depending on the
 * Configuration experience state, and the app-wide CacheAppData, used here only for the portal ID
 * and the startup-permission timestamp. Lists and objects are written as JSON text and parsed back
 * on read. Several keys are composites of community ID, person ID and a fixed tag, so a keep and
 * its matching read must run with the same community and person to reach the same entry.
 * resetCache drops the static CacheUserData reference and reruns init so the store name is picked
 * again after the experience state changes.
 */
package com.cydetia.view.other.cache;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.base.cache.CacheUserData;
import com.cydetia.mobile.android.base.constant.BaseConstant;
import com.cydetia.mobile.android.framework.model.oauth.AccessToken;
import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.mobile.esn.model.feed.MLocation;
import com.cydetia.mobile.esn.model.portal.MPortalTheme;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.context.GlobalApplication;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 缓存工具类
 *
 */
public class DJCacheUtil {
    /**
     * Picks which user stores clear() wipes: both named stores, whichever store is current, only
     * the "_EXP" store, or only the base store.
     */
    public enum ClearType {
        ClearTypeAll,			// 全部
        ClearTypeCurrent,       // 当前
        ClearTypeExperienced,	// 体验
        ClearTypeFormal,		// 正式
    }
    
	private static final String COMMUNITY_ID = "communityID";
	private static final String PORTAL_ID = "portalID";
    /**
     * Used as the last segment of the per-community, per-person roles key built in keepPersonRoles
     * and readPersonRoles.
     */
    public static final String PERSON_ROLES = "PERSON_ROLES";
    private static final String SECOND_PORTAL_BG_IMG_ID = "second_portal_bg_img_id";

    public static final String ROLENAME = "roleName";

    public static final String TITLE_NAME = "titleName";
    public static final String TITLE_IMAGE_URL = "titleImageUrl";
    public static final String COMMUNITY_LOGO = "communityLogo";
    public static final String COMMUNITY_SHORTCHAIN = "communityShortChain";
    public static final String COMMUNITY_NAME = "communityName";

    /**
     * 母缓存中设置分属当前模式的缓存，标记为EXP则属于EXP缓存（如读取Token值）；标记为空则属于当前缓存（如读取版本信息的最近更新时间）
     */
    public static CacheUserData init() {
    	//经验模式需要重新标记缓存模式
        int expType = Configuration.getMISEXP(GlobalApplication.getContext());

        // Any state other than ExpStateNo selects the "_EXP" store, so ExpStateNo is the only
        // value that maps to the base store name.
        if (Configuration.ExpState.ExpStateNo != expType) {
            CacheUserData.setSpName(BaseConstant.CACHE_USER_DATA + "_" + "EXP");
        } else {
            CacheUserData.setSpName(BaseConstant.CACHE_USER_DATA);
        }

        return CacheUserData.getInstance();
    }

    /**
     * 重置缓存
     */
    public static void resetCache() {
    	// Nulls the shared static reference before init runs, so the store is looked up again
    	// under the name init chooses.
    	CacheUserData.cacheUserData = null;
    	init();
    }

    /**
     * 保存Community ID
     * @param communityID
     */
    public static void keepCommunityID(String communityID) {
        CacheUserData.getInstance().keep(COMMUNITY_ID, communityID);
    }

    /**
     * 读取Community ID
     * @return
     */
    public static String readCommunityID() {
        // Null when no community ID has been kept; later composite keys then contain whatever text
        // makeupStringWithUnderline or string concatenation makes of null.
        String communityID = CacheUserData.getInstance().read(COMMUNITY_ID, null);
        return communityID;
    }

    /**
     *保存用户在当前社区的权限
     * @param communityID
     * @param personID
     * @param roles
     */
    public static void keepPersonRoles(String communityID, String personID, List<Integer> roles){
    	CacheUserData cache = CacheUserData.getInstance();
    	// Key is communityID, personID and PERSON_ROLES combined by makeupStringWithUnderline in
    	// that order; roles are stored as a JSON array such as [1, 3].
    	cache.keep(StringUtil.makeupStringWithUnderline(communityID, personID, PERSON_ROLES), JSONUtil.toJSON(roles));
    }
    
    /**
     * 读取用户在当前社区的权限
     */
    public static List<Integer> readPersonRoles(String communityID, String personID){
    	// The result is never null: it stays empty when nothing is stored, the stored text is
    	// empty, or parsing gives null, and otherwise holds a fresh copy of the parsed roles.
    	List<Integer> roles = new ArrayList<Integer>();
        String rolesStr = CacheUserData.getInstance().read(StringUtil.makeupStringWithUnderline(communityID, personID, PERSON_ROLES));
        if(StringUtil.isNotEmpty(rolesStr)){
        	 List<Integer> res = JSONUtil.parseJSON(rolesStr, new TypeToken<List<Integer>>(){}.getType());
             if (res != null) {
            	 roles.addAll(res);
             }
        }
        return roles;
    }
    

    public static void keep(String k, String v) {
        CacheUserData.getInstance().keep(k, v);
    }

    public static String read(String k) {
        // Only "sub_main_status" gets a default: a missing or blank value reads as "0". Every
        // other key returns null when absent.
        if ("sub_main_status".equals(k)){
            if (StringUtil.isBlank(CacheUserData.getInstance().read(k, null))) {
                return "0";
            } else {
                return CacheUserData.getInstance().read(k, null);
            }
        }
        return CacheUserData.getInstance().read(k, null);
    }

    /**
     * 读取第二页面背景主题
     * @param type
     * @param personID
     * @param communityID
     * @return
     */
    public static MPortalTheme readPortalTheme(String type, String personID, String communityID) {
    	// Returns null when parseJSON throws AppException, which is caught and ignored. The key is
    	// SECOND_PORTAL_BG_IMG_ID, type, personID, communityID in that order, the same order
    	// keepPortalTheme uses.
    	MPortalTheme secondPortalBgImgID = null;
    	try {
			secondPortalBgImgID = JSONUtil.parseJSON(
					DJCacheUtil.read(StringUtil.makeupStringWithUnderline(SECOND_PORTAL_BG_IMG_ID, type, personID, communityID)),
					MPortalTheme.class);
		} catch (AppException e) {
		}
        return secondPortalBgImgID;
    }

    /**
     * 保存第二页面背景主题
     * @param portalTheme
     * @param type
     * @param personID
     * @param commnunityID
     */
    public static void keepPortalTheme(MPortalTheme portalTheme, String type, String personID, String commnunityID) {
        // Argument order must match readPortalTheme's key (tag, type, person, community). Swapping
        // personID and communityID writes an entry the read never finds.
        DJCacheUtil.keep(StringUtil.makeupStringWithUnderline(SECOND_PORTAL_BG_IMG_ID, type, personID, commnunityID), JSONUtil.toJSON(portalTheme));
    }

    public static void keepPortalID(Context ctx, String portalID) {
        // Goes to the app-wide CacheAppData, so it is not moved by init's store switch, and
        // clear() leaves it alone because clear() only names CacheUserData stores.
        CacheAppData.getInstance(ctx).keep(PORTAL_ID, portalID);
    }

    public static String readPortalID(Context ctx) {
        return CacheAppData.getInstance(ctx).read(PORTAL_ID, null);
    }

    /**
     * Passes v through as the default to the store's read. Unlike read(k), this overload has no
     * special case for "sub_main_status".
     */
    public static String read(String k, String v) {
        return CacheUserData.getInstance().read(k, v);
    }

    /**
     * 保存int型数据
     * @param ctx
     * @param k
     * @param v
     */
    public static void keepInt(Context ctx, String k, int v) {

        // Written to the per-user store, not CacheAppData, so the value belongs to whichever store
        // name init last selected.
        CacheUserData.getInstance().keepInt(k, v);
    }

    /**
     * 读取int型数据
     * @param ctx
     * @param k
     * @param defaultValue
     * @return int
     */
    public static int readInt(Context ctx, String k, int defaultValue) {
        return CacheUserData.getInstance().readInt(k, defaultValue);
    }

    /**
     * 保存long型数据
     * @param ctx
     * @param k
     * @param v
     */
    public static void keepLong (Context ctx, String k, long v) {
        CacheUserData.getInstance().keepLong(k, v);
    }

    /**
     * 读取long型数据
     * @param ctx
     * @param k
     * @param defaultValue
     * @return long
     */
    public static long readLong (Context ctx, String k, long defaultValue) {
        return CacheUserData.getInstance().readLong(k, defaultValue);
    }

    /**
     * 保存Boolean型数据
     * @param ctx
     * @param k
     * @param v
     */
    public static void keepBoolean (Context ctx, String k, boolean v) {
        CacheUserData.getInstance().keepBoolean(k, v);
    }

    /**
     * 读取Boolean型数据
     * @param ctx
     * @param k
     * @param defaultValue
     * @return Boolean
     */
    public static boolean readBoolean (Context ctx, String k, boolean defaultValue) {
        return CacheUserData.getInstance().readBoolean(k, defaultValue);
    }

    /**
     * 保存PersonID
     * @param ctx
     * @param personID
     */
    public static void keepPersonID(Context ctx, String personID) {

        CacheUserData.getInstance().keepPersonID(personID);
    }

    /**
     * 读取PersonID
     * @return
     */
    public static String readPersonID() {
        return CacheUserData.getInstance().readPersonID();
    }


    /**
     * 数据缓存中取Token, CacheUserData.cacheUserData 权且替代全局变量
     * @return
     */
    public static String readToken() {
    	return CacheUserData.getInstance().readToken();
    }

    /**
     * 保存坐标信息
     * @param ctx
     * @param location
     */
    public static void keepLocation(Context ctx, MLocation location) {
        if (location != null) {
            // A null location is ignored, so the previous "LastLocation" entry stays in place.
            CacheUserData.getInstance().keep("LastLocation", JSONUtil.toJSON(location));
        }
    }

    /**
     * 读取坐标信息
     * @param ctx
     * @return
     */
    public static MLocation readLocation(Context ctx) {
        String location = CacheUserData.getInstance().read("LastLocation");

        MLocation result = null;
        // Null when nothing was kept or the stored text is empty; otherwise the JSON written by
        // keepLocation is parsed back into MLocation.
        if (StringUtil.isNotEmpty(location)) {
            result = JSONUtil.parseJSON(location, MLocation.class);
        }

        return result;
    }

    /**
     * 清除缓存
     */
    public static boolean clear(ClearType type) {
        switch (type) {
            case ClearTypeAll: {
                // 切换模式时同步体验模式
                Configuration.setMISEXP(GlobalApplication.getContext(), Configuration.ExpState.ExpStateNo);

                String expCacheName = BaseConstant.CACHE_USER_DATA + "_" + "EXP";
                CacheUserData.getInstance().clear(expCacheName);
                CacheUserData.getInstance().clear(BaseConstant.CACHE_USER_DATA);
                break;
            }

            case ClearTypeFormal: {
                CacheUserData.getInstance().clear(BaseConstant.CACHE_USER_DATA);
                break;
            }

            case ClearTypeCurrent: {
                // Clears whatever store the instance currently points at, with no name given, so
                // the result depends on the last init call.
                CacheUserData.getInstance().clear();
                break;
            }

            case ClearTypeExperienced: {
                String expCacheName = BaseConstant.CACHE_USER_DATA + "_" + "EXP";
                CacheUserData.getInstance().clear(expCacheName);
                break;
            }

            default: {
                break;
            }

        }

        // Returns true for every ClearType, whether or not anything was stored.
        return true;
    }

    /**
     * 移除key对应值
     * @param key
     * @return
     */
    public static boolean remove(String key) {
        return CacheUserData.getInstance().remove(key);
    }

    /**
     * 保存全局Token实体
     * @param ctx
     * @param token
     */
    public static void keepToken(Context ctx, AccessToken token) {
    	CacheUserData.getInstance().keepToken(token);
    }

	public static void keepStatusInt(Context ctx, int stauts) {
        // Community and person IDs are concatenated with no separator, e.g. community "c1" and
        // person "p2" give "CStatus_c1p2". readStatusInt builds the same key and returns -1 when
        // nothing was kept.
        keepInt(ctx, "CStatus_" + readCommunityID() + readPersonID(), stauts);
    }
    
    public static int readStatusInt(Context ctx) {
    	return readInt(ctx, "CStatus_" + readCommunityID() + readPersonID(), -1);
	}

    /**
     * 保存当前社区当前用户的页头样式
     * @param v
     */
    public static void keepHeader(String v) {
        // Here an underscore separates the IDs, e.g. "HEADER_c1_p2"; readHeader falls back to
        // "PERSONAL_SPACE_CARD_STANDARD" when no style is stored.
        DJCacheUtil.keep("HEADER_" + readCommunityID() + "_" + readPersonID(), v);
    }

    /**
     * 读取当前社区当前用户的页头样式
     */
    public static String readHeader() {
        return DJCacheUtil.read("HEADER_" + readCommunityID() + "_" + readPersonID(),"PERSONAL_SPACE_CARD_STANDARD");
    }

    /**
     * 标记已经申请过的启动权限
     */
    public static void maskStartupPermissionRequested(Context context) {
        // Kept in the app-wide store, so one timestamp is shared by every user and by both modes.
        CacheAppData.getInstance(context).keepLong("STARTUP_PERMISSION_TIME", System.currentTimeMillis());
    }

    /**
     * 判断是否需要重新申请启动权限
     * 申请间隔时间大于24小时时，才需要重新申请
     */
	public static boolean needRequestStartupPermissions(Context context) {
        long millis = CacheAppData.getInstance(context).readLong("STARTUP_PERMISSION_TIME", -1);
        // -1 is the default for a missing entry, meaning permissions were never requested, so a
        // request is due.
        if (millis == -1) {
            return true;
        } else {
            long interval = System.currentTimeMillis() - millis;
            // 24 * 60 * 60 * 1000 = 86,400,000 ms. The test is strictly greater, so exactly 24
            // hours still returns false, and a negative interval from a clock set back also
            // returns false.
            if (interval > 24 * 60 * 60 * 1000) {
                return true;
            } else {
                Logger.D(DJCacheUtil.class.getSimpleName(), "启动权限上次申请的时间未超过24小时，无需重新申请未获取的启动权限");
                return false;
            }
        }
    }
}
