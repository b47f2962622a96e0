/*
 * Shows one employee's details. DetailPersonnel posts the account id from the launching intent's
 * "IDAKUN" extra through the shared Volley queue, parses the JSON reply, fills the text views and
 * loads the photo with Glide. The same method runs on create and on up to three swipe refreshes,
 * after which swiping is disabled. Tapping the mobile-number view opens a chat link for that
 * number through openWhatsApp.
 */
package com.calrorex.myhris.home.personnel;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.util.Linkify;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.calrorex.myhris.helper.VolleyHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.calrorex.myhris.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonnelDetailActivity extends AppCompatActivity {
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * The reply's foto value is appended to the photo base as is, so it has to be a path relative
     * to that base.
     */
    private String
            CONTROLLER_DETAIL_PERSONNEL = "https://portal.example/android/hris/personnel/android_app_list_detail",
            URL_PROFIL = "https://portal.example/hris/system_storage/foto_karyawan/";
    /**
     * Works like the list screen's limit: the fourth swipe sees a count of 3, which is over 2, and
     * disables the layout.
     */
    private int countRefresh = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personnel_detail);

        DetailPersonnel();

        swipeRefreshLayout = findViewById(R.id.swipePersonnelDetailRefresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (countRefresh > 2) {
                    swipeRefreshLayout.setRefreshing(false);
                    swipeRefreshLayout.setEnabled(false);
                    Toast.makeText(PersonnelDetailActivity.this, "Too much refresh page!", Toast.LENGTH_LONG).show();

                } else {
                    // Reloads everything, which re-attaches the click listener and restarts the
                    // image load. The indicator is cleared after a fixed second, whatever happens
                    // to the request.
                    DetailPersonnel();

                    //SwipeRefresh disini
                    Handler handler = new Handler();

                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }, 1000);

                    Toast.makeText(PersonnelDetailActivity.this, "Page refreshed successfully", Toast.LENGTH_LONG).show();
                }

                countRefresh++;
            }
        });
    }

    private void DetailPersonnel() {
        Bundle bundle = getIntent().getExtras();
        // The launching intent must carry extras with an "IDAKUN" string. It is the only value
        // posted to the server.
        final String id_akun = bundle.getString("IDAKUN");

        // Views are looked up on each call and declared final so the anonymous response listener
        // can use them.
        final TextView
                tIdAkun = (TextView) findViewById(R.id.textPersonnelDetailIdAkun),
                tNama = (TextView) findViewById(R.id.textPersonnelDetailNama),
                tDepartemen = (TextView) findViewById(R.id.textPersonnelDetailDepartemen),
                tJabatan = (TextView) findViewById(R.id.textPersonnelDetailJabatan),
                tExtension = (TextView) findViewById(R.id.textPersonnelDetailExtension),
                tHandphone = (TextView) findViewById(R.id.textPersonnelDetailHandphone),
                tHandphoneWa = (TextView) findViewById(R.id.textPersonnelDetailHandphoneWa),
                tEmail = (TextView) findViewById(R.id.textPersonnelDetailEmail),
                tEmail2 = (TextView) findViewById(R.id.textPersonnelDetailEmail2);
        final ImageView iFoto = (ImageView) findViewById(R.id.imgPersonnelDetailFoto);

        // Sends a POST with form fields from getParams below. Volley delivers both listeners on
        // the main thread, so views are updated directly.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, CONTROLLER_DETAIL_PERSONNEL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Both "success" and "login" are read before the check, so the reply needs
                    // both keys even when it reports failure. A missing key throws JSONException
                    // and lands in the catch.
                    String success = jsonObject.getString("success");
                    JSONArray jsonArray = jsonObject.getJSONArray("login");

                    // Only the string "1" counts as success. Every entry in the array is written
                    // into the same views, so with several entries the last one is what stays on
                    // screen.
                    if (success.equals("1")) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            // getString throws if any of these keys is missing, so a single absent
                            // field stops the fill part-way through. Each value is trimmed of
                            // surrounding whitespace.
                            final String
                                    idAkun = object.getString("id_akun").trim(),
                                    nama = object.getString("nama").trim(),
                                    departemen = object.getString("departemen").trim(),
                                    jabatan = object.getString("jabatan").trim(),
                                    telepon = object.getString("telepon").trim(),
                                    handphone = object.getString("handphone").trim(),
                                    email = object.getString("email").trim(),
                                    email2 = object.getString("email2").trim(),
                                    foto = object.getString("foto").trim();

                            final ProgressBar progressBar = findViewById(R.id.progressPersonnelDetailLoading);
                            final ImageView noImage = (ImageView) findViewById(R.id.imgPersonnelDetailNoImage);

                            // The listener captures this entry's trimmed number. An empty number
                            // shows a toast instead of opening the link.
                            tHandphoneWa.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (handphone.isEmpty()) {
                                        Toast.makeText(PersonnelDetailActivity.this, "Phone number not valid!", Toast.LENGTH_LONG).show();
                                    } else {
                                        openWhatsApp(handphone);
                                    }
                                }
                            });

                            tIdAkun.setText(idAkun);
                            tNama.setText(nama);
                            tDepartemen.setText(departemen);
                            tJabatan.setText(jabatan);
                            tExtension.setText(telepon);
                            tHandphone.setText(handphone);
                            tEmail.setText(email);
                            tEmail2.setText(email2);

                            // On failure the progress bar hides and the no-image view shows; on
                            // success the photo view is made visible. Returning false lets Glide
                            // go on with its normal handling of the target. The image is scaled to
                            // fit within 200 by 300 pixels, a half-size thumbnail is shown first,
                            // and ALL caches both the source and the resized data on disk.
                            Glide.with(PersonnelDetailActivity.this)
                                    .load(URL_PROFIL + foto)
                                    .listener(new RequestListener<Drawable>() {
                                        @Override
                                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                            progressBar.setVisibility(View.GONE);
                                            noImage.setVisibility(View.VISIBLE);
                                            return false;
                                        }

                                        @Override
                                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                            progressBar.setVisibility(View.GONE);
                                            iFoto.setVisibility(View.VISIBLE);
                                            return false;
                                        }
                                    })
                                    .centerInside()
                                    .override(200, 300)
                                    .thumbnail(0.5f)
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .into(iFoto);

                            // Runs after setText so the phone and email texts become tappable. ALL
                            // matches web, email, phone and map-address patterns.
                            Linkify.addLinks(tHandphone, Linkify.ALL);
                            Linkify.addLinks(tEmail, Linkify.ALL);
                            Linkify.addLinks(tEmail2, Linkify.ALL);
                        }
                    } else {
                        Toast.makeText(PersonnelDetailActivity.this, "Data not found", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    // A parse error shows a toast prefixed "Error A". Network and HTTP errors go
                    // to the error listener, which uses the prefix "Error B".
                    e.printStackTrace();
                    Toast.makeText(PersonnelDetailActivity.this, "Error A " + e.toString(), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(PersonnelDetailActivity.this, "Error B " + error.toString(), Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams()
                    throws AuthFailureError {
                // id_akun is the only form field sent.
                Map<String, String> params = new HashMap<>();
                params.put("id_akun", id_akun);
                return params;
            }
        };
        // VolleyHelper supplies the queue, which runs the request off the calling thread and then
        // calls back with the result.
        RequestQueue requestQueue = VolleyHelper.getRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    private void openWhatsApp(String HP) {
        // The number is appended as the phone parameter exactly as it came in the reply, with no
        // escaping. ACTION_VIEW lets the system choose an app or browser to open the link.
        String URLData = "https://api.whatsapp.com/send?phone=" + HP;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(URLData));
        startActivity(intent);
    }

}
