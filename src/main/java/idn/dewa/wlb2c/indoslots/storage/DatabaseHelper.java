/*
 * Opens the app's indoslots.db at schema version 1 and hands table creation and upgrades to
 * NotificationDb and NavigationDb, so both keep their tables in the same file.
 */
package idn.dewa.wlb2c.indoslots.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import idn.dewa.wlb2c.indoslots.storage.navigation.NavigationDb;
import idn.dewa.wlb2c.indoslots.storage.notification.NotificationDb;

public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "indoslots.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on the next open, with the stored version
     * passed as oldVersion.
     */
    private static final int DATABASE_VERSION = 1;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        NotificationDb.onCreate(sqLiteDatabase);
        NavigationDb.onCreate(sqLiteDatabase);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        NotificationDb.onUpdate(sqLiteDatabase, oldVersion, newVersion);
        NavigationDb.onUpdate(sqLiteDatabase, oldVersion, newVersion);
    }
}
