/*
 * Tests sign-in, the home screen and logout under Robolectric: form errors and a wrong password,
 * the slider and the tiles that each open their own screen, the notification counter with the
 * refresh limit, and a logout whose reply arrives after home is gone. The counter is checked
 * against the local database's unread rows, through DataHelper. Server messages are made with
 * Host.call, and local rows are inserted directly. openCursors counts the cursors that close guard
 * reported as never closed. The network is dropped and restored through Host around a single pull.
 */
package com.calrorex.myhris.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.*;
import androidx.viewpager.widget.ViewPager;
import com.calrorex.myhris.*;
import com.calrorex.myhris.helper.DataHelper;
import com.calrorex.myhris.libraries.SessionManager;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    @Rule
    public final Host h = new Host();

    /** A new message to the account, not yet delivered; returns its id. */
    public static String newMessage(String toId) throws Exception {
        // Sends a message from account 103 to the given account.
        String r = Host.call("birthday/android_mobile_insert", "id_akun", "103", "keIdAkun", toId, "pesan", "Best wishes");
        // Pulls the digits of id_android_contact out of the whole reply; (?s) lets .* cross
        // newlines. If the pattern does not match, the reply is returned unchanged.
        return r.replaceAll("(?s).*\"id_android_contact\":\"(\\d+)\".*", "$1");
    }

    /**
     * Returns false when no toast has been shown, since equals(null) is false.
     */
    boolean toast(String text) { return text.equals(ShadowToast.getTextOfLatestToast()); }

    void unread(String id) {
        // Adds a local notification row with the given id and UNREAD status; only the id and
        // status matter to these tests.
        new DataHelper(h.app).getWritableDatabase().execSQL("insert into tsql_notification values(?,'T','S','P','d','t','d t','UNREAD')", new Object[]{id});
    }

    void counterIsUnreadRows() {
        // The home counter must show exactly the number of local UNREAD rows.
        assertEquals(String.valueOf(new DataHelper(h.app).notificationList("UNREAD").size()), h.text("textHomeNotificationCounter"));
    }

    /** The database cursors opened and not closed in this test. */
    static long openCursors() {
        // String.valueOf turns a null message into "null", so errors without messages are counted
        // as non-matching.
        return ShadowCloseGuard.getErrors().stream().filter(t -> String.valueOf(t.getMessage()).contains("AbstractCursor.close")).count();
    }

    void pull() {
        h.pull("swipeHomeRefresh");
        h.settle(3000);
    }

    @Test
    public void signInFromLaunchWithItsFailures() {
        h.launch();
        assertTrue(h.runUntil(10000, () -> h.top() instanceof LoginActivity));
        h.view("btnLogin").performClick();
        assertEquals("Please insert Email", ((TextView) h.view("editLoginEmail")).getError().toString());
        TextView password = h.view("editLoginPassword");
        ((TextView) h.view("editLoginEmail")).setText("budi@hris.example");
        h.view("btnLogin").performClick();
        assertEquals("Please insert Password", password.getError().toString());
        password.setText("wrong");
        h.view("btnLogin").performClick();
        // A wrong password toasts and keeps the login screen on top.
        assertTrue(h.screen(), h.runUntil(10000, () -> toast("Login Failed! Wrong password")));
        assertTrue(h.top() instanceof LoginActivity);

        h.signIn("budi@hris.example", "budi123");
        assertEquals("Welcome back! Budi Santoso", h.text("textHomeWelcome"));
        var s = new SessionManager(h.app).getUserDetail();
        assertEquals("101", s.get("IDAKUN"));
        // Budi's session allows the department filter on the permission list.
        assertEquals("Y", s.get("PERMISSION_FILTER_DEPARTEMEN"));
    }

    @Test
    public void homeSliderTilesAndInfo() {
        h.signIn("budi@hris.example", "budi123");
        ViewPager slider = h.view("sliderView");
        assertEquals(4, slider.getAdapter().getCount());
        // The pages container holds one child per slide.
        assertEquals(4, ((LinearLayout) h.view("pagesContainer")).getChildCount());
        assertTrue(h.runUntil(10000, () -> ((ImageView) slider.findViewById(R.id.imageSlider)).getDrawable() != null));
        // Each tile must open an activity named after it plus Activity. The activity is then
        // finished, and the test waits for home to be back on top before the next tile.
        for (String t : "Documents Attendance Permission Personnel Birthday Notification".split(" ")) {
            Activity home = h.top();
            h.view("home" + t).performClick();
            assertTrue(t, h.runUntil(10000, () -> h.top() != home));
            assertEquals(t + "Activity", h.top().getClass().getSimpleName());
            h.settle(5000);
            h.top().finish();
            assertTrue(h.runUntil(10000, () -> h.top() == home));
        }
        ((BottomNavigationView) h.view("navView")).setSelectedItemId(R.id.navigationInfo);
        assertTrue(h.runUntil(5000, () -> h.screen().contains("MyHRIS: attendance, leave, documents")));
    }

    @Test
    public void counterSumsServerAndLocalAndRefreshStopsAfterThree() throws Exception {
        // A local unread row exists before sign-in, so the counter must add it to the delivered
        // message.
        unread("L1");
        String id = newMessage("101");
        h.signIn("budi@hris.example", "budi123");
        assertTrue(h.runUntil(10000, () -> h.view("relativeHomeNotificationCounter").isShown()));
        // the delivered message is stored UNREAD; the counter is the delivered plus the local unread
        assertTrue(new DataHelper(h.app).notificationList("UNREAD").stream().anyMatch(m -> m.getIdNotif().equals(id)));
        counterIsUnreadRows();
        // Both the count's cursor and the cursor of each stored message must be closed.
        assertEquals(0, openCursors()); // the count's and each stored message's cursors are closed

        // nothing new on the server
        new DataHelper(h.app).getWritableDatabase().execSQL("update tsql_notification set sql_status='READ' where sql_id_notification=?", new Object[]{id});
        pull();
        counterIsUnreadRows();

        // the call fails (no connection)
        unread("L2");
        // The drop applies to this one pull; finally restores the network even if the pull fails.
        Host.networkDrops().countDown();
        try {
            pull();
        } finally {
            Host.networkBack();
        }
        // The counter still counts L2 even though the call failed.
        counterIsUnreadRows();

        // Pulls so far: 563, 570 and this one make three, so refresh stays enabled. The fourth
        // pull shows the limit and disables it.
        pull();
        assertTrue(h.view("swipeHomeRefresh").isEnabled());
        pull();
        assertTrue(toast("Too much refresh page!"));
        assertFalse(h.view("swipeHomeRefresh").isEnabled());
    }

    @Test
    public void logoutWhenTheReplyComesAfterHomeIsDestroyed() {
        Activity home = h.signIn("budi@hris.example", "budi123");
        ((BottomNavigationView) h.view("navView")).setSelectedItemId(R.id.navigationLogout);
        while (!home.isFinishing()) shadowOf(Looper.getMainLooper()).runOneTask();
        h.stack.pop().pause().stop().destroy(); // Android destroys the finished HomeActivity first
        assertTrue(h.screen(), h.runUntil(10000, () -> h.top() instanceof LoginActivity && toast("Logout Success!")));
        // The session must be cleared even though home was destroyed before the reply.
        assertFalse(new SessionManager(h.app).isLogin());
    }
}
