/*
 * Defines the notification table, where every field besides the autoincrement id is stored as
 * text, including the read flag and date.
 */
package idn.dewa.wlb2c.indoslots.storage.notification;

import android.database.sqlite.SQLiteDatabase;

public class NotificationDb {

    public static void onCreate(SQLiteDatabase db) {
        db.execSQL("create table notification (_id integer primary key autoincrement," +
                " messageId text, target text, title text, body text, webbody text," +
                " isLink text, LinkURI text, type text, " +
                "imgntf text, NotifMessage text, isRead text, date text)");
    }

    public static void onUpdate(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Version numbers are ignored: an upgrade drops all stored notifications and recreates the
        // table empty.
        db.execSQL("DROP TABLE IF EXISTS notification");
        onCreate(db);
    }
}
