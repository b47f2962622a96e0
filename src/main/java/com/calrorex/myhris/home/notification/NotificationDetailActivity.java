/*
 * Shows one notification by id. It first looks the id up in the local tsql_notification table: a
 * stored row fills the screen, and if its status is UNREAD a blinking marker appears and the row
 * is set to READ. With no stored row it fills the screen from the intent extras, posts the id to
 * the server through perbaruiData and saves the extras as a new READ row. Back navigation chooses
 * the next screen from the LINK extra.
 */
package com.calrorex.myhris.home.notification;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.calrorex.myhris.helper.VolleyHelper;
import com.calrorex.myhris.HomeActivity;
import com.calrorex.myhris.R;
import com.calrorex.myhris.helper.DataHelper;
import com.calrorex.myhris.home.birthday.BirthdayActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationDetailActivity extends AppCompatActivity {

    DataHelper dbHelper;
    protected Cursor cursor;

    private static String CONTROLLER_UPDATE = "https://hris.example/android/hris/contact/android_contact_update";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_detail);

        Bundle bundle = getIntent().getExtras();
        // getExtras is read without a null check, so the launching intent must carry extras;
        // IDNOTIF is the lookup key, and the other keys are used only when no stored row exists.
        final String idNotif =  bundle.getString("IDNOTIF");
        final String judul = bundle.getString("JUDUL");
        final String subjek = bundle.getString("SUBJEK");
        final String pesan = bundle.getString("PESAN");
        final String date = bundle.getString("DATE");
        final String time = bundle.getString("TIME");
        final String dateTime = bundle.getString("DATETIME");


        TextView status = findViewById(R.id.textNotificationDetailStatus);
        TextView idnotif = findViewById(R.id.textNotificationDetailIdNotif);
        TextView title = findViewById(R.id.textNotificationDetailTitle);
        TextView subtitle = findViewById(R.id.textNotificationDetailSubtitle);
        TextView message = findViewById(R.id.textNotificationDetailMessage);
        TextView datetime = findViewById(R.id.textNotificationDetailDateTime);

        dbHelper = new DataHelper(this);
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        // Columns are read by index from SELECT *, so the code below depends on the table's column
        // order: 0 is shown as the id, 1 to 3 as title, subtitle and message, 4 and 5 as date and
        // time, and 7 is the status. Column 1 must be non-null because toUpperCase is called on
        // it.
        cursor = db.rawQuery("SELECT * FROM tsql_notification WHERE sql_id_notification = ?", new String[]{String.valueOf(idNotif)});//ini lewat sqlite
        cursor.moveToFirst();
        if (cursor.getCount()>0)
        {
            cursor.moveToPosition(0);
            idnotif.setText(cursor.getString(0));
            title.setText(cursor.getString(1).toUpperCase());
            subtitle.setText(cursor.getString(2));
            message.setText(cursor.getString(3));
            datetime.setText(cursor.getString(4) + " " + cursor.getString(5));

            // Only an exact "UNREAD" status starts the marker and the update; any other value
            // hides the marker.
            if(cursor.getString(7).equals("UNREAD")) {
                // Fades alpha from 1 to 0 over one second and back again without end, so the
                // status view blinks while the screen is open.
                Animation anim = new AlphaAnimation(1.0f, 0.0f); //to change visibility from visible to invisible
                anim.setDuration(1000); //1 second duration for each animation cycle
                anim.setInterpolator(new LinearInterpolator());
                anim.setRepeatCount(Animation.INFINITE); //repeating indefinitely
                anim.setRepeatMode(Animation.REVERSE); //animation will start from end point once ended.
                status.startAnimation(anim); //to start animation
                // Marks the row READ in the database the cursor reads from. The marker keeps
                // blinking for this visit; the next visit takes the else branch and hides it.
                db.execSQL("UPDATE tsql_notification SET sql_status = 'READ' WHERE sql_id_notification=?", new Object[]{String.valueOf(cursor.getString(0))});
            } else {
                status.setVisibility(View.GONE);
            }

        } else {

            // A notification seen for the first time also shows the same blinking marker.
            Animation anim = new AlphaAnimation(1.0f, 0.0f); //to change visibility from visible to invisible
            anim.setDuration(1000); //1 second duration for each animation cycle
            anim.setInterpolator(new LinearInterpolator());
            anim.setRepeatCount(Animation.INFINITE); //repeating indefinitely
            anim.setRepeatMode(Animation.REVERSE); //animation will start from end point once ended.
            status.startAnimation(anim); //to start animation

            idnotif.setText(idNotif);
            title.setText(judul);
            subtitle.setText(subjek);
            message.setText(pesan);
            datetime.setText(date + " " + time);

            // The server call is queued and runs asynchronously; its result has no effect on the
            // insert below, which runs right away.
            perbaruiData(idNotif);

            // The status is stored as READ, so a later open of this id finds the row and hides the
            // marker.
            db.execSQL("insert into tsql_notification(sql_id_notification, sql_judul, sql_subjek, sql_pesan, sql_date, sql_time, sql_date_time, sql_status) values(?,?,?,?,?,?,?,'READ')",
                    new Object[]{
                            String.valueOf(idNotif),
                            String.valueOf(judul),
                            String.valueOf(subjek),
                            String.valueOf(pesan),
                            String.valueOf(date),
                            String.valueOf(time),
                            String.valueOf(dateTime)});
            Toast.makeText(this,"Notification has been saved in your phone", Toast.LENGTH_LONG).show();
        }
        cursor.close();
        dbHelper.close();
    }

    /**
     * Sends the id as form field id_android_contact in a Volley POST. A JSON reply whose "success"
     * is "1" does nothing, and any other success value shows the reply's "message". A reply that
     * is not JSON or lacks either key raises JSONException and shows a Code A error; a network or
     * HTTP failure shows Code B. Volley delivers these callbacks on the main thread, so the toasts
     * run there.
     */
    public void perbaruiData(final String idAndroid) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, CONTROLLER_UPDATE,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String success = jsonObject.getString("success");
                            String pesan = jsonObject.getString("message");

                            if(success.equals("1")){
                            } else {
                                Toast.makeText(NotificationDetailActivity.this, pesan, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(NotificationDetailActivity.this, "Update data error (Code A)! " + e.toString(), Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(NotificationDetailActivity.this, "Update data error  (Code B)! "+error.toString(), Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("id_android_contact",idAndroid);
                return params;
            }
        };
        VolleyHelper.getRequestQueue(this).add(stringRequest);
    }

    @Override
    public void onBackPressed() {
        Bundle bundle = getIntent().getExtras();
        // "CONTACT" goes to the home screen, "BIRTHDAY" to BirthdayActivity and any other value to
        // the notification list, each started on top without finishing this screen. With no LINK,
        // as when opened from the sample notification, it only finishes.
        final String link = bundle.getString("LINK", null);
        if(link != null) {
            if(link.equals("CONTACT")) startActivity(new Intent(NotificationDetailActivity.this, HomeActivity.class));
            else if(link.equals("BIRTHDAY")) startActivity(new Intent(NotificationDetailActivity.this, BirthdayActivity.class));
            else startActivity(new Intent(NotificationDetailActivity.this, NotificationActivity.class));
        } else {
            finish();
        }
    }
}
