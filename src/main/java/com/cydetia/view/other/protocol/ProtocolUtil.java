/*
 * Helpers for agreement and privacy dialogs. Login agreements are parsed from cached JSON and
 * opened in WebActivity through a URL built from app resources. Portal protocols are fetched from
 * the server, written into CachePortalProtocolData and then shown in a dialog on the current
 * activity; granting that dialog marks the current dialog version as accepted. The visibility
 * checks read the same cache, and init submits an acceptance statistic through
 * PortalProtocolStatisticsService whenever the last sent frequency trails the dialog version.
 */
package com.cydetia.view.other.protocol;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.AccessTokenKeeper;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.DJUtil;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.main.util.DJDialogUtil;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.other.component.webview.ui.WebActivity;
import com.cydetia.view.other.context.ActivityUtil;
import com.cydetia.view.other.protocol.cache.CachePortalProtocolData;
import com.cydetia.view.other.protocol.dto.ParamObject;
import com.cydetia.view.other.protocol.dto.PortalProtocolReturnObject;
import com.cydetia.view.other.protocol.dto.Protocol;
import com.cydetia.view.other.util.ResourceUtils;
import com.umeng.umzid.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <p>Title: ProtocolUtil</p>
 */
public class ProtocolUtil {

    /**
     * While this is true, the success callback in getAndCachePortalProtocol returns at once, so it
     * caches nothing and does not open a second dialog.
     */
    public static boolean isShowingPortalProtocol = false;

    /**
     * 获得登录协议
     *
     */
    public static List<LoginProtocolView.Protocol> listProtocols() {
        // Any exception outside the two inner try blocks drops the whole list and returns null.
        // Examples are absent cached content, a non-object entry or a missing agreementName.
        try {
            List<LoginProtocolView.Protocol> results = new ArrayList<LoginProtocolView.Protocol>();

            String filed = "agreement.info";
            String content = CacheAppData.read(DJUtil.application(), filed, null);

            JSONObject jb = new JSONObject(content);

            JSONArray jn = jb.getJSONArray("agLists");

            for (int i = 0; i < jn.length(); i++) {
                JSONObject obj = (JSONObject) jn.get(i);
                if (obj == null) {
                    continue;
                }

                String name = obj.getString("agreementName");

                // A missing id or agreementType is only logged; the entry keeps an empty id or
                // type 0 and is still added.
                String id = "";
                try {
                    id = obj.getString("id");
                } catch (Exception e) {
                    Log.wtf("ProtocolUtil", "协议[" + name + "] 的 id 为 null");
                }

                int type = 0;
                try {
                    type = obj.getInt("agreementType");
                } catch (Exception e) {
                    Log.wtf("ProtocolUtil", "协议[" + name + "] 的 type 为 null");
                }

                // Entries with a blank name are dropped even when their id and type were read.
                if (StringUtil.isNotBlank(name)) {
                    results.add(new LoginProtocolView.Protocol(name, id, type));
                }
            }
            // An empty result becomes null, so callers get null both when nothing is cached and
            // when no entry passes the name check.
            return results.size() == 0 ? null : results;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 打开协议详细信息的WEB
     *
     */
    public static void openProtocolDetailWeb(Context context, LoginProtocolView.Protocol protocol) {
        // A null argument, or a context that is not an Activity, makes the call do nothing.
        if (context == null || protocol == null) {
            return;
        }
        if (context instanceof Activity) {
            Intent it = new Intent(context, WebActivity.class);
            it.putExtra("web_url", generateUrl(context, protocol));
            it.putExtra("hideTopBarRight", true);
            it.putExtra("title", protocol.getName());
            context.startActivity(it);
        }
    }

    /**
     * 打开 平台协议 WEB
     */
    public static void openPortalProtocolWeb(Context context, com.cydetia.view.other.protocol.dto.Protocol protocol) {
        if (context == null || protocol == null) {
            return;
        }
        // Same launch as openProtocolDetailWeb; only the URL differs, and it also carries company
        // and app codes.
        if (context instanceof Activity) {
            Intent it = new Intent(context, WebActivity.class);
            it.putExtra("web_url", generatePortalProtocolUrl(context, protocol));
            it.putExtra("hideTopBarRight", true);
            it.putExtra("title", protocol.getName());
            context.startActivity(it);
        }
    }

    /**
     * Builds the agreement page URL from the configured web host plus the login_protocol resource
     * path. UrlUtil.appendParams adds the app name, company name, agreement id and agreement type
     * as parameters.
     */
    private static String generateUrl(Context context, LoginProtocolView.Protocol protocol) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("appName", ResourceUtils.getString(R.string.app_name));
        params.put("companyName", ResourceUtils.getString(com.cydetia.view.fjd.R.string.company_name));
        params.put("id", protocol.getId());
        params.put("agreementType", protocol.getType());

        return UrlUtil.appendParams(Configuration.getWebHost(context)
                + ResourceUtils.getString(com.cydetia.view.fjd.R.string.login_protocol), params);
    }

    /**
     * Targets the same login_protocol path as generateUrl. To the same four parameters it adds the
     * cached community ID as companyID and the app_code resource as appCode.
     */
    private static String generatePortalProtocolUrl(Context context, com.cydetia.view.other.protocol.dto.Protocol protocol) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("appName", ResourceUtils.getString(R.string.app_name));
        params.put("companyName", ResourceUtils.getString(com.cydetia.view.fjd.R.string.company_name));
        params.put("id", protocol.getId());
        params.put("agreementType", protocol.getType());
        params.put("companyID", DJCacheUtil.readCommunityID());
        params.put("appCode", ResourceUtils.getString(com.cydetia.view.fjd.R.string.app_code));

        return UrlUtil.appendParams(Configuration.getWebHost(context)
                + ResourceUtils.getString(com.cydetia.view.fjd.R.string.login_protocol), params);
    }

    private static final String KEY_PROTOCOL_VERSION_LOCAL = "PROTOCOL_VERSION_LOCAL";
    private static final String KEY_PROTOCOL_VERSION_SYNCH = "protocol.version.synch";

    public static boolean isShowPrivacyAndPolicyAlert() {
        // The local version defaults to "1" and the synced one to an empty string. With no synced
        // version, or with equal versions, the alert shows only while PRIVACY_POLICY_ALERT_STATUS
        // reads "NO", which is also its default. When the versions differ, for example local "1"
        // and synced "2", the alert shows whatever that status is.
        String protocolVersionLocal = CacheAppData.read(DJUtil.application(), KEY_PROTOCOL_VERSION_LOCAL, "1");
        String protocolVersionSynch = CacheAppData.read(DJUtil.application(), KEY_PROTOCOL_VERSION_SYNCH, "");

        if (protocolVersionSynch.equals("")) {
            return "NO".equals(CacheAppData.read(DJUtil.application(), "PRIVACY_POLICY_ALERT_STATUS", "NO"));
        }

        if (protocolVersionLocal.equals(protocolVersionSynch)) {
            return "NO".equals(CacheAppData.read(DJUtil.application(), "PRIVACY_POLICY_ALERT_STATUS", "NO"));
        } else {
            return true;
        }
    }

    /**
     * A force flag of "1" shows the dialog even after acceptance. Otherwise the dialog shows while
     * the state stored for the current dialog version is STATE_NO, which is also the default, so
     * raising the dialog version makes an accepted user see it again.
     */
    public static boolean isShowPortalProtocol(ParamObject paramObject) {
        String forceFlag = CachePortalProtocolData.getInstance().readForceFlag(paramObject);
        if ("1".equals(forceFlag)) {
            return true;
        }
        return CachePortalProtocolData.STATE_NO.equals(CachePortalProtocolData.getInstance().readState(paramObject));
    }

    /**
     * isShow picks the _SHOW list of protocols waiting to be displayed instead of the full merged
     * list. With nothing cached the result is an empty list, never null.
     */
    public static List<com.cydetia.view.other.protocol.dto.Protocol> listPortalProtocol(ParamObject paramObject, boolean isShow) {
        List<com.cydetia.view.other.protocol.dto.Protocol> results = new ArrayList<com.cydetia.view.other.protocol.dto.Protocol>();
        String json = CachePortalProtocolData.getInstance().readPortalProtocolJsonData(paramObject, isShow);
        try {
            if (json != null) {
                // Each entry is read as a map and its fields are cast to String. An exception
                // stops the loop but keeps the protocols already added.
                List list = JSONUtil.parseJSON(json, List.class);
                for (int i = 0; i < list.size(); i++) {
                    com.cydetia.view.other.protocol.dto.Protocol protocol = new com.cydetia.view.other.protocol.dto.Protocol();
                    Map<String, Object> hashMap = (Map<String, Object>)list.get(i);
                    protocol.setId((String)hashMap.get("id"));
                    protocol.setName((String)hashMap.get("agreementName"));
                    protocol.setType((String)hashMap.get("agreementType"));
                    protocol.setVersion((String)hashMap.get("version"));
                    results.add(protocol);
                }
            }
        } catch (Exception e) {
            // 解析失败时返回已解析的部分
        }
        return results;
    }

    /**
     * Asks the server for the person's current portal protocols. On success the response is cached
     * and the dialog is shown; on error nothing happens.
     */
    public static void getAndCachePortalProtocol(final Context context, final ParamObject paramObject) {
        /** 获取返回的协议对象 */
        ServiceFactory.getPortalProtocolService(context).getPersonCurPortalProtocol(paramObject,
                new DataCallbackHandler<Void, Void, PortalProtocolReturnObject>() {
                    @Override
                    public void onSuccess(PortalProtocolReturnObject protocolReturnObject) {
                        if (isShowingPortalProtocol) {
                            return;
                        }
                        if (protocolReturnObject != null) {
                            // Only a non-empty agreement list replaces the cached protocol JSON
                            // and the dialog title and text parts. The force flag below is stored
                            // whenever the response is not null, even when the list is empty.
                            if (protocolReturnObject.getAgLists() != null
                                    && protocolReturnObject.getAgLists().size() > 0) {
                                /** 缓存协议列表中协议内容 */
                                CachePortalProtocolData.getInstance()
                                        .cacheAndReplaceProtocolJsonData(protocolReturnObject.getAgLists(), paramObject);

                                /** 缓存协议标题和警告语 内容 */
                                CachePortalProtocolData.getInstance()
                                        .cachePortalLProtocolTitleAndPartsContent(
                                                CachePortalProtocolData.PORTAL_PROTOCOL_DIALOG_TEXT_TITLE,
                                                protocolReturnObject.getProtocolTitle());

                                CachePortalProtocolData.getInstance()
                                        .cachePortalLProtocolTitleAndPartsContent(
                                                CachePortalProtocolData.PORTAL_PROTOCOL_DIALOG_TEXT_PART_START,
                                                protocolReturnObject.getProtocolPartsStart());

                                CachePortalProtocolData.getInstance()
                                        .cachePortalLProtocolTitleAndPartsContent(
                                                CachePortalProtocolData.PORTAL_PROTOCOL_DIALOG_TEXT_PART_END,
                                                protocolReturnObject.getProtocolPartsEnd());

                            }

                            CachePortalProtocolData.getInstance().cacheForceFlag(paramObject, protocolReturnObject.getIsShow());
                        }

                        // The dialog is requested after caching on every success that was not
                        // skipped, including a null response. With no current activity it is not
                        // shown at all.
                        if (ActivityUtil.getCurActivity() != null) {
                            ActivityUtil.getCurActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The current activity is looked up again inside the runnable,
                                    // so it may differ from the one checked before posting.
                                    DJDialogUtil.showPortalProtocol(ActivityUtil.getCurActivity(), paramObject, new DJDialogUtil.OnGrantPrivacyAndPolicy() {
                                        @Override
                                        public void onGrant() {
                                            // Acceptance is stored under the current dialog
                                            // version. isShowPortalProtocol then stays false until
                                            // that version changes, unless the force flag is "1".
                                            CachePortalProtocolData.getInstance().cacheState(paramObject, CachePortalProtocolData.STATE_YES);
                                        }
                                    });
                                }
                            });

                        }


                        super.onSuccess(protocolReturnObject);
                    }

                    // Errors are ignored: the cache is left unchanged and no dialog opens.
                    @Override
                    public void onError(AppException ex) {
                    }

                });
    }

    /**
     * The frequency extra holds the dialog version at call time. The service therefore records
     * that version even if the version is raised before the submission succeeds.
     */
    public static void submitProtocolStatisticsData(Context context, ParamObject paramObject, String status) {
        Intent portalProtocolService = new Intent(context, PortalProtocolStatisticsService.class);
        portalProtocolService.putExtra("paramObject", paramObject);
        portalProtocolService.putExtra("status", status);
        portalProtocolService.putExtra("frequency", CachePortalProtocolData.getInstance().readDialogVersion(paramObject));
        context.startService(portalProtocolService);
    }

    public static void init(Context context) {
        String accessToken = AccessTokenKeeper.read().getAccess_token();
        // Without an access token, no ParamObject is built and nothing is sent.
        if (StringUtil.isBlank(accessToken)) { return; }

        // 构建param对象。
        ParamObject paramObject = new ParamObject()
                .setCompanyID(DJCacheUtil.readCommunityID())
                .setPortalID(DJCacheUtil.readPortalID(context))
                .setCompanyInfoID(Configuration.isCustomization(context) ? Configuration.getCustomID(context) : "10000")
                .setPersonID(DJCacheUtil.readPersonID());

        // statistics frequency 小于dialogVersion，才提交
        int frequency = CachePortalProtocolData.getInstance().readStatisticsDataSendFrequency(paramObject);
        int dialogVersion = CachePortalProtocolData.getInstance().readDialogVersion(paramObject);
        // Example: a last sent frequency of 0 and a dialog version of 2 trigger a submission. The
        // status is "0" while the current version is unaccepted and "1" otherwise. Once the
        // service stores 2, later calls skip until the version rises again; with both at their
        // default of 0, nothing is sent.
        if (frequency < dialogVersion) {
            submitProtocolStatisticsData(context, paramObject, CachePortalProtocolData.getInstance().stateNo(paramObject) ? "0" : "1");
        }
    }
}
