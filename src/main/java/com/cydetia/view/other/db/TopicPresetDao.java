/*
 * Caches per-user, per-community topic templates in cydetia_topic_preset and merges a freshly
 * fetched list into it. insertIntoTopicPresets reads the stored templates, copies each stored
 * isNew flag onto incoming templates with the same tID, wipes the community's rows and reinserts
 * the whole incoming list inside a transaction. It returns the stored templates whose tID is
 * absent from the incoming list. Range objects are kept as Gson JSON text and parsed back on read;
 * updateByAppID changes only the isNew flag of one stored template.
 */
package com.cydetia.view.other.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.esn.model.feed.MFeedRange;
import com.cydetia.view.feed.model.TopicPreset;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态模板信息dao
 * 
 * @package com.cydetia.view.other.db
 * @file TopicPresetDao.java
 * 
 */
public class TopicPresetDao extends BaseDBDao {
	
	/** 动态相关信息表名 */
	private String mTableName = "";
	private Gson gson;
		
	/**
	 * @param context
	 */
	public TopicPresetDao(Context context) {
		super(context);
		gson = new Gson();
		mTableName = "cydetia_topic_preset";
	}
	
	/**
	 * 插入或更新模板列表
	 * 
	 * @param uid 用户id
	 * @param cID
	 * @param topicPresets
	 * @return
	 */
	public List<TopicPreset> insertIntoTopicPresets(String uid, String cID, List<TopicPreset> topicPresets) {
		
		// Holds the stored rows; it stays null when the connection is closed or uid or cID is
		// empty, which then marks every incoming template as first-time with isNew 0.
		List<TopicPreset> allTopicPresets = null;
		SQLiteDatabase db = getWritableDatabase();		
		
		if(db.isOpen()){
			
			allTopicPresets = getTopicPresets(db,uid,cID);
			
			List<TopicPreset> topicPresetsList = new ArrayList<TopicPreset>();
			List<TopicPreset> existTopicPreset = new ArrayList<TopicPreset>();
			//topicPresets表示新更新后的数据
			for (int i = 0 ;i<topicPresets.size();i++) {
				TopicPreset new_item = topicPresets.get(i);
				//首次请求时，allTopicPresets=null，故直接插入到表中
				if (allTopicPresets!=null&&allTopicPresets.size() != 0) {
					// Default of 1 for templates with no stored match, overwritten below by the
					// stored flag when the tID matches. Example: stored tIDs {a, b} with a.isNew 0
					// and incoming {a, c} give a 0 and c 1, and existTopicPreset holds the stored
					// a.
					new_item.setIsNew(1); 
					for (int j = 0;j<allTopicPresets.size();j++) {
						TopicPreset db_item = allTopicPresets.get(j);
						if (db_item != null) {
							// Compares by tID with equals; the first stored match wins and the
							// inner loop stops.
							if(new_item.gettID().equals(db_item.gettID())){
								new_item.setIsNew(db_item.getIsNew()); 
								existTopicPreset.add(db_item);
								break;	//直接跳出，判断下一个
							} 
						}
					}					
				}else{
					new_item.setIsNew(0); //首次创建
				}
				topicPresetsList.add(new_item);
			}
			/*"allTopicPresets"表示数据库中查询出来的原有数据，"topicPresets"表示新更新后的数据
			 * 新更新后的数据中可能存在新增或修改的案例，旧的数据中可能存在新更新后数据中已经删除的案例，
			 * 
			 * 把原有数据拿出来，排除掉在新数据中仍然存在的案例(通过tid来判断)
			 * 剩余的是确实被删除的案例，不需要在显示(删除可能存在删除tab或删除某个案例)*/
			if (allTopicPresets!=null) 
			{
				// The removed objects are the same stored instances added to existTopicPreset, so
				// removeAll finds them even under identity equality. In the example above only b
				// remains.
				allTopicPresets.removeAll(existTopicPreset);			
			}

			/**每次插入时全部先删除，再重新插入*/
			if (deleteByCommunity(db,uid,cID)) {
				db.beginTransaction();
				for(TopicPreset item : topicPresetsList){
					ContentValues contentValues=new ContentValues();
					contentValues.put("userID", uid);//字段
					contentValues.put("communityID", cID);//字段
					contentValues.put("tID", item.gettID());
					contentValues.put("tName", item.gettName());
					contentValues.put("content", item.getContent());
					contentValues.put("seq", item.getSeq());
					contentValues.put("code", item.getCode());
					// range is stored as JSON text from Gson; getTopicPresets parses it back into
					// MFeedRange.
					contentValues.put("range", this.gson.toJson(item.getRange()));
					
					contentValues.put("scopeSave", item.getScopeSave());
					contentValues.put("alt", item.getAlt());
					
					contentValues.put("lbsModify", item.getLbsModify());
					contentValues.put("icon", item.getIcon());
					contentValues.put("tag", item.getTag());
					contentValues.put("isDelete", item.getIsDelete());
					
					contentValues.put("isNew", item.getIsNew());
					contentValues.put("sendNotice", item.getSendNotice());
					db.insert(mTableName, null, contentValues);	
				}
				
				db.setTransactionSuccessful();
				db.endTransaction();
			}
		}
		// Returns the stored templates with no tID in the incoming list, or null in the cases
		// noted above.
		return allTopicPresets;
	}
	/**
	 * 根据社区ID查询所有动态相关模板信息
	 * 
	 * @param uid
	 * @param cID
	 * @return
	 */
	public List<TopicPreset> getTopicPresets(String uid, String cID) {
		// null when the connection is closed or uid or cID is empty.
		List<TopicPreset> topicPresets = null;
		SQLiteDatabase db = getReadableDatabase();		
		if(db.isOpen()){
			topicPresets = getTopicPresets(db, uid, cID);
		}
		return topicPresets;
	}
	/**
	 * 根据社区ID查询所有动态相关模板信息
	 * 
	 * @param uid
	 * @param cID
	 * @return
	 */
	private List<TopicPreset> getTopicPresets(SQLiteDatabase db,String uid, String cID) {
		
		if (StringUtil.isEmpty(uid)||StringUtil.isEmpty(cID))
			return null;
		List<TopicPreset> topicPresets = null;
		
		if(db.isOpen()){
			// Rows come back sorted by seq ascending.
			Cursor cuor = db.rawQuery("select * from "+mTableName+" where userID=? and communityID=?  ORDER BY seq ASC", new String[] {uid,cID});
			topicPresets = new ArrayList<TopicPreset>();
			while(cuor.moveToNext()){			
				TopicPreset topicPreset = new TopicPreset();
				topicPreset.settID(cuor.getString(cuor.getColumnIndex("tID")));
				topicPreset.settName(cuor.getString(cuor.getColumnIndex("tName")));
				topicPreset.setContent(cuor.getString(cuor.getColumnIndex("content")));
				topicPreset.setSeq(cuor.getInt(cuor.getColumnIndex("seq")));
				topicPreset.setCode(cuor.getString(cuor.getColumnIndex("code")));
				// A NULL range column passes null to fromJson, which Gson returns as null.
				topicPreset.setRange(this.gson.fromJson(cuor.getString(cuor.getColumnIndex("range")), MFeedRange.class));
				
				topicPreset.setScopeSave(cuor.getInt(cuor.getColumnIndex("scopeSave")));
				topicPreset.setAlt(cuor.getInt(cuor.getColumnIndex("alt")));
				
				topicPreset.setIcon(cuor.getString(cuor.getColumnIndex("icon")));
				topicPreset.setTag(cuor.getString(cuor.getColumnIndex("tag")));
				topicPreset.setLbsModify(cuor.getInt(cuor.getColumnIndex("lbsModify")));
				topicPreset.setIsDelete(cuor.getInt(cuor.getColumnIndex("isDelete")));
				
				topicPreset.setIsNew(cuor.getInt(cuor.getColumnIndex("isNew")));
				topicPreset.setSendNotice(cuor.getInt(cuor.getColumnIndex("sendNotice")));
				topicPresets.add(topicPreset);
			}
			cuor.close();
		}
		return topicPresets;
	}
	
	/**
	 * 根据社区ID删除所有动态相关模板信息
	 * 
	 * @param uid
	 * @param cID
	 * @return
	 */
	private boolean deleteByCommunity(SQLiteDatabase db,String uid, String cID){
    	if(db.isOpen()){
			String sql = "delete from "+mTableName+" where userID=? and communityID=?";
			// Returns true once the statement is issued, regardless of how many rows it removed.
			db.execSQL(sql, new String[]{uid, cID});
			return true;
		}
    	return false;
    }

	/**
	 * 根据用户id和社区id更新显示节点模板信息是否为新的标识
	 * 
	 * @param uid
	 * @param communityID
	 * @param appID
	 * @param isNew
	 * @return
	 */
	public int updateByAppID(String uid, String communityID, String appID, Integer isNew) {
		SQLiteDatabase db = getWritableDatabase();
		int count = 0;
		if(db.isOpen()){
			
			ContentValues cv = new ContentValues();
			cv.put("isNew", isNew);
			// appID is matched against the tID column; the return is the number of rows changed, 0
			// when none match or the connection is closed.
			count = db.update(mTableName, cv, "userID=? and communityID=? and tID=?", new String[] {uid, communityID, appID});
		}
		return count;		
	}
	

}
