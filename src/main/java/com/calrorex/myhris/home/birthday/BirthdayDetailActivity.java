/*
 * Lets a signed-in user send a birthday message to a colleague and keeps a local record of it.
 * onCreate fills the sender fields from the session and the recipient fields from the launching
 * Intent's extras, and the submit button checks the message before calling simpanData. simpanData
 * reads every value back from those TextViews and posts it with device details through the shared
 * Volley queue. On a success reply it stores a notification row in tsql_notification and opens
 * NotificationDetailActivity for that row. The loading bar and the submit button swap places while
 * the request is pending, and each reply path swaps them back.
 */
package com.calrorex.myhris.home.birthday;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.calrorex.myhris.helper.VolleyHelper;
import com.calrorex.myhris.R;
import com.calrorex.myhris.helper.DataHelper;
import com.calrorex.myhris.home.notification.NotificationDetailActivity;
import com.calrorex.myhris.libraries.SessionManager;
import com.calrorex.myhris.service.AndroidVersion;
import com.calrorex.myhris.service.GetIpHost;
import com.google.android.material.snackbar.Snackbar;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BirthdayDetailActivity extends AppCompatActivity {
    //Link Controller
    private static String CONTROLLER_BIRTHDAY_DETAIL = "https://hris.example/android/hris/birthday/android_mobile_insert";
    /**
     * Not set in onCreate; the success handler creates a fresh helper for each stored row and
     * closes it right after the insert.
     */
    DataHelper dbHelper;
    private SessionManager sessionManager;
    /**
     * These TextViews also serve as storage, because simpanData reads the values back from them
     * rather than from onCreate's locals, so whatever they show is what gets sent; pesan holds the
     * message text that the submit check validates.
     */
    private TextView email, idAkun, keEmail, pesan, name, keName, keIdAkun;
    private ProgressBar loading;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_birthday_detail);

        sessionManager = new SessionManager(BirthdayDetailActivity.this);
        sessionManager.checkLogin();

        HashMap<String, String> user = sessionManager.getUserDetail();
        String mIdAkun = user.get("IDAKUN");
        String mName = user.get("NAME");
        String mEmail = user.get("EMAIL");

        // getExtras returns null when the Intent carries no extras, so this screen must be started
        // with IDBIRTHDAY, NAMA and EMAIL for the recipient.
        Bundle bundle = getIntent().getExtras();
        String mKeIdAkun = bundle.getString("IDBIRTHDAY");
        String mKeName = bundle.getString("NAMA");
        String mKeEmail = bundle.getString("EMAIL");
        //Target ID
        idAkun = findViewById(R.id.textBirthdayDetailIdAkun);
        name = findViewById(R.id.textBirthdayDetailName);
        email = findViewById(R.id.textBirthdayDetailEmail);
        pesan = findViewById(R.id.textBirthdayDetailPesan);

        keIdAkun = findViewById(R.id.textBirthdayDetailKeIdAkun);
        keName = findViewById(R.id.textBirthdayDetailKeName);
        keEmail = findViewById(R.id.textBirthdayDetailKeEmail);
        loading = (ProgressBar) findViewById(R.id.progressBirthdayDetailLoading);

        idAkun.setText(mIdAkun);
        name.setText(mName);
        email.setText(mEmail);
        keIdAkun.setText(mKeIdAkun);
        keName.setText(mKeName);
        keEmail.setText(mKeEmail);

        Button submit = findViewById(R.id.btnBirthdayDetailSubmit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The message is trimmed before the checks, so a message of only spaces counts as
                // empty; for example "  hi  " trims to "hi", length 2, and gets the minimum-length
                // Snackbar instead of being sent.
                String getPesan = pesan.getText().toString().trim();
                if(getPesan.isEmpty()){
                    Snackbar.make(v, "Please fill in your message", Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                }else if(getPesan.length()<5){
                    Snackbar.make(v, "Minimum character is 5", Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                }else{
                    // Reached only for a trimmed message of 5 or more characters.
                    simpanData();
                }
            }
        });
    }

    /**
     * Every value is copied into a final local before the request is built, because the anonymous
     * listeners and getParams run later and can only read effectively final variables.
     */
    public void simpanData(){
        final String mIdAkun = idAkun.getText().toString().trim();
        final String mName = name.getText().toString().trim();
        final String mEmail = email.getText().toString().trim();
        final String mPesan = pesan.getText().toString().trim();

        final String mKeIdAkun = keIdAkun.getText().toString().trim();
        final String mKeName = keName.getText().toString().trim();
        final String mKeEmail = keEmail.getText().toString().trim();

        // Device details are collected at send time and posted with the message; the eth0 value
        // from getMACAddress is sent as the hostname parameter, and the wlan0 value is sent as
        // macaddress.
        final String ipaddress = GetIpHost.getIPAddress(true);
        final String hostname = GetIpHost.getMACAddress("eth0");
        final String macaddress = GetIpHost.getMACAddress("wlan0");
        final String osversion = AndroidVersion.getAndroidVersion();

        // Looked up again because onCreate kept the button only as a local; it is final so that
        // the reply callbacks can restore it.
        final Button submit = findViewById(R.id.btnBirthdayDetailSubmit);
        // one wish at a time: the replies below give the button back
        loading.setVisibility(View.VISIBLE);
        submit.setVisibility(View.GONE);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, CONTROLLER_BIRTHDAY_DETAIL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                //Handle Response Here
                try {
                    //Decode JSON Response
                    JSONObject jsonObject = new JSONObject(response);

                    // getString and getJSONArray throw JSONException when a key is missing, so a
                    // reply without "birthday" ends in the catch even when success is not "1".
                    String getSuccess = jsonObject.getString("success");
                    String getMessage = jsonObject.getString("message");
                    JSONArray getResult = jsonObject.getJSONArray("birthday");
                    //Jika Success
                    if(getSuccess.equals("1")){
                        // Each element of the birthday array produces one stored row, one toast
                        // and one start of NotificationDetailActivity; a one-element array gives
                        // exactly one of each.
                        for (int i = 0; i < getResult.length(); i++) {
                            JSONObject object = getResult.getJSONObject(i);
                            final String id = object.getString("id_android_contact").trim();
                            final String nama = object.getString("nama_singkat").trim();

                            final String date = object.getString("date").trim();
                            final String time = object.getString("time").trim();
                            final String date_time = object.getString("date_time").trim();

                            // The title is also posted as the judul parameter in getParams; the
                            // subject names the recipient from the reply's nama_singkat.
                            final String judulNotif = "Your Birthday Wishes has been sent";
                            final String subjekNotif = "Birthday Wishes for " + nama;

                            //Menyimpan Data Notif
                            dbHelper = new DataHelper(BirthdayDetailActivity.this);
                            SQLiteDatabase sqLiteDatabase =
                                    dbHelper.getReadableDatabase();
                            // The bound values fill the seven placeholders in order:
                            // id_android_contact becomes sql_id_notification, the message goes to
                            // sql_pesan, and sql_status is fixed to 'READ', so the stored
                            // notification starts as already read.
                            sqLiteDatabase.execSQL(
                                    "insert into tsql_notification" +
                                            "(sql_id_notification, sql_judul, sql_subjek, sql_pesan, sql_date, sql_time, sql_date_time, sql_status)" +
                                            " values" +
                                            "(?, ?, ?, ?, ?, ?, ?, 'READ')",
                                    new Object[]{id, judulNotif, subjekNotif, mPesan, date, time, date_time});
                            dbHelper.close();
                            //Menunjukan Terima kasih
                            Toast.makeText(BirthdayDetailActivity.this,"Your message has been send!",Toast.LENGTH_LONG).show();
                            //setVisible dan Close
                            loading.setVisibility(View.GONE);
                            submit.setVisibility(View.VISIBLE);
                            //Menutup Aktivity
                            finish();
                            //Membuat Intent Untuk Detail Notifikasi
                            Intent intent = new Intent(BirthdayDetailActivity.this, NotificationDetailActivity.class);
                            // The detail screen gets the id that was just stored as
                            // sql_id_notification, plus LINK set to "BIRTHDAY".
                            intent.putExtra("IDNOTIF", id);
                            intent.putExtra("LINK", "BIRTHDAY");
                            startActivity(intent);
                        }
                    }else{
                        //Jika Gagal
                        //setVisible dan Close
                        loading.setVisibility(View.GONE);
                        submit.setVisibility(View.VISIBLE);
                        Toast.makeText(BirthdayDetailActivity.this,"Send message failed! " + getMessage,Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Parse failures are reported as Code A, and Volley transport or HTTP errors
                    // are reported as Code B below.
                    Toast.makeText(BirthdayDetailActivity.this,"Send message error (Code A)! " + e.toString(),Toast.LENGTH_LONG).show();
                    //setVisible dan Close
                    loading.setVisibility(View.GONE);
                    submit.setVisibility(View.VISIBLE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //Handle Response Here
                Toast.makeText(BirthdayDetailActivity.this,"Send message error  (Code B)! " + error.toString(),Toast.LENGTH_LONG).show();
                //setVisible dan Close
                loading.setVisibility(View.GONE);
                submit.setVisibility(View.VISIBLE);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls getParams when it builds the POST body and sends these entries as
                // form fields.
                Map<String, String> params = new HashMap<>();
                //All Key Here
                params.put("id_akun", mIdAkun);
                params.put("nama", mName);
                params.put("email", mEmail);
                params.put("judul", "Your Birthday Wishes has been sent");
                params.put("pesan", mPesan);

                params.put("keIdAkun", mKeIdAkun);
                params.put("keName", mKeName);
                params.put("keEmail", mKeEmail);

                // String.valueOf turns a null address into the text "null"; the other device
                // values are passed as they were returned.
                params.put("ipaddress", String.valueOf(ipaddress));
                params.put("hostname", hostname);
                params.put("macaddress", macaddress);
                params.put("osversion", osversion);
                return params;
            }
        };

        // Uses the app-wide queue from VolleyHelper rather than a new queue on each send.
        RequestQueue requestQueue = VolleyHelper.getRequestQueue(BirthdayDetailActivity.this);
        requestQueue.add(stringRequest);
    }
}
