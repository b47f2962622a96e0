/*
 * Shows one SOP document's details and lets the user download its file. On creation and on each
 * pull-to-refresh, DetailSop posts the id taken from the launching Intent to the detail endpoint
 * and fills the text views from the JSON reply; it also binds the download button. A button press
 * first posts the same id to the update endpoint through UpdateDetailSop. It then hands the file
 * URL to DownloadHelper to save under Downloads, and finishes and relaunches the activity with the
 * same Intent so a fresh instance fetches the details again. countRefresh caps how many
 * pull-to-refresh reloads run.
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

public class DocumentsSopDetailActivity extends AppCompatActivity {
    private String CONTROLLER_DETAIL_SOP = "https://hris.example/android/hris/documents/android_list_sop_detail";
    private String CONTROLLER_DETAIL_SOP_UPDATE = "https://hris.example/android/hris/documents/android_list_sop_detail_update";
    /**
     * Folder inserted between the storage base URL and the file name in the download click, e.g. a
     * file value of "x.pdf" gives .../system_storage/file_sop/x.pdf.
     */
    private static String URL_FILE_DOCUMENTS_SOP="file_sop/";

    /**
     * Set by DetailSop from the IDSOP extra and read by that method's getParams when Volley builds
     * the request body.
     */
    private String id_sop;

    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Number of pull-to-refresh gestures handled by this instance; it starts at zero for every new
     * activity, including the one started by the download relaunch.
     */
    private int countRefresh = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_documents_sop_detail);

        // Loads the details once before the refresh listener exists; the swipe handler calls the
        // same method again.
        DetailSop();

        //Pull To Refresh
        swipeRefreshLayout = findViewById(R.id.swipeDocumentsSopDetailRefresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Trace: countRefresh values 0, 1 and 2 each reload, so three refreshes run; the
                // fourth sees 3 and disables the swipe gesture for the rest of this instance's
                // life.
                if(countRefresh > 2){
                    swipeRefreshLayout.setRefreshing(false);
                    swipeRefreshLayout.setEnabled(false);
                    Toast.makeText(DocumentsSopDetailActivity.this, "Too much refresh page!", Toast.LENGTH_LONG).show();
                }else {
                    DetailSop();
                    // The spinner stops after a fixed 1000 ms and the toast below shows at once,
                    // so neither is tied to when or whether the reply arrives.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }, 1000);

                    Toast.makeText(DocumentsSopDetailActivity.this, "Page refreshed successfully", Toast.LENGTH_LONG).show();
                }

                // Incremented after both branches, so it keeps rising once the cap is reached.
                countRefresh++;
            }
        });
    }

    /**
     * Volley runs the request asynchronously and delivers the reply on the main thread, where the
     * listener fills the views; each call also replaces the download button's listener.
     */
    private void DetailSop(){
        Bundle extra = getIntent().getExtras();
        // Expects the launching Intent to carry a string extra IDSOP; it is re-read on every call,
        // including refreshes.
        id_sop = extra.getString("IDSOP");

        final TextView  tIdSop          = (TextView) findViewById(R.id.textDocumentsSopDetailIdForm);
        final TextView  tNama           = (TextView) findViewById(R.id.textDocumentsSopDetailNama);
        final TextView  tKeterangan     = (TextView) findViewById(R.id.textDocumentsSopDetailKeterangan);
        final TextView  tTotalDownload  = (TextView) findViewById(R.id.textDocumentsSopDetailTotalDownload);
        final TextView  tLoginBuat      = (TextView) findViewById(R.id.textDocumentsSopDetailLoginBuat);
        final TextView  tTanggalBuat    = (TextView) findViewById(R.id.textDocumentsSopDetailTanggalBuat);
        final TextView  tLoginEdit      = (TextView) findViewById(R.id.textDocumentsSopDetailLoginEdit);
        final TextView  tTanggalEdit    = (TextView) findViewById(R.id.textDocumentsSopDetailTanggalEdit);
        final Button    tDownload       = (Button) findViewById(R.id.buttonDocumentsSopDetailDownload);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, CONTROLLER_DETAIL_SOP,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonO    = new JSONObject(response);
                            String success      = jsonO.getString("success");
                            // The detail array is read before success is checked, so a reply
                            // without detail throws JSONException and ends in the Error A toast
                            // whatever success holds.
                            JSONArray jsonArray = jsonO.getJSONArray("detail");

                            if (success.equals("1")) {
                                // Each entry overwrites the same views and rebinds the button, so
                                // with several entries the last one decides what is shown and
                                // downloaded; an empty array changes nothing and shows no toast.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject obj = jsonArray.getJSONObject(i);
                                    // Shadows the id_sop field; this trimmed value from the reply,
                                    // not the field, is what the download click passes to
                                    // UpdateDetailSop.
                                    final String id_sop         = obj.getString("id_sop").trim();
                                    final String nama           = obj.getString("nama").trim();
                                    final String keterangan     = obj.getString("keterangan").trim();
                                    String total_download       = obj.getString("total_download").trim();
                                    final String file           = obj.getString("file").trim();
                                    final String extension      = obj.getString("extension").trim();
                                    String login_buat           = obj.getString("login_buat").trim();
                                    String tanggal_buat         = obj.getString("tanggal_buat").trim();
                                    String login_edit           = obj.getString("login_edit").trim();
                                    String tanggal_edit         = obj.getString("tanggal_edit").trim();

                                    tIdSop.setText(id_sop);
                                    tNama.setText(nama);
                                    tKeterangan.setText(keterangan);
                                    tTotalDownload.setText(total_download);
                                    tLoginBuat.setText(login_buat);
                                    tTanggalBuat.setText(tanggal_buat);
                                    tLoginEdit.setText(login_edit);
                                    tTanggalEdit.setText(tanggal_edit);

                                    //Download
                                    tDownload.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(final View view) {
                                            // Only queues the update post; its reply arrives
                                            // asynchronously, possibly after the download has
                                            // started and this activity has finished.
                                            UpdateDetailSop(id_sop);
                                            // Saves into the public Downloads directory under the
                                            // document's name and extension, fetched from the
                                            // storage base plus the SOP folder plus the file name
                                            // from the reply.
                                            DownloadHelper.downloadFile(DocumentsSopDetailActivity.this, nama, extension, Environment.DIRECTORY_DOWNLOADS,
                                                    "https://hris.example/hris/system_storage/"+URL_FILE_DOCUMENTS_SOP+file);

                                            //Restart
                                            finish();
                                            // Relaunching with the same Intent keeps the IDSOP
                                            // extra, so the new instance reloads the details with
                                            // countRefresh back at zero.
                                            startActivity(getIntent());
                                        }
                                    });
                                }
                            }else{
                                Toast.makeText(DocumentsSopDetailActivity.this,"Data not found",Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Parse failures, including any missing key, show as Error A; Error B
                            // below comes from Volley, e.g. no network, a timeout or an HTTP error
                            // status.
                            Toast.makeText(DocumentsSopDetailActivity.this,"Error A "+ e.toString(),Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(DocumentsSopDetailActivity.this,"Error B "+ error.toString(),Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> parameters  = new HashMap<>();
                parameters.put("id_sop",id_sop);
                return parameters;
            }
        };

        RequestQueue requestQueue = VolleyHelper.getRequestQueue(DocumentsSopDetailActivity.this);
        requestQueue.add(stringRequest);
    }

    /**
     * Posts the given id to the update endpoint and reports the outcome only by toast; its reply
     * changes nothing on screen.
     */
    private void UpdateDetailSop(final String id_sop){
        StringRequest request = new StringRequest(Request.Method.POST, CONTROLLER_DETAIL_SOP_UPDATE,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonO    = new JSONObject(response);
                            String success      = jsonO.getString("success");

                            // Any success value other than "1" shows Data not found; a reply
                            // without success throws and shows Error A.
                            if (success.equals("1")) {
                                Toast.makeText(DocumentsSopDetailActivity.this,"Downloading File...",Toast.LENGTH_LONG).show();
                            }else{
                                Toast.makeText(DocumentsSopDetailActivity.this,"Data not found",Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(DocumentsSopDetailActivity.this,"Error A "+ e.toString(),Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(DocumentsSopDetailActivity.this,"Error B "+ error.toString(),Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> parameters  = new HashMap<>();
                parameters.put("id_sop",id_sop);
                return parameters;
            }
        };

        RequestQueue requestQueue = VolleyHelper.getRequestQueue(DocumentsSopDetailActivity.this);
        requestQueue.add(request);
    }
}
