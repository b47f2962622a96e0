/*
 * Tests the staff directory under Robolectric: the full list, photos or a no-image sign, the
 * refresh limit, search and department filter, and the detail screen with its messaging link.
 * openDirectory signs in and waits for the full list. names() reads the names of the rows that are
 * laid out, which is why the screen is configured very tall, and await waits until those names
 * equal a given list. bar() searches the current window's views afresh for the search view or
 * department spinner. Detail tests either tap a row or open the detail directly with an account id
 * extra.
 */
package com.calrorex.myhris.home.personnel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.calrorex.myhris.Host;
import com.calrorex.myhris.R;
import com.calrorex.myhris.libraries.SessionPersonnelFilter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;


/** The staff directory: list, search and department filter, detail. Tall screen so every row is laid out. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h2000dp")
public class PersonnelTest {
    /**
     * Every name the unfiltered directory shows, in display order, since await compares whole
     * lists.
     */
    static final List<String> EVERYONE = List.of("Andi Pratama", "Budi Santoso", "Dewi Lestari", "Hendra Wijaya",
            "Joko Susilo", "Maya Putri", "Nina Hapsari", "Rina Marlina", "Sari Wulandari");
    @Rule
    public final Host host = new Host();

    void openDirectory() {
        host.signIn("budi@hris.example", "budi123");
        host.view("homePersonnel").performClick();
        await(EVERYONE);
    }

    List<String> names() {
        List<String> out = new ArrayList<>();
        RecyclerView rv = host.view("personnelRecyclerView");
        // Only child views that are laid out are read, so a row scrolled off screen would be
        // missing. A missing list gives an empty result.
        for (int i = 0; rv != null && i < rv.getChildCount(); i++)
            out.add(((TextView) rv.getChildAt(i).findViewById(R.id.textPersonnelNama)).getText().toString());
        return out;
    }

    void await(List<String> shown) {
        host.replies();
        // The wait's result is ignored; the assertion below reports the mismatch with the screen
        // dump as its message.
        host.runUntil(10000, () -> names().equals(shown));
        assertEquals(host.screen(), shown, names());
    }

    /**
     * Returns the first laid out row with that name, or fails with the screen dump.
     */
    View row(String name) {
        RecyclerView rv = host.view("personnelRecyclerView");
        for (int i = 0; i < rv.getChildCount(); i++)
            if (((TextView) rv.getChildAt(i).findViewById(R.id.textPersonnelNama)).getText().toString().equals(name)) return rv.getChildAt(i);
        throw new AssertionError("no row " + name + "\n" + host.screen());
    }

    void waitFor(String shown) {
        assertTrue(host.screen(), host.runUntil(10000, () -> host.screen().contains(shown)));
    }

    /**
     * Depth-first search that returns the view itself if it matches, else the first match among
     * its descendants, else null.
     */
    static <T extends View> T find(View v, Class<T> c) {
        if (c.isInstance(v)) return c.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), c);
            if (t != null) return t;
        }
        return null;
    }

    @Test
    public void directoryShowsPhotoOrNoImageSignAndRefreshesThreeTimes() throws Exception {
        openDirectory();
        View joko = row("Joko Susilo"), budi = row("Budi Santoso");
        // Joko has no photo and shows the no-image sign, while Budi's photo is shown. Images may
        // load late, hence the wait.
        assertTrue(host.runUntil(10000, () -> joko.findViewById(R.id.imgPersonnelNoImage).isShown()
                && budi.findViewById(R.id.imgPersonnelFoto).isShown()));
        assertFalse(joko.findViewById(R.id.imgPersonnelFoto).isShown());
        assertFalse(budi.findViewById(R.id.imgPersonnelNoImage).isShown());
        for (int i = 1; i <= 4; i++) {
            // Counting toasts before the pull lets the wait end only on this pull's toast, without
            // resetting the toast history.
            int toasts = ShadowToast.shownToastCount();
            host.pull("swipePersonnelRefresh");
            assertTrue(host.screen(), host.runUntil(10000, () -> ShadowToast.shownToastCount() > toasts));
            assertEquals(i <= 3 ? "Page refreshed successfully" : "Too much refresh page!", ShadowToast.getTextOfLatestToast());
            await(EVERYONE);
            // The next pull starts only after the spinner stops, so each pull counts on its own.
            assertTrue(host.runUntil(3000, () -> !((SwipeRefreshLayout) host.view("swipePersonnelRefresh")).isRefreshing()));
        }
        assertFalse(host.view("swipePersonnelRefresh").isEnabled());
    }

    @Test
    public void searchAndDepartmentFilterNarrowTheListAtTheServer() throws Exception {
        openDirectory();
        // The false argument only changes the text; the change alone narrows the list.
        bar(SearchView.class).setQuery("wulan", false);
        await(List.of("Sari Wulandari"));
        bar(SearchView.class).setQuery("zzz", false);
        await(List.of());
        waitFor("(toast) Data not found");
        assertTrue(host.view("linearPersonnelNoData").isShown());
        bar(SearchView.class).setQuery("", false);
        await(EVERYONE);
        assertFalse(host.view("linearPersonnelNoData").isShown());

        // every department of the server names itself in the snackbar
        List<String> departments = Files.readAllLines(Paths.get("stubs/data/departments.tsv"));
        for (String line : departments.subList(1, departments.size())) {
            String[] d = line.split("\t");
            select(d[0]);
            waitFor("Filter " + d[1] + " selected.");
        }
        select("FIN");
        await(List.of("Andi Pratama", "Rina Marlina"));
        // The chosen department is stored in the session's filter under FILTER.
        assertEquals("FIN", new SessionPersonnelFilter(host.top()).getPersonnelFilter().get("FILTER"));
        bar(SearchView.class).setQuery("rina", false);
        await(List.of("Rina Marlina"));
        // Search and department filter apply together, and budi is not in FIN.
        bar(SearchView.class).setQuery("budi", false);
        await(List.of());
    }

    /** The action bar's view of that type, looked up anew: the menu may have been built again. */
    <T extends View> T bar(Class<T> c) {
        return find(host.top().getWindow().getDecorView(), c);
    }

    void select(String department) {
        // Lets earlier replies finish before the spinner changes.
        host.replies();
        Spinner spinner = bar(Spinner.class);
        spinner.setSelection(position(spinner, department), false); // laid out at once, as a pick from the drop-down
    }

    static int position(Spinner s, String item) {
        // Fails with the missing item as the message.
        for (int i = 0; i < s.getAdapter().getCount(); i++) if (s.getAdapter().getItem(i).toString().equals(item)) return i;
        throw new AssertionError(item);
    }

    @Test
    public void rowOpensDetailWithEveryFieldPhotoAndWhatsApp() {
        openDirectory();
        row("Budi Santoso").performClick();
        assertTrue(host.runUntil(10000, () -> host.top() instanceof PersonnelDetailActivity
                && host.text("textPersonnelDetailNama").equals("Budi Santoso")));
        String[][] fields = {{"IdAkun", "101"}, {"Departemen", "INFORMATION TECHNOLOGY"}, {"Jabatan", "IT Support Staff"},
                {"Extension", "211"}, {"Handphone", "6281234500101"}, {"Email", "budi@hris.example"}, {"Email2", "budi.santoso@mail.example"}};
        // Each pair is an id suffix after textPersonnelDetail and the expected text.
        for (String[] f : fields) assertEquals(f[1], host.text("textPersonnelDetail" + f[0]));
        assertTrue(host.runUntil(10000, () -> host.view("imgPersonnelDetailFoto").isShown()));
        assertFalse(host.view("imgPersonnelDetailNoImage").isShown());
        host.view("textPersonnelDetailHandphoneWa").performClick();
        // Tapping the number starts a view intent for a send link carrying the mobile number.
        Intent wa = shadowOf(host.top()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, wa.getAction());
        assertEquals("https://api.whatsapp.com/send?phone=6281234500101", wa.getDataString());
    }

    Intent detail(String id) {
        // The detail screen reads the account id from the IDAKUN extra.
        return new Intent(host.app, PersonnelDetailActivity.class).putExtra("IDAKUN", id);
    }

    @Test
    public void detailWithoutNumberPhotoOrAccount() {
        // Account 109 has no valid number, so the tap toasts and starts nothing.
        host.open(detail("109"));
        assertTrue(host.runUntil(10000, () -> host.text("textPersonnelDetailNama").equals("Nina Hapsari")));
        host.view("textPersonnelDetailHandphoneWa").performClick();
        assertEquals("Phone number not valid!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(host.top()).getNextStartedActivity());

        // Account 106 has no photo, so the no-image sign shows instead.
        host.open(detail("106"));
        assertTrue(host.runUntil(10000, () -> host.view("imgPersonnelDetailNoImage").isShown()));
        assertEquals("Joko Susilo", host.text("textPersonnelDetailNama"));
        assertFalse(host.view("imgPersonnelDetailFoto").isShown());

        // An unknown id toasts "Data not found" and leaves the name empty.
        host.open(detail("999"));
        waitFor("(toast) Data not found");
        assertEquals("", host.text("textPersonnelDetailNama"));
    }
}
