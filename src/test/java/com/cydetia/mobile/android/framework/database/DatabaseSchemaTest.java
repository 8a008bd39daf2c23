/*
 * Checks that opening a writable connection through DBHelper creates every table that Database
 * describes. The number of tables must match the resource, and each table must have all its
 * declared columns.
 */
package com.cydetia.mobile.android.framework.database;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cydetia.mobile.android.framework.model.database.Database;
import com.cydetia.mobile.android.framework.model.database.Table;
import com.cydetia.view.fjd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DatabaseSchemaTest {

    /** DBHelper creates every table of assets/database.xml; InitActivity expects app_db_table_count of them. */
    @Test
    public void createsEveryTableItCounts() {
        Context ctx = RuntimeEnvironment.getApplication();
        SQLiteDatabase db = DBHelper.getWriteConn(ctx);

        assertEquals(Integer.parseInt(ctx.getString(R.string.app_db_table_count)), (int) Database.size());
        for (Table table : Database.getTables()) {
            Cursor cursor = db.rawQuery("PRAGMA table_info(" + table.getName() + ")", null);
            // Using the table name as the message points at the table that failed.
            assertEquals(table.getName(), table.getColumns().size(), cursor.getCount());
            cursor.close();
        }
    }
}
