/*
 * Drives the attendance screens end to end through the shared Host rule. Each test signs in, opens
 * the Attendance tile, selects one of the Month, Lateness or All tabs and reads rows straight from
 * that tab's list adapter. View ids are built by splicing the tab name into fixed patterns such as
 * "attendance" + tabName + "ListView", so one set of helpers serves all three tabs. From a row the
 * detail screen opens, and from there the Contact HR form, whose sent message ends up as a stored
 * notification. Other tests cover the refresh limit, a dropped network and an unknown attendance
 * id.
 */
package com.calrorex.myhris.home.attendance;

import static org.junit.Assert.*;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calrorex.myhris.ContactActivity;
import com.calrorex.myhris.HomeActivity;
import com.calrorex.myhris.Host;
import com.calrorex.myhris.helper.DataHelper;
import com.calrorex.myhris.home.notification.NotificationDetailActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class AttendanceTest {
    /**
     * Expected text colour for each status the app can print. A status absent from this map fails
     * statusColours, because get returns null and is then compared with the real colour.
     */
    static final Map<String, Integer> COLOUR = new HashMap<>();
    static {
        for (String s : new String[]{"ON TIME", "PERMISSION", "PART TIMER", "HOLIDAY"}) COLOUR.put(s, Color.GREEN);
        for (String s : new String[]{"LATE", "NOT CLOCK IN", "NOT CLOCK OUT", "GOING EARLY", "ABSENT"}) COLOUR.put(s, Color.RED);
        COLOUR.put("ALMOST LATE", Color.BLUE);
        COLOUR.put("NO SCHEDULE", Color.GRAY);
    }
    /**
     * Today in yyyy-MM-dd form from the test's own clock. Month rows are matched on substring(0,
     * 7), the year and month, and All rows on the whole date, so the server's rows must carry the
     * run day.
     */
    static final String TODAY = LocalDate.now().toString();
    /**
     * JUnit makes a new test instance per method, so each test gets its own Host. Host supplies
     * the sign-in, view lookup by id name and the waiting helpers used throughout.
     */
    @Rule
    public final Host h = new Host();

    /**
     * Login follows a fixed pattern: the name plus the test domain as the login, and the name plus
     * "123" as the password. The method then waits for AttendanceActivity to come to the front.
     */
    void openAttendance(String who) {
        h.signIn(who + "@hris.example", who + "123");
        h.view("homeAttendance").performClick();
        assertTrue(h.runUntil(10000, () -> h.top() instanceof AttendanceActivity));
    }

    /** Selects the tab and returns its rows (as its list's adapter makes them) once loaded. */
    List<View> rows(int tab, String tabName) {
        ((TabLayout) h.view("tabs")).getTabAt(tab).select();
        // The tab counts as loaded once its loading panel exists and is GONE. The null check
        // covers the moment before the tab's layout is inflated. On timeout, the message is the
        // printed screen.
        assertTrue(h.screen(), h.runUntil(10000, () -> h.view("linearAttendance" + tabName + "Loading") != null
                && h.view("linearAttendance" + tabName + "Loading").getVisibility() == View.GONE));
        ListView lv = h.view("attendance" + tabName + "ListView");
        List<View> rows = new ArrayList<>();
        // getView(i, null, lv) has the adapter build every row afresh, so rows below the fold are
        // included, unlike getChildAt. With no adapter set, the result is an empty list.
        for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) rows.add(lv.getAdapter().getView(i, null, lv));
        return rows;
    }

    String t(View v, String id) {
        return ((TextView) v.findViewById(h.app.getResources().getIdentifier(id, "id", h.app.getPackageName()))).getText().toString();
    }

    /** Each row's status shows in its colour; returns the statuses seen. */
    Set<String> statusColours(List<View> rows, String tabName) {
        Set<String> seen = new HashSet<>();
        for (View r : rows) {
            TextView st = r.findViewById(h.app.getResources().getIdentifier("textAttendance" + tabName + "Status", "id", h.app.getPackageName()));
            String s = st.getText().toString();
            // Boxing the current colour makes both sides Integer, so a missing status fails with
            // the status text as the message instead of throwing.
            assertEquals(s, COLOUR.get(s), (Integer) st.getCurrentTextColor());
            seen.add(s);
        }
        return seen;
    }

    /**
     * A non-empty status marks the detail's data as loaded. The contact button is returned so
     * callers can check whether it shows for that row.
     */
    View tap(View row, String tabName) {
        row.findViewById(h.app.getResources().getIdentifier("linearAttendance" + tabName + "ListDetail", "id", h.app.getPackageName())).performClick();
        assertTrue(h.runUntil(10000, () -> h.top() instanceof AttendanceDetailActivity && !h.text("textAttendanceDetailStatus").isEmpty()));
        return h.view("btnAttendanceDetailContact");
    }

    @Test
    public void tabsListRowsWithStatusColoursAndTitleGoesHome() {
        openAttendance("budi");
        List<View> month = rows(0, "Month");
        assertFalse(month.isEmpty());
        // Every Month row must fall in the current year and month.
        for (View r : month) assertTrue(t(r, "textAttendanceMonthDate"), t(r, "textAttendanceMonthDate").startsWith("Date: " + TODAY.substring(0, 7)));
        // The first Month row is expected to be attendance 5001 with status LATE, as served for
        // this account.
        assertEquals("Attendance ID: 5001", t(month.get(0), "textAttendanceMonthId"));
        assertEquals("LATE", t(month.get(0), "textAttendanceMonthStatus"));
        statusColours(month, "Month");

        List<View> late = rows(1, "Lateness");
        assertFalse(late.isEmpty());
        // Only late rows belong in Lateness, so no total late may be zero.
        for (View r : late) assertNotEquals("00:00:00", t(r, "textAttendanceLatenessTotalLate"));
        assertEquals("Attendance ID: 5001", t(late.get(0), "textAttendanceLatenessId"));
        statusColours(late, "Lateness");

        List<View> all = rows(2, "All");
        Set<String> names = new HashSet<>();
        for (View r : all) {
            assertEquals("Date: " + TODAY, t(r, "textAttendanceAllDate"));
            names.add(t(r, "textAttendanceAllNamaAkun"));
        }
        // A name set as large as the list proves that no employee appears twice in today's All
        // tab.
        assertEquals(names.size(), all.size()); // one row per employee
        assertTrue(names.containsAll(Arrays.asList("Budi Santoso", "Sari Wulandari", "Joko Susilo", "Hendra Wijaya")));
        // At least these three statuses must appear, which also checks their green, blue and red
        // colours.
        assertTrue(statusColours(all, "All").containsAll(Arrays.asList("ON TIME", "ALMOST LATE", "LATE")));

        // The screen title works as a link back to Home.
        h.view("homeAttendanceTitle").performClick();
        assertTrue(h.runUntil(10000, () -> h.top() instanceof HomeActivity));
    }

    @Test
    public void refreshReloadsThreeTimesThenHidesAndEmptyListShowsNoData() {
        openAttendance("sari"); // sari was never late
        // With no late rows, Lateness shows its no-data panel in place of the list.
        assertTrue(rows(1, "Lateness").isEmpty());
        assertTrue(h.view("linearAttendanceLatenessNoData").isShown());
        assertFalse(h.view("attendanceLatenessListView").isShown());

        String[] tabs = {"Month", "Lateness", "All"};
        // Each tab allows three refreshes and then hides its refresh button on the fourth. Since
        // every tab passes three times in a row, the refresh count is kept per tab.
        for (int tab = 0; tab < 3; tab++) {
            String name = tabs[tab];
            rows(tab, name);
            for (int i = 0; i < 3; i++) {
                View old = h.view("attendance" + name + "ListView");
                h.view("btnAttendance" + name + "Refresh").performClick();
                // A refresh is done when the tab has put in a new ListView object and its spinner
                // is gone again.
                assertTrue(name + i, h.runUntil(10000, () -> h.view("attendance" + name + "ListView") != old
                        && h.view("linearAttendance" + name + "Loading").getVisibility() == View.GONE));
                assertEquals("Page refreshed successfully", ShadowToast.getTextOfLatestToast());
            }
            h.view("btnAttendance" + name + "Refresh").performClick();
            // A single step is enough, so the fourth click's hiding and its toast take effect at
            // once.
            h.step();
            assertEquals(View.GONE, h.view("btnAttendance" + name + "Refresh").getVisibility());
            assertEquals("Too much refresh page!", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void detailOfOwnRowContactsHrWithCheckedMessage() {
        openAttendance("budi");
        View contact = tap(rows(0, "Month").get(0), "Month");
        String[][] fields = {{"IdPresensiGabung", "5001"}, {"FingerprintId", "1001"}, {"IdAkun", "101"}, {"NamaAkun", "Budi Santoso"},
                {"StandardIn", "08:00:00"}, {"StandardOut", "17:00:00"}, {"StandardJam", "09:00"}, {"DateLog", TODAY},
                {"TimeLogIn", "08:12:00"}, {"TimeLogOut", "-"}, {"TotalLate", "00:12:00"}, {"JumlahJam", "00:00"},
                {"JumlahMenit", "0"}, {"TotalMenit", "12"}, {"Status", "LATE"}, {"LoginBuat", "fingerprint"},
                {"TanggalBuat", TODAY + " 08:12:00"}};
        for (String[] f : fields) assertEquals(f[0], f[1], h.text("textAttendanceDetail" + f[0]));
        assertEquals(Color.RED, ((TextView) h.view("textAttendanceDetailStatus")).getCurrentTextColor());
        // Counts the Volley dispatcher threads before two pull-to-refresh reloads. An equal count
        // afterwards means the reloads started no new request queue.
        long dispatchers = dispatchers();
        for (int i = 0; i < 2; i++) {
            h.pull("swipeAttendanceDetailRefresh");
            h.settle(2000);
        }
        assertEquals(dispatchers, dispatchers()); // the reloads go through the app's one request queue
        assertEquals("5001", h.text("textAttendanceDetailIdPresensiGabung"));

        assertTrue(contact.isShown());
        contact.performClick();
        assertTrue(h.runUntil(10000, () -> h.top() instanceof ContactActivity));
        assertEquals("Contact HR - Attendance ID: 5001", h.text("textContactSubjek"));
        // A blank message and " abc " must both be rejected while the form stays open. " abc " has
        // 5 characters but fails the minimum of 5, so the length is checked after trimming.
        String[][] checks = {{"", "Please fill in your message"}, {" abc ", "Minimum character is 5"}};
        for (String[] c : checks) {
            ((TextView) h.view("editContactPesan")).setText(c[0]);
            h.view("btnContactSubmit").performClick();
            assertTrue(c[1], h.runUntil(3000, () -> h.screen().contains("[snackbar_text] " + c[1])));
            assertTrue(h.top() instanceof ContactActivity);
        }
        ((TextView) h.view("editContactPesan")).setText("My tap out is missing");
        h.view("btnContactSubmit").performClick();
        // A valid message replaces the form with the notification detail of the sent message.
        assertTrue(h.screen(), h.runUntil(10000, () -> h.top() instanceof NotificationDetailActivity));
        assertEquals("Contact HR - Attendance ID: 5001", h.text("textNotificationDetailSubtitle"));
        assertEquals("My tap out is missing", h.text("textNotificationDetailMessage"));
        assertEquals("YOUR MESSAGE HAS BEEN SENT TO HR", h.text("textNotificationDetailTitle"));
        // The detail opens the message as already read: its status label is hidden, and the stored
        // row says READ.
        assertFalse(h.view("textNotificationDetailStatus").isShown());
        try (Cursor c = new DataHelper(h.app).getReadableDatabase().rawQuery(
                "SELECT sql_status FROM tsql_notification WHERE sql_id_notification = ?", new String[]{h.text("textNotificationDetailIdNotif")})) {
            assertTrue(c.moveToFirst());
            assertEquals("READ", c.getString(0));
        }
    }

    /** The live Volley dispatcher threads: each request queue starts its own. */
    static long dispatchers() {
        // Scans every live JVM thread and counts those that are Volley NetworkDispatcher
        // instances.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof com.android.volley.NetworkDispatcher).count();
    }

    @Test
    public void failedListsHideTheirSpinnerAndLeavingBeforeTheFailureLandsIsSafe() {
        h.signIn("budi@hris.example", "budi123");
        try {
            // The empty lambda means no tab needs selecting once the screen is open.
            h.openWhileTheNetworkDrops("homeAttendance", AttendanceActivity.class, () -> {}).countDown();
            // After a failure, both the Month and the Lateness spinners must be hidden, and the
            // Month toast must carry the exception text.
            assertTrue(h.screen(), h.runUntil(10000, () -> h.view("linearAttendanceMonthLoading").getVisibility() == View.GONE
                    && h.view("linearAttendanceLatenessLoading").getVisibility() == View.GONE));
            assertTrue(ShadowToast.showedToast("Get Data Month Failed! java.io.IOException: network dropped"));
            h.top().finish();
            // Second pass: the screen is left before the failing calls return, and nothing may
            // break when they do.
            h.leaveBeforeTheCallsFail("homeAttendance", AttendanceActivity.class, () -> {});
        } finally {
            // The network is restored in finally, so later tests are unaffected even when an
            // assertion fails.
            Host.networkBack();
        }
    }

    @Test
    public void contactOnlyOnOwnRowAndUnknownIdNotFound() {
        openAttendance("sari");
        int seen = 0;
        for (View r : rows(2, "All")) {
            String id = t(r, "textAttendanceAllId");
            // Only the rows of attendance 5001 and 5011 are opened. seen must reach 2, so both
            // rows must be listed today.
            if (!id.endsWith(" 5001") && !id.endsWith(" 5011")) continue;
            View contact = tap(r, "All");
            seen++;
            // The contact button shows exactly when the detail's account id is 102, which the test
            // takes as the signed-in account's own id.
            assertEquals(id, h.text("textAttendanceDetailIdAkun").equals("102"), contact.isShown());
            h.top().onBackPressed();
            assertTrue(h.runUntil(10000, () -> h.top() instanceof AttendanceActivity));
        }
        assertEquals(2, seen);
        // Opens the detail directly with an id the server lacks. The result must be a "Data not
        // found" toast and no contact button.
        h.open(new Intent(h.app, AttendanceDetailActivity.class).putExtra("IDPRESENSIGABUNG", "9999"));
        assertTrue(h.runUntil(10000, () -> "Data not found".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(h.view("btnAttendanceDetailContact").isShown());
    }
}
