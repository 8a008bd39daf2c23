/*
 * Converts between ScopeModel and the contact person and group models, and builds a list of
 * ScopeModel from a JSON reply. jsonToScopeList parses the reply with Gson into raw maps and reads
 * the "data" array. The four model converters copy matching fields in one direction or the other.
 * Each returns a new object even for null input, so callers get an empty model rather than null.
 * No state is kept, so the methods can be called in any order.
 */
package com.cydetia.view.feed.util;

import android.util.Log;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.cydetia.mobile.esn.model.personInfo.MContactPerson;
import com.cydetia.view.feed.model.ScopeModel;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ScopeConvertor {

	/**
	 * Returns an empty list for null or empty input. Entries without pid or pname are dropped, and
	 * jm, desc and py stay unset when empty. Example:
	 * {"data":[{"pid":"7","pname":"A"},{"pid":"8"}]} yields one ScopeModel with ID "7" and name
	 * "A".
	 */
	public static List<ScopeModel> jsonToScopeList(String json) {
		List<ScopeModel> scopeList = new ArrayList<ScopeModel>();
		if (StringUtil.isEmpty(json)) {
			return scopeList;
		}
		Gson gson = new Gson();
		// Values read below must be JSON strings, because Gson maps JSON numbers in a raw Map to
		// Double, which the String casts reject.
		Map<String, Object> tempMap = gson.fromJson(json, Map.class);
		Log.i("Map", "tempMap=" + tempMap);
		if (tempMap != null) {
			List<Map<String, Object>> orgList = (List<Map<String, Object>>) tempMap.get("data");

			if (orgList != null) {
				for (Map<String, Object> map : orgList) {
					String id = (String) map.get("pid");
					String oname = (String) map.get("pname");
					String desc = (String) map.get("desc");
					String py = (String) map.get("py");
					String jm = (String) map.get("jm");

					if (id != null && oname != null) {
						ScopeModel sm = new ScopeModel();
						sm.setID(id);
						sm.setName(oname);
						if (!StringUtil.isEmpty(jm)) {
							sm.setJm(jm);
						}
						if ((!StringUtil.isEmpty(desc))) {
							sm.setDesc(desc);
						}
						if (!StringUtil.isEmpty(py)) {
							sm.setPy(py);
						}
						
						scopeList.add(sm);
					}
				}
			}

		}
		return scopeList;
	}
	
	
	public static ScopeModel contactToScope(MContactPerson con) {
		ScopeModel scope = new ScopeModel();
		if (con != null) {
			scope.setID(con.getpID());
			scope.setName(con.getpName());
			scope.setPy(con.getPy());
			scope.setJm(con.getJm());
			// desc is the department and the position, each passed through StringUtil.filterNull,
			// joined by one space.
			scope.setDesc(StringUtil.filterNull(con.getDep()) + " " + StringUtil.filterNull(con.getPos()));
		}
		return scope;
	}
	
	
	/**
	 * Copies id, name, py and jm back; desc has no counterpart here and is not carried.
	 */
	public static MContactPerson scopeToContact(ScopeModel scope) {
		MContactPerson con = new MContactPerson();
		if (scope != null) {
			con.setpID(scope.getID());
			con.setpName(scope.getName());
			con.setPy(scope.getPy());
			con.setJm(scope.getJm());
		}
		return con;
	}
	
	/**
	 * Only id and name cross between scope and group. py, jm and desc are not carried either way.
	 */
	public static MGroup scopeToGroup(ScopeModel scope) {
		MGroup mgroup = new MGroup();
		if (scope != null) {
			mgroup.setgID(scope.getID());
			mgroup.setgName(scope.getName());
		}
		return mgroup;
	}
	
	public static ScopeModel groupToScope(MGroup group) {
		ScopeModel scope = new ScopeModel();
		if (group != null) {
			scope.setID(group.getgID());
			scope.setName(group.getgName());
		}
		return scope;
	}
	

}
