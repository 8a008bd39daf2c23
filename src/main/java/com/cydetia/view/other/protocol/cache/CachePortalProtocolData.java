/*
 * Stores portal protocol data in its own preference store, named by getSpName, through the keep
 * and read helpers of CacheDataBase. A single lazily created instance is shared. Most keys combine
 * a fixed prefix with the company, portal, person and company-info IDs of a ParamObject. Each such
 * combination therefore has its own full protocol list, pending _SHOW list, force flag, dialog
 * version, last sent statistics frequency and acceptance state, and the state key also includes
 * the dialog version. The dialog title and text parts are stored without those IDs.
 */
package com.cydetia.view.other.protocol.cache;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.CacheDataBase;
import com.cydetia.mobile.android.base.constant.BaseConstant;
import com.cydetia.view.other.protocol.dto.ParamObject;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * <p>Title: CachePortalProtocolData </p>
 */
public class CachePortalProtocolData extends CacheDataBase {

    private CachePortalProtocolData() {
    }

    private static CachePortalProtocolData INSTANCE;

    public static final String PORTAL_PROTOCOL_DIALOG_TEXT_TITLE = "PORTAL_PROTOCOL_DIALOG_TEXT_TITLE";

    public static final String PORTAL_PROTOCOL_DIALOG_TEXT_PART_START = "PORTAL_PROTOCOL_DIALOG_TEXT_PART_START";

    public static final String PORTAL_PROTOCOL_DIALOG_TEXT_PART_END = "PORTAL_PROTOCOL_DIALOG_TEXT_PART_END";

    public static final String STATE_NO = "STATE_NO";

    public static final String STATE_YES = "STATE_YES";

    private static final String PORTAL_PROTOCOL_KEY_PREFIX = "PORTAL_PROTOCOL_KEY_PREFIX";

    @Override
    public String getSpName() {
        return BaseConstant.CACHE_APP_DATA + "_PORTAL_PROTOCOL";
    }

    /**
     * 单例模式，获取对象实例
     *
     * @return
     */
    public synchronized static CachePortalProtocolData getInstance() {
        // Synchronized so that concurrent first calls create only one instance.
        if (INSTANCE == null) {
            INSTANCE = new CachePortalProtocolData();
        }
        return INSTANCE;
    }

    /**
     * The key parts, in order, are the prefix, company ID, portal ID, person ID and company-info
     * ID.
     */
    private String makeupPortalProtocolCacheKey(String prefix, ParamObject paramObject) {
        String cacheKey = StringUtil.makeupStringWithUnderline(prefix, paramObject.getCompanyID(), paramObject.getPortalID(),
                paramObject.getPersonID(), paramObject.getCompanyInfoID());
        return cacheKey;
    }

    /**
     * 构建前缀，前缀 PORTAL_PROTOCOL_KEY_PREFIX + para
     *
     * @param para
     * @return
     */
    private String makeupKeyPrefix(String para) {
        String keyPrefix = StringUtil.makeupStringWithUnderline(PORTAL_PROTOCOL_KEY_PREFIX, para);
        return keyPrefix;
    }

    private void cachePortalProtocolJsonData(String jsonData, ParamObject paramObject, boolean isShow) {
        String key = "JSON_DATA";
        if (isShow) {
            key += "_SHOW";
        }
        keep(makeupPortalProtocolCacheKey(makeupKeyPrefix(key), paramObject), jsonData);

    }

    /**
     * On the first call both lists receive the incoming list unchanged. On later calls the full
     * list is merged with the incoming items, and the _SHOW list depends on them. If any incoming
     * item has version "-1", the _SHOW list becomes the whole merged list. Otherwise, while the
     * current dialog version is unaccepted, new items are merged into the pending list; after
     * acceptance it holds just the new items.
     */
    public void cacheAndReplaceProtocolJsonData(List<Map<String, Object>> list, ParamObject paramObject) {
        String json = readPortalProtocolJsonData(paramObject, false);

        if (json == null) {
            cachePortalProtocolJsonData(JSONUtil.toJSON(list), paramObject, true);
            cachePortalProtocolJsonData(JSONUtil.toJSON(list), paramObject, false);
        } else {
            List<Map<String, Object>> listOld = JSONUtil.parseJSON(json,List.class);
            List<Map<String, Object>> listMergeNew = mergeList(listOld, list);
            cachePortalProtocolJsonData(JSONUtil.toJSON(listMergeNew), paramObject, false);

            boolean isHaveForceFalg = false;
            // Removes "-1" entries from the caller's own list. The full list was already merged
            // from it above.
            Iterator<Map<String, Object>> iterator = list.iterator();
            while (iterator.hasNext()) {
                Map<String, Object> map = iterator.next();

                if("-1".equals(map.get("version"))){
                    iterator.remove();
                    isHaveForceFalg = true;
                }
            }
            if(isHaveForceFalg){
                cachePortalProtocolJsonData(JSONUtil.toJSON(listMergeNew), paramObject, true);
            }else{
                if (STATE_NO.equals(readState(paramObject))) {
                    json = readPortalProtocolJsonData(paramObject, true);
                    List<Map<String, Object>> listTosShow = JSONUtil.parseJSON(json, List.class);
                    listTosShow = mergeList(listTosShow, list);
                    cachePortalProtocolJsonData(JSONUtil.toJSON(listTosShow), paramObject, true);
                } else {
                    cachePortalProtocolJsonData(JSONUtil.toJSON(list), paramObject, true);
                }
            }


        }
    }

    /**
     * Changes and returns listOld. Each new item with a non-null id removes the first old item
     * with the same id, then is appended unless its version is "-1", which works as a delete.
     * Example: old [a v1, b v1] and new [a v2, b -1] give [a v2]. Items without an id are ignored.
     */
    private List<Map<String, Object>> mergeList(List<Map<String, Object>> listOld, List<Map<String, Object>> listNew) {
        int numNew = listNew.size();
        for (int j = 0; j < numNew; j++) {
            Map<String, Object> itemNew = listNew.get(j);
            String idNew = (String) itemNew.get("id");
            String versionNew = (String) itemNew.get("version");

            if (idNew != null) {
                for (int i = 0; i < listOld.size(); i++) {
                    Map<String, Object> itemOld = listOld.get(i);
                    String idOld = (String) itemOld.get("id");
                    if (idNew.equals(idOld)) {
                        listOld.remove(itemOld);
                        break;
                    }
                }

                if(!"-1".equals(versionNew)){
                    listOld.add(itemNew);
                }

            }


        }
        return listOld;
    }

    public String readPortalProtocolJsonData(ParamObject paramObject, boolean isShow) {
        String key = "JSON_DATA";
        if (isShow) {
            key += "_SHOW";
        }
        // Returns null when that list has never been stored.
        return read(makeupPortalProtocolCacheKey(makeupKeyPrefix(key), paramObject), null);
    }

    public void cachePortalLProtocolTitleAndPartsContent(String key, String value) {
        keep(makeupKeyPrefix("CONTENT") + "_" + key, value);
    }

    public String readPortalLProtocolTitleAndPartsContent(String key) {
        return read(makeupKeyPrefix("CONTENT") + "_" + key, null);
    }

    public void cacheState(ParamObject paramObject, String state) {
        // Stored under the current dialog version, so after increaseDialogVersion readState falls
        // back to STATE_NO.
        keep(makeupPortalProtocolCacheKey(makeupKeyPrefix("STATE") + "_" + readDialogVersion(paramObject), paramObject), state);

    }

    public String readState(ParamObject paramObject) {
        return read(makeupPortalProtocolCacheKey(makeupKeyPrefix("STATE") + "_" + readDialogVersion(paramObject), paramObject), STATE_NO);
    }

    public void cacheForceFlag(ParamObject paramObject, String forceFlag) {
        keep(makeupPortalProtocolCacheKey(makeupKeyPrefix("FORCE_FLAG"), paramObject), forceFlag);
    }

    public String readForceFlag(ParamObject paramObject) {
        // Defaults to "0", which isShowPortalProtocol treats as not forced.
        return read(makeupPortalProtocolCacheKey(makeupKeyPrefix("FORCE_FLAG"), paramObject), "0");
    }

    public void increaseDialogVersion(ParamObject paramObject) {
        // Adds one to the stored version, which starts from 0 when nothing is stored.
        keepInt(makeupPortalProtocolCacheKey(makeupKeyPrefix("DIALOG_VERSION"), paramObject), readDialogVersion(paramObject) + 1);
    }

    public int readDialogVersion(ParamObject paramObject) {
        return readInt(makeupPortalProtocolCacheKey(makeupKeyPrefix("DIALOG_VERSION"), paramObject), 0);
    }

    public void cacheStatisticsDataSendFrequency(ParamObject paramObject, int frequency) {
        keepInt(makeupPortalProtocolCacheKey(makeupKeyPrefix("SEND_FREQUENCY"), paramObject), frequency);
    }

    public int readStatisticsDataSendFrequency(ParamObject paramObject) {
        // This value and the dialog version both default to 0, so init sends nothing until the
        // dialog version has been raised.
        return readInt(makeupPortalProtocolCacheKey(makeupKeyPrefix("SEND_FREQUENCY"), paramObject), 0);
    }

    public boolean stateNo(ParamObject paramObject) {
        return STATE_NO.equals(readState(paramObject));
    }
}
