/*
 * Lets the signed-in user write a message to HR and post it to the server. onCreate builds the
 * subject from two intent extras and checks the typed text before simpanData runs. simpanData
 * gathers the account id, the stored GPS coordinates and device details, and posts them through
 * the shared Volley queue. On a success reply it stores the result as a notification row in the
 * local SQLite table, closes this screen and opens NotificationDetailActivity for the new id.
 */
package com.calrorex.myhris;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.calrorex.myhris.helper.VolleyHelper;
import com.calrorex.myhris.api.ClientApi;
import com.calrorex.myhris.helper.DataHelper;
import com.calrorex.myhris.home.notification.NotificationDetailActivity;
import com.calrorex.myhris.libraries.SessionManager;
import com.calrorex.myhris.libraries.SessionManagerGps;
import com.calrorex.myhris.service.AndroidVersion;
import com.calrorex.myhris.service.GetIpHost;
import com.google.android.material.snackbar.Snackbar;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactActivity extends AppCompatActivity {

    /**
     * Built once when the class loads, from ClientApi.BASE_URL.
     */
    private static String CONTROLLER_CONTACT = ClientApi.BASE_URL + "contact/android_budi_insert";
    /**
     * Sent as the judul field and also written as the local notification title, so the server and
     * the local row carry the same title.
     */
    private static final String JUDUL = "Your message has been sent to HR";
    /**
     * Set in onCreate and read later by getParams and by the reply handler, so onCreate must run
     * before simpanData.
     */
    private String subjek;
    private EditText pesan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);

        Bundle bundle = getIntent().getExtras();
        // The subject is "Contact HR" followed directly by the MESSAGE and IDPRIMARY extras, with
        // no separator: extras "Leave" and "12" give "Contact HRLeave12".
        subjek = "Contact HR" + bundle.getString("MESSAGE") + bundle.getString("IDPRIMARY");

        TextView textSubjek = findViewById(R.id.textContactSubjek);
        textSubjek.setText(subjek);
        pesan = findViewById(R.id.editContactPesan);

        Button submit = findViewById(R.id.btnContactSubmit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed before both checks, so spaces alone count as empty, and "
                // hi  " becomes "hi", two characters, which the five-character rule rejects.
                String getPesan = pesan.getText().toString().trim();
                if (getPesan.isEmpty()) {
                    Snackbar.make(v, "Please fill in your message", Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                } else if (getPesan.length() < 5) {
                    // Trimmed lengths 1 to 4 are rejected here; 5 or more are sent.
                    Snackbar.make(v, "Minimum character is 5", Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                } else {
                    simpanData(getPesan);
                }
            }
        });
    }

    public void simpanData(final String mPesan) {
        // The account id comes from the login session that LoginActivity creates.
        final String mIdAkun = new SessionManager(this).getUserDetail().get("IDAKUN");
        HashMap<String, String> userDetailGps = new SessionManagerGps(this).getUserDetailGps();
        final String latitudeGps = userDetailGps.get("LATITUDE");
        final String longitudeGps = userDetailGps.get("LONGITUDE");
        // Each GetIpHost helper returns an empty string when it finds nothing or fails, so these
        // values are never null. The value sent as hostname is the hardware address of eth0.
        final String ipaddress = GetIpHost.getIPAddress(true);
        final String hostname = GetIpHost.getMACAddress("eth0");
        final String macaddress = GetIpHost.getMACAddress("wlan0");
        final String osversion = AndroidVersion.getAndroidVersion();

        // Volley delivers both listeners on the main thread, so they can show toasts and start
        // activities directly.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, CONTROLLER_CONTACT, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getString throws JSONException when a key is missing, which ends in the Code
                    // A toast below.
                    String getSuccess = jsonObject.getString("success");
                    String getMessage = jsonObject.getString("message");

                    // Only the string "1" counts as success. Any other value, such as "0", shows
                    // the server's message.
                    if (getSuccess.equals("1")) {
                        // Only the first entry of the contact array is read. Its id becomes both
                        // the local notification id and the IDNOTIF extra.
                        JSONObject object = jsonObject.getJSONArray("contact").getJSONObject(0);
                        String id = object.getString("id_android_contact").trim();
                        //Menyimpan Data Notif
                        DataHelper dataHelper = new DataHelper(ContactActivity.this);
                        // The seven placeholders are bound in order from the array. The status is
                        // written as the literal READ, not bound.
                        dataHelper.getWritableDatabase().execSQL(
                                "insert into tsql_notification(sql_id_notification, sql_judul, sql_subjek, sql_pesan, sql_date, sql_time, sql_date_time, sql_status) values(?, ?, ?, ?, ?, ?, ?, 'READ')",
                                new Object[]{id, JUDUL, subjek, mPesan, object.getString("date").trim(),
                                        object.getString("time").trim(), object.getString("date_time").trim()});
                        dataHelper.close();
                        Toast.makeText(ContactActivity.this, "Your message has been sent!", Toast.LENGTH_LONG).show();
                        // finish() does not stop this method, so the detail screen still starts.
                        // Contact is then gone from the back stack beneath it.
                        finish();
                        Intent intent = new Intent(ContactActivity.this, NotificationDetailActivity.class);
                        intent.putExtra("IDNOTIF", id);
                        intent.putExtra("LINK", "CONTACT");
                        startActivity(intent);
                    } else {
                        Toast.makeText(ContactActivity.this, "Send message failed! " + getMessage, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Code A marks a reply that is not the expected JSON. Code B below marks a
                    // failure that Volley reports itself, such as a network or HTTP error.
                    Toast.makeText(ContactActivity.this, "Send message error (Code A)! " + e.toString(), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(ContactActivity.this, "Send message error (Code B)! " + error.toString(), Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("id_akun", String.valueOf(mIdAkun));
                params.put("judul", JUDUL);
                params.put("subjek", subjek);
                params.put("pesan", mPesan);
                // Missing GPS entries are sent as empty strings.
                params.put("latitude", latitudeGps == null ? "" : latitudeGps);
                params.put("longitude", longitudeGps == null ? "" : longitudeGps);
                params.put("ipaddress", ipaddress);
                params.put("hostname", hostname);
                params.put("macaddress", macaddress);
                params.put("osversion", osversion);
                return params;
            }
        };
        VolleyHelper.getRequestQueue(this).add(stringRequest);
    }
}
