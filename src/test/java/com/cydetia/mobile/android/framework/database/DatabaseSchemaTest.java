package com.cydetia.mobile.android.framework.database;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cydetia.mobile.android.framework.model.database.Database;
import com.cydetia.mobile.android.framework.model.database.Table;
import com.cydetia.mobile.android.tools.page.Page;
import com.cydetia.view.fjd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
            assertEquals(table.getName(), table.getColumns().size(), cursor.getCount());
            cursor.close();
        }
    }

    /** A row of cydetia_community as a DAO of its own maps it: uid and cName, through their getters. */
    public static class Community extends BaseDao {
        private String uid;
        private String cName;

        Community(Context ctx, String uid, String cName) {
            super(ctx, "cydetia_community", "uid");
            this.uid = uid;
            this.cName = cName;
        }

        public String getUid() {
            return uid;
        }

        public String getCName() {
            return cName;
        }
    }

    /** A DAO stores its column values, finds rows by them, and reads them back a page at a time. */
    @Test
    public void aDaoStoresItsRowsAndReadsThemBackByValueAndByPage() {
        Context ctx = RuntimeEnvironment.getApplication();
        for (String name : new String[] { "a", "b", "c" }) {
            assertTrue(new Community(ctx, "u1", name).add());
        }
        List<Community> found = new Community(ctx, null, "b").find();
        assertEquals(1, found.size());
        assertEquals("u1", found.get(0).getUid());

        // page 2 of 2 rows each holds the third row, however often the page is asked for
        Page<Community> second = new Page<Community>(2, 2);
        second.setOrderBy("cName");
        for (int i = 0; i < 2; i++) {
            List<Community> page = new Community(ctx, "u1", null).query(second);
            assertEquals(1, page.size());
            assertEquals("c", page.get(0).getCName());
        }
    }
}
