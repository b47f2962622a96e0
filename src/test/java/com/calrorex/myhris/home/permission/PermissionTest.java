/*
 * Drives the leave request screens under Robolectric: the list's filters, search and refresh
 * limit, the add form's checks and derived dates, first and second approval, and the requester's
 * cancel path. Every test works through the shared Host rule. open() signs in and opens the list,
 * and form() goes one step further to the add form. pick, kind, type, dates and toast act on
 * widgets by id suffix and wait for the screen to show the expected text. openRow and decide walk
 * from the list to a request's detail and back. The static helpers post, annual, status and
 * newRequest send form fields to the server directly, in key and value pairs, to set up requests
 * and to read state the screens do not show.
 */
package com.calrorex.myhris.home.permission;

import static java.time.DayOfWeek.*;
import static org.junit.Assert.*;

import android.app.DatePickerDialog;
import android.graphics.Color;
import android.view.View;
import android.widget.*;
import androidx.recyclerview.widget.RecyclerView;
import com.calrorex.myhris.ContactActivity;
import com.calrorex.myhris.Host;
import com.calrorex.myhris.R;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

import java.time.*;
import java.time.temporal.TemporalAdjusters;

@RunWith(RobolectricTestRunner.class)
public class PermissionTest {
    /**
     * Every view lookup by id name, every wait and every server call in these tests goes through
     * this rule.
     */
    @Rule
    public final Host h = new Host();

    @Test
    public void listNarrowsByKindDepartmentAndNameAndRefreshesThreeTimes() throws Exception {
        open("budi");
        pick("permissionFilterCuti", "SPECIAL", "Filter SPECIAL LEAVE selected.");
        // Under the SPECIAL filter, request 204 must reach the list before its escalation texts
        // and their colours are checked.
        assertTrue(h.runUntil(10000, () -> t("IdCuti").equals("204")));
        assertEquals("APPROVED REJECTED", t("Eskalasi1") + " " + t("Eskalasi2"));
        assertEquals(Color.GREEN, ((TextView) h.view("textPermissionEskalasi1")).getCurrentTextColor());
        assertEquals(Color.RED, ((TextView) h.view("textPermissionEskalasi2")).getCurrentTextColor());
        pick("permissionFilterDepartemen", "FIN", "Filter FIN DEPARTMENT selected.");
        // The FIN department filter leaves no row, so no request id view appears in the screen
        // dump.
        assertTrue(h.runUntil(10000, () -> !h.screen().contains("textPermissionIdCuti")));
        pick("permissionFilterDepartemen", "ITE", "Filter ITE DEPARTMENT selected.");
        assertTrue(h.runUntil(10000, () -> h.screen().contains("[textPermissionIdCuti] 204")));
        SearchView search = h.view("permissionMenuSearch");
        // The true argument submits the query as well as changing the text.
        search.setQuery("nobody", true);
        assertTrue(h.runUntil(10000, () -> !h.screen().contains("textPermissionIdCuti")));
        h.replies(); // the search's text change and submit each ask the server
        search.setQuery("budi", true);
        assertTrue(h.runUntil(10000, () -> h.screen().contains("[textPermissionIdCuti] 204")));
        // Toasts are reset before each pull so the latest toast belongs to that pull. The first
        // three pulls report success, the fourth reports the limit, and after that the refresh
        // control stays disabled.
        for (int i = 0; i < 4; i++) {
            ShadowToast.reset();
            h.pull("swipePermissionRefresh");
            assertEquals(i < 3 ? "Page refreshed successfully" : "Too much refresh page!", ShadowToast.getTextOfLatestToast());
        }
        assertFalse(h.view("swipePermissionRefresh").isEnabled());
    }

    @Test
    public void jobPostNHasNoDepartmentFilter() {
        open("andi");
        // For the account signed in as andi, the department filter card is hidden, while the
        // header still shows the name.
        assertEquals(View.GONE, h.view("cardViewFilterDepartemen").getVisibility());
        assertEquals("Andi Pratama", t("Nama"));
    }

    @Test
    public void newRequestIsSavedAndListed() throws Exception {
        form("budi");
        // The form's annual balance must equal what the server reports for account 101.
        assertEquals(annual(), t("AddAnnual"));
        assertEquals("Joko Susilo", ((Spinner) h.view("spinnerPermissionAddPengganti")).getItemAtPosition(1));
        // kind() returns the form's deduction text, so here an annual pick deducts from annual.
        assertEquals("ANNUAL LEAVE", kind("ANNUAL LEAVE"));
        type("Permintaan", "Family visit", "Catatan", "Visiting my family in Bogor", "JumlahCuti", "2");
        LocalDate monday = next(MONDAY);
        // With a total of 2, the end date is one day after the start and the report date is two
        // days after. For example, a Monday start gives a Tuesday end and a Wednesday report.
        dates(monday, 1, 2);
        assertEquals("Data Saved", toast("textPermissionAddSave"));
        // A successful save returns to the list, which must hold at least one row before the new
        // request's fields are read.
        assertTrue(h.runUntil(10000, () -> h.top() instanceof PermissionActivity && h.screen().contains("textPermissionIdCuti")));
        assertEquals(monday.toString(), t("TanggalAwal"));
        assertEquals("PENDING", t("Eskalasi1"));
    }

    @Test
    public void noLeaveSetupShowsTheWarningAndNoForm() {
        open("joko");
        // Joko's account has no leave setup, so the form shows its warning instead of the input
        // fields.
        h.view("btnPermissionAdd").performClick();
        // the substitute list toasts the same text: wait for the form's own reply too
        assertTrue(h.runUntil(10000, () -> h.screen().contains("(toast) Setup leave not found") && h.view("textPermissionAddWarning").isShown()));
        assertFalse(h.view("linearPermissionAddForm").isShown());
    }

    @Test
    public void kindsDeductFromTheirBalanceElseUnpaid() {
        form("maya"); // annual 0, hajj 0, emergency 2, maternity 90; alone in SAM
        // Pairs of the kind picked and the deduction expected. Annual and hajj have a zero balance
        // here, so they fall back to unpaid. Emergency and maternity deduct from their own
        // balances, external activity and coming late deduct nothing, and unpaid leave deducts
        // nothing.
        String[] rules = {"ANNUAL LEAVE", "UNPAID LEAVE", "HAJJ LEAVE", "UNPAID LEAVE", "EMERGENCY LEAVE", "EMERGENCY LEAVE",
                "MATERNITY LEAVE", "MATERNITY LEAVE", "EXTERNAL ACTIVITY", "NONE",
                "PERMISSION / COMING LATE", "NONE", "UNPAID LEAVE", "NONE"};
        // The picked kind is the assertion message, so a failure names the rule that broke.
        for (int i = 0; i < rules.length; i += 2) assertEquals(rules[i], rules[i + 1], kind(rules[i]));
        // None of the picks may trigger the missing setup warning.
        assertFalse(ShadowToast.showedToast("Setup leave not found"));
        type("Permintaan", "Day off", "Catatan", "A personal day off", "JumlahCuti", "1");
        dates(next(TUESDAY), 0, 1); // one day: it ends where it starts
        // Every other field is valid, so the save stops at the substitute check.
        assertEquals("Please select Substitute", toast("textPermissionAddSave"));
    }

    @Test
    public void formChecksInOrderAndEndDateSkipsTheWeekend() throws Exception {
        form("budi");
        // Budi has no hajj balance, so the deduction falls back to annual.
        assertEquals("ANNUAL LEAVE", kind("HAJJ LEAVE")); // no hajj balance: annual
        assertEquals("-", kind("SELECT"));
        // Triples of field suffix, text to type, and the toast expected on save. An empty suffix
        // types nothing. Each field is first given a value that breaks its rule and then a valid
        // one, so the toasts show the order of the checks.
        String[] steps = {"", "", "Please select Leave Type", "", "", "Please insert Request For",
                "Permintaan", "Sick", "Minimum Request For character is 5", "Permintaan", "Family matter", "Please insert Notes",
                "Catatan", "Hospital", "Minimum Notes character is 10", "Catatan", "Taking my father to hospital", "Please insert Total Leave",
                "JumlahCuti", "0", "Minimum Total Leave is 1", "JumlahCuti", "2", "Please insert Start Date"};
        for (int i = 0; i < steps.length; i += 3) {
            // The kind was left at SELECT for the first triple. Picking emergency before the
            // second triple lets the checks move on to Request For.
            if (i == 3) kind("EMERGENCY LEAVE");
            if (!steps[i].isEmpty()) type(steps[i], steps[i + 1]);
            assertEquals(steps[i + 2], toast("textPermissionAddSave"));
        }
        // The total is still 2 from the last step: the end is Friday plus 3 (Monday) and the
        // report is plus 4 (Tuesday).
        dates(next(FRIDAY), 3, 4); // + 1 = Saturday: Monday
        dates(next(SATURDAY), 2, 3); // + 1 = Sunday: Monday
    }

    @Test
    public void firstApproverApprovesAndRejects() throws Exception {
        // Two fresh requests made at the server, one to approve and one to reject.
        String yes = newRequest(), no = newRequest();
        open("sari");
        pick("permissionFilterCuti", "APP 1", "Filter NEED YOUR APPROVAL 1 selected.");
        decide(yes, "Approve");
        decide(no, "Reject");
        // The escalation outcome is read back from the server, Y for approve and N for reject.
        assertEquals("Y", status(yes, 1));
        assertEquals("N", status(no, 1));
    }

    @Test
    public void secondApprovalTakesTheDaysOffTheBalance() throws Exception {
        String yes = newRequest(), no = newRequest();
        // First approval is recorded directly at the server so that both requests wait for the
        // second approver.
        for (String id : new String[]{yes, no})
            post("android_approval", "success", "approval", "APPROVAL1", "status_eskalasi", "Y", "id_cuti_karyawan", id, "eskalasi", "102");
        open("dewi");
        pick("permissionFilterCuti", "APP 2", "Filter NEED YOUR APPROVAL 2 selected.");
        openRow(yes);
        // The annual balance shown on the detail before any decision.
        int before = Integer.parseInt(t("DetailAnnual"));
        decide(yes, "Approve");
        openRow(no);
        // After approving a one day request, the other request's detail already shows the balance
        // one lower.
        assertEquals(String.valueOf(before - 1), t("DetailAnnual"));
        decide(no, "Reject");
        assertEquals("Y", status(yes, 2));
        assertEquals("N", status(no, 2));
        // Only the approval took a day off the server's balance; the rejection took nothing.
        assertEquals(String.valueOf(before - 1), annual());
    }

    @Test
    public void requesterAsksToCancelAnApprovedRequest() throws Exception {
        open("budi");
        pick("permissionFilterCuti", "ANNUAL", "Filter ANNUAL LEAVE selected.");
        openRow("203"); // approved twice
        assertEquals("Wedding of my brother", t("DetailPermintaan"));
        assertEquals("APPROVED", t("DetailStatusEskalasi2"));
        // The detail's annual balance matches the server's balance for account 101.
        assertEquals(annual(), t("DetailAnnual"));
        // The requester sees no approval buttons on their own request.
        assertFalse(h.view("linearPermissionDetailApproval").isShown());
        h.view("buttonPermissionDetailRequestCancel").performClick();
        assertTrue(h.runUntil(5000, () -> h.top() instanceof ContactActivity));
        // The contact screen's subject names the request being cancelled.
        assertEquals("Contact HR - Permission ID: 203", h.text("textContactSubjek"));
    }

    /**
     * Signs in with an email and password built from the name, then waits until the list is on top
     * and its loading view is gone.
     */
    void open(String name) {
        h.signIn(name + "@hris.example", name + "123");
        h.view("homePermission").performClick();
        assertTrue(h.runUntil(10000, () -> h.top() instanceof PermissionActivity && !h.view("linearPermissionLoading").isShown()));
        // This call waits for the list's replies before any pick is made.
        h.replies(); // the first list and each spinner's first pick each ask the server
    }

    void form(String name) {
        open(name);
        h.view("btnPermissionAdd").performClick();
        // A non-empty annual balance marks that the form's data has arrived.
        assertTrue(h.runUntil(10000, () -> h.top() instanceof PermissionAddActivity && !t("AddAnnual").isEmpty()));
        h.settle(5000); // the substitutes come in a call of their own
    }

    void pick(String spinner, String item, String shows) {
        Spinner s = h.view(spinner);
        // Every position whose item matches is selected, so the last match wins. The false
        // argument selects without animation.
        for (int i = 0; i < s.getCount(); i++) if (s.getItemAtPosition(i).equals(item)) s.setSelection(i, false);
        // On timeout, the failure message carries the whole screen dump.
        if (!h.runUntil(10000, () -> h.screen().contains(shows))) fail(shows + " not in\n" + h.screen());
        h.replies();
    }

    String kind(String item) {
        // The SELECT placeholder shows as "-" on the form. Any other item shows its own text.
        pick("spinnerPermissionAddIdCutiJenis", item, "[textPermissionAddIdCutiJenis] " + (item.equals("SELECT") ? "-" : item));
        return t("AddMengurangi");
    }

    void type(String... idAndText) {
        // Arguments come in pairs of an id suffix after textPermissionAdd and the text to set.
        for (int i = 0; i < idAndText.length; i += 2) ((TextView) h.view("textPermissionAdd" + idAndText[i])).setText(idAndText[i + 1]);
    }

    static LocalDate next(DayOfWeek day) {
        // Goes at least a week ahead, then to that weekday or the next one, so the result is 7 to
        // 13 days away. For example, if today is Wednesday, plus 7 is Wednesday, and
        // nextOrSame(MONDAY) gives the Monday after, 12 days from today.
        return LocalDate.now().plusDays(7).with(TemporalAdjusters.nextOrSame(day));
    }

    /** Picks the start date; checks the end and report dates it sets. */
    void dates(LocalDate start, int endDays, int reportDays) {
        h.view("textPermissionAddTanggalAwal").performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The date picker counts months from 0, hence the minus 1.
        dialog.updateDate(start.getYear(), start.getMonthValue() - 1, start.getDayOfMonth());
        dialog.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        // Lets the form react to the picked date before the derived dates are read.
        h.step();
        assertEquals(start.plusDays(endDays).toString(), t("AddTanggalAkhir"));
        assertEquals(start.plusDays(reportDays).toString(), t("AddTanggalLapor"));
    }

    String t(String id) {
        // Every view id these tests read through t starts with textPermission.
        return h.text("textPermission" + id);
    }

    String toast(String id) {
        // Clearing toasts first means the wait below ends only on a toast shown after this click.
        ShadowToast.reset();
        h.view(id).performClick();
        // The result of the wait is not checked; the text of whatever toast is latest is returned.
        h.runUntil(5000, () -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Scrolls to the request's row, once the list holds it, and taps it. */
    void openRow(String id) {
        RecyclerView rv = h.view("permissionRecyclerView");
        assertTrue("no row " + id + "\n" + h.screen(), h.runUntil(10000, () -> {
            // Each attempt scrolls through every position, because only rows that are laid out
            // have a view holder to read. A null adapter counts as no rows yet.
            for (int i = 0; rv.getAdapter() != null && i < rv.getAdapter().getItemCount(); i++) {
                rv.scrollToPosition(i);
                h.step();
                RecyclerView.ViewHolder row = rv.findViewHolderForAdapterPosition(i);
                if (row != null && ((TextView) row.itemView.findViewById(R.id.textPermissionIdCuti)).getText().toString().equals(id)) {
                    row.itemView.performClick();
                    return true;
                }
            }
            return false;
        }));
        // The tap only counts once the detail is on top and shows this request's id.
        assertTrue(h.runUntil(10000, () -> h.top() instanceof PermissionDetailActivity && t("DetailIdCutiKaryawan").equals(id)));
    }

    /** On the request's detail: Approve or Reject, Confirm, back to the list. */
    void decide(String id, String button) {
        // When openRow already opened the detail, as in the second approval test, decide reuses
        // it.
        if (!(h.top() instanceof PermissionDetailActivity)) openRow(id);
        // An approver never sees the cancel request button.
        assertFalse(h.view("buttonPermissionDetailRequestCancel").isShown());
        h.view("buttonPermissionDetail" + button).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        // The approval section hides once the decision has been stored.
        assertTrue(h.runUntil(10000, () -> !h.view("linearPermissionDetailApproval").isShown()));
        h.top().onBackPressed();
        assertTrue(h.runUntil(5000, () -> h.top() instanceof PermissionActivity));
    }

    /** Calls the stand-in server (form fields in pairs); returns the value of the reply's key. */
    static String post(String call, String key, String... fields) throws Exception {
        String json = Host.call("permission/" + call, fields);
        // Finds the text "key":" and steps past it; its length is the key plus 4 characters for
        // the quotes and colon. For example, for key id in {"id":"7"} the match is at 1, so at is
        // 1 + 2 + 4 = 7, the 7. This only reads quoted string values.
        int at = json.indexOf("\"" + key + "\":\"") + key.length() + 4;
        return json.substring(at, json.indexOf('"', at));
    }

    static String annual() throws Exception {
        // Reads the annual balance from the list form reply of account 101.
        return post("android_app_list_form", "monitoring_cuti_tahunan", "id_akun", "101");
    }

    static String status(String id, int n) throws Exception {
        // Reads status_eskalasi1 or status_eskalasi2 for the request, depending on n.
        return post("android_list_detail", "status_eskalasi" + n, "id_permission", id);
    }

    /** A new one-day ANNUAL LEAVE request of budi's, waiting for sari (102), then dewi (103); returns its id. */
    static String newRequest() throws Exception {
        // A single day 30 days ahead, used as the start, end and report date.
        String day = LocalDate.now().plusDays(30).toString();
        return post("android_app_insert", "id_cuti_karyawan", "id_akun", "101", "id_cuti_jenis", "ANNUAL LEAVE", "mengurangi", "ANNUAL LEAVE",
                "permintaan", "Errand", "catatan", "An errand in town", "jumlah_cuti", "1", "tanggal_awal", day, "tanggal_akhir", day,
                "tanggal_lapor", day, "pengganti", "Joko Susilo");
    }
}
