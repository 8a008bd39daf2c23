/*
 * Stores recently used contact entries in the local table cydetia_recent through BaseDaoProvider's
 * save, find, update, query and delete helpers. Reads pass a RecentContact carrying the cached
 * community and person IDs as the condition, so results are scoped to the current user in the
 * current community and ordered by lastUseTime descending. checkExist looks up one entry by its
 * pIDs value, and deleteRecentContactByLastUseTime removes entries older than a given time.
 */
package com.cydetia.view.feed.provider.impl;

import android.content.Context;

import com.cydetia.mobile.android.framework.provider.BaseDaoProvider;
import com.cydetia.view.feed.dto.RecentContact;
import com.cydetia.view.feed.provider.RecentContactProvider;
import com.cydetia.view.other.cache.DJCacheUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @ClassName: RecentContactDBProviderImpl
 * @description: 最近常用联系人数据库访问对象
 */
public class RecentContactDBProviderImpl extends
		BaseDaoProvider<RecentContact> implements RecentContactProvider {
	
	/** 表名 */
	private static final String tableName = "cydetia_recent";
	/** 排序 */
	private static final String ORDER_BY = "lastUseTime DESC";

	public RecentContactDBProviderImpl(Context context) {
		super(context, tableName);
	}

	/**
	 * 插入常用联系人
	 * @param recentContact 常用联系人实体
	 */
	@Override
	public void insertRecentContact(RecentContact recentContact) {
		final boolean isSuccess = save(recentContact);
		// The save result is only printed to standard output; the caller gets no indication of
		// failure.
		System.out.println(isSuccess);
	}

	/**
	 * 查询常用联系人
	 * @return List<RecentContact>
	 */
	@Override
	public List<RecentContact> queryRecentContactList() {
		// Delegates to the limited variant, passing 0 as the limit.
		return queryRecentContactList(0);
	}

	/**
	 * 查询常用联系人数量
	 * @return int
	 */
	@Override
	public int queryRecentContactCount() {
		final RecentContact condition = new RecentContact();
		condition.setcID(DJCacheUtil.readCommunityID());
		condition.setuID(DJCacheUtil.readPersonID());
		// The count is found by loading all matching rows and taking the list size.
		final List<Map<String, Object>> list = super.query(condition, ORDER_BY);
		
		// A null result from the query counts as zero contacts.
		if (null == list) {
			return 0;
		} else {
			return list.size();
		}
	}
	
	/**
	 * 获取常用联系人列表
	 * @param intLimit
	 */
	@Override
	public List<RecentContact> queryRecentContactList(int intLimit) {
		List<RecentContact> recentList = new ArrayList<RecentContact>();
		RecentContact condition = new RecentContact();
		condition.setcID(DJCacheUtil.readCommunityID());
		condition.setuID(DJCacheUtil.readPersonID());
		
		List<Map<String, Object>> list = super.query(condition, ORDER_BY, intLimit);
		for (Map<String, Object> map : list) {
			RecentContact rc = new RecentContact();
			// _id is cast to String before parsing, so the inherited query must return this column
			// as text; a non-numeric value throws NumberFormatException.
			rc.set_id(Integer.parseInt((String) map.get("_id")));
			rc.setuID((String) map.get("uID"));
			rc.setcID((String) map.get("cID"));
			rc.setpIDs((String) map.get("pIDs"));
			rc.setCreateTime((String) map.get("createTime"));
			rc.setLastUseTime((String) map.get("lastUseTime"));
			
			recentList.add(rc);
		}
		
		return recentList;
	}

	/**
	 * 根据pId查询联系人是否已经存在
	 * @param pIDs 联系人pID
	 * @return RecentContact
	 */
	@Override
	public RecentContact checkExist(String pIDs) {
		RecentContact recentContact = new RecentContact();
		recentContact.setcID(DJCacheUtil.readCommunityID());
		recentContact.setuID(DJCacheUtil.readPersonID());
		recentContact.setpIDs(pIDs);
		
		// When several rows share the same pIDs, only the first one returned is used; null means
		// no entry exists for this user and community.
		List<RecentContact> pList = find(recentContact);
		if (pList != null && pList.size() > 0) {
			return pList.get(0);
		}
		
		return null;
	}

	/**
	 * 更新最近常用联系人
	 * @param recentContact RecentContact
	 */
	@Override
	public boolean updateRecentContact(RecentContact recentContact) {
		// Returns the inherited update's success flag unchanged.
		return update(recentContact);
	}

	/**
	 * 根据最后一次使用时间删除常用联系人
	 * @param lastUseTime 最后一次使用时间
	 * @return int 删除条数
	 */
	@Override
	public int deleteRecentContactByLastUseTime(String lastUseTime) {
		List<String> listWhereParam = new ArrayList<String>(); 
		listWhereParam.add(lastUseTime);
		// The condition compares only lastUseTime, with the given value bound to the placeholder,
		// so matching rows are deleted across all users and communities.
		return delete(tableName, "lastUseTime < ?", listWhereParam);
	}
}
