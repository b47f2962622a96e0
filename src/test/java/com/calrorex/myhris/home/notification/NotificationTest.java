/*
 * Tests the notification list using rows written straight into the tsql_notification table, then
 * reads stored status back through DataHelper.notificationList. Tests sign in as joko, open the
 * list from Home and read rows from the RecyclerView's laid-out children. They cover the spinner
 * filters, the view-or-delete dialog, a local push notification and the detail of a message the
 * phone did not yet hold. A tall-screen qualifier lays out every row; one test overrides it with a
 * phone size to exercise scrolling and view reuse.
 */
package com.calrorex.myhris.home.notification;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.view.*;
import android.widget.*;
import androidx.recyclerview.widget.RecyclerView;
import com.calrorex.myhris.Host;
import com.calrorex.myhris.R;
import com.calrorex.myhris.helper.DataHelper;
import com.calrorex.myhris.ui.HomeTest;
import java.util.*;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp") // a tall screen: every row of the list is laid out
public class NotificationTest {
    @Rule
    public final Host h = new Host();

    void row(String id, String title, String date, String status) {
        // Binds id, title, a message built from the id, the date, the date with time and the
        // status, around two fixed values.
        new DataHelper(h.app).getWritableDatabase().execSQL("insert into tsql_notification values(?,?,'S',?,?,'08:00',?,?)",
                new Object[]{id, title, "Message " + id, date, date + " 08:00", status});
    }

    /** Seeds three rows and opens the list from the Home tile (joko has no seeded messages). */
    void openList() {
        // By date, Gamma is newest, then Alpha, then Beta; only Beta is READ, which the filters
        // below rely on.
        row("n1", "Beta", "2024-01-01", "READ");
        row("n2", "Gamma", "2024-01-03", "UNREAD");
        row("n3", "Alpha", "2024-01-02", "UNREAD");
        h.signIn("joko@hris.example", "joko123");
        h.view("homeNotification").performClick();
        assertTrue(h.runUntil(10000, () -> h.top() instanceof NotificationActivity));
        h.settle(3000);
    }

    /** The rows shown by title, those seeded here only. */
    Map<String, View> rows() {
        Map<String, View> rows = new LinkedHashMap<>();
        RecyclerView list = h.view("recyclerViewNotificationList");
        for (int i = 0; i < list.getChildCount(); i++) {
            String t = ((TextView) list.getChildAt(i).findViewById(R.id.textNotificationTitle)).getText().toString();
            // The title pattern drops rows not seeded by this class. LinkedHashMap keeps the
            // on-screen order.
            if (t.matches("Alpha|Beta|Gamma|Row \\d+")) rows.put(t, list.getChildAt(i));
        }
        return rows;
    }

    List<String> shown() { return new ArrayList<>(rows().keySet()); }

    void filter(int option, String snackbar) {
        ((Spinner) h.view("filterSpinnerNotification")).setSelection(option, false); // laid out at once, as a pick from the drop-down
        assertTrue(h.screen(), h.runUntil(10000, () -> h.screen().contains("[snackbar_text] " + snackbar)));
    }

    @Test
    public void listNewestFirstThenFiltersSortsAndDeletesAll() {
        openList();
        assertEquals(List.of("Gamma", "Alpha", "Beta"), shown());
        filter(1, "Filter UNREAD MESSAGE selected.");
        // Option 1 keeps unread rows only, newest first.
        assertEquals(List.of("Gamma", "Alpha"), shown());
        filter(2, "Filter TITLE SORT ASCENDING selected.");
        assertEquals(List.of("Alpha", "Beta", "Gamma"), shown());
        filter(3, "Filter DATE  SORT ASCENDING selected.");
        // Option 3 sorts by date ascending: Beta, then Alpha, then Gamma.
        assertEquals(List.of("Beta", "Alpha", "Gamma"), shown());
        filter(4, "Data has been deleted.");
        // Option 4 deletes every stored row, not just those shown.
        assertTrue(new DataHelper(h.app).notificationList("").isEmpty());
        assertTrue(h.view("linearNotificationNoData").isShown());
    }

    void tapRow(String title, int button) {
        rows().get(title).performClick();
        // Tapping a row shows a dialog: the positive button views the message, the neutral one
        // deletes it.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("View or delete notification?", shadowOf(d).getMessage().toString());
        d.getButton(button).performClick();
    }

    String status(String id) {
        // Status of the stored row with this id, or null once it has been deleted.
        for (NotificationModel m : new DataHelper(h.app).notificationList("")) if (m.getIdNotif().equals(id)) return m.getStatus();
        return null;
    }

    @Test
    public void viewMarksReadDeleteRemovesAndPushOpensDetail() throws Exception {
        openList();
        tapRow("Gamma", AlertDialog.BUTTON_POSITIVE);
        assertTrue(h.runUntil(10000, () -> h.top() instanceof NotificationDetailActivity));
        assertEquals("GAMMA", h.text("textNotificationDetailTitle"));
        // Viewing from the list marks the row READ in the database.
        assertEquals("READ", status("n2"));
        h.top().onBackPressed(); // LINK NOTIFICATION
        assertTrue(h.runUntil(10000, () -> h.top() instanceof NotificationActivity));
        h.settle(3000);
        tapRow("Alpha", AlertDialog.BUTTON_NEUTRAL);
        h.settle(3000);
        assertNull(status("n3"));
        assertEquals(List.of("Gamma", "Beta"), shown());

        h.view("btnPushNotification").performClick();
        // The push button posts a notification. Its content intent, replayed through the shadow's
        // saved intent, must open the detail for notification 10.
        Notification n = shadowOf(h.app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("Ini percobaan Title", shadowOf(n).getContentTitle().toString());
        h.open(shadowOf(n.contentIntent).getSavedIntent());
        assertTrue(h.top() instanceof NotificationDetailActivity);
        assertEquals("10", h.text("textNotificationDetailIdNotif"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp") // a phone: the list scrolls and reuses its row views
    public void scrolledRowsShowTheirOwnMarkAndDeleteRemovesTheTappedOne() {
        // Seeds 20 rows: m10 to m19 READ and m20 to m29 UNREAD. Shown newest first, the read rows
        // sit at the bottom.
        for (int i = 10; i < 30; i++) row("m" + i, "Row " + i, "2024-02-" + i, i < 20 ? "READ" : "UNREAD");
        h.signIn("joko@hris.example", "joko123");
        h.view("homeNotification").performClick();
        assertTrue(h.runUntil(10000, () -> h.top() instanceof NotificationActivity));
        h.settle(3000);
        RecyclerView list = h.view("recyclerViewNotificationList");
        // 40 scrolls of 100 px move 4000 px down, so row views are recycled on the way.
        for (int i = 0; i < 40; i++) list.scrollBy(0, 100); // newest first: down past the unread rows to the read ones
        h.step();
        assertTrue(shown().contains("Row 10"));
        for (Map.Entry<String, View> r : rows().entrySet()) {
            boolean unread = "UNREAD".equals(status("m" + r.getKey().substring(4)));
            // Each visible row's read or unread mark must match its stored status, which catches a
            // reused view keeping the previous row's mark.
            assertEquals(r.getKey(), unread, r.getValue().findViewById(R.id.textNotificationDetailStatusUnread).isShown());
            assertEquals(r.getKey(), !unread, r.getValue().findViewById(R.id.textNotificationDetailStatusRead).isShown());
        }
        for (String gone : new String[]{"Row 10", "Row 12"}) {
            tapRow(gone, AlertDialog.BUTTON_NEUTRAL);
            h.settle(2000);
            assertNull(status("m" + gone.substring(4)));
            assertFalse(shown().contains(gone));
        }
        // 20 seeded rows minus the 2 deleted leaves 18.
        assertEquals(18, list.getAdapter().getItemCount());
        // m11, lying between the two deleted rows, must remain, so deletion hits the tapped row
        // and not a neighbour.
        assertNotNull(status("m11"));
        for (String t : shown()) assertNotNull(t, status("m" + t.substring(4))); // each row shown is still stored
    }

    @Test
    public void detailOfAnUnstoredMessageStoresItAndTellsTheServer() throws Exception {
        // A new server message for account 106; its id is passed in as IDNOTIF.
        String id = HomeTest.newMessage("106");
        h.open(new Intent(h.app, NotificationDetailActivity.class).putExtra("IDNOTIF", id).putExtra("PESAN", "Best wishes"));
        assertEquals("Best wishes", h.text("textNotificationDetailMessage"));
        assertEquals("Notification has been saved in your phone", ShadowToast.getTextOfLatestToast());
        // Opening a message the phone lacked stores it, already READ.
        assertEquals("READ", status(id));
        h.settle(3000);
        // the server has marked it delivered: the count call no longer hands it out
        assertFalse(Host.call("contact/android_budi_count", "id_akun", "106").contains("\"" + id + "\""));
        h.top().onBackPressed(); // no LINK: the detail closes
        // A null top means the detail was the only activity and has closed.
        assertTrue(h.runUntil(5000, () -> h.top() == null));
    }
}
