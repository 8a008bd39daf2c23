/*
 * Stores notifications per user in cydetia_notification and answers list, lookup, unread-count,
 * mark-read and delete queries on it. Rows whose communityID is "20000" are folded into most
 * single-community queries, so they show up wherever the user is. insertToNotification skips rows
 * already present, matched through findNotificationByNotificationID on uid, community,
 * notificationID and notificationType. findAllNotificationUnReadByUid can also prune rows of
 * communities missing from a given list before counting. The user for setRead and findUnReadCount
 * comes from DJCacheUtil.readPersonID() rather than a parameter.
 */
package com.cydetia.view.other.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.esn.model.community.MCommunity;
import com.cydetia.view.main.model.NotificationBean;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.util.ArrayUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NotificationDao extends BaseDBDao {

	public Gson gson;
	
	/**
	 * Public table name; every query concatenates it into the SQL text.
	 */
	public String mTableName = "";
	
	public NotificationDao(Context context) {
		super(context);
		mTableName = "cydetia_notification";
		gson = new Gson();
	}

	/**
	 * 查询用户全部通知信息,
	 * @param uid 用户ID
	 * @return
	 */
	public List<NotificationBean> findAllNotificationByUid(String uid,String communityID){
		// null when the connection is closed, otherwise a list, possibly empty, ordered by
		// notificationTime descending.
		List<NotificationBean> notificationList = null;
		SQLiteDatabase db = getReadableDatabase();
		if(db.isOpen()){
			
			// The third bound argument pulls in the user's "20000" rows next to those of the given
			// community.
			Cursor  cuor = db.rawQuery("select * from "+mTableName+" where uid=? and (communityID=? OR communityID= ? ) ORDER BY notificationTime DESC", new String[] {uid,communityID,"20000"});
			notificationList = new ArrayList<NotificationBean>();
			while(cuor.moveToNext()){
				NotificationBean item = new NotificationBean();
				item.userID = cuor.getString(cuor.getColumnIndex("uid"));
				item.communityID = cuor.getString(cuor.getColumnIndex("communityID"));
				
				item.notificationID = cuor.getString(cuor.getColumnIndex("notificationID"));
				item.notificationType = cuor.getInt(cuor.getColumnIndex("notificationType"));
				item.noticeType=cuor.getInt(cuor.getColumnIndex("noticeType"));
				item.notificationJson = cuor.getString(cuor.getColumnIndex("notificationJson"));
				item.notificationTime = cuor.getString(cuor.getColumnIndex("notificationTime"));
				notificationList.add(item);
			}
			cuor.close();
		}
		return notificationList;
	}
	/**
	 * 查询某一个通知消息,
	 * @param uid 用户ID
	 * @return
	 */
	public NotificationBean findNotificationByNotificationID(String uid,String communityID,String notificationID,Integer notificationType){
		NotificationBean item = null;
		SQLiteDatabase db = getReadableDatabase();
		if(db.isOpen()){
			// The Integer notificationType is turned into text by concatenation so it can be
			// bound; a null type becomes the text "null".
			Cursor cuor = db.rawQuery("select * from "+mTableName+" where uid=? and (communityID=? OR communityID= ? ) and notificationID = ? and notificationType = ? ORDER BY notificationTime DESC", new String[] {uid,communityID,"20000",notificationID,""+notificationType});
			// Only the first row is mapped; null is returned when none matches.
			if(cuor.moveToNext()){
				item = new NotificationBean();
				item.userID = cuor.getString(cuor.getColumnIndex("uid"));
				item.communityID = cuor.getString(cuor.getColumnIndex("communityID"));
				item.notificationID = cuor.getString(cuor.getColumnIndex("notificationID"));
				item.notificationType = cuor.getInt(cuor.getColumnIndex("notificationType"));
				item.noticeType=cuor.getInt(cuor.getColumnIndex("noticeType"));
				item.notificationJson = cuor.getString(cuor.getColumnIndex("notificationJson"));
				item.notificationTime = cuor.getString(cuor.getColumnIndex("notificationTime"));
			}
			cuor.close();
		}
		return item;
	}

	/**
	 * 查询所有未读通知信息数量
	 * @param uid
	 * @return
	 */
	public HashMap<String,Integer> findAllNotificationUnReadByUid(String uid,List<MCommunity> communityList){
		HashMap<String,Integer> unReadMap = null;
		if(StringUtil.isEmpty(uid)){
			return unReadMap;
		}
		SQLiteDatabase db = getReadableDatabase();
		if(db.isOpen()){
			try {
				// With a non-empty list, this uid's rows whose community is neither "20000" nor in
				// the list are deleted before counting. Example: two communities give args [uid,
				// "20000", c1, c2] and placeholders "?,?,?", matching the three values after uid.
				if(communityList!=null&&communityList.size()>0){
					List<String> args = new ArrayList<String>();
					args.add(uid);
					StringBuffer placeHolders = new StringBuffer();
					placeHolders.append("?");
					args.add("20000");//用户全局的通知的ID
					for(int i = 0; i < communityList.size(); i++ ) {
						placeHolders.append(",?");
						args.add(communityList.get(i).getcID());
					}
					db.delete(mTableName, "uid = ? and communityID not in ( "+placeHolders.toString()+" )"
							, ArrayUtil.listToArray(args));
				}
				// Unread means isread is 0 or NULL; column 1 is count(*), read by position because
				// it has no alias. Each communityID, "20000" included, gets its own map entry.
				Cursor  cuor = db.rawQuery("select communityID,count(*) from "+mTableName+" where uid=? and (isread=0 or isread is null) GROUP BY communityID", new String[] {uid});
				unReadMap = new HashMap<String,Integer>();
				while(cuor.moveToNext()){
					unReadMap.put(cuor.getString(cuor.getColumnIndex("communityID")), cuor.getInt(1));
				}
				cuor.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return unReadMap;
	}
	/**
	 * 设置已读
	 * @return
	 */
	public Integer setRead(String communityID){
		// Stays 0 unless the statement's cursor yields a row, in which case the last row's first
		// column is returned.
		Integer result =0;
		SQLiteDatabase db = getReadableDatabase();
		if(db.isOpen()){
			StringBuilder sb = new StringBuilder();//"20000"为通知的消息，在任何社区都可以查看;
			sb.append("update ").append(mTableName).append(" set isread=1 where uid=? and (communityID=? or communityID='20000')");
			Cursor cuor = db.rawQuery(sb.toString(), new String[]{DJCacheUtil.readPersonID(),communityID});
			
			while (cuor.moveToNext()) {
				result = cuor.getInt(0);
			}
			cuor.close();
		}
		return result;
	}
	/**
	 * 查询未读通知信息数量
	 * 
	 * @param communityID
	 * @return
	 */
	public Integer findUnReadCount(String communityID) {
		int count = 0;
		// Returns 0 without a query when either the community or the cached person id is empty.
		if(StringUtil.isEmpty(communityID) || StringUtil.isEmpty(DJCacheUtil.readPersonID()))
			return count;
		SQLiteDatabase db = getReadableDatabase();
		if (db.isOpen())
		{			
			//"20000"为通知的消息，在任何社区都可以查看
			Cursor cuor = db.rawQuery("select count(*) from "+mTableName+" where uid=? and (communityID=? or communityID='20000')"
					+ " and (isread=0 or isread is null)",
							new String[] {DJCacheUtil.readPersonID(),communityID });
			// count(*) yields a single row, so the loop reads it once.
			while (cuor.moveToNext())
				count = cuor.getInt(0);
			cuor.close();
		}
		return count;
	}

	/**
	 * 查询用户全部未读通知
	 * 
	 * @param uid
	 * @return
	 */
	public HashMap<String, Integer> findAllNotificationUnreadByUid(String uid) {
		// Passing null skips the pruning delete and only counts unread rows per community.
		return findAllNotificationUnReadByUid(uid, null);
	}
	/**
	 * 插入到通知表
	 * @param uid
	 * @param notificationList
	 * @return
	 */
	public boolean insertToNotification(String uid,List<NotificationBean> notificationList){
		SQLiteDatabase db = getWritableDatabase();
		boolean result = true;
		if(db.isOpen()){
			db.beginTransaction();
			// Each item is looked up by uid, communityID, notificationID and notificationType,
			// where the lookup also matches a "20000" row; only items with no match are inserted,
			// with isread fixed at 0.
			for(NotificationBean item : notificationList){
				
				NotificationBean notification = findNotificationByNotificationID(uid, item.communityID, item.notificationID, item.notificationType);
				if(notification==null){
					StringBuilder sb = new StringBuilder();
					
					sb.append("insert into ").append(mTableName)
							.append(" (uid ,communityID,feedId, notificationID,notificationType,notificationJson,")
							.append("notificationTime,noticeType,isread")
							.append(") values (?,?,?,?,?,?,?,?,0)");
					db.execSQL(sb.toString(),new Object[] {uid,item.communityID,item.feedid,item.notificationID,
							item.notificationType,item.notificationJson, item.notificationTime,item.noticeType});
					
				}
				// Logs every item, inserted or skipped.
				Log.e("notification", "insert feedid:"+item.feedid);
				
			}
			
			db.setTransactionSuccessful();
			db.endTransaction();
		}else{
			result = false;
		}
		return result;
	}
	
	/**
	 * @param db
	 * @param uid
	 * @param communityID
	 * @param notificationID
	 * @param notificationType
	 * @return
	 */
	public int deleteOneNotification(SQLiteDatabase db, String uid, String communityID, String notificationID, int notificationType) {
		// Runs on the caller's connection and returns the count SQLiteDatabase.delete reports, 0
		// if the connection is closed. Unlike the String-typed overload below, it does not match
		// "20000" rows.
		int count = 0;
		if(db.isOpen())
		{
			count = db.delete(mTableName, "uid = ? and communityID = ? and notificationID = ? and notificationType = ?",
		     new String[] {uid,communityID,notificationID,""+notificationType});
		}
		
		return count;
	}
	
	/**
	 * Matches the exact communityID only, not the "20000" rows; the result is false only when the
	 * connection is closed.
	 */
	public boolean deleteTypeNotification(String uid,String communityID,Integer notificationType,int noticeType){
		SQLiteDatabase db = getWritableDatabase();
		boolean result = true;
		if(db.isOpen()){
			StringBuilder sb = new StringBuilder();
			sb.append("delete from ").append(mTableName)
					.append(" where uid=? and communityID =?  and notificationType=? and noticeType=?")
					.append("");
			db.execSQL(sb.toString(),new Object[] {uid,communityID,notificationType,noticeType});
		}else{
			result = false;
		}
		return result;
	}
	/**
	 * 通知列表点击提交之后，将该通知列表项拥有相同的feedid设置为已读状态
	 * 
	 * @param uid
	 *            用户id
	 * @param feedId
	 *            动态id
	 * @return
	 */
	public boolean setHaveReadByFeedID(String uid,String feedId){
		SQLiteDatabase db = getWritableDatabase();
		boolean result = true;
		if (db.isOpen())
		{
			StringBuilder sb = new StringBuilder();
			sb.append("UPDATE ").append(mTableName).append(" SET isread = 1 where  uid = ? and feedId = ?");
			
			
			// Marks every row of this user that carries the feed id as read, across all
			// communities.
			db.execSQL(sb.toString(),new Object[]{uid,feedId
				});
		}else{
			result = false;
		}
		return result;
	}
	/**
	 * 删除某一个通知
	 */
	public boolean deleteOneNotification(String uid, String communityID, String notificationID,
			Integer notificationType) {
		// Also removes a matching row filed under "20000"; returns true whenever the connection is
		// open, even if nothing matched.
		SQLiteDatabase db = getWritableDatabase();
		boolean result = true;
		if (db.isOpen())
		{
			StringBuilder sb = new StringBuilder();
			sb.append("delete from ").append(mTableName)
					.append(" where uid=? and (communityID =? or communityID =?) and notificationID=? and notificationType=?")
					.append("");
			db.execSQL(sb.toString(),
					new Object[] {
							uid,
							communityID,
							"20000",notificationID,notificationType
							});
		}else{
			result = false;
		}
		return result;
	}
	/**
	 * 删除该通知下所有类型的通知
	 * 
	 * @param uid 用户id
	 * @param communityID 社区id
	 * @return
	 */
	public boolean deleteAllNotification(String uid, String communityID){
		SQLiteDatabase db = getWritableDatabase();
		boolean result = true;
		if (db.isOpen())
		{
			StringBuilder sb = new StringBuilder();
			sb.append("delete from ").append(mTableName)
					.append(" where uid=? and (communityID=? or communityID=?)")
					.append("");
			// Clears this community's rows together with every "20000" row of the user.
			db.execSQL(sb.toString(),
					new Object[] {uid,communityID,"20000"
						});
		}
		else result = false;
		return result;
	}

}
