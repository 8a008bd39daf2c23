/*
 * Caches a user's community list in the cydetia_community table, keyed by uid and cID. Reads go
 * through the shared readable connection and map each row's six columns onto an MCommunity. Writes
 * use the writable connection and replace rows by deleting before inserting, either all rows for a
 * uid or the one row for a uid and cID. The two deleteFromCommunity overloads take the caller's
 * connection, so the insert methods can run them inside their own transaction.
 */
package com.cydetia.view.other.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.esn.model.community.MCommunity;

import java.util.ArrayList;
import java.util.List;

/**
 * 社区信息dao
 * 
 * @package com.cydetia.view.other.db
 * @file CommunityDao.java
 * 
 */
public class CommunityDao extends BaseDBDao {
	
	/** 表名 */
	private String mTableName = "";
	
	/**
	 * @param context
	 */
	public CommunityDao(Context context) {
		super(context);
		
		// Table name shared by every query below; it is concatenated into the SQL text, while uid
		// and cID go in as bound arguments.
		mTableName = "cydetia_community";
	}
	
	/**
	 * 根据用户id查询社区数据
	 * @param uid
	 * @return
	 */
	public List<MCommunity> findCommunityByUid(String uid) {
		
		// An empty uid gives null, not an empty list, while a closed connection gives an empty
		// list, so callers must handle both.
		if (StringUtil.isEmpty(uid))
			return null;
		
		List<MCommunity> communityList = new ArrayList<MCommunity>();
		SQLiteDatabase db = getReadableDatabase();
		if (db.isOpen()) {
			
			Cursor cursor = 
					db.rawQuery("select * from " + mTableName + " where uid=? ", 
							new String[] {
							uid });
			while (cursor.moveToNext()) {
				
				MCommunity item = new MCommunity();
				item.setcID(cursor.getString(cursor.getColumnIndex("cID")));
				item.setcName(cursor.getString(cursor.getColumnIndex("cName")));
				item.setLogo(cursor.getString(cursor.getColumnIndex("logo")));
				item.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
				item.setInvite(cursor.getInt(cursor.getColumnIndex("invite")));
				item.setShortChain(cursor.getString(cursor.getColumnIndex("shortChain")));
				
				communityList.add(item);
			}
			
			cursor.close();

		}
		
		return communityList;
	}
	
	/**
	 * 根据用户id查询社区ID数据
	 * @param uid
	 * @return
	 */
	public List<String> findCommunityIDByUid(String uid) {
		// Returns null when the connection is closed and an empty list when no row matches; only
		// the cID column is read.
		List<String> lst = null;
		SQLiteDatabase db = getReadableDatabase();
		if (db.isOpen()) {
			
			Cursor cursor = 
					db.rawQuery((new StringBuilder("select cID from ")).append(mTableName).append(" where uid=? ").toString(), 
							new String[] {
							uid });
			
			lst = new ArrayList<String>();
			while(cursor.moveToNext()) {
				lst.add(cursor.getString(cursor.getColumnIndex("cID")));
			}
			
			cursor.close();
		}
		return lst;
	}
	
	/**
	 * @param uid
	 * @param cID
	 * @return
	 */
	public MCommunity findCommunityByCommunityID(String uid, String cID) {
		MCommunity item = null;
		SQLiteDatabase db = getReadableDatabase();
		if (db.isOpen()) {
			
			Cursor cursor = 
					db.rawQuery("select * from " + mTableName + " where uid = ? and cID=? ", 
							new String[] {
							uid, 
							cID });
			
			// Only the first matching row is mapped; if none matches, the method returns null.
			if (cursor.moveToFirst()) {
				
				item = new MCommunity();
				item.setcID(cursor.getString(cursor.getColumnIndex("cID")));
				item.setcName(cursor.getString(cursor.getColumnIndex("cName")));
				item.setLogo(cursor.getString(cursor.getColumnIndex("logo")));
				item.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
				item.setInvite(cursor.getInt(cursor.getColumnIndex("invite")));
				item.setShortChain(cursor.getString(cursor.getColumnIndex("shortChain")));
				
			}
			
			cursor.close();
			
		}
		
		return item;
	}
	
	/**
	 * @param uid
	 * @param cList
	 * @return
	 */
	public boolean insertToCommunity(String uid, List<MCommunity> cList) {
		// Starts true, so an empty cList still counts as success: the uid's old rows are deleted
		// and nothing is inserted, which clears that user's communities.
		boolean result = true;
		SQLiteDatabase db = getWritableDatabase();
		// The old rows for this uid are deleted inside the transaction, so they are restored
		// if a later insert fails.
		if(db.isOpen()){
			db.beginTransaction();
			try {
				// The delete shares db and this transaction; it returns false only when db is
				// closed, which skips setTransactionSuccessful so endTransaction rolls back.
				if(this.deleteFromCommunity(db, uid)){
					for(MCommunity item : cList){
						StringBuilder sb = new StringBuilder();
						sb.append("insert into ").append(mTableName).append(" (uid, cID, cName, logo, status, invite, shortChain)");
						sb.append(" values (?,?,?,?,?,?,?)");
						// status and invite are bound as Object values alongside the strings; each
						// item becomes one row under the same uid.
						db.execSQL(sb.toString(), new Object[] {uid, item.getcID(), item.getcName(), item.getLogo(),
								item.getStatus(), item.getInvite(), item.getShortChain()});
					}
					db.setTransactionSuccessful();
				}else {
					result = false;
				}
			} finally {
				// endTransaction runs in a finally block, so an exception from execSQL does not
				// leave the transaction open on the shared connection.
				db.endTransaction();
			}
		}else {
			result = false;
		}
		
		return result;
	}

	/**
	 * 单个的插入到社区列表
	 * @param uid
	 * @param community
	 * @return
	 */
	public boolean insertToCommunity(String uid, MCommunity community) {
		
		// Stays false when the delete reports a closed connection; the transaction is still marked
		// successful, with nothing written in that case.
		boolean result = false;
		SQLiteDatabase db = getWritableDatabase();
		
		if(db.isOpen()){
			
			db.beginTransaction();
			try {
				// Deletes any existing row for this uid and cID first, so the insert acts as an
				// upsert for one community.
				if(deleteFromCommunity(db, uid, community.getcID())) {
					
					StringBuilder sb = 
							new StringBuilder();
					
					sb.append("insert into ").append(mTableName).append(" (uid, cID, cName, logo, status, invite, shortChain)");
					sb.append(" values (?,?,?,?,?,?,?)");
					
					db.execSQL(sb.toString(), new Object[] {uid, community.getcID(), community.getcName(),
							community.getLogo(), community.getStatus(), community.getInvite(),
							community.getShortChain()});
					
					result = true;
				}
				
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}
		
		return result;
		
	}
	
	/**
	 * @param db
	 * @param uid
	 * @param cID
	 * @return
	 */
	public boolean deleteFromCommunity(SQLiteDatabase db, String uid, String cID){
		// Runs on the connection passed in and returns true once the statement is issued, whether
		// or not any row matched.
		if(db.isOpen()){
			StringBuilder sb = new StringBuilder();
			sb.append("delete from ").append(mTableName).append(" where uid=? and cID = ?");
			db.execSQL(sb.toString(),new String[]{uid, cID});
			return true;
		}
		return false;
	}
	
	/**
	 * @param db
	 * @param uid
	 * @return
	 */
	public boolean deleteFromCommunity(SQLiteDatabase db, String uid) {
		// Clears every community row of the uid on the caller's connection; true means the
		// statement was issued, not that rows existed.
		if(db.isOpen()){
			StringBuilder sb = new StringBuilder();
			sb.append("delete from ").append(mTableName).append(" where uid=? ");
			db.execSQL(sb.toString(),new String[]{uid});
			return true;
		}
		return false;
	}
	
	/**
	 * @param uid
	 * @param cID
	 * @return
	 */
	public boolean deleteCommunityByID(String uid, String cID) {
		
		SQLiteDatabase db = getWritableDatabase();
		if(db.isOpen()){
		// Wraps one delete in its own transaction and returns true after issuing it, even when no
		// row matched.
		db.beginTransaction();
		StringBuilder sb = new StringBuilder();
		sb.append("delete from ").append(mTableName).append(" where uid=? and cID = ?");
		db.execSQL(sb.toString(),new String[]{uid, cID});
		db.setTransactionSuccessful();
		db.endTransaction();
		return true;
		}
		return false;
	}
	
	
}
