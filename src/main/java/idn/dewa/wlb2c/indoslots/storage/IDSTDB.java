/*
 * Stores push notifications, per-user counters, user names and fingerprint records in two separate
 * SQLite files. The per-user notif_ tables live in IDSTDB-1.db, which each of those methods opens
 * through Context.openOrCreateDatabase and closes before returning, so CreateNotifDb must run for
 * a user before the others touch that user's table. The notification, count, user and fingerprint
 * tables live in notification.db, reached through the inner SimpleSQLiteOpenHelper, which builds
 * them on first open. User-scoped lookups read the static userid, which only the static
 * getUser(String) sets, and methods that return a Cursor leave closing it to the caller.
 */
package idn.dewa.wlb2c.indoslots.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import idn.dewa.wlb2c.indoslots.storage.notification.NotificationDb;

import java.util.ArrayList;
import java.util.List;

public class IDSTDB {

    /**
     * File holding the per-user notif_ tables, separate from the notification.db file that the
     * helper opens.
     */
    public static final String DATABASE_NAME = "IDSTDB-1.db";
    /**
     * Passed as the mode argument of openOrCreateDatabase rather than as a schema version; 0 is
     * Context.MODE_PRIVATE.
     */
    public static final int DATABASE_VERSION = 0;
    private SQLiteOpenHelper _openHelper;

    /**
     * Shared by every instance and bound into the getData, getCount and getUser() queries; if it
     * was never set, String.valueOf binds the text null.
     */
    static String userid;
    SQLiteDatabase dbase;
    /**
     * Each notif_ method reopens this handle, uses it and closes it before returning, so no
     * connection to IDSTDB-1.db stays open between calls.
     */
    private SQLiteDatabase db;

    public IDSTDB(Context c) {
        _openHelper = new SimpleSQLiteOpenHelper(c);
    }

    /**
     * The first writable open creates notification.db and its tables through
     * SimpleSQLiteOpenHelper.onCreate.
     */
    public void openDatabase() {
        dbase = _openHelper.getWritableDatabase();
    }

    /**
     * dbase is set only by openDatabase or by the helper's onCreate, so calling this earlier
     * throws NullPointerException.
     */
    public void close() {
        dbase.close();
    }

    /**
     * Backtick-quotes the per-user table name and doubles any backtick inside the id so it cannot
     * end the identifier early: ab`c becomes `notif_ab``c`, and a null id becomes `notif_null`.
     */
    private static String notifTable(String user_id) {
        return "`notif_" + String.valueOf(user_id).replace("`", "``") + "`";
    }

    //create table notification
    public void CreateNotifDb(Context context, String user_id) {
        db = context.openOrCreateDatabase(DATABASE_NAME, DATABASE_VERSION, null);
        // Callers supply id themselves, messageID must be unique and non-null, and date defaults
        // to the time of insert.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + notifTable(user_id) + " (`id` int(255), `messageID` VARCHAR(255) not null unique ,`title` VARCHAR(255),`content` longtext,`isLink` int(2),`LinkURI` longtext, `is_read` int(2),`date` TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP,PRIMARY KEY (`id`));");
        db.close();
    }

    //hitung notifikasi belum dibaca
    public int CountNotif(Context context, String user_id) {

        db = context.openOrCreateDatabase(DATABASE_NAME, DATABASE_VERSION, null);
        // InsertNotif always stores is_read as '0' and readednotif sets '1', so this counts rows
        // not yet marked read; if the table does not exist, rawQuery throws.
        Cursor mCounter = db.rawQuery("SELECT count(*) FROM " + notifTable(user_id) + " WHERE `is_read` = '0'", null);
        mCounter.moveToFirst();

        int count = mCounter.getInt(0);
        mCounter.close();
        db.close();
        return count;
    }

    //hitung semua notifikasi
    public int CountAllNotif(Context context, String user_id) {

        db = context.openOrCreateDatabase(DATABASE_NAME, DATABASE_VERSION, null);
        Cursor mCounter = db.rawQuery("SELECT count(*) FROM " + notifTable(user_id) + " WHERE 1", null);
        mCounter.moveToFirst();

        int count = mCounter.getInt(0);
        mCounter.close();
        db.close();
        return count;
    }

    //cek apakah tabel notifikasi kosong
    public boolean isNotifEmpty(Context context, String user_id) {

        db = context.openOrCreateDatabase(DATABASE_NAME, DATABASE_VERSION, null);
        Cursor mCursor = db.rawQuery("SELECT count(*) FROM " + notifTable(user_id), null);
        mCursor.moveToFirst();

        boolean isEmpty = false;

        // Any positive count gives false; only zero rows give true.
        if (mCursor.getInt(0) > 0) {
            isEmpty = false;
        } else {
            isEmpty = true;
        }
        mCursor.close();
        db.close();

        return isEmpty;


    }

    //mendapatkan id terakhir pada tabel notifikasi
    public int getlastidnotif(Context context, String user_id) {

        db = context.openOrCreateDatabase(DATABASE_NAME, DATABASE_VERSION, null);
        Cursor mCursor = db.rawQuery("SELECT count(*) FROM " + notifTable(user_id), null);
        mCursor.moveToFirst();

        int max = 0;
        // Counting first lets an empty table return 0 without running the ordered query.
        if (mCursor.getInt(0) > 0) {

            // Descending order with LIMIT 1 yields the largest id: ids 3, 7 and 5 give 7.
            Cursor aCursor = db.rawQuery("SELECT `id` FROM " + notifTable(user_id) + " WHERE 1 ORDER BY `id` DESC LIMIT 1;", null);
            aCursor.moveToFirst();
            if (aCursor == null) {
                max = 0;
            } else {
                max = aCursor.getInt(0);

            }
            aCursor.close();
        }
        mCursor.close();
        db.close();
        return max;
    }

    //insert notifikasi baru
    public void InsertNotif(Context context, String user_id, int id, String Title, String Content, String islink, String domain, String messageId) throws Exception {
        db = context.openOrCreateDatabase(DATABASE_NAME, DATABASE_VERSION, null);
        // Arguments are bound rather than concatenated, and String.valueOf turns a null into the
        // text null. A repeated id or messageId breaks the primary key or unique constraint, so
        // execSQL throws SQLException through the throws clause.
        db.execSQL("INSERT INTO " + notifTable(user_id) + " (`id`,`title`, `content`, `isLink`, `LinkURI`, `is_read`, `messageID`) VALUES (?,?,?,?,?,'0',?)",
                new Object[]{id, String.valueOf(Title), String.valueOf(Content), String.valueOf(islink), String.valueOf(domain), String.valueOf(messageId)});
        db.close();
    }

    //load notifikasi
    public List<String[]> readNotif(Context context, String user_id, int limit_start) {
        db = context.openOrCreateDatabase(DATABASE_NAME, DATABASE_VERSION, null);
        // SQLite reads LIMIT a,b as offset a and count b, so this returns the newest limit_start
        // rows by id. An empty table gives an empty list, because the cursor starts after its end.
        Cursor aCursor = db.rawQuery("SELECT * FROM " + notifTable(user_id) + " WHERE 1 ORDER BY `id` DESC LIMIT 0," + limit_start + ";", null);
        aCursor.moveToFirst();

        List<String[]> notifList = new ArrayList<String[]>();

        aCursor.moveToFirst();

        while (!aCursor.isAfterLast()) {
            // SELECT * returns columns in creation order: 0 id, 1 messageID, 2 title, 3 content, 4
            // isLink, 5 LinkURI, 6 is_read, 7 date; messageID is not copied.
            int IdNotif = aCursor.getInt(0);
            String TitleNotif = aCursor.getString(2);
            String ContentNotif = aCursor.getString(3);
            int IslinkNotif = aCursor.getInt(4);
            String LinkNotif = aCursor.getString(5);
            int IsReadNotif = aCursor.getInt(6);
            String DateNotif = aCursor.getString(7);


            // Each entry is {id, title, content, isLink, LinkURI, is_read, date} as strings, with
            // the numeric fields converted by Integer.toString.
            String[] notif = new String[]{Integer.toString(IdNotif), TitleNotif, ContentNotif, Integer.toString(IslinkNotif), LinkNotif, Integer.toString(IsReadNotif), DateNotif};
            notifList.add(notif);

            aCursor.moveToNext();
        }
        aCursor.close();
        db.close();

        return notifList;
    }

    //load notifikasi selanjutnya
    public List<String[]> nextNotif(Context context, String user_id, int limit_start, int next_limit) {
        db = context.openOrCreateDatabase(DATABASE_NAME, DATABASE_VERSION, null);
        Log.d("MIME", "SELECT * FROM " + notifTable(user_id) + " WHERE 1 ORDER BY `id` DESC LIMIT " + next_limit + "," + limit_start + ";");
        // Here next_limit is the offset and limit_start the page size: next_limit 20 with
        // limit_start 10 skips the 20 newest rows and returns the next 10, in readNotif's array
        // layout.
        Cursor aCursor = db.rawQuery("SELECT * FROM " + notifTable(user_id) + " WHERE 1 ORDER BY `id` DESC LIMIT " + next_limit + "," + limit_start + ";", null);
        aCursor.moveToFirst();

        List<String[]> notifList = new ArrayList<String[]>();

        aCursor.moveToFirst();

        while (!aCursor.isAfterLast()) {
            int IdNotif = aCursor.getInt(0);
            String TitleNotif = aCursor.getString(2);
            String ContentNotif = aCursor.getString(3);
            int IslinkNotif = aCursor.getInt(4);
            String LinkNotif = aCursor.getString(5);
            int IsReadNotif = aCursor.getInt(6);
            String DateNotif = aCursor.getString(7);


            String[] notif = new String[]{Integer.toString(IdNotif), TitleNotif, ContentNotif, Integer.toString(IslinkNotif), LinkNotif, Integer.toString(IsReadNotif), DateNotif};
            notifList.add(notif);

            aCursor.moveToNext();
        }
        aCursor.close();
        db.close();

        return notifList;
    }

    //untuk load notifikasi berdasar ID
    public String[] loadnotif(Context context, String user_id, int id) {

        db = context.openOrCreateDatabase(DATABASE_NAME, DATABASE_VERSION, null);

        // id is an int, so concatenating it cannot change the shape of the query.
        String query = "SELECT `title`,`content`,`isLink`,`LinkURI` FROM " + notifTable(user_id) + " WHERE `id` = " + id;
        Cursor aCursor = db.rawQuery(query, null);
        // A matching row is required: with none, moveToFirst returns false and the getString calls
        // throw; isLink comes back as text.
        aCursor.moveToFirst();

        String[] notif = new String[]{aCursor.getString(0), aCursor.getString(1), aCursor.getString(2), aCursor.getString(3)};
        aCursor.close();
        db.close();

        return notif;
    }

    //function untuk menandai notifiaksi sudah dibaca
    public void readednotif(Context context, String user_id, int id) {

        db = context.openOrCreateDatabase(DATABASE_NAME, DATABASE_VERSION, null);
        // Marking the row '1' drops it from CountNotif's unread count; an unknown id updates
        // nothing.
        String query = "UPDATE " + notifTable(user_id) + " SET `is_read` = '1' WHERE `id` = " + id;

        db.execSQL(query);
        db.close();

    }

    /**
     * Returns rows addressed to userid plus broadcast rows with an empty target, newest date
     * first. The cursor stays open for the caller; null comes back only if the helper yields no
     * database.
     */
    public Cursor getData() {
        SQLiteDatabase db = _openHelper.getReadableDatabase();
        if (db == null) {
            return null;
        }

        String query = "SELECT * FROM notification WHERE target = ? OR target = '' ORDER BY date DESC";

        Log.e("userrrr", String.valueOf(userid));
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(userid)});
        return cursor;
    }

    public Cursor getCount() {
        SQLiteDatabase db = _openHelper.getReadableDatabase();
        if (db == null) {
            return null;
        }

        // userid is lowercased, like the user that insertCount and updateCount store, so case in
        // the original name never matters.
        String query = "SELECT * FROM count WHERE user = ?";

        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(userid)});
        return cursor;
    }

    public Cursor getCountNull() {
        SQLiteDatabase db = _openHelper.getReadableDatabase();
        if (db == null) {
            return null;
        }

        // Selects counter rows stored with an empty user name.
        String query = "SELECT * FROM count WHERE user = ''";

        Cursor cursor = db.rawQuery(query, null);
        return cursor;
    }

    public Cursor getUser() {
        SQLiteDatabase db = _openHelper.getReadableDatabase();
        if (db == null) {
            return null;
        }

        String query = "SELECT * FROM user WHERE username = ?";

        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(userid)});
        return cursor;
    }

    public Cursor getAllUser() {
        SQLiteDatabase db = _openHelper.getReadableDatabase();
        if (db == null) {
            return null;
        }

        String query = "SELECT * FROM user";

        Cursor cursor = db.rawQuery(query, null);
        return cursor;
    }

    /**
     * Copies one notification under renamed keys, with body becoming message and imgntf becoming
     * imageurl. With no matching _id, the returned object is empty rather than null.
     */
    public ContentValues get(long id) {

        SQLiteDatabase db = _openHelper.getReadableDatabase();
        if (db == null) {
            return null;
        }
        ContentValues values = new ContentValues();

        Cursor c = db.rawQuery("select _id, title, body, imgntf, date from " +
                "notification where _id = ?", new String[]{String.valueOf(id)});

        if (c.moveToNext()) {
            values.put("id", c.getLong(0));
            values.put("title", c.getString(1));
            values.put("message", c.getString(2));
            values.put("imageurl", c.getString(3));
            values.put("date", c.getString(4));
        }

        c.close();
        db.close();

        return values;
    }

    public Cursor getUserFingerPrint(String user) {
        SQLiteDatabase db = _openHelper.getReadableDatabase();
        if (db == null) {
            return null;
        }

        String query = "SELECT * FROM fingerprint WHERE username=?";

        // Lowercasing mirrors insertFingerprint so lookups ignore case; a null user throws
        // NullPointerException.
        Cursor cursor = db.rawQuery(query, new String[]{user.toLowerCase()});
        return cursor;
    }

    public long insertFingerprint(String user, String password, String status, String device) {
        SQLiteDatabase db = _openHelper.getWritableDatabase();
        if (db == null) {
            return 0;
        }

        ContentValues values = new ContentValues();
        values.put("username", user.toLowerCase());
        values.put("password", password);
        values.put("status", status);
        values.put("device", device);

        // insert returns the new row id, or -1 when the insert fails.
        long res = db.insert("fingerprint", null, values);

        db.close();

        return res;
    }

    public long updateFingerprint(int _id, String user, String status) {
        SQLiteDatabase db = _openHelper.getWritableDatabase();
        if (db == null) {
            return 0;
        }

        ContentValues values = new ContentValues();

        Log.e("status", status);

        values.put("status", status);

        // The int _id is concatenated while the user name is bound. The update applies only when
        // both match, and the result is the number of rows changed, 0 if none.
        long res = db.update("fingerprint", values, "_id=" + _id + " AND username=?",
                new String[]{user.toLowerCase()});

        db.close();

        return res;
    }

    public long insertData(String messageId, String target, String title, String body, String webbody, String isLink, String LinkURI, String type, String imgNtf, String NotifMessage, String isRead, String date) {
        SQLiteDatabase db = _openHelper.getWritableDatabase();
        if (db == null) {
            return 0;
        }

        ContentValues values = new ContentValues();
        values.put("messageId", messageId);
        values.put("target", target);
        values.put("title", title);
        values.put("body", body);
        values.put("webbody", webbody);
        values.put("isLink", isLink);
        values.put("LinkURI", LinkURI);
        values.put("type", type);
        values.put("imgNtf", imgNtf);
        values.put("NotifMessage", NotifMessage);
        values.put("isRead", isRead);
        values.put("date", date);

        // Values are stored exactly as given, date included; the result is the new row id or -1.
        long res = db.insert("notification", null, values);

        db.close();

        return res;
    }

    public long insertCount(Integer count, String user) {
        SQLiteDatabase db = _openHelper.getWritableDatabase();
        if (db == null) {
            return 0;
        }

        ContentValues values = new ContentValues();
        values.put("count", count);
        values.put("user", user.toLowerCase());

        long res = db.insert("count", null, values);

        db.close();

        return res;
    }

    public long insertUser(String username) {
        SQLiteDatabase db = _openHelper.getWritableDatabase();
        if (db == null) {
            return 0;
        }

        ContentValues values = new ContentValues();
        values.put("username", username.toLowerCase());

        long _id = db.insert("user", null, values);
        Log.e("userid", String.valueOf(_id));
        db.close();


        return _id;
    }

    public long updateCount(long _id, long count, String user) {
        SQLiteDatabase db = _openHelper.getWritableDatabase();
        if (db == null) {
            return 0;
        }

        ContentValues values = new ContentValues();
        // _id is rewritten with its own value, so only count and user change on the row matched by
        // both _id and lowercase user.
        values.put("_id", _id);

        values.put("count", count);

        values.put("user", user.toLowerCase());

        long res = db.update("count", values, "_id=" + _id + " AND user=?",
                new String[]{user.toLowerCase()});

        db.close();

        return res;
    }

    public Cursor loadnotification(long id) {
        SQLiteDatabase db = _openHelper.getWritableDatabase();
        if (db == null) {
            return null;
        }

        // The numeric id is compared as quoted text, and both cursor and database are left open
        // for the caller.
        Cursor res = db.rawQuery("SELECT * FROM notification WHERE _id = '" + id + "'", null);

        return res;
    }

    public long readnotification(long id, String isRead) {
        SQLiteDatabase db = _openHelper.getWritableDatabase();
        if (db == null) {
            return 0;
        }

        ContentValues values = new ContentValues();

        values.put("isRead", isRead);

        // Stores whatever isRead string the caller gives and returns how many rows changed.
        long res = db.update("notification", values, "_id = ?", new String[]{String.valueOf(id)});

        db.close();

        return res;
    }

    public long readallnotification(String isRead) {
        SQLiteDatabase db = _openHelper.getWritableDatabase();
        if (db == null) {
            return 0;
        }

        ContentValues values = new ContentValues();

        values.put("isRead", isRead);

        // A null where clause updates every notification row for all targets and returns that row
        // count.
        long res = db.update("notification", values, null, null);

        db.close();

        return res;
    }

    public void delete(long id) {
        SQLiteDatabase db = _openHelper.getWritableDatabase();
        if (db == null) {
            return;
        }

        db.delete("notification", "_id = ?", new String[]{String.valueOf(id)});

        db.close();
    }

    public void deleteAll() {
        SQLiteDatabase db = _openHelper.getWritableDatabase();
        if (db == null) {
            return;
        }

        // A null where clause removes every notification row, whatever its target.
        db.delete("notification", null, null);

        db.close();
    }

    public static void getUser(String username) {
        // Stores rather than reads: puts the lowercased name in the shared static userid used by
        // the queries above; a null username throws NullPointerException.
        userid = username.toLowerCase();
    }

    /**
     * Non-static inner helper for notification.db at version 1, so its onCreate can write the
     * enclosing instance's dbase.
     */
    class SimpleSQLiteOpenHelper extends SQLiteOpenHelper {

        SimpleSQLiteOpenHelper(Context context) {

            super(context, "notification.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Runs only when notification.db does not yet exist. NotificationDb builds its table
            // on this handle first, then the count, user and fingerprint tables follow with
            // autoincrement _id keys.
            NotificationDb.onCreate(db);
            db.execSQL("create table count (_id integer primary key autoincrement," +
                    " count integer, user text)");
            db.execSQL("create table user (_id integer primary key autoincrement," +
                    " username text)");
            db.execSQL("create table fingerprint (_id integer primary key autoincrement," +
                    " username text, password text, status text, device text)");

            // Keeps the new handle in the enclosing IDSTDB so that close() can close it.
            dbase = db;

        }

        /**
         * With the version fixed at 1 this never runs, and existing tables stay as they are.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }
    }

}
