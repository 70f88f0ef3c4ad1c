/*
 * Checks a Robolectric-hosted DatabaseHelper: opening it creates both the notification and
 * navigation tables, and an upgrade empties them.
 */
package idn.dewa.wlb2c.indoslots.storage;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    /**
     * count(*) always yields exactly one result row, so the first row is read without checking
     * moveToFirst.
     */
    private static long rows(SQLiteDatabase db, String table) {
        Cursor c = db.rawQuery("SELECT count(*) FROM " + table, null);
        c.moveToFirst();
        long n = c.getLong(0);
        c.close();
        return n;
    }

    @Test
    public void createsAndUpgradesBothTables() {
        DatabaseHelper helper = new DatabaseHelper(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = helper.getWritableDatabase();
        db.execSQL("INSERT INTO notification (title) VALUES ('n')");
        db.execSQL("INSERT INTO navigation (title, LinkURI) VALUES ('home', '/')");
        assertEquals(1, rows(db, "notification"));
        assertEquals(1, rows(db, "navigation"));

        // onUpgrade is called directly on the open database, and each table is dropped and
        // recreated, so the single row inserted into each is gone.
        helper.onUpgrade(db, 1, 2);
        assertEquals(0, rows(db, "notification"));
        assertEquals(0, rows(db, "navigation"));
        helper.close();
    }
}
