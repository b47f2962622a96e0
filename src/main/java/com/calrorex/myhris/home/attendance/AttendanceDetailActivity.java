/*
 * Shows one attendance record in full. It reads the record key from the launching Intent and posts
 * it to the detail endpoint through the queue returned by VolleyHelper. It writes each returned
 * field into its own TextView and colors the date, the tap times and the status. The contact
 * button works only when the record's account matches the account stored in the session. On a
 * failure flag, a parse error or a network error the button is hidden and a toast names the
 * problem. A swipe-to-refresh repeats the same request, and on the fourth swipe the gesture is
 * turned off for the rest of this activity's life.
 */
package com.calrorex.myhris.home.attendance;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.calrorex.myhris.helper.VolleyHelper;
import com.calrorex.myhris.ContactActivity;
import com.calrorex.myhris.R;
import com.calrorex.myhris.libraries.SessionManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttendanceDetailActivity extends AppCompatActivity {
    /**
     * Key sent to the server; getParams reads this field when Volley builds the body, so
     * DetailAttendance assigns it before queuing the request.
     */
    private String id_presensi_gabung;
    SessionManager sessionManager;
    private String CONTROLLER_DETAIL_ATTENDANCE =
            "https://hris.example/android/hris/attendance/android_list_detail";
    /**
     * Counts swipe refreshes for this activity instance; it only grows. Swipes seen at counts 0, 1
     * and 2 reload, and the swipe seen at 3 disables the gesture.
     */
    private int countRefresh = 0;
    SwipeRefreshLayout swipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_attendance_detail);

        // The request is asynchronous, so the views it fills must already exist; setContentView
        // above guarantees that, and the first load needs nothing from the swipe layout set up
        // below.
        DetailAttendance();

        swipeRefreshLayout = findViewById(R.id.swipeAttendanceDetailRefresh);
        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Example: after three reloads countRefresh is 3, so 3 > 2 stops the
                        // spinner, disables the gesture and shows the warning instead of
                        // reloading.
                        if (countRefresh > 2) {
                            swipeRefreshLayout.setRefreshing(false);
                            // With the layout disabled the gesture no longer calls onRefresh, so
                            // the counter stops growing as well.
                            swipeRefreshLayout.setEnabled(false);
                            Toast.makeText(AttendanceDetailActivity.this, "Too much refresh page!", Toast.LENGTH_LONG).show();
                        } else {
                            // Reloads by running the same method again, which reissues the POST
                            // and rewrites the views when the reply arrives.
                            DetailAttendance();
                            // The spinner is stopped by a fixed one-second timer, not by the
                            // reply, so it can stop before or after the data arrives.
                            new Handler().postDelayed(new Runnable() {
                                @Override public void run() {
                                    // Stop animation after 1 second
                                    swipeRefreshLayout.setRefreshing(false);
                                }
                            }, 1000); // Delay in millis
                            // This toast is shown as soon as the request is queued, without
                            // waiting for the reply.
                            Toast.makeText(AttendanceDetailActivity.this, "Page refreshed successfully", Toast.LENGTH_LONG).show();
                        }
                        // Incremented on both branches, so the refused swipe is counted too.
                        countRefresh++;
                    }
                }
        );
    }

    /**
     * Reads the key, looks up every target view and queues one POST whose listeners fill those
     * views. The views are final so the anonymous listeners can capture them.
     */
    private void DetailAttendance() {
        // Both list adapters put this extra when a row is tapped, so the key comes from the tapped
        // row.
        id_presensi_gabung = getIntent().getExtras().getString("IDPRESENSIGABUNG");
        final TextView tIdPresensiGabung = findViewById(R.id.textAttendanceDetailIdPresensiGabung);
        final TextView tFingerprintId = findViewById(R.id.textAttendanceDetailFingerprintId);
        final TextView tIdAkun = findViewById(R.id.textAttendanceDetailIdAkun);
        final TextView tNamaAkun = findViewById(R.id.textAttendanceDetailNamaAkun);
        final TextView tStandardIn = findViewById(R.id.textAttendanceDetailStandardIn);
        final TextView tStandardOut = findViewById(R.id.textAttendanceDetailStandardOut);
        final TextView tStandardJam = findViewById(R.id.textAttendanceDetailStandardJam);
        final TextView tDateLog = findViewById(R.id.textAttendanceDetailDateLog);
        final TextView tTimeLogIn = findViewById(R.id.textAttendanceDetailTimeLogIn);
        final TextView tTimeLogOut = findViewById(R.id.textAttendanceDetailTimeLogOut);
        final TextView tTotalLate = findViewById(R.id.textAttendanceDetailTotalLate);
        final TextView tJumlahJam = findViewById(R.id.textAttendanceDetailJumlahJam);
        final TextView tJumlahMenit = findViewById(R.id.textAttendanceDetailJumlahMenit);
        final TextView tTotalMenit = findViewById(R.id.textAttendanceDetailTotalMenit);
        final TextView tStatus = findViewById(R.id.textAttendanceDetailStatus);
        final TextView tLoginBuat = findViewById(R.id.textAttendanceDetailLoginBuat);
        final TextView tTanggalBuat = findViewById(R.id.textAttendanceDetailTanggalBuat);
        final TextView tLoginEdit = findViewById(R.id.textAttendanceDetailLoginEdit);
        final TextView tTanggalEdit = findViewById(R.id.textAttendanceDetailTanggalEdit);
        final Button button = findViewById(R.id.btnAttendanceDetailContact);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, CONTROLLER_DETAIL_ATTENDANCE,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // The success flag is compared as the string "1". The "detail" array
                            // is read before that check, so a reply without it throws
                            // JSONException and lands in the catch block even when success is not
                            // "1".
                            String success = jsonObject.getString("success");
                            JSONArray jsonArray = jsonObject.getJSONArray("detail");

                            if (success.equals("1")) {
                                // Every element writes to the same views, so with several entries
                                // only the last one stays on screen. With an empty array nothing
                                // is written and the button keeps whatever state it already has.
                                for (int i = 0; i < jsonArray.length(); i++){
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    // This local shadows the field and is what the contact click
                                    // handler captures, so the contact screen gets the server's
                                    // trimmed key.
                                    String id_presensi_gabung = object.getString("id_presensi_gabung").trim();
                                    String fingerPrintId = object.getString("FingerPrintID").trim();
                                    String idAkun = object.getString("id_akun").trim();
                                    String namaAkun = object.getString("nama_akun").trim();
                                    String standardIn = object.getString("StandardIn").trim();
                                    String standardOut = object.getString("StandardOut").trim();
                                    String standardJam = object.getString("StandardJam").trim();
                                    String dateLog = object.getString("DateLog").trim();
                                    String timeLogIn = object.getString("TimeLogIn").trim();
                                    String timeLogOut = object.getString("TimeLogOut").trim();
                                    String totalLate = object.getString("TotalLate").trim();
                                    String jumlahJam = object.getString("JumlahJam").trim();
                                    String jumlahMenit = object.getString("JumlahMenit").trim();
                                    String totalMenit = object.getString("TotalMenit").trim();
                                    String status = object.getString("Status").trim();
                                    String loginBuat = object.getString("login_buat").trim();
                                    String tanggalBuat = object.getString("tanggal_buat").trim();
                                    String loginEdit = object.getString("login_edit").trim();
                                    String tanggalEdit = object.getString("tanggal_edit").trim();
                                    // Status is read a second time only to choose the color; the
                                    // comparisons below need the exact uppercase text after
                                    // trimming.
                                    String statusForColor = object.getString("Status").trim();

                                    tIdPresensiGabung.setText(id_presensi_gabung);
                                    tFingerprintId.setText(fingerPrintId);
                                    tIdAkun.setText(idAkun);
                                    tNamaAkun.setText(namaAkun);
                                    tStandardIn.setText(standardIn);
                                    tStandardOut.setText(standardOut);
                                    tStandardJam.setText(standardJam);
                                    tDateLog.setText(dateLog);
                                    tDateLog.setTextColor(Color.BLUE);
                                    tTimeLogIn.setText(timeLogIn);
                                    tTimeLogIn.setTextColor(Color.BLUE);
                                    tTimeLogOut.setText(timeLogOut);
                                    tTimeLogOut.setTextColor(Color.BLUE);
                                    tTotalLate.setText(totalLate);
                                    tJumlahJam.setText(jumlahJam);
                                    tJumlahMenit.setText(jumlahMenit);
                                    tTotalMenit.setText(totalMenit);
                                    tStatus.setText(status);
                                    tLoginBuat.setText(loginBuat);
                                    tTanggalBuat.setText(tanggalBuat);
                                    tLoginEdit.setText(loginEdit);
                                    tTanggalEdit.setText(tanggalEdit);

                                    // Each check is independent, but the strings are distinct, so
                                    // at most one matches. Example: "late" in lower case matches
                                    // none and the view keeps its current color.
                                    if(statusForColor.equals("ON TIME")){ tStatus.setTextColor(Color.GREEN); }
                                    if(statusForColor.equals("ALMOST LATE")){ tStatus.setTextColor(Color.BLUE); }
                                    if(statusForColor.equals("LATE")){ tStatus.setTextColor(Color.RED); }
                                    if(statusForColor.equals("NOT CLOCK IN")){ tStatus.setTextColor(Color.RED); }
                                    if(statusForColor.equals("NOT CLOCK OUT")){ tStatus.setTextColor(Color.RED); }
                                    if(statusForColor.equals("GOING EARLY")){ tStatus.setTextColor(Color.RED); }
                                    if(statusForColor.equals("PERMISSION")){ tStatus.setTextColor(Color.GREEN); }
                                    if(statusForColor.equals("PART TIMER")){ tStatus.setTextColor(Color.GREEN); }
                                    if(statusForColor.equals("ABSENT")){ tStatus.setTextColor(Color.RED); }
                                    if(statusForColor.equals("NO SCHEDULE")){ tStatus.setTextColor(Color.GRAY); }
                                    if(statusForColor.equals("HOLIDAY")){ tStatus.setTextColor(Color.GREEN); }

                                    // Compares the logged-in account id (key IDAKUN) with the
                                    // record's id_akun. If the session has no id, equals returns
                                    // false and the button is hidden.
                                    sessionManager = new SessionManager(AttendanceDetailActivity.this);
                                    String compareIdAkun = sessionManager.getUserDetail().get("IDAKUN");
                                    if(idAkun.equals(compareIdAkun)){
                                        button.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent(AttendanceDetailActivity.this, ContactActivity.class);
                                                // Passes the record key and a message fragment that
                                                // ContactActivity receives as extras.
                                                intent.putExtra("IDPRIMARY", id_presensi_gabung);
                                                intent.putExtra("MESSAGE", " - Attendance ID: ");
                                                startActivity(intent);
                                            }
                                        });
                                    } else {
                                        // Nothing in this class makes the button visible again, so
                                        // once hidden it stays hidden after later refreshes.
                                        button.setVisibility(View.GONE);
                                    }
                                }
                            } else {
                                button.setVisibility(View.GONE);
                                Toast.makeText(AttendanceDetailActivity.this, "Data not found", Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Parse failures hide the contact button and show the exception text,
                            // so a bad reply never leaves an active button next to stale or empty
                            // fields.
                            button.setVisibility(View.GONE);
                            Toast.makeText(AttendanceDetailActivity.this, "Error A "+e.toString(), Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network or HTTP failures take the same path as a parse failure: hide the
                        // button and show Volley's error text.
                        button.setVisibility(View.GONE);
                        Toast.makeText(AttendanceDetailActivity.this, "Error B "+error.toString(), Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("id_presensi_gabung", id_presensi_gabung);
                return params;
            }
        };
        // Queues the request; the reply comes back through the two listeners above.
        VolleyHelper.getRequestQueue(this).add(stringRequest);
    }
}
