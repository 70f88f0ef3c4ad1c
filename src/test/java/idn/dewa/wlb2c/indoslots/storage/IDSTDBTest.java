/*
 * Exercises IDSTDB's separate stores against a Robolectric context: per-user notification inboxes
 * made by CreateNotifDb, a shared pushed-notification table filtered by the static current user
 * set through IDSTDB.getUser, counters, users and fingerprint records. A fresh IDSTDB is built
 * before each test, which inserts whatever it then reads. Inbox rows come back as string arrays:
 * index 0 id, 1 title, 2 body, 4 link, 5 read flag.
 */
package idn.dewa.wlb2c.indoslots.storage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IDSTDBTest {

    private Context context;
    private IDSTDB db;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        db = new IDSTDB(context);
    }

    @Test
    public void inboxPagesCountsAndMarksRead() throws Exception {
        db.CreateNotifDb(context, "u1");
        db.CreateNotifDb(context, "u2");
        // A just-created inbox is empty and reports 0 as its last id.
        assertTrue(db.isNotifEmpty(context, "u1"));
        assertEquals(0, db.getlastidnotif(context, "u1"));

        db.InsertNotif(context, "u1", 1, "A", "a", "0", "", "m1");
        db.InsertNotif(context, "u1", 2, "B", "b", "1", "http://b", "m2");
        db.InsertNotif(context, "u1", 3, "C", "c", "0", "", "m3");

        assertFalse(db.isNotifEmpty(context, "u1"));
        // Inboxes are kept per user, so inserts for one leave the other empty.
        assertTrue(db.isNotifEmpty(context, "u2"));
        assertEquals(3, db.getlastidnotif(context, "u1"));
        // CountNotif counts unread rows, so all three count until one is marked read.
        assertEquals(3, db.CountNotif(context, "u1"));

        // Pages are newest first: a limit of 2 returns ids 3 then 2.
        List<String[]> page = db.readNotif(context, "u1", 2);
        assertEquals(2, page.size());
        assertEquals("3", page.get(0)[0]);
        assertEquals("B", page.get(1)[1]);
        assertEquals("http://b", page.get(1)[4]);
        // Continuing past the first two rows leaves only the oldest, id 1.
        List<String[]> next = db.nextNotif(context, "u1", 2, 2);
        assertEquals(1, next.size());
        assertEquals("1", next.get(0)[0]);

        assertArrayEquals(new String[]{"B", "b", "1", "http://b"}, db.loadnotif(context, "u1", 2));
        db.readednotif(context, "u1", 2);
        // Marking id 2 read drops the unread count from 3 to 2, while CountAllNotif still sees all
        // 3.
        assertEquals(2, db.CountNotif(context, "u1"));
        assertEquals(3, db.CountAllNotif(context, "u1"));
        // In a newest-first page of 3, index 1 is id 2, whose read flag is now 1.
        assertEquals("1", db.readNotif(context, "u1", 3).get(1)[5]);
    }

    @Test
    public void inboxRefusesStoredMessageId() throws Exception {
        db.CreateNotifDb(context, "u1");
        db.InsertNotif(context, "u1", 1, "A", "a", "0", "", "m1");
        try {
            // Reusing a stored messageId must raise a constraint error, and the failed insert adds
            // no row.
            db.InsertNotif(context, "u1", 2, "B", "b", "0", "", "m1");
            fail();
        } catch (SQLiteConstraintException expected) {
        }
        assertEquals(1, db.CountAllNotif(context, "u1"));
    }

    /**
     * Derives body and image from the title so get can be checked field by field, and returns the
     * new row id.
     */
    private long push(String messageId, String target, String title, String date) {
        return db.insertData(messageId, target, title, "body " + title, "", "0", "", "info", "img " + title, "", "0", date);
    }

    @Test
    public void pushedNotificationsForCurrentUser() {
        // The current user is set in mixed case, yet the lower-case target of the first row still
        // matches it.
        IDSTDB.getUser("Bob");
        long mine = push("m1", "bob", "T1", "2026-01-01");
        long all = push("m2", "", "T2", "2026-01-03");
        push("m3", "alice", "T3", "2026-01-02");

        Cursor c = db.getData();
        // Only rows aimed at the current user or with an empty target are returned, and the row
        // for another user is left out.
        assertEquals(2, c.getCount());
        c.moveToFirst();
        // Rows come back latest date first, so the untargeted row precedes the user's own.
        assertEquals("T2", c.getString(c.getColumnIndex("title")));
        c.moveToNext();
        assertEquals("T1", c.getString(c.getColumnIndex("title")));
        c.close();

        assertEquals(1, db.readnotification(mine, "1"));
        c = db.loadnotification(mine);
        c.moveToFirst();
        assertEquals("1", c.getString(c.getColumnIndex("isRead")));
        c.close();
        // Marking all as read touches every row, 3 here, including the one aimed at another user.
        assertEquals(3, db.readallnotification("1"));

        db.delete(mine);
        assertEquals(0, db.loadnotification(mine).getCount());
        assertEquals(1, db.loadnotification(all).getCount());
        db.deleteAll();
        assertEquals(0, db.getData().getCount());
    }

    @Test
    public void getReturnsStoredNotificationById() {
        push("m1", "", "T1", "2026-01-01");
        long id = push("m2", "", "T2", "2026-01-02");

        ContentValues values = db.get(id);
        assertEquals(id, (long) values.getAsLong("id"));
        assertEquals("T2", values.getAsString("title"));
        assertEquals("body T2", values.getAsString("message"));
        assertEquals("img T2", values.getAsString("imageurl"));
        assertEquals("2026-01-02", values.getAsString("date"));
        assertEquals(0, db.get(id + 1).size());
    }

    @Test
    public void countersPerUser() {
        long id = db.insertCount(5, "Bob");
        db.insertCount(2, "");
        // The counter stored under the mixed-case name is found while the current user is
        // upper-case.
        IDSTDB.getUser("BOB");

        Cursor c = db.getCount();
        assertTrue(c.moveToFirst());
        assertEquals(5, c.getInt(c.getColumnIndex("count")));
        c = db.getCountNull();
        assertTrue(c.moveToFirst());
        assertEquals(2, c.getInt(c.getColumnIndex("count")));

        assertEquals(1, db.updateCount(id, 7, "Bob"));
        c = db.getCount();
        assertTrue(c.moveToFirst());
        assertEquals(7, c.getInt(c.getColumnIndex("count")));
    }

    @Test
    public void usersStoredLowerCased() {
        db.insertUser("Bob");
        db.insertUser("Alice");
        // getUser() returns only the current user's lower-cased row, while getAllUser returns
        // both.
        IDSTDB.getUser("BOB");

        Cursor c = db.getUser();
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals("bob", c.getString(c.getColumnIndex("username")));
        assertEquals(2, db.getAllUser().getCount());
    }

    @Test
    public void fingerprintMatchedByLowerCasedName() {
        long id = db.insertFingerprint("Bob", "pw", "1", "phone");

        // The name is matched regardless of case on lookup and update.
        Cursor c = db.getUserFingerPrint("BOB");
        assertTrue(c.moveToFirst());
        assertEquals("pw", c.getString(c.getColumnIndex("password")));

        assertEquals(1, db.updateFingerprint((int) id, "BOB", "0"));
        c = db.getUserFingerPrint("bob");
        c.moveToFirst();
        assertEquals("0", c.getString(c.getColumnIndex("status")));
    }

    @Test
    public void openThenClose() {
        db.openDatabase();
        assertTrue(db.dbase.isOpen());
        db.close();
        assertFalse(db.dbase.isOpen());
    }
}
