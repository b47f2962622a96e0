/*
 * Builds the home screen: a slider of four remote images, a welcome line using the session's
 * stored name, six tiles that each start an activity, and a notification badge. The badge count
 * comes from getDataCountNotification, which adds the number of local SQLite rows marked UNREAD to
 * a count the server returns for the logged-in account. It also stores each new server contact
 * entry locally as UNREAD. That method runs once when the view is created and again on each swipe
 * refresh, until a per-fragment refresh limit disables swiping. The badge views must be looked up
 * before the first call, because its network callbacks write to them later.
 */
package com.calrorex.myhris.ui.home;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.calrorex.myhris.helper.VolleyHelper;
import com.calrorex.myhris.R;
import com.calrorex.myhris.helper.DataHelper;
import com.calrorex.myhris.home.attendance.AttendanceActivity;
import com.calrorex.myhris.home.birthday.BirthdayActivity;
import com.calrorex.myhris.home.documents.DocumentsActivity;
import com.calrorex.myhris.home.notification.NotificationActivity;
import com.calrorex.myhris.home.permission.PermissionActivity;
import com.calrorex.myhris.home.personnel.PersonnelActivity;
import com.calrorex.myhris.libraries.SessionManager;
import com.calrorex.myhris.libraries.sliders.FragmentSlider;
import com.calrorex.myhris.libraries.sliders.SliderIndicator;
import com.calrorex.myhris.libraries.sliders.SliderPagerAdapter;
import com.calrorex.myhris.libraries.sliders.SliderView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment {

    private SliderView sliderView;
    private LinearLayout mLinearLayout;
    private SliderPagerAdapter mAdapter;
    private SliderIndicator mIndicator;

    /**
     * Folder segment placed between the storage base address and each slider image file name in
     * setupSlider.
     */
    private static String IMAGE_HOME_URL = "file_home_slider/";

    TextView textHomeWelcome;
    SessionManager sessionManager;

    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Number of swipe refreshes so far on this fragment instance; it is compared before being
     * incremented, so it caps how many refreshes fetch data.
     */
    private int countRefresh = 0;

    RelativeLayout relativeLayoutNotificationCounter;
    TextView txtNotificationCounter;

    DataHelper dbHelper;
    /**
     * cursorCount holds the UNREAD count query and is closed before the request is sent; cursor is
     * reused for one duplicate-check query per server entry and closed at the end of each loop
     * pass.
     */
    protected Cursor cursor, cursorCount;

    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_home, container, false);

        sliderView = (SliderView) root.findViewById(R.id.sliderView);
        mLinearLayout = (LinearLayout) root.findViewById(R.id.pagesContainer);
        setupSlider();

        textHomeWelcome = (TextView) root.findViewById(R.id.textHomeWelcome);
        sessionManager = new SessionManager(getActivity());
        HashMap<String, String> user = sessionManager.getUserDetail();

        // If the session has no NAME entry, string concatenation turns the null into the text
        // "null" in the greeting.
        textHomeWelcome.setText("Welcome back! "+user.get("NAME"));

        LinearLayout homeDocuments = root.findViewById(R.id.homeDocuments);
        homeDocuments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), DocumentsActivity.class));
            }
        });

        LinearLayout homeAttendance = root.findViewById(R.id.homeAttendance);
        homeAttendance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), AttendanceActivity.class));
            }
        });

        LinearLayout homePermission = root.findViewById(R.id.homePermission);
        homePermission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), PermissionActivity.class));
            }
        });

        LinearLayout homePersonnel = root.findViewById(R.id.homePersonnel);
        homePersonnel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), PersonnelActivity.class));
            }
        });

        LinearLayout homeBirthday = root.findViewById(R.id.homeBirthday);
        homeBirthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), BirthdayActivity.class));
            }
        });

        // The badge container and its text view are kept in fields because both the first load and
        // every refresh pass them to getDataCountNotification.
        LinearLayout homeNotification = root.findViewById(R.id.homeNotification);
        relativeLayoutNotificationCounter = root.findViewById(R.id.relativeHomeNotificationCounter);
        txtNotificationCounter = root.findViewById(R.id.textHomeNotificationCounter);
        homeNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), NotificationActivity.class));
            }
        });

        /* Panggil fungsi getData */
        getDataCountNotification(relativeLayoutNotificationCounter, txtNotificationCounter);

        swipeRefreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.swipeHomeRefresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Counts 0, 1 and 2 pass this check, so the first three swipes fetch data; on the
                // fourth the spinner is stopped, swiping is disabled so no further refresh events
                // arrive, and a warning is shown.
                if (countRefresh>2)
                {
                    swipeRefreshLayout.setRefreshing(false);
                    swipeRefreshLayout.setEnabled(false);
                    Toast.makeText(getActivity(), "Too much refresh page!", Toast.LENGTH_LONG).show();
                }else{
                    /* Panggil fungsi getData */
                    getDataCountNotification(relativeLayoutNotificationCounter, txtNotificationCounter);
                    // The spinner is stopped after a fixed 3000 ms delay whether or not the
                    // request has finished, and the success toast below appears at once, before
                    // any reply arrives.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }, 3000);
                    Toast.makeText(getActivity(), "Page refreshed successfully", Toast.LENGTH_LONG).show();
                }
                // Incremented on both branches, including the one that disables swiping.
                countRefresh++;
            }
        });

        return root;


    }

    /**
     * Creates one FragmentSlider per image and hands them to a pager adapter on the child fragment
     * manager, because the slides live inside this fragment; the dot indicator is sized from the
     * same list, so the dot count matches the four slides.
     */
    private void setupSlider() {
        sliderView.setDurationScroll(800);
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(FragmentSlider.newInstance("https://campus-hr.example/hris/system_storage/" + IMAGE_HOME_URL + "gambarHome1.jpg"));
        fragments.add(FragmentSlider.newInstance("https://campus-hr.example/hris/system_storage/" + IMAGE_HOME_URL + "gambarHome2.jpg"));
        fragments.add(FragmentSlider.newInstance("https://campus-hr.example/hris/system_storage/" + IMAGE_HOME_URL + "gambarHome3.jpg"));
        fragments.add(FragmentSlider.newInstance("https://campus-hr.example/hris/system_storage/" + IMAGE_HOME_URL + "gambarHome4.jpg"));
        mAdapter = new SliderPagerAdapter(getChildFragmentManager(), fragments);
        sliderView.setAdapter(mAdapter);

        mIndicator = new SliderIndicator(getActivity(), mLinearLayout, sliderView, R.drawable.indicator_home_circle);
        mIndicator.setPageCount(fragments.size());
        mIndicator.show();
    }

    //Notification Counter
    private void getDataCountNotification(final RelativeLayout relativeLayoutNotificationCounter, final TextView txtNotificationCounter)
    {
        /* Validasi session */
        sessionManager = new SessionManager(getActivity());
        // The session is re-created and checked on every call before the account id is read; that
        // id is later sent as the id_akun POST field.
        sessionManager.checkLogin();
        /* Validasi session */

        HashMap<String, String> user = sessionManager.getUserDetail();
        final String smIdAkun = user.get("IDAKUN");

        dbHelper = new DataHelper(getActivity());
        final SQLiteDatabase db = dbHelper.getReadableDatabase();

        //Jumlah data UNREAD
        cursorCount = db.rawQuery("SELECT * FROM tsql_notification WHERE sql_status = 'UNREAD'", null);
        cursorCount.moveToFirst();
        final int jumlahData = cursorCount.getCount();
        cursorCount.close();

        //Volley get data
        StringRequest sendJsonData = new StringRequest(Request.Method.POST, "https://campus-hr.example/android/hris/contact/android_budi_count", new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response)
            {
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    //success or no
                    String success;
                    success = jsonObject.getString("success");

                    //data
                    String data;
                    data = jsonObject.getString("data");

                    // The reply must hold success and data, and a contact array when success is
                    // "1"; a missing key throws JSONException and lands in the catch, which falls
                    // back to the local count.
                    if (success.equals("1"))
                    {
                        JSONArray jsonArray = jsonObject.getJSONArray("contact");

                        // An empty data string leaves the badge untouched and skips storing
                        // entries. The badge total is the server count plus the local UNREAD count
                        // taken before the request: data "3" with 2 local unread rows shows 5.
                        // Entries inserted in this loop are not part of that local figure.
                        if(!data.isEmpty())
                        {
                            int jumlahDataAll = Integer.parseInt(data) + jumlahData;
                            relativeLayoutNotificationCounter.setVisibility(View.VISIBLE);
                            txtNotificationCounter.setText(Integer.toString(jumlahDataAll));

                            String sqlReq;
                            String idContact,judulContact,subjekContact,pesanContact,tanggalContact,jamContact,tanggalBuatContact;
                            for (int i = 0; i < jsonArray.length(); i++){
                                JSONObject c = jsonArray.getJSONObject(i);

                                idContact = c.getString("id_android_contact");
                                judulContact = c.getString("judul");
                                subjekContact = c.getString("subjek");
                                pesanContact = c.getString("pesan");
                                tanggalContact = c.getString("tanggal");
                                jamContact = c.getString("jam");
                                tanggalBuatContact = c.getString("tanggal_buat");

                                //insert data into sqlite
                                cursor = db.rawQuery("SELECT * FROM tsql_notification WHERE sql_id_notification = ?", new String[]{idContact});
                                cursor.moveToFirst();
                                // An id already present in the table is skipped, so repeated
                                // refreshes do not duplicate a notification or reset its read
                                // status.
                                if (cursor.getCount()>0){
                                    // do nothing
                                }else{
                                    // New rows start as UNREAD, so they count toward the local
                                    // figure on the next fetch.
                                    sqlReq = "insert into tsql_notification(sql_id_notification, sql_judul, sql_subjek, sql_pesan, sql_date, sql_time, sql_date_time, sql_status) values(?,?,?,?,?,?,?,'UNREAD')";
                                    db.execSQL(sqlReq, new Object[]{idContact, judulContact, subjekContact, pesanContact, tanggalContact, jamContact, tanggalBuatContact});
                                }
                                cursor.close();
                            }
                        }
                    }else {
                        // When the server reports no success, only local unread notifications are
                        // shown, and only if there is at least one.
                        if (jumlahData > 0) {
                            relativeLayoutNotificationCounter.setVisibility(View.VISIBLE);
                            txtNotificationCounter.setText(Integer.toString(jumlahData));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                    if (jumlahData > 0)
                    {
                        relativeLayoutNotificationCounter.setVisibility(View.VISIBLE);
                        txtNotificationCounter.setText(Integer.toString(jumlahData));
                    }
                }
            }
        }

                , new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                // On network or server errors the badge falls back to the local unread count,
                // again only when it is above zero.
                if (jumlahData > 0)
                {
                    relativeLayoutNotificationCounter.setVisibility(View.VISIBLE);
                    txtNotificationCounter.setText(Integer.toString(jumlahData));
                }
            }
        })

        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError
            {
                Map<String, String> param = new HashMap<>();
                param.put("id_akun", smIdAkun);

                return param;
            }
        };
        // The request is only queued here, on the queue from VolleyHelper; the method returns at
        // once and the badge updates when a callback runs.
        VolleyHelper.getRequestQueue(getActivity()).add(sendJsonData);
    }
}
