/*
 * Stores contacts who are not in the user's list in a local SQLite table keyed by the pair of user
 * ID and contact ID. Each method first checks that the database is open and returns null, false or
 * 0 when it is not. IDs are stored as PIDs: the IM user ID is converted to a PID on every write,
 * and back to an IM user ID when a row is read into a UserInfo.
 */
package com.cydetia.view.im.provider.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.cydetia.mobile.esn.im.util.IMUserUtil;
import com.cydetia.view.other.db.BaseDBDao;

import io.rong.imlib.model.UserInfo;

/**
 * 陌生联系人数据操作类
 */
public class StrangeContactDao extends BaseDBDao {

    /** 表名 */
    private String mTableName = "";

    /**
     * 构造函数设置上下文信息
     * @param context 上下文环境
     */
    public StrangeContactDao(Context context) {
        super(context);
        // Every query in this class builds its SQL from this name, so it must be set before any
        // method runs.
        mTableName = "cydetia_strange_contact";
    }
    
    /**
     * 根据用户ID和联系人ID查询联系人
     * @param uID 用户ID
     * @param pID 联系人ID
     * @return 查到的联系人，未查到或数据库未打开时为null
     */
    public UserInfo findUserByPid(String uID, String pID) {
        UserInfo contact = null;
        SQLiteDatabase db = this.getReadableDatabase();
        boolean isOpen = db.isOpen();
        if (isOpen) {
            // SQLite column names are case-insensitive, so "uid" here matches the "uID" column
            // used by the other methods.
            String sql = "select distinct pID, pName, logo" + 
                    " from " + mTableName +
                    " where uid = ? and pID = ? ";
            Cursor cursor = db.rawQuery(sql, new String[] { uID, pID});
            
            // Only the first matching row is read; a second row for the same pair would be
            // ignored.
            if (cursor.moveToNext()) {
                String contactPid = cursor.getString(cursor.getColumnIndex("pID"));
                String contactName = cursor.getString(cursor.getColumnIndex("pName"));
                String contactLogo = cursor.getString(cursor.getColumnIndex("logo"));
                // The stored PID is turned back into an IM user ID, the reverse of the conversion
                // done on insert and update.
                contact = new UserInfo(IMUserUtil.convertPIDToIMUserID(contactPid), contactName, Uri.parse(contactLogo));
            }
            cursor.close();
        }
        return contact;
    }
    
    
    /**
     * 插入一条陌生联系人
     * @param uID 用户ID
     * @param contactInfo 联系人信息
     * @return 数据库未打开时为false
     */
    public boolean insertToUser(String uID, UserInfo contactInfo) {
        boolean result = true;
        SQLiteDatabase db = this.getWritableDatabase();
        boolean isOpen = db.isOpen();
        if (isOpen) {
            db.beginTransaction();
            try {
                // A null contact inserts nothing, yet the empty transaction is still committed and
                // the method returns true.
                if (contactInfo != null) {
                    String sql = "insert into " + mTableName + " (" +
                            "uID"    +   ", " +
                            "pID"    +   ", " +
                            "pName" + ", " +
                            "logo"
                            + ") values (?, ?, ?, ?)";
                    // The contact must have a portrait URI, since its string form fills the logo
                    // column.
                    db.execSQL(sql, new String[]{uID, IMUserUtil.convertIMUserIDToPID(contactInfo.getUserId()), contactInfo.getName(), contactInfo.getPortraitUri().toString()});
                }
                // Marks the insert as successful; without this, endTransaction in the finally
                // block would roll it back.
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } else {
            result = false;
        }
        return result;
    }
    
    /**
     * 更新联系人的信息
     * @param uID   用户ID
     * @param contact 联系人信息
     * @return 更新的行数
     */
    public int updateTheUser(String uID, UserInfo contact) {
        int result = 0;
        SQLiteDatabase db = this.getWritableDatabase();
        boolean isOpen = db.isOpen();
        if (isOpen) {
            ContentValues cv = new ContentValues();
            // The key columns are written with the same values they are matched on, so only the
            // name and logo actually change.
            cv.put("uID", uID);
            cv.put("pID", IMUserUtil.convertIMUserIDToPID(contact.getUserId()));
            cv.put("pName", contact.getName());
            cv.put("logo", contact.getPortraitUri().toString());
            // Returns how many rows matched the user and contact ID; 0 means no such row, or the
            // database was closed.
            result = db.update(mTableName, cv, "uID=? and pID=?", new String[] { uID, IMUserUtil.convertIMUserIDToPID(contact.getUserId())});
        }
        return result;
    }
    
    /**
     * 按uID和pID删除单条联系人
     * @param uID 用户ID
     * @param contact 联系人信息
     * @return 数据库未打开时为false
     */
    public boolean deleteTheUser(String uID, UserInfo contact) {
        boolean result = true;
        SQLiteDatabase db = this.getWritableDatabase();
        boolean isOpen = db.isOpen();
        if (isOpen) {
            String sql = "delete from " + mTableName + " where uID = ? and pID = ?";
            // execSQL reports no row count, so the method returns true even when no row matched.
            db.execSQL(sql, new String[] { uID, IMUserUtil.convertIMUserIDToPID(contact.getUserId())});
        } else {
            result = false;
        }
        return result;
    }
}
