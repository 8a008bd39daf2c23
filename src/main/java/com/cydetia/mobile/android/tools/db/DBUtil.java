/*
 * Copies every row of a database cursor into a list of column-name maps.
 */
package com.cydetia.mobile.android.tools.db;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DBUtil {

    /**
     * 把游标的每一行转为 列名->值 的 Map，并关闭游标；null 游标返回 null
     */
    public static List<Map<String, Object>> parseCursor(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        try {
            // From the starting position this visits every row; a cursor already moved starts
            // after its current row, and an empty cursor gives an empty list.
            while (cursor.moveToNext()) {
                Map<String, Object> row = new HashMap<String, Object>();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    // INTEGER becomes Long, FLOAT Double, BLOB byte[], NULL a null value with the
                    // key present, anything else a String.
                    switch (cursor.getType(i)) {
                    case Cursor.FIELD_TYPE_INTEGER:
                        // Columns sharing a name keep only the last value.
                        row.put(cursor.getColumnName(i), cursor.getLong(i));
                        break;
                    case Cursor.FIELD_TYPE_FLOAT:
                        row.put(cursor.getColumnName(i), cursor.getDouble(i));
                        break;
                    case Cursor.FIELD_TYPE_NULL:
                        row.put(cursor.getColumnName(i), null);
                        break;
                    case Cursor.FIELD_TYPE_BLOB:
                        row.put(cursor.getColumnName(i), cursor.getBlob(i));
                        break;
                    default:
                        row.put(cursor.getColumnName(i), cursor.getString(i));
                    }
                }
                rows.add(row);
            }
        } finally {
            // The cursor is closed even if reading throws, so callers must not use it afterwards.
            cursor.close();
        }
        return rows;
    }
}
