/*
 * Shows a list of birthday entries fetched by a parameterless POST request. onCreate loads once
 * through ambilData and lets a swipe gesture reload a limited number of times. ambilData turns the
 * "hasil" array into getBirthdayData rows for BirthdayAdapter, or shows the no-data panel when the
 * array is empty; errors show a toast and hide the loading panel. Back navigation starts
 * HomeActivity and finishes this screen.
 */
package com.calrorex.myhris.home.birthday;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.calrorex.myhris.helper.VolleyHelper;
import com.calrorex.myhris.HomeActivity;
import com.calrorex.myhris.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BirthdayActivity extends AppCompatActivity {

    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Counts swipe refreshes; a recreated activity is a new instance, so the count starts again at
     * 0.
     */
    private int countRefresh = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_birthday);

        // Safe to call before swipeRefreshLayout is assigned, since the response handlers never
        // touch it.
        ambilData();

        swipeRefreshLayout = findViewById(R.id.swipeBirthdayRefresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Swipes with counts 0, 1 and 2 reload; the fourth swipe (count 3) stops the
                // spinner and disables the gesture, so no further swipes arrive.
                if (countRefresh > 2) {
                    swipeRefreshLayout.setRefreshing(false);
                    swipeRefreshLayout.setEnabled(false);
                    Toast.makeText(BirthdayActivity.this, "Too much refresh page!", Toast.LENGTH_LONG).show();
                } else {
                    ambilData();

                    // Stops the spinner after a fixed 1000 ms, whether or not the request has
                    // finished by then.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }, 1000);

                    Toast.makeText(BirthdayActivity.this, "Page refreshed successfully", Toast.LENGTH_LONG).show();
                }
                countRefresh++;
            }
        });
    }

    void ambilData() {
        // No getParams override, so the POST carries no body fields; each call replaces the list's
        // adapter when rows arrive.
        StringRequest request = new StringRequest(Request.Method.POST, "https://hris.example/android/hris/birthday/android_app_list", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("hasil");
                    ArrayList<getBirthdayData> model = new ArrayList<>();

                    // getString throws on any missing key, so one incomplete entry sends the whole
                    // response to the catch block.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);

                        String id_akun = object.getString("id_akun");
                        String nama = object.getString("nama");
                        String email = object.getString("email");
                        String foto = object.getString("foto");
                        String tanggal_lahir = object.getString("tanggal_lahir");
                        String pesan = object.getString("pesan");
                        String status = object.getString("status");

                        model.add(new getBirthdayData(id_akun, nama, email, foto, tanggal_lahir, pesan, status));
                    }
                    // With no rows the list is hidden and the no-data panel shown; either way the
                    // loading panel is hidden.
                    if (jsonArray.length() > 0) {
                        ListView listView = (ListView) findViewById(R.id.birthdayListView);
                        BirthdayAdapter adapter = new BirthdayAdapter(BirthdayActivity.this, model);
                        listView.setAdapter(adapter);

                        LinearLayout linearLayout = findViewById(R.id.linearBirthdayLoading);
                        linearLayout.setVisibility(View.GONE);
                    } else {
                        ListView listView = (ListView) findViewById(R.id.birthdayListView);
                        listView.setVisibility(View.GONE);

                        LinearLayout linearLayoutNoData = findViewById(R.id.linearBirthdayNoData);
                        linearLayoutNoData.setVisibility(View.VISIBLE);

                        LinearLayout linearLayoutLoading = findViewById(R.id.linearBirthdayLoading);
                        linearLayoutLoading.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(BirthdayActivity.this, "Get Data Failed! " + e.getMessage(), Toast.LENGTH_LONG).show();
                    // Hides the spinner even on a parse failure, so the screen never stays in the
                    // loading state.
                    findViewById(R.id.linearBirthdayLoading).setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures arrive here; error.getMessage() may be null, which
                // prints as "null" in the toast.
                Toast.makeText(BirthdayActivity.this, "Get Data Failed! " + error.getMessage(), Toast.LENGTH_LONG).show();
                findViewById(R.id.linearBirthdayLoading).setVisibility(View.GONE);
            }
        });

        RequestQueue queue = VolleyHelper.getRequestQueue(this);
        queue.add(request);
    }

    @Override
    public void onBackPressed() {
        // Starts HomeActivity explicitly and finishes this activity instead of just popping back.
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }
}
