/*
 * Base for providers that work on the app database through DBHelper. Writes fetch the write
 * connection and reads fetch the read connection on every call, so subclasses hold only the
 * Context. The list-based query turns column names into an equality filter and converts the cursor
 * into row maps through DBUtil.
 */
package com.cydetia.mobile.android.framework.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cydetia.mobile.android.framework.database.DBHelper;
import com.cydetia.mobile.android.tools.db.DBUtil;

import java.util.List;
import java.util.Map;

/**
 * 本地库（DBHelper 打开的应用数据库）访问的基类。
 */
public abstract class BaseDBProvider {

    protected Context mContext;

    public BaseDBProvider(Context context) {
        this.mContext = context;
    }

    protected long insert(String table, ContentValues values) {
        // Returns the new row ID, or -1 when SQLite rejects the row. Because no null-column hack
        // is passed, an empty ContentValues also fails with -1.
        return DBHelper.getWriteConn(mContext).insert(table, null, values);
    }

    protected int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return DBHelper.getWriteConn(mContext).update(table, values, whereClause, whereArgs);
    }

    protected int delete(String table, String whereClause, String[] whereArgs) {
        return DBHelper.getWriteConn(mContext).delete(table, whereClause, whereArgs);
    }

    protected Cursor query(boolean distinct, String table, String[] columns, String selection, String[] selectionArgs,
            String groupBy, String having, String orderBy, String limit) {
        return DBHelper.getReadConn(mContext).query(distinct, table, columns, selection, selectionArgs, groupBy,
                having, orderBy, limit);
    }

    protected Cursor query(String table, String selection, String[] selectionArgs, String orderBy, String limit) {
        return query(false, table, null, selection, selectionArgs, null, null, orderBy, limit);
    }

    /**
     * whereColumns 与 whereArgs 按位置对应，条件为 列1=? and 列2=? ...；每行转为 列名->值
     */
    protected List<Map<String, Object>> query(String table, List<String> whereColumns, String[] whereArgs,
            String orderBy, String limit) {
        StringBuilder selection = new StringBuilder();
        for (String column : whereColumns) {
            // Names go in unquoted, so ["a", "b"] gives a=? and b=?, bound in order to whereArgs.
            // An empty list leaves the selection null, so every row matches.
            selection.append(selection.length() == 0 ? "" : " and ").append(column).append("=?");
        }
        return DBUtil.parseCursor(query(table, selection.length() == 0 ? null : selection.toString(), whereArgs,
                orderBy, limit));
    }
}
