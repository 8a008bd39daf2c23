/*
 * Keeps a history of feed searches for each user and community in feed_search_history. Reads use
 * the base class's raw table queries, which return column maps, and copy those maps into
 * FeedSearchModel objects. At most five rows are read, newest lastQueryTime first. Rows are
 * addressed either by uid and communityID or by their _id, which is the key that
 * updateSearchCountAndTime and delOneHistory take.
 */
package com.cydetia.view.feed.provider.impl;

import android.content.ContentValues;
import android.content.Context;

import com.cydetia.mobile.android.framework.provider.BaseDaoProvider;
import com.cydetia.view.feed.model.FeedSearchModel;
import com.cydetia.view.feed.provider.FeedSearchProvider;
import com.cydetia.view.other.util.NumberParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FeedSearchProviderImpl extends BaseDaoProvider<FeedSearchModel>
		implements FeedSearchProvider{
	/**
	 * Newest first, so the five-row limit keeps the most recent searches.
	 */
	private static final String orderBy="lastQueryTime desc";
	/**
	 * 表名
	 */
	private static final String table="feed_search_history";
	
	 public FeedSearchProviderImpl(Context context) {
	        super(context, table);
	    }

	@Override
	public List<FeedSearchModel> getSearchHistory(String uid, String communityID) {
		List<FeedSearchModel> rs=new ArrayList<FeedSearchModel>();
		
		// The limit is the string "5", so the history shows at most five entries.
		List<Map<String, Object>> list = super.query(table, "communityID=? and uid=?", new String[]{communityID,uid}, orderBy, "5");
		if(list != null && list.size() != 0){
			for (Map<String, Object> map : list) {
				FeedSearchModel model = new FeedSearchModel();
				// _id, uid, communityID and searchText must be present, because toString on a null
				// value throws NullPointerException and a non-numeric _id makes parseInt throw
				// NumberFormatException.
				model.set_id(Integer.parseInt(map.get("_id").toString()));
				model.setUid(map.get("uid").toString());
				model.setCommunityID(map.get("communityID").toString());
				model.setSearchText(map.get("searchText").toString());
				// A missing count column value becomes 0.
				model.setCount(map.get("count")!=null?Integer.parseInt(map.get("count").toString()):0);
				rs.add(model);
			}
		}
		return rs;
	}

	@Override
	public void delAllHistory(String uid, String communityID) {
		super.delete(table, "communityID=? and uid=?", new String[]{communityID,uid});
	}

	@Override
	public void delOneHistory(String searchID) {
		super.delete(table,"_id=?", new String[]{searchID});
	}

	@Override
	public void insertOneSearchRecord(FeedSearchModel feedSearch) {
		if(feedSearch!=null){
			super.insert(table, feedSearch);
		}
	}

	@Override
	public void updateSearchCountAndTime(Integer searchID, Integer count, String time) {
		ContentValues values=new ContentValues();
		values.put("count", count);
		values.put("lastQueryTime", time);
	    // searchID must be non-null, because calling toString on null throws.
	    super.update(table, values, "_id=?", new String[]{searchID.toString()});
	}

	@Override
	public FeedSearchModel getSearchHistoryByContent(String uid, String communityID, String content) {
		// Matches the exact searchText; when several rows match, each loop pass overwrites rs, so
		// it ends up holding the last row read.
		List<Map<String, Object>> list = super.query(table, "communityID=? and uid=? and searchText=?", new String[]{communityID,uid,content}, orderBy, "5");
		FeedSearchModel rs=null;
		if(list != null && list.size() != 0){
			rs=new FeedSearchModel();
			for (Map<String, Object> map : list) {
				rs.set_id(Integer.parseInt(map.get("_id").toString()));
				rs.setUid(map.get("uid").toString());
				rs.setCommunityID(map.get("communityID").toString());
				rs.setSearchText(map.get("searchText").toString());
				// Here count is parsed with NumberParser.parseString rather than Integer.parseInt.
				rs.setCount(map.get("count")!=null?NumberParser.parseString(map.get("count").toString()):0);
			}
		}
		return rs;
	}
	


}
