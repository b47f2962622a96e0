/*
 * Shows the full record of one rules document, named by the IDRULES extra, and lets the user
 * download it. onCreate queues a POST for the record at once and again on each allowed swipe
 * refresh; the reply fills the text views and binds the download button. Pressing download queues
 * a second request that reports the download, hands the file to the download helper, then finishes
 * and restarts the activity with the same intent, so the record, including its download count, is
 * fetched again. Swipe refreshes are capped by a counter held in the activity.
 */
package com.calrorex.myhris.home.documents;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.calrorex.myhris.helper.VolleyHelper;
import com.calrorex.myhris.R;
import com.calrorex.myhris.helper.DownloadHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DocumentsRulesDetailActivity extends AppCompatActivity {

    /**
     * Endpoints for fetching one record and for reporting a download; id_rules holds the id read
     * from the intent and is what the fetch sends in getParams.
     */
    private String
            CONTROLLER_DETAIL_RULES = "https://portal.example/android/hris/documents/android_rules_list_detail",
            CONTROLLER_DETAIL_RULES_UPDATE = "https://portal.example/android/hris/documents/android_rules_list_detail_update",
            id_rules;

    /**
     * Must match the folder segment in the list adapter so both screens download from the same
     * path.
     */
    static private String URL_FILE_DOCUMENTS_RULES = "file_rules/";
    /**
     * Counts swipes for the life of this instance only; it starts again at 0 when the activity is
     * recreated, as happens after a download.
     */
    private int countRefresh = 0;
    SwipeRefreshLayout swipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_documents_rules_detail);

        // Runs after setContentView because DetailRules finds its views with findViewById and
        // needs the layout in place.
        DetailRules();

        //------------- SWIPE REFRESH LAYOUT SETUP
        swipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.swipeDocumentsRulesDetailRefresh);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // The counter is checked before it is incremented: swipes 1 to 3 (count 0, 1, 2)
                // reload, and swipe 4 (count 3) stops the spinner and disables the layout so later
                // swipes do not reach this listener.
                if (countRefresh > 2) {

                    swipeRefreshLayout.setRefreshing(false);
                    swipeRefreshLayout.setEnabled(false);
                    Toast.makeText(DocumentsRulesDetailActivity.this, "Too much refresh page!", Toast.LENGTH_LONG).show();

                } else {

                    DetailRules();
                    // The spinner is hidden after a fixed 1000 ms, not when the reply arrives, and
                    // the success toast below appears at once, before the reply is known.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    },1000);
                    Toast.makeText(DocumentsRulesDetailActivity.this, "Page refreshed successfully", Toast.LENGTH_LONG).show();

                }
                //-------- countRefresh BERFUNGSI UNTUK MEMBATASI REFRESH, HANYA BISA 3 KI REFRESH
                countRefresh++;
            }
        });// end swipeRefreshLayout.setOnRefreshListener
    }

    private void DetailRules() {

        // Reads the id from the launching intent on every call; the restart after a download
        // reuses the same intent, so the same id carries over.
        id_rules = getIntent().getExtras().getString("IDRULES");

        final TextView IdRules = (TextView)findViewById(R.id.textDocumentsRulesDetailIdRules);
        final TextView Nama = (TextView)findViewById(R.id.textDocumentsRulesDetailNama);
        final TextView Keterangan = (TextView)findViewById(R.id.textDocumentsRulesDetailKeterangan);
        final TextView TotalDownload = (TextView)findViewById(R.id.textDocumentsRulesDetailTotalDownload);
        final TextView LoginBuat = (TextView)findViewById(R.id.textDocumentsRulesDetailLoginBuat);
        final TextView TanggalBuat = (TextView)findViewById(R.id.textDocumentsRulesDetailTanggalBuat);
        final TextView LoginEdit = (TextView)findViewById(R.id.textDocumentsRulesDetailLoginEdit);
        final TextView TanggalEdit = (TextView)findViewById(R.id.textDocumentsRulesDetailTanggalEdit);
        final Button Download = findViewById(R.id.buttonDocumentsRulesDetailDownload);

        // Volley delivers both listeners on the main thread, so the views captured above are set
        // directly inside them.
        StringRequest getDetailRules = new StringRequest(Request.Method.POST, CONTROLLER_DETAIL_RULES, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    //untuk menyimpan nilai
                    JSONObject jsonObject = new JSONObject(response);
                    String success = jsonObject.getString("success");
                    // detail is read before success is checked, so a reply without that array goes
                    // to the JSONException branch whatever its success value.
                    JSONArray jsonArray = jsonObject.getJSONArray("detail");

                    // getString turns a numeric 1 into "1", so the flag passes whether the server
                    // sends it as a number or as a string.
                    if (success.equals("1")) {
                        //looping untuk membuka array json
                        for (int x = 0; x < jsonArray.length(); x++) {
                            //looping untuk mengambil seluruh data json
                            JSONObject object = jsonArray.getJSONObject(x);

                            // If the array holds several objects, each pass overwrites the same
                            // views and rebinds the button, so the last object wins; these finals
                            // are what the click listener captures.
                            final String id_rules = object.getString("id_rules").trim();
                            final String nama = object.getString("nama").trim();
                            final String keterangan = object.getString("keterangan").trim();
                            String total_download = object.getString("total_download").trim();
                            final String file = object.getString("file").trim();
                            final String extension = object.getString("extension").trim();
                            String login_buat = object.getString("login_buat").trim();
                            String tanggal_buat = object.getString("tanggal_buat").trim();
                            String login_edit = object.getString("login_edit").trim();
                            String tanggal_edit = object.getString("tanggal_edit").trim();

                            IdRules.setText(id_rules);
                            Nama.setText(nama);
                            Keterangan.setText(keterangan);
                            TotalDownload.setText(total_download);
                            LoginBuat.setText(login_buat);
                            TanggalBuat.setText(tanggal_buat);
                            LoginEdit.setText(login_edit);
                            TanggalEdit.setText(tanggal_edit);

                            Download.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The report is only queued here; its reply arrives later,
                                    // after this instance has already called finish.
                                    UpdateDetailRules(id_rules);
                                    DownloadHelper.downloadFile(DocumentsRulesDetailActivity.this, nama, extension, Environment.DIRECTORY_DOWNLOADS, "https://portal.example/hris/system_storage/"+URL_FILE_DOCUMENTS_RULES+file);
                                    DocumentsRulesDetailActivity.this.finish();
                                    // Starting the same intent creates a new instance, which
                                    // fetches the record again and starts countRefresh at 0.
                                    DocumentsRulesDetailActivity.this.startActivity(DocumentsRulesDetailActivity.this.getIntent());
                                }
                            });
                        }//end for loop
                    } else {
                        Toast.makeText(DocumentsRulesDetailActivity.this, "Data not found", Toast.LENGTH_LONG).show();
                    }//end if else

                } catch (JSONException e) {
                    e.printStackTrace();
                    // Error A marks a reply that could not be parsed and Error B a failed request;
                    // UpdateDetailRules uses the same labels.
                    Toast.makeText(DocumentsRulesDetailActivity.this, "Error A "+e.toString(), Toast.LENGTH_LONG).show();

                } //end try catch

            }//end onResponse
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(DocumentsRulesDetailActivity.this, "Error B "+error.toString(), Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> parameter = new HashMap<String, String>();
                // Volley calls this when it builds the body, by which time id_rules has been set
                // at the top of DetailRules.
                parameter.put("id_rules", id_rules);
                return parameter;
            }//end Map<String, String> getParams
        };//end StringRequest

        //untuk menjalankan proses
        RequestQueue requestQueue = VolleyHelper.getRequestQueue(DocumentsRulesDetailActivity.this);
        requestQueue.add(getDetailRules);

    }//end DetailRules

    /**
     * Called only from the download button's listener; on screen its sole effect is a toast for
     * the server's reply.
     */
    private void UpdateDetailRules(final String id_rules) {

        StringRequest getDetailRulesUpdate = new StringRequest(Request.Method.POST, CONTROLLER_DETAIL_RULES_UPDATE, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    //untuk menyimpan nilai
                    JSONObject jsonObject = new JSONObject(response);
                    String success = jsonObject.getString("success");

                    // On this screen the downloading toast depends on a success of 1 from the
                    // server, whereas the list adapter shows it right away.
                    if (success.equals("1")) {
                        Toast.makeText(DocumentsRulesDetailActivity.this, "Downloading File...", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(DocumentsRulesDetailActivity.this, "Data not found", Toast.LENGTH_LONG).show();
                    }//end if else

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(DocumentsRulesDetailActivity.this, "Error A "+e.toString(), Toast.LENGTH_LONG).show();

                } //end try catch

            }//end onResponse
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(DocumentsRulesDetailActivity.this, "Error B "+error.toString(), Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> parameter = new HashMap<String, String>();
                parameter.put("id_rules", id_rules);
                return parameter;
            }//end Map<String, String> getParams
        };//end StringRequest

        //untuk menjalankan proses
        RequestQueue requestQueue = VolleyHelper.getRequestQueue(DocumentsRulesDetailActivity.this);
        requestQueue.add(getDetailRulesUpdate);
    }
}//end class DocumentsRulesDetailActivity
