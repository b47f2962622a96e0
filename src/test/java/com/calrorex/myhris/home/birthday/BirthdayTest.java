/*
 * Tests the Birthday list and the wish form for the budi account. List rows are read through the
 * adapter and checked for message colour, for a birth date in the current month, and for a
 * pull-to-refresh limit of three. A wish sent from a row's detail must be stored as READ on this
 * phone. Then the session and the local database are wiped and the recipient signs in, so the wish
 * must arrive from the server as UNREAD. in and txt come from DocumentsTest by static import.
 */
package com.calrorex.myhris.home.birthday;

import static org.junit.Assert.*;
import static com.calrorex.myhris.home.documents.DocumentsTest.*;

import android.database.Cursor;
import android.graphics.Color;
import android.view.View;
import android.widget.*;

import com.calrorex.myhris.*;
import com.calrorex.myhris.helper.DataHelper;
import com.calrorex.myhris.home.notification.NotificationDetailActivity;
import com.calrorex.myhris.libraries.SessionManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
public class BirthdayTest {
    @Rule
    public final Host h = new Host();

    /** Budi's Birthday list, opened from the Home tile. */
    ListView openBirthdays() {
        h.signIn("budi@hris.example", "budi123");
        h.view("homeBirthday").performClick();
        assertTrue(h.screen(), h.runUntil(10000, () -> h.top() instanceof BirthdayActivity
                && ((ListView) h.view("birthdayListView")).getChildCount() > 0));
        return h.view("birthdayListView");
    }

    /** The rows as the list's adapter makes them; maya's (107, birthday today) first. */
    View[] rows(ListView lv) {
        // The array has one extra slot: index 0 holds the row of account 107, which also stays at
        // its own index. For example, 4 adapter rows give an array of 5.
        View[] rows = new View[lv.getAdapter().getCount() + 1];
        for (int i = 0; i < rows.length - 1; i++) {
            rows[i + 1] = lv.getAdapter().getView(i, null, lv);
            if (txt(rows[i + 1], "birthdayIdAkun").equals("107")) rows[0] = rows[i + 1];
        }
        // Fails with the screen printout when no row belongs to account 107.
        assertNotNull(h.screen(), rows[0]);
        return rows;
    }

    @Test
    public void listsThisMonthsBirthdaysInStatusColoursRefreshesThreeTimesAndGoesBackHome() throws Exception {
        ListView lv = openBirthdays();
        View[] rows = rows(lv);
        assertEquals("Maya Putri", txt(rows[0], "birthdayNama"));
        assertTrue(txt(rows[0], "birthdayPesan").startsWith("Today is Maya's birthday"));
        for (View row : rows) {
            TextView pesan = in(row, "birthdayPesan");
            String p = pesan.getText().toString();
            // The colour follows the message: text starting "Today" is green, text containing
            // "passed" is red, and anything else is blue.
            assertEquals(p, p.startsWith("Today") ? Color.GREEN : p.contains("passed") ? Color.RED : Color.BLUE, pesan.getCurrentTextColor());
            // substring(4, 8) of an ISO date is "-MM-", so each birth date must hold the current
            // month between two dashes.
            assertTrue(txt(row, "birthdayTanggalLahir").contains(LocalDate.now().toString().substring(4, 8)));
        }
        View shown = lv.getChildAt(0);
        // The first laid-out row's photo must load and show in place of the no-image placeholder,
        // at under a third of the list's height.
        assertTrue(h.runUntil(10000, () -> in(shown, "birthdayFoto").isShown()));
        assertFalse(in(shown, "imgBirthdayNoImage").isShown());
        assertTrue(in(shown, "birthdayFoto").getHeight() < lv.getHeight() / 3);

        for (int i = 1; i <= 4; i++) {
            h.pull("swipeBirthdayRefresh");
            h.settle(3000);
            // The first three pulls succeed and the fourth reports too much. Each pass rebuilds
            // the rows to check that account 107 is still listed.
            assertEquals(i <= 3 ? "Page refreshed successfully" : "Too much refresh page!", ShadowToast.getTextOfLatestToast());
            rows(h.view("birthdayListView"));
        }
        // After the fourth pull, the swipe layout stays disabled.
        assertFalse(h.view("swipeBirthdayRefresh").isEnabled());
        h.top().onBackPressed();
        assertTrue(h.runUntil(10000, () -> h.top() instanceof HomeActivity));
    }

    @Test
    public void wishIsCheckedSentStoredReadAndDeliveredByTheRecipientsCount() {
        in(rows(openBirthdays())[0], "linearBirthdayDetail").performClick();
        assertTrue(h.runUntil(10000, () -> h.top() instanceof BirthdayDetailActivity));
        String d = "textBirthdayDetail";
        assertEquals("101 Budi Santoso budi@hris.example", h.text(d + "IdAkun") + " " + h.text(d + "Name") + " " + h.text(d + "Email"));
        assertEquals("107 Maya Putri maya@hris.example", h.text(d + "KeIdAkun") + " " + h.text(d + "KeName") + " " + h.text(d + "KeEmail"));

        // "   " is blank and "Hey " has only 4 characters, which gives the two different snackbar
        // messages.
        for (String[] bad : new String[][]{{"   ", "Please fill in your message"}, {"Hey ", "Minimum character is 5"}}) {
            ((TextView) h.view(d + "Pesan")).setText(bad[0]);
            h.view("btnBirthdayDetailSubmit").performClick();
            assertTrue(h.screen(), h.runUntil(3000, () -> h.screen().contains("[snackbar_text] " + bad[1])));
            assertTrue(h.top() instanceof BirthdayDetailActivity);
        }

        // nanoTime makes this run's wish unique, so stored() cannot match a row left by an earlier
        // run.
        String wish = "Happy birthday Maya! " + System.nanoTime();
        ((TextView) h.view(d + "Pesan")).setText(wish);
        h.view("btnBirthdayDetailSubmit").performClick();
        assertTrue(h.screen(), h.runUntil(10000, () -> h.top() instanceof NotificationDetailActivity));
        String n = "textNotificationDetail";
        assertEquals("YOUR BIRTHDAY WISHES HAS BEEN SENT|Birthday Wishes for Maya|" + wish,
                h.text(n + "Title") + "|" + h.text(n + "Subtitle") + "|" + h.text(n + "Message"));
        // stored returns "status id", so this checks both the READ status and the id shown on
        // screen.
        assertEquals("READ " + h.text(n + "IdNotif"), stored(wish));
        assertFalse("opened as read", h.view(n + "Status").isShown());

        // maya signs in on her own phone: her Home's notification count delivers the wish
        new SessionManager(h.app).clearSession();
        // Wiping the local database means any UNREAD row found later must have come from the
        // server for the new sign-in.
        h.app.deleteDatabase("akunkaryawan.db");
        h.signIn("maya@hris.example", "maya123");
        // Prefixing "" turns a null result into "null", so startsWith cannot throw while the
        // condition is polled.
        assertTrue(h.screen(), h.runUntil(10000, () -> ("" + stored(wish)).startsWith("UNREAD ")));
        assertTrue(Integer.parseInt(h.text("textHomeNotificationCounter")) >= 1);
    }

    /** Status and id of the phone's stored notification holding this message, or null. */
    String stored(String pesan) {
        try (Cursor c = new DataHelper(h.app).getReadableDatabase().rawQuery(
                "SELECT sql_status, sql_id_notification FROM tsql_notification WHERE sql_pesan = ?", new String[]{pesan})) {
            // Only the first matching row is read; with no match the result is null.
            return c.moveToFirst() ? c.getString(0) + " " + c.getString(1) : null;
        }
    }
}
