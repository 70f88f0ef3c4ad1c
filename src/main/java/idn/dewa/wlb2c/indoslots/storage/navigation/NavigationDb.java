/*
 * Creates the navigation table of titled links and rebuilds it empty on upgrade.
 */
package idn.dewa.wlb2c.indoslots.storage.navigation;

import android.database.sqlite.SQLiteDatabase;

public class NavigationDb {

    public static void onCreate(SQLiteDatabase db) {
        db.execSQL("create table navigation (_id integer primary key autoincrement," +
                " title text, LinkURI text)");
    }

    public static void onUpdate(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any upgrade discards stored rows, whatever the versions.
        db.execSQL("DROP TABLE IF EXISTS navigation");
        onCreate(db);
    }
}
