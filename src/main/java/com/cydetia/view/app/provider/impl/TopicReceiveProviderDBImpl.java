/*
 * Stores received preset menus in the local table cydetia_preset_menu, and every row is scoped to
 * one user and one community. Each read, delete and update filters on DJCacheUtil.readPersonID()
 * plus a community ID, and save stamps both onto the row. The two read methods rebuild PresetMenu
 * objects from raw row maps, where numeric columns arrive as strings. deleteAndSave replaces a
 * community's menus inside one transaction. deleteAndSave and updateUnreadCount lock on
 * MainActivity.class, so they do not overlap with each other or with other code holding that lock.
 */
package com.cydetia.view.app.provider.impl;

import android.content.ContentValues;
import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.android.base.util.UUIDUtil;
import com.cydetia.mobile.android.framework.provider.BaseDaoProvider;
import com.cydetia.mobile.esn.model.topic.MTopicPresetMini;
import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.app.provider.TopicReceiveProvider;
import com.cydetia.view.main.ui.MainActivity;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * [动态主题数据持久化服务]
 * 
 * 
 */
public class TopicReceiveProviderDBImpl extends
		BaseDaoProvider<PresetMenu> implements TopicReceiveProvider {

	/**
	 * The table name goes to BaseDaoProvider in the constructor, and the update calls below also
	 * pass it directly.
	 */
	private static final String table = "cydetia_preset_menu";
	private static final String orderBy = "seq ASC";
	/**
	 * This Gson instance is used only by list() to parse the topicPreset column.
	 */
	private Gson gson = new Gson();

	// 构造方法
	public TopicReceiveProviderDBImpl(Context context) {
		super(context, table);
	}

	/**
	 * 取得该用户的接收数据
	 */
	@Override
	public List<PresetMenu> list(String communityID) throws AppException {
		// param is the match template: only userID (the current person) and communityID are set on
		// it.
		PresetMenu param = new PresetMenu();
		param.setUserID(DJCacheUtil.readPersonID());
		param.setCommunityID(communityID);
		// 排序，以seq ASC的顺序排列。
		List<Map<String, Object>> list = super.query(param, orderBy);

		// A null result from query is passed on as null, while an empty result gives an empty
		// list.
		if (list != null) {
			List<PresetMenu> menuList = new ArrayList<PresetMenu>();
			for (Map<String, Object> data : list) {
				
				PresetMenu preset = new PresetMenu();
				// topicPreset is stored as a JSON string and decoded back into MTopicPresetMini.
				preset.setTopicPreset(JSONUtil.parseJSON((String) data.get("topicPreset"), MTopicPresetMini.class));
				preset.setCode((String) data.get("code"));
				preset.setContent((String) data.get("content"));
				preset.setIcon((String) data.get("icon"));
				// Numeric columns come back as strings, so they are cast and parsed. For example,
				// "3" gives 3, a missing value gives 0, and non-numeric text makes Integer.valueOf
				// throw NumberFormatException.
				Object temp = data.get("isNew");
				if (temp != null) {
					preset.setIsNew(Integer.valueOf((String)temp));
				} else {
					preset.setIsNew(0);
				}
				temp = data.get("unReadNum");
				if (temp != null) {
					preset.setUnReadNum(Integer.valueOf((String)temp));
				} else {
					preset.setUnReadNum(0);
				}
				
				preset.setUnreadUpdateTime((String) data.get("unreadUpdateTime"));
				preset.setmID((String) data.get("mID"));
				preset.setmName((String) data.get("mName"));
				preset.setTopicPreset(gson.fromJson((String) data.get("topicPreset"), MTopicPresetMini.class));
				preset.setOpenType((String) data.get("openType"));
				temp = data.get("accessControlType");
				if (temp != null) {
					preset.setAccessControlType(Integer.valueOf((String)temp));
				} else {
					preset.setAccessControlType(0);
				}
				preset.setDefaultEnter((String) data.get("defaultEnter"));
				preset.setSubMainPageCompanyID((String) data.get("subMainPageCompanyID"));
				temp = data.get("showRedDot");
				if (temp != null) {
					preset.setShowRedDot(Integer.valueOf((String)temp));
				} else {
					preset.setShowRedDot(0);
				}
				
				// String.valueOf turns a missing column into the text "null", not a null
				// reference, which differs from the (String) casts above.
				preset.setIsCustomIcon(String.valueOf(data.get("isCustomIcon")));
				preset.setIconCdnAddr(String.valueOf(data.get("iconCdnAddr")));
				preset.setSelectedIconCdnAddr(String.valueOf(data.get("selectedIconCdnAddr")));
				
			    menuList.add(preset);
			}
			return menuList;
		} else {
			return null;
		}
	}

	/**
	 * <pre>
	 * 保存接收数据
	 * @param communityID
	 * @param t
	 * @return
	 * @throws AppException
	 * </pre>
	 */
	@Override
	public boolean save(String communityID, PresetMenu t)
			throws AppException {
		// A new long UUID is assigned only when _id is blank, so an existing id is kept and that
		// row is saved again.
		if (StringUtil.isBlank(t.get_id())){
			t.set_id(UUIDUtil.LongUUID());
		}
		// Any community or user already on t is overwritten with the given community and the
		// current person.
		t.setCommunityID(communityID);
		t.setUserID(DJCacheUtil.readPersonID());
		return super.save(t);
	}

	/** 
	 * <pre>
	 * 先删除全部菜单，再重新保存
	 * @param communityID
	 * @param menuList
	 * @return
	 * @throws AppException
	 * </pre>
	 */
	@Override
	public Integer deleteAndSave(String communityID, List<PresetMenu> menuList)
			throws AppException {
		// The lock is taken before the transaction begins. If any delete or save throws,
		// setTransactionSuccessful is skipped, and endTransaction in finally closes the
		// transaction without marking it successful.
		synchronized (MainActivity.class) {
			int count = 0;
			super.beginTransaction();
			try {
				// An empty menuID removes every menu of this user in the community before the list
				// is saved again.
				delete(communityID, "");
				for (PresetMenu t : menuList) {
					// Only saves that return true are counted. For example, with 3 menus of which
					// one save returns false, the result is 2 and the transaction is still marked
					// successful.
					if (save(communityID, t)) {
						count++;
					}
				}
				super.setTransactionSuccessful();
			} finally {
				super.endTransaction();
			}
			return count;
		}
	}
	
	/**
	 * <pre>
	 * 删除菜单（ID为空时删除该用户下的全部）
	 * @param communityID
	 * @param menuID
	 * @return
	 * @throws AppException
	 * </pre>
	 */
	@Override
	public Integer delete(String communityID, String menuID)
			throws AppException {
		PresetMenu param = new PresetMenu();
		param.setCommunityID(communityID);
		param.setUserID(DJCacheUtil.readPersonID());
		// With a blank menuID no mID filter is set, so the delete matches all of the user's rows
		// in the community.
		if (StringUtil.isNotBlank(menuID)){
			param.setmID(menuID);
		}
		return super.delete(param);
	}

	/**
	 * <pre>
	 * 批量更新菜单
	 * @param communityID
	 * @param menuList
	 * @return
	 * @throws AppException
	 * </pre>
	 */
	@Override
	public Integer update(String communityID, List<PresetMenu> menuList)
			throws AppException {
		int count = 0;
		super.beginTransaction();
		try {
			for (PresetMenu menu : menuList) {
				menu.setUserID(DJCacheUtil.readPersonID());
				menu.setCommunityID(communityID);
				// This calls the base class's single-argument update(menu), not
				// update(communityID, menu) below. Unlike deleteAndSave, no lock is taken here.
				if (update(menu)) {
					count++;
				}
			}
			super.setTransactionSuccessful();
		} finally {
			super.endTransaction();
		}

		return count;
	}

	@Override
	public boolean update(String communityID, PresetMenu menu)
			throws AppException {
		// Rows match on community, current user and mID, and only isNew is written.
		Map<String, String> whereValue = new HashMap<String, String>();
		whereValue.put("communityID", communityID);
		whereValue.put("userID", DJCacheUtil.readPersonID());
		whereValue.put("mID", menu.getmID());
		ContentValues contentValue = new ContentValues();
		contentValue.put("isNew", menu.getIsNew());
		int updatecount = update(table, contentValue, whereValue);
		// True only when exactly one row changed; zero matches, or more than one, give false, even
		// though those rows were still updated.
		return updatecount == 1 ? true : false;
	}

	@Override
	public boolean updateUnreadCount(String communityID, String menuID,
			Integer unReadNum, String unreadUpdateTime) throws AppException {
		synchronized (MainActivity.class) {
			Map<String, String> whereValue = new HashMap<String, String>();
			whereValue.put("communityID", communityID);
			whereValue.put("userID", DJCacheUtil.readPersonID());
			whereValue.put("mID", menuID);
			ContentValues contentValue = new ContentValues();
			// unReadNum is always written, even when it is null.
			contentValue.put("unReadNum", unReadNum);

			//为空，不更新
			if(StringUtil.isNotEmpty(unreadUpdateTime))
			{
				// An empty time leaves the stored unreadUpdateTime unchanged.
				contentValue.put("unreadUpdateTime", unreadUpdateTime);
			}
			
			int updatecount = update(table, contentValue, whereValue);
			return updatecount == 1 ? true : false;
		}
	}
	
	@Override
	public boolean updateUnreadTime(String communityID, String unreadUpdateTime) throws AppException {
		
		// There is no mID filter, so every menu of the user in this community gets the new time
		// and an unread count reset to 0.
		Map<String, String> whereValue = new HashMap<String, String>();
		whereValue.put("communityID", communityID);
		whereValue.put("userID", DJCacheUtil.readPersonID());
		ContentValues contentValue = new ContentValues();
		contentValue.put("unreadUpdateTime", unreadUpdateTime);
		
		contentValue.put("unReadNum", 0);
		int count = update(table, contentValue, whereValue);
		// With two or more menus in the community, count exceeds 1 and the method returns false,
		// even though all rows were updated.
		return count == 1 ? true : false;
	}

	@Override
	public PresetMenu loadPresetMenuByID(String communityID, String menuID)
			throws AppException {

		PresetMenu param = new PresetMenu();
		param.setUserID(DJCacheUtil.readPersonID());
		param.setCommunityID(communityID);
		param.setmID(menuID);
		// The query has no order, and the first matching row is used; when nothing matches, the
		// method returns null.
		List<Map<String, Object>> list = query(param);
		if(list != null && list.size() > 0){
			Map<String, Object> data = list.get(0);
			PresetMenu preset = new PresetMenu();
			preset.setTopicPreset(JSONUtil.parseJSON((String) data.get("topicPreset"), MTopicPresetMini.class));
			preset.setCode((String) data.get("code"));
			preset.setContent((String) data.get("content"));
			preset.setIcon((String) data.get("icon"));
			// status is read only here and not in list(). When the column is missing, status keeps
			// PresetMenu's default value.
			Object obj = data.get("status");
			if (obj != null) {
				preset.setStatus(Integer.valueOf((String)obj));
			}
			obj = data.get("isNew");
			if (obj != null) {
				preset.setIsNew(Integer.valueOf((String)obj));
			} else {
				preset.setIsNew(0);
			}
			obj = data.get("unReadNum");
			if (obj != null) {
				preset.setUnReadNum(Integer.valueOf((String)obj));
			} else {
				preset.setUnReadNum(0);
			}
			preset.setUnreadUpdateTime((String) data.get("unreadUpdateTime"));
			preset.setmID((String) data.get("mID"));
			preset.setmName((String) data.get("mName"));
			preset.setOpenType((String) data.get("openType"));
			obj = data.get("accessControlType");
			if (obj != null) {
				preset.setAccessControlType(Integer.valueOf((String)obj));
			} else {
				preset.setAccessControlType(0);
			}
			preset.setDefaultEnter((String) data.get("defaultEnter"));
			preset.setSubMainPageCompanyID((String) data.get("subMainPageCompanyID"));
			obj = data.get("showRedDot");
			if (obj != null) {
				preset.setShowRedDot(Integer.valueOf((String)obj));
			} else {
				preset.setShowRedDot(0);
			}
			preset.setIsCustomIcon(String.valueOf(data.get("isCustomIcon")));
			preset.setIconCdnAddr(String.valueOf(data.get("iconCdnAddr")));
			preset.setSelectedIconCdnAddr(String.valueOf(data.get("selectedIconCdnAddr")));
			
			return preset;
		}else{
			return null;
		}
	}
}
