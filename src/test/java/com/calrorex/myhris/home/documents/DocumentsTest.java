/*
 * Tests the three document kinds, Rules, Form and SOP, from one table. Each KINDS row gives the
 * tab index, the word spliced into view ids, the detail activity, its intent extra and the
 * expected ids and names. The tests open each tab's rows and details, check the SOP detail's
 * refresh limit, unknown ids and a dropped network. Downloads must be handed to Android's
 * DownloadManager, which is checked through Robolectric's ShadowDownloadManager. in and txt are
 * public and static so other test classes can reuse them.
 */
package com.calrorex.myhris.home.documents;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.view.View;
import android.widget.*;

import com.calrorex.myhris.HomeActivity;
import com.calrorex.myhris.Host;
import com.google.android.material.tabs.TabLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DocumentsTest {
    /**
     * The storage permission the download buttons ask for; tests grant or deny it on the
     * application's shadow.
     */
    static final String STORAGE = android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
    // tab, kind (in ids), detail, its extra, first row's id and name, second row's name
    static final Object[][] KINDS = {
            {0, "Rules", DocumentsRulesDetailActivity.class, "IDRULES", "R1", "Company Regulations", "Attendance Policy"},
            {1, "Form", DocumentsFormDetailActivity.class, "IDFORM", "F1", "Leave Request Form", "Reimbursement Form"},
            {2, "Sop", DocumentsSopDetailActivity.class, "IDSOP", "S1", "IT Helpdesk SOP", "Onboarding SOP"}};
    @Rule
    public final Host h = new Host();

    void openDocuments() {
        h.signIn("budi@hris.example", "budi123");
        h.view("homeDocuments").performClick();
        assertTrue(h.runUntil(10000, () -> h.top() instanceof DocumentsActivity));
    }

    /** The view with this id name in the row or screen v. */
    public static <T extends View> T in(View v, String id) {
        // Resolves the id name at run time against the view's own package, so any row or screen
        // can be searched.
        return v.findViewById(v.getResources().getIdentifier(id, "id", v.getContext().getPackageName()));
    }

    public static String txt(View v, String id) {
        return ((TextView) in(v, id)).getText().toString();
    }

    /** The tab's row showing the document's name, once the list has loaded. */
    View row(Object[] k, String name) {
        ((TabLayout) h.view("tabs")).getTabAt((int) k[0]).select();
        // A one-element array lets the polled lambda hand back the row, because a lambda may
        // capture only effectively final locals. Only laid-out children are scanned, and the last
        // match wins.
        View[] found = {null};
        assertTrue(h.screen(), h.runUntil(10000, () -> {
            ListView lv = h.view("documents" + k[1] + "ListView");
            for (int i = 0; i < lv.getChildCount(); i++)
                if (txt(lv.getChildAt(i), "textDocuments" + k[1] + "Nama").equals(name)) found[0] = lv.getChildAt(i);
            return found[0] != null;
        }));
        return found[0];
    }

    @Test
    public void failedListsHideTheirSpinnerAndLeavingBeforeTheFailureLandsIsSafe() {
        h.signIn("budi@hris.example", "budi123");
        // The shared step selects the SOP tab (index 2) and runs one step. It is given to both
        // Host calls so the SOP list also makes its request.
        Runnable sop = () -> {
            ((TabLayout) h.view("tabs")).getTabAt(2).select();
            h.step();
        };
        try {
            h.openWhileTheNetworkDrops("homeDocuments", DocumentsActivity.class, sop).countDown();
            assertTrue(h.screen(), h.runUntil(10000, () -> h.view("linearDocumentsSopLoading").getVisibility() == View.GONE
                    && h.view("linearDocumentsFormLoading").getVisibility() == View.GONE));
            // The SOP call's failure toast must carry the IOException text.
            assertTrue(ShadowToast.showedToast("Get Data SOP Failed! java.io.IOException: network dropped"));
            h.top().finish();
            h.leaveBeforeTheCallsFail("homeDocuments", DocumentsActivity.class, sop); // the Rules, Form and SOP calls
        } finally {
            Host.networkBack();
        }
    }

    ShadowDownloadManager downloads() {
        // The shadow records each request enqueued with the download service, so counts and
        // contents can be checked.
        return shadowOf((DownloadManager) h.app.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    @Test
    public void tabsListEachKindRowsOpenTheirDetailThatRefreshesThreeTimesAndTitleGoesHome() throws Exception {
        openDocuments();
        for (Object[] k : KINDS) {
            // Waiting for the second row first ensures the tab has loaded beyond its first entry.
            // Its no-data panel must then be hidden.
            row(k, (String) k[6]);
            assertFalse(h.view("linearDocuments" + k[1] + "NoData").isShown());
            Activity list = h.top();
            in(row(k, (String) k[5]), "linearDocuments" + k[1] + "ListDetail").performClick();
            String d = "textDocuments" + k[1] + "Detail";
            assertTrue(h.screen(), h.runUntil(10000, () -> ((Class<?>) k[2]).isInstance(h.top()) && h.text(d + "Nama").equals(k[5])));
            // Only Rules uses its own id field name; the Form and SOP details both use the IdForm
            // naming.
            assertEquals(k[4], h.text(d + (k[1].equals("Rules") ? "IdRules" : "IdForm")));
            assertFalse(h.text(d + "Keterangan").isEmpty() || h.text(d + "LoginBuat").isEmpty());
            assertTrue(h.text(d + "TotalDownload").matches("\\d+"));
            // The loop runs only for Sop: three pulls succeed, the fourth is refused, and the
            // document stays the same.
            for (int i = 1; k[1].equals("Sop") && i <= 4; i++) {
                h.pull("swipeDocumentsSopDetailRefresh");
                h.settle(3000);
                assertEquals(i <= 3 ? "Page refreshed successfully" : "Too much refresh page!", ShadowToast.getTextOfLatestToast());
                assertEquals("IT Helpdesk SOP", h.text(d + "Nama"));
            }
            // Only the SOP detail, after its fourth pull, has its swipe layout disabled.
            assertEquals(!k[1].equals("Sop"), h.view("swipeDocuments" + k[1] + "DetailRefresh").isEnabled());
            h.top().finish();
            // Finishing the detail must bring back the same list activity instance.
            assertTrue(h.runUntil(10000, () -> h.top() == list));
        }
        h.view("homeDocumentsTitle").performClick();
        assertTrue(h.runUntil(10000, () -> h.top() instanceof HomeActivity));
    }

    @Test
    public void unknownIdSaysDataNotFound() {
        for (Object[] k : KINDS) {
            int toasts = ShadowToast.shownToastCount();
            h.open(new Intent(h.app, (Class<?>) k[2]).putExtra((String) k[3], "X9"));
            // Waiting for the toast count to rise keeps an earlier kind's "Data not found" from
            // passing for this one.
            assertTrue(h.runUntil(10000, () -> ShadowToast.shownToastCount() > toasts));
            assertEquals("Data not found", ShadowToast.getTextOfLatestToast());
            // The detail's name field stays empty for an unknown id.
            assertEquals("", h.text("textDocuments" + k[1] + "DetailNama"));
        }
    }

    @Test
    public void rowDownloadAsksPermissionThenHandsRequestToDownloadManager() {
        openDocuments();
        shadowOf((Application) h.app).denyPermissions(STORAGE);
        int before = downloads().getRequestCount();
        in(row(KINDS[1], "Reimbursement Form"), "buttonDocumentsFormDownload").performClick();
        h.step();
        // With the permission denied, no download is enqueued and the permission request is
        // recorded instead.
        assertEquals(before, downloads().getRequestCount());
        assertArrayEquals(new String[]{STORAGE}, shadowOf(h.top()).getLastRequestedPermission().requestedPermissions);

        shadowOf((Application) h.app).grantPermissions(STORAGE);
        in(row(KINDS[1], "Reimbursement Form"), "buttonDocumentsFormDownload").performClick();
        // Once granted, the click enqueues exactly one request at once, with no step needed.
        assertEquals(before + 1, downloads().getRequestCount());
        assertRequest(before, "https://hris.example/hris/system_storage/file_form/reimbursement_form.txt", "Reimbursement Form.txt");
        assertEquals("Downloading File...", ShadowToast.getTextOfLatestToast());
    }

    void assertRequest(int index, String url, String file) {
        ShadowDownloadManager.ShadowRequest r = shadowOf(downloads().getRequest(index));
        assertEquals(url, r.getUri().toString());
        // The destination must end in the Download folder with the document's name plus ".txt".
        assertTrue(r.getDestination().toString(), r.getDestination().getPath().endsWith("/Download/" + file));
    }

    @Test
    public void detailDownloadCountsOneMoreOnTheServer() {
        shadowOf((Application) h.app).grantPermissions(STORAGE);
        openDocuments();
        in(row(KINDS[0], "Attendance Policy"), "linearDocumentsRulesListDetail").performClick();
        String total = "textDocumentsRulesDetailTotalDownload";
        assertTrue(h.runUntil(10000, () -> h.top() instanceof DocumentsRulesDetailActivity && h.text(total).matches("\\d+")));
        Activity detail = h.top();
        int count = Integer.parseInt(h.text(total)), before = downloads().getRequestCount();
        h.view("buttonDocumentsRulesDetailDownload").performClick();
        // The download must leave a different detail instance in front, showing a count one
        // higher, for example 7 then 8.
        assertTrue(h.screen(), h.runUntil(10000, () -> h.top() != detail && h.top() instanceof DocumentsRulesDetailActivity
                && h.text(total).equals(String.valueOf(count + 1))));
        assertEquals(before + 1, downloads().getRequestCount());
        assertRequest(before, "https://portal.example/hris/system_storage/file_rules/attendance_policy.txt", "Attendance Policy.txt");
    }
}
