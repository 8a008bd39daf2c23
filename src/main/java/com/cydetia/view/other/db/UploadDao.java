/*
 * Stores upload records for a user and community in the SQLite table cydetia_upload and reads them
 * back as UploadBean objects. Each method gets the database through the BaseDBDao helpers, runs
 * one parameterized statement and maps columns by name onto the bean's public fields. The list and
 * count queries only see rows whose messageStatus is 1 or 2, while lookups by ID, updates and
 * deletes ignore the status. Writes report false only when the database is not open.
 */
package com.cydetia.view.other.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cydetia.view.feed.model.UploadBean;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class UploadDao extends BaseDBDao {
    /**
     * Set in the constructor; every SQL string in this class is built by concatenating this name.
     */
    public String mTableName = "";
    public Gson gson;
    
    public UploadDao(Context context) {
        super(context);
        mTableName = "cydetia_upload";
        gson = new Gson();
    }
    
    /**
     * Passes messageType 0, so only rows whose messageType column equals 0 are returned, newest
     * first.
     */
    public List<UploadBean> findAllUploadFeedByUid(String uid, String commmunityID) {
        return findAllUploadByUid(uid, commmunityID, 0);
    }
    
    /**
     * Passes a null messageType, which leaves the type filter out of the query so rows of every
     * type are returned.
     */
    public List<UploadBean> findAllUploadByUid(String uid, String commmunityID) {
        return findAllUploadByUid(uid, commmunityID, null);
    }
    
    /**
     * Returns null when the database is not open and an empty list when nothing matches; otherwise
     * rows come back ordered by messageTime descending.
     */
    public List<UploadBean> findAllUploadByUid(String uid, String communityId, Integer messageType) {
        List<UploadBean> uploadList = null;
        SQLiteDatabase db = getReadableDatabase();
        if (db.isOpen()) {
            String sql = "select * from " + mTableName + " where uid=? and communityID=?  and (messageStatus=1 or messageStatus=2) ";
            if (messageType != null) {
                // messageType is an Integer, so it is appended as a plain number; for example 0
                // adds " and messageType = 0" before the ORDER BY clause.
                sql += " and messageType = " + messageType;
            }
            sql += " ORDER BY messageTime DESC";
            Cursor cursor = db.rawQuery(sql,
                    new String[]{uid, communityId});
            uploadList = new ArrayList<UploadBean>();
            while (cursor.moveToNext()) {
                UploadBean uploadVo = new UploadBean();
                // Column indexes are looked up by name on each row, so the column order of select
                // * does not matter.
                uploadVo.userID = cursor.getString(cursor.getColumnIndex("uid"));
                uploadVo.communityID = cursor.getString(cursor.getColumnIndex("communityID"));
                uploadVo.messageID = cursor.getString(cursor.getColumnIndex("messageID"));
                uploadVo.messageTime = cursor.getString(cursor.getColumnIndex("messageTime"));
                uploadVo.messageType = cursor.getString(cursor.getColumnIndex("messageType"));
                uploadVo.messageJson = cursor.getString(cursor.getColumnIndex("messageJson"));
                uploadVo.messageStatus = cursor.getInt(cursor.getColumnIndex("messageStatus"));
                uploadList.add(uploadVo);
            }
            cursor.close();
        }
        return uploadList;
    }

    /**
     * Never returns null: with no matching row, or a closed database, the result is a fresh
     * UploadBean with unset fields. If several rows match, the loop overwrites the same bean and
     * the last row wins.
     */
    public UploadBean findUploadById(final String uid, final String communityID, final String messageID) {
        SQLiteDatabase db = this.getReadableDatabase();
        UploadBean uploadVo = new UploadBean();
        if (db.isOpen()) {
            Cursor cursor = db.rawQuery("select * from " + mTableName + " where uid=? and communityID=? and messageID=?",
                    new String[]{uid, communityID, messageID});
            while (cursor.moveToNext()) {
                uploadVo.userID = cursor.getString(cursor.getColumnIndex("uid"));
                uploadVo.communityID = cursor.getString(cursor.getColumnIndex("communityID"));
                uploadVo.messageID = cursor.getString(cursor.getColumnIndex("messageID"));
                uploadVo.messageTime = cursor.getString(cursor.getColumnIndex("messageTime"));
                uploadVo.messageType = cursor.getString(cursor.getColumnIndex("messageType"));                
                uploadVo.messageJson = cursor.getString(cursor.getColumnIndex("messageJson"));
                uploadVo.messageStatus = cursor.getInt(cursor.getColumnIndex("messageStatus"));
            }
            cursor.close();
        }
        return uploadVo;
    }
    
    /**
     * Counts the same rows the list query returns without a type filter, that is status 1 or 2;
     * returns 0 when the database is not open.
     */
    public int findUploadCountByUid(String uid, String commmunityID) {
        int Count = 0;
        SQLiteDatabase db = getReadableDatabase();
        if (db.isOpen()) {
            Cursor cursor = db.rawQuery("select count(*) from " + mTableName + " where uid=? and communityID=? and (messageStatus=1 or messageStatus=2)",
                    new String[]{uid, commmunityID});
            while (cursor.moveToNext()) {
                // count(*) yields exactly one row, so this loop body runs once.
                Count = cursor.getInt(0);
            }
            cursor.close();
        }
        return Count;
    }
    
    /**
     * The stored status comes from the messageStatus argument rather than the bean, and uid is
     * passed separately from upload.userID. Returns true as soon as the statement runs.
     */
    public boolean insertToUpload(String uid, UploadBean upload, int messageStatus) {
        boolean result = true;
        SQLiteDatabase db = getWritableDatabase();
        if (db.isOpen()) {
            db.execSQL("insert into " + mTableName + " (uid ,communityID, messageID,messageTime,messageType,messageStatus,messageJson ) values (?,?,?,?,?,?,?)",
                    new Object[]{
                    	uid,
                    	upload.communityID,
                        upload.messageID,
                        upload.messageTime,
                        upload.messageType,          
                        messageStatus,
                        upload.messageJson
            });
        } else {
            result = false;
        }
        return result;
    }
    
    /**
     * Only messageStatus and failType change; rows are matched on uid and messageID alone, so
     * communityID plays no part and every row with that pair is updated.
     */
    public boolean updateToUpload(String uid, UploadBean upload, int messageStatus,
    		int failType) {
        boolean result = true;
        SQLiteDatabase db = getWritableDatabase();
        if (db.isOpen()) {
            db.execSQL("update " + mTableName + " set messageStatus=? ,  failType=? " + " where uid=? and messageID=?",
                    new Object[]{
                            messageStatus,
                            failType,
                            uid,
                            upload.messageID
                    });
            
        } else {
            result = false;
        }
        return result;
    }
    
    /**
     * All three keys must match for a row to be removed; when nothing matches the method still
     * returns true.
     */
    public boolean deleteOneUpload(String uid, String messageID, String communityID) {
        boolean result = true;
        SQLiteDatabase db = getWritableDatabase();
        if (db.isOpen()) {
            db.execSQL("delete from " + mTableName + " where uid=? and messageID=? and communityID=?", new String[]{uid, messageID, communityID});
        } else {
            result = false;
        }
        return result;
    }
    
    /**
     * Removes every row for the user across all communities and statuses.
     */
    public boolean deleteAllFeed(String uid) {
        boolean result = true;
        SQLiteDatabase db = getWritableDatabase();
        if (db.isOpen()) {
            db.execSQL("delete from " + mTableName + " where uid=? ", new String[]{uid});
        } else {
            result = false;
        }
        return result;
    }
}
