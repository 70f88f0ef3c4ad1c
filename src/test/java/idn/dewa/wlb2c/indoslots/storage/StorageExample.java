/*
 * Walks one user's inbox end to end: create it, add two notifications (one with a link), print the
 * unread count and every row, then mark the second one read and print the count again.
 */
package idn.dewa.wlb2c.indoslots.storage;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The README's example: one user's notification inbox, with Robolectric as the Android host. */
@RunWith(RobolectricTestRunner.class)
public class StorageExample {

    @Test
    public void run() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        IDSTDB db = new IDSTDB(context);

        db.CreateNotifDb(context, "bob");
        db.InsertNotif(context, "bob", 1, "Welcome", "Hello Bob", "0", "", "msg-1");
        db.InsertNotif(context, "bob", 2, "Promo", "See the site", "1", "https://example.com", "msg-2");
        System.out.println("unread: " + db.CountNotif(context, "bob"));
        // A limit of 10 exceeds the two rows, so the whole inbox prints, newest first, and n[5] is
        // the read flag.
        for (String[] n : db.readNotif(context, "bob", 10)) {
            System.out.println("#" + n[0] + " " + n[1] + ": " + n[2] + " (read " + n[5] + ")");
        }
        db.readednotif(context, "bob", 2);
        System.out.println("unread after reading #2: " + db.CountNotif(context, "bob"));
    }
}
