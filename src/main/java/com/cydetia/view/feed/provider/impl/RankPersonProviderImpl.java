/*
 * Caches a community's person ranking in the local table plaza_rankperson through the inherited
 * BaseDaoProvider helpers. insertPersons turns each MRankingPerson into a String row carrying the
 * community ID and its 1-based list position as seq. getPersons reads the rows for one community
 * back in seq order and rebuilds the model objects, and deletePersons clears that community's
 * rows. The pID parameter is not used by any method.
 */
package com.cydetia.view.feed.provider.impl;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.android.framework.provider.BaseDaoProvider;
import com.cydetia.mobile.esn.model.community.MRankingPerson;
import com.cydetia.view.feed.provider.RankPersonProvider;
import com.cydetia.view.other.util.NumberParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 人员排行数据访问层
 */
public class RankPersonProviderImpl extends BaseDaoProvider<MRankingPerson>
		implements RankPersonProvider {

	private static final String table = "plaza_rankperson";
	/**
	 * Sort column for reads; it holds the list position written by insertPersons.
	 */
	private static final String orderBy = "seq";

	public RankPersonProviderImpl(Context context) {
		super(context, table);
	}

	/**
	 * 查询社区的人员排行列表
	 * @param pID 用户ID
	 * @return List<MRankingPerson>
	 */
	public List<MRankingPerson> getPersons(String pID, String cID)
			throws AppException {
		List<MRankingPerson> entities = new LinkedList<MRankingPerson>();
		// Only communityID is matched, so every user on the device shares the same cached ranking
		// for a community.
		List<Map<String, Object>> list = super.query(table, "communityID=?",
				new String[] { cID }, orderBy);
		if (list != null) {
			for (Map<String, Object> map : list) {
				final MRankingPerson entity = new MRankingPerson();
				// Nullable text columns are mapped to an empty string so the model never holds
				// null for them.
				entity.setDep(map.get("dep") != null ? map.get("dep").toString()
						: "");
				// fans and follows have no null fallback: the row must contain them, since
				// toString is called before NumberParser parses the text.
				entity.setFans(NumberParser.parseString(map.get("fans")
						.toString()));
				// followed is kept as text both when written and when read, unlike the numeric
				// fans and follows.
				entity.setFollowed(map.get("followed") != null ? map.get(
						"followed").toString() : "");
				entity.setFollows(NumberParser.parseString(map.get("follows")
						.toString()));
				entity.setLevel(map.get("level") != null ? map.get("level")
						.toString() : "");
				entity.setLogo(map.get("logo") != null ? map.get("logo")
						.toString() : "");
				entity.setpID(map.get("pID") != null ? map.get("pID")
						.toString() : "");
				entity.setpName(map.get("pName") != null ? map.get("pName")
						.toString() : "");
				entity.setPos(map.get("pos") != null ? map.get("pos")
						.toString() : "");

				entities.add(entity);
			}
		}
		return entities;
	}

	/**
	 * 新增多条数据
	 * @param pID 用户ID
	 * @param entities List<MRankingPerson> 模型数据
	 */
	public void insertPersons(String pID, String cID,
			List<MRankingPerson> entities) {
		List<Map<String, String>> values = new ArrayList<Map<String, String>>();
		if (entities != null) {
			for (int i = 0; i < entities.size(); i++) {
				final MRankingPerson current = entities.get(i);
				final Map<String, String> map = new HashMap<String, String>();

				map.put("pID", current.getpID());
				map.put("pName", current.getpName());
				map.put("logo", current.getLogo());
				map.put("dep", current.getDep());
				map.put("pos", current.getPos());
				// Numeric counts become text through concatenation with an empty string.
				map.put("fans", (current.getFans() + ""));
				map.put("followed", current.getFollowed());
				map.put("follows", (current.getFollows() + ""));
				map.put("level", current.getLevel());
				map.put("communityID", cID);

				// seq records the 1-based position, so the first person in the list is stored with
				// "1".
				map.put("seq", String.valueOf((i + 1)));

				values.add(map);
			}
		}

		// Runs even when entities is null, passing an empty list of rows.
		super.insert(table, values);
	}

	/**
	 * 删除社区的人员排行数据
	 * @param pID 用户ID
	 */
	public void deletePersons(String pID, String cID) {
		// Removes every ranking row for the community regardless of seq.
		super.delete(table, "communityID", cID);
	}
}
