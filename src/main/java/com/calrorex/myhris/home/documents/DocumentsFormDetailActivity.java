/*
 * Shows one form document's details and lets the user download the file. DetailForm reads IDFORM
 * from the launching Intent, posts it to the detail endpoint, and fills the TextViews and the
 * download button from the reply; swipe-to-refresh repeats that request a limited number of times.
 * Pressing download first posts the id to the update endpoint through UpdateDetailForm, then hands
 * the file URL to DownloadHelper, then finishes this screen and restarts it with the same Intent
 * so the details load again. Both requests go through the shared VolleyHelper queue.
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

public class DocumentsFormDetailActivity extends AppCompatActivity {
    //Generate Controller
    private String CONTROLLER_DETAIL_FORM= "https://hris.example/android/hris/documents/android_mobile_list_form_detail";
    private String CONTROLLER_DETAIL_FORM_UPDATE= "https://hris.example/android/hris/documents/android_mobile_list_form_detail_update";
    private static String URL_FILE_DOCUMENTS_FORM = "file_form/";
    /**
     * Set from the extras on every DetailForm call and sent as the id_form parameter; the reply
     * handler declares its own local with the same name.
     */
    private String id_form;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Counts swipes; it is incremented after every swipe, refused ones included.
     */
    private int countRefresh = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_documents_form_detail);
        //DetailForm
        DetailForm();
        //Swipe
        swipeRefreshLayout = findViewById(R.id.swipeDocumentsFormDetailRefresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Trace: swipes one to three see counts 0, 1 and 2 and reload; the fourth sees 3,
                // stops the spinner and disables the layout so no further swipes arrive; a restart
                // after a download creates a new instance, so the count starts at zero again.
                if (countRefresh > 2){
                    swipeRefreshLayout.setRefreshing(false);
                    swipeRefreshLayout.setEnabled(false);
                    Toast.makeText(DocumentsFormDetailActivity.this, "Too much refresh page!",Toast.LENGTH_LONG).show();
                }else{
                    DetailForm();
                    // The spinner is cleared on a one-second timer, independent of when
                    // DetailForm's reply arrives.
                    new Handler().postDelayed(new Runnable() {
                        @Override public void run() {swipeRefreshLayout.setRefreshing(false);}
                    }, 1000);
                    Toast.makeText(DocumentsFormDetailActivity.this, "Page refreshed successfully",Toast.LENGTH_LONG).show();
                }

                countRefresh++;
            }
        });

    }
    private void DetailForm() {
        //Mendapatkan Data Bundle
        Bundle b = getIntent().getExtras();
        id_form = b.getString("IDFORM");
        // The views are looked up on each call, and the listener can use them because they are
        // effectively final locals.
        TextView tIdForm= (TextView) findViewById(R.id.textDocumentsFormDetailIdForm);
        TextView tNama = (TextView) findViewById(R.id.textDocumentsFormDetailNama);
        TextView tKeterangan = (TextView) findViewById(R.id.textDocumentsFormDetailKeterangan);
        TextView tTotalDownload = (TextView) findViewById(R.id.textDocumentsFormDetailTotalDownload);
        TextView tLoginBuat = (TextView) findViewById(R.id.textDocumentsFormDetailLoginBuat);
        TextView tTanggalBuat = (TextView) findViewById(R.id.textDocumentsFormDetailTanggalBuat);
        TextView tLoginEdit = (TextView) findViewById(R.id.textDocumentsFormDetailLoginEdit);
        TextView tTanggalEdit= (TextView) findViewById(R.id.textDocumentsFormDetailTanggalEdit);
        Button tDownload = (Button) findViewById(R.id.buttonDocumentsFormDetailDownload);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, CONTROLLER_DETAIL_FORM, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                //Handle Response Here
                try {
                    //Decode JSON Response
                    JSONObject jsonObject = new JSONObject(response);
                    String hasil = jsonObject.getString("success");
                    //JSON Array
                    JSONArray jsonArray = jsonObject.getJSONArray("detail");
                    //Jika Hasil True
                    if(hasil.equals("1")) {
                        // Each element overwrites the same views and rebinds the button, so with
                        // several elements the last one is what shows.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            //JSON Object
                            JSONObject object = jsonArray.getJSONObject(i);

                            // This local shadows the id_form field; the download click uses this
                            // value from the reply.
                            final String id_form = object.getString("id_form").trim();
                            final String nama = object.getString("nama").trim();
                            final String keterangan = object.getString("keterangan").trim();
                            final String totalDownload = object.getString("total_download").trim();
                            final String file = object.getString("file").trim();
                            final String extension = object.getString("extension").trim();
                            final String loginBuat = object.getString("login_buat").trim();
                            final String tanggalBuat = object.getString("tanggal_buat").trim();
                            final String loginEdit = object.getString("login_edit").trim();
                            final String tanggalEdit = object.getString("tanggal_edit").trim();

                            //Menampilkan Data
                            tIdForm.setText(id_form);
                            tNama.setText(nama);
                            tKeterangan.setText(keterangan);
                            tTotalDownload.setText(totalDownload);
                            tLoginBuat.setText(loginBuat);
                            tTanggalBuat.setText(tanggalBuat);
                            tLoginEdit.setText(loginEdit);
                            tTanggalEdit.setText(tanggalEdit);

                            tDownload.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    //Menambahkan Download
                                    UpdateDetailForm(id_form);
                                    //Download Files
                                    DownloadHelper.downloadFile(DocumentsFormDetailActivity.this,
                                            nama,
                                            extension,
                                            Environment.DIRECTORY_DOWNLOADS,
                                            "https://hris.example/hris/system_storage/" + URL_FILE_DOCUMENTS_FORM + file);
                                    // Relaunching with getIntent() keeps the same IDFORM extra, so
                                    // the new instance runs DetailForm again and the total
                                    // download count is fetched fresh.
                                    finish();
                                    startActivity(getIntent());
                                }
                            });
                        }
                    }else{
                        Toast.makeText(DocumentsFormDetailActivity.this, "Data not found",Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    //Jika error
                    e.printStackTrace();
                    Toast.makeText(DocumentsFormDetailActivity.this,"Error A " + e.toString(),Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //Handle Response Here
                Toast.makeText(DocumentsFormDetailActivity.this,"Error B " + error.toString(),Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                //All Key Here
                params.put("id_form", id_form);
                return params;
            }
        };
        //Perantara Data
        RequestQueue requestQueue = VolleyHelper.getRequestQueue(DocumentsFormDetailActivity.this);
        requestQueue.add(stringRequest);
    }
    /**
     * Posts the form id to the update endpoint; a success of "1" shows a downloading toast, and
     * any other value shows "Data not found"; the outcome does not gate the download, which starts
     * right after this is queued.
     */
    private void UpdateDetailForm(final String id_form) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, CONTROLLER_DETAIL_FORM_UPDATE, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                //Handle Response Here
                try {
                    //Decode JSON Response
                    JSONObject jsonObject = new JSONObject(response);
                    String hasil = jsonObject.getString("success");

                    //Jika Hasil True
                    if(hasil.equals("1")) {
                        Toast.makeText(DocumentsFormDetailActivity.this,"Downloading File...",Toast.LENGTH_LONG).show();
                    }else{
                        Toast.makeText(DocumentsFormDetailActivity.this, "Data not found",Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    //Jika error
                    e.printStackTrace();
                    Toast.makeText(DocumentsFormDetailActivity.this,"Error A " + e.toString(),Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //Handle Response Here
                Toast.makeText(DocumentsFormDetailActivity.this,"Error B " + error.toString(),Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                //All Key Here
                params.put("id_form", id_form);
                return params;
            }
        };
        //Perantara Data
        RequestQueue requestQueue = VolleyHelper.getRequestQueue(DocumentsFormDetailActivity.this);
        requestQueue.add(stringRequest);
    }
}
