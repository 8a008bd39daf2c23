/*
 * Caches a community's group ranking in the local table plaza_rankgroup through the inherited
 * BaseDaoProvider query, insert and delete helpers. insertGroups flattens MGroupMini objects into
 * String rows tagged with the community ID and a 1-based seq taken from list position. getGroups
 * reads that community's rows back ordered by seq, so the ranking order is kept across the round
 * trip. None of the methods uses the pID parameter.
 */
package com.cydetia.view.feed.provider.impl;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.android.framework.provider.BaseDaoProvider;
import com.cydetia.mobile.esn.model.groupInfo.MGroupMini;
import com.cydetia.view.feed.provider.RankGroupProvider;
import com.cydetia.view.other.util.NumberParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 群组排行数据访问层
 */
public class RankGroupProviderImpl extends BaseDaoProvider<MGroupMini>
		implements RankGroupProvider {

	private static final String table = "plaza_rankgroup";
	/**
	 * Sort column for reads; it holds the list position written by insertGroups.
	 */
	private static final String orderBy = "seq";

	public RankGroupProviderImpl(Context context) {
		super(context, table);
	}

	/**
	 * 查询社区的群组排行列表
	 * @param pID 用户ID
	 * @return List<MGroupMini>
	 */
	public List<MGroupMini> getGroups(String pID, String cID)
			throws AppException {
		List<MGroupMini> entities = new LinkedList<MGroupMini>();
		// Rows are filtered by communityID alone, so pID does not narrow the result.
		List<Map<String, Object>> list = super.query(table, "communityID=?",
				new String[] { cID }, orderBy);
		if (list != null) {
			for (Map<String, Object> map : list) {
				final MGroupMini entity = new MGroupMini();
				// Text columns that come back null fall back to an empty string.
				entity.setgID(map.get("gID") != null ? map.get("gID").toString()
						: "");
				entity.setDesc(map.get("desc") != null ? map.get("desc")
						.toString() : "");
				// Unlike the text columns, feedNum and personNum must be present, because toString
				// is called on them directly before NumberParser converts the text.
				entity.setFeedNum(NumberParser.parseString(map.get("feedNum")
						.toString()));
				entity.setgName(map.get("gName") != null ? map.get("gName")
						.toString() : "");
				entity.setLogo(map.get("logo") != null ? map.get("logo")
						.toString() : "");
				entity.setPersonNum(NumberParser.parseString(map.get(
						"personNum").toString()));

				entities.add(entity);
			}
		}
		return entities;
	}

	/**
	 * 删除社区的群组排行数据
	 * @param pID 用户ID
	 */
	public void deleteGroups(String pID, String cID) {
		// Removes every row whose communityID equals cID, whatever its seq.
		super.delete(table, "communityID", cID);
	}

	/**
	 * 新增多条数据
	 * @param pID 用户ID
	 * @param entities List<MGroupMini> 模型数据
	 */
	public void insertGroups(String pID, String cID,
			List<MGroupMini> entities) {
		List<Map<String, String>> values = new ArrayList<Map<String, String>>();
		if (entities != null) {
			for (int i = 0; i < entities.size(); i++) {
				final MGroupMini current = entities.get(i);
				final Map<String, String> map = new HashMap<String, String>();

				map.put("gID", current.getgID());
				map.put("gName", current.getgName());
				map.put("logo", current.getLogo());
				map.put("desc", current.getDesc());
				// Counts are stored as text by concatenating them with an empty string.
				map.put("personNum", (current.getPersonNum() + ""));
				map.put("feedNum", (current.getFeedNum() + ""));
				map.put("communityID", cID);

				// seq is the 1-based list index, so the third entity gets "3"; getGroups orders by
				// this value.
				map.put("seq", String.valueOf((i + 1)));

				values.add(map);
			}
		}

		// Still called when entities is null, in which case an empty row list is passed.
		super.insert(table, values);
	}
}
