/*
 * Caches a community's plaza widget layout in the local table plaza_widgets through the inherited
 * BaseDaoProvider helpers. insertWidgets writes each MCommunityPlazaWidget as a String row with
 * the user and community IDs. getWidgets reads one community's rows back ordered by seq and
 * rebuilds the widgets, and deleteWidgets clears them. Unlike the ranking caches, seq comes from
 * each widget's own value, not from list position.
 */
package com.cydetia.view.feed.provider.impl;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.android.framework.provider.BaseDaoProvider;
import com.cydetia.mobile.esn.model.community.MCommunityPlazaWidget;
import com.cydetia.view.feed.provider.WidgetsReceiveProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WidgetsReceiveProviderImpl extends BaseDaoProvider<MCommunityPlazaWidget> implements WidgetsReceiveProvider {
	
	/** 表名 */
	private static final String table = "plaza_widgets";
	/**
	 * Reads are ordered by the seq value each widget carried when it was inserted.
	 */
	private static final String orderBy = "seq";
	
	public WidgetsReceiveProviderImpl(Context context) {
		super(context, table);
	}

	/**
	 * 获取广场构件
	 * @param pID 用户ID
	 * @return List<MCommunityPlazaWidget>
	 */
	public List<MCommunityPlazaWidget> getWidgets(String pID, String cID)
			throws AppException {
		List<MCommunityPlazaWidget> groups = new ArrayList<MCommunityPlazaWidget>();
		// Filtering is by communityID only; the userID column written on insert plays no part in
		// reads.
		List<Map<String, Object>> list = super.query(table, "communityID=?", new String[]{cID}, orderBy);
        if (list != null) {
        	for (Map<String, Object> map : list) {
        		MCommunityPlazaWidget w = new MCommunityPlazaWidget();
        		// Every column must be present, and seq and size must be integer text; a null
        		// value throws NullPointerException and non-numeric text throws
        		// NumberFormatException.
        		w.setSeq(Integer.parseInt(map.get("seq").toString()));
        		w.setSize(Integer.parseInt(map.get("size").toString()));
        		w.setType(map.get("type").toString());
        		w.setwID(map.get("wid").toString());
        		w.setwName(map.get("wName").toString());
        		
        		groups.add(w);
        	}
        }
        return groups;
	}

	/**
	 * 删除社区的广场构件
	 * @param pID 用户ID
	 */
	public void deleteWidgets(String pID, String cID) {
		// Removes every widget row for the community, regardless of the userID stored with it.
		super.delete(table, "communityID", cID);
	}

	/**
	 * 新增多条数据
	 * @param pID 用户ID
	 * @param entities List<MCommunityPlazaWidget> 模型数据
	 */
	public void insertWidgets(String pID, String cID, List<MCommunityPlazaWidget> entities) {
		List<Map<String,String>> values = new ArrayList<Map<String,String>>();
		if (entities != null) {
			for (int i = 0; i < entities.size(); i++) {
				final MCommunityPlazaWidget current = entities.get(i);
				final Map<String,String> map = new HashMap<String,String>();
				
				// seq and size are copied from the widget, so duplicates or gaps in the incoming
				// values carry straight into read order.
				map.put("seq", String.valueOf(current.getSeq()));
				map.put("size", String.valueOf(current.getSize()));
				map.put("type", current.getType());
				map.put("wid", current.getwID());
				map.put("wName", current.getwName());
				// pID is stored with each row but is not used when reading.
				map.put("userID", pID);
				map.put("communityID", cID);
				
				values.add(map);
			}
		}
		
		// Called even when entities is null, with an empty row list.
		super.insert(table, values);
	}
}
