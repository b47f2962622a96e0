/*
 * Shows the locally stored notifications in a RecyclerView, reloads them from a filter spinner in
 * the action bar or from a limited pull-to-refresh, and can post a sample system notification
 * whose tap opens the detail screen. showData and populaterecyclerView are the one path to the
 * list: each call builds a new adapter from DataHelper.notificationList for a filter string and
 * switches the empty-state views to match. The adapter field set during onCreate is the one
 * onResume redraws.
 */
package com.calrorex.myhris.home.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.calrorex.myhris.HomeActivity;
import com.calrorex.myhris.R;
import com.calrorex.myhris.helper.DataHelper;
import com.google.android.material.snackbar.Snackbar;

public class NotificationActivity extends AppCompatActivity {

    private DataHelper dbHelper;

    RelativeLayout relativeNotificationCoordinatorLayout;
    SwipeRefreshLayout swipeRefreshLayout;
    LinearLayout linearNotificationLoading, linearNotificationNoData;
    String filterData;

    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private NotificationAdapter adapter;

    /**
     * Default filter used on first load, by showData, and when the spinner reports no selection;
     * nothing changes it.
     */
    private String filter = "";
    private int countRefresh = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);

        relativeNotificationCoordinatorLayout = findViewById(R.id.relativeNotificationCoordinatorLayout);
        linearNotificationLoading = findViewById(R.id.linearNotificationLoading);
        linearNotificationNoData = findViewById(R.id.linearNotificationNoData);
        Button btnPushNotification = findViewById(R.id.btnPushNotification);
        btnPushNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                notifTemplate("Ini percobaan Title", "Ini percobaan Message android studio");
            }
        });

        // Runs before onResume, so the adapter field is set by the time onResume calls
        // notifyDataSetChanged.
        showData();

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeNotificationRefresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // countRefresh lives as long as the activity and is never reset. Counts 0, 1 and 2
                // reload the list, so three refreshes work; the fourth gesture hides the
                // indicator, disables swiping for good and only shows the warning.
                if (countRefresh > 2)
                {
                    swipeRefreshLayout.setRefreshing(false);
                    swipeRefreshLayout.setEnabled(false);
                    Toast.makeText(NotificationActivity.this, "Too much refresh page!", Toast.LENGTH_LONG).show();
                } else {
                    showData();

                    // The reload above finishes synchronously; this delay keeps the indicator
                    // showing for one second before hiding it.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }, 1000);

                    Toast.makeText(NotificationActivity.this, "Page refreshed successfully", Toast.LENGTH_LONG).show();
                }
                countRefresh++;
            }
        });

    }

    /**
     * Each call looks up the view again and gives it a new LinearLayoutManager before loading rows
     * with the default filter, not the one chosen in the spinner.
     */
    private void showData() {
        mRecyclerView = findViewById(R.id.recyclerViewNotificationList);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        populaterecyclerView(filter);
    }

    /**
     * Replaces the adapter on every call rather than updating the old one; the helper is closed
     * once notificationList has returned. The loading view is hidden in both branches, and the
     * no-data view shows only when the list is empty.
     */
    private void populaterecyclerView(String filter) {
        dbHelper = new DataHelper(this);
        adapter = new NotificationAdapter(dbHelper.notificationList(filter), this);
        dbHelper.close();
        mRecyclerView.setAdapter(adapter);

        if(adapter.getItemCount() < 1) {
            linearNotificationLoading.setVisibility(View.GONE);
            linearNotificationNoData.setVisibility(View.VISIBLE);
        } else {
            linearNotificationLoading.setVisibility(View.GONE);
            linearNotificationNoData.setVisibility(View.GONE);
        }
    }
    /**
     * "DELETE ALL" shows only a deletion message. UNREAD, TITLE and DATE map to a label shown as
     * "Filter <label> selected."; any other value reuses the label held in filterData from an
     * earlier call.
     */
    public void showSnackbar(String filter) {
        if(filter.equals("DELETE ALL")) {
            // A Snackbar dismisses itself when its action is tapped, so the empty listener is
            // enough for CLOSE to close it; LENGTH_INDEFINITE keeps it up until then.
            Snackbar.make(relativeNotificationCoordinatorLayout,"Data has been deleted.", Snackbar.LENGTH_INDEFINITE)
                    .setAction("CLOSE", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    })
                    .setActionTextColor(Color.WHITE)
                    .setBackgroundTint(Color.RED)
                    .show();
        } else {
            if(filter.equals("UNREAD")) {
                filterData = "UNREAD MESSAGE";
            }
            if(filter.equals("TITLE")) {
                filterData = "TITLE SORT ASCENDING";
            }
            if(filter.equals("DATE")) {
                filterData = "DATE  SORT ASCENDING";
            }
            Snackbar.make(relativeNotificationCoordinatorLayout,"Filter " + filterData + " selected.", Snackbar.LENGTH_INDEFINITE)
                    .setAction("CLOSE", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    })
                    .setActionTextColor(Color.WHITE)
                    .setBackgroundTint(Color.RED)
                    .show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.notification_menu, menu);

        MenuItem item = menu.findItem(R.id.filterSpinnerNotification);

        Spinner spinner = (Spinner) MenuItemCompat.getActionView(item);
        ArrayAdapter<CharSequence> mAdapter = ArrayAdapter.createFromResource(this,R.array.filterOptions, R.layout.spinner_option_menu);
        mAdapter.setDropDownViewResource(R.layout.spinner_list_menu);
        // The listener goes on before setAdapter, so the selection the spinner makes when first
        // shown also fires it and loads the list with the first option.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                String filterOption = adapterView.getSelectedItem().toString();
                // The option text itself is the filter: choosing "TITLE" reloads with
                // notificationList("TITLE"), then shows "Filter TITLE SORT ASCENDING selected."
                populaterecyclerView(filterOption);
                // An empty option still reloads the list but shows no snackbar.
                if(!filterOption.equals("")) {
                    showSnackbar(filterOption);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                populaterecyclerView(filter);
            }
        });
        spinner.setAdapter(mAdapter);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws rows from the list the current adapter already holds; it does not query the
        // database again.
        adapter.notifyDataSetChanged();
    }

    private void notifTemplate(String title, String pesan) {
        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist from Android 8.0 (API 26), where a notification needs one;
        // the builder below uses the same channel id. Creating an existing channel id again does
        // not add a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("tutorialspoint_01", "My Notifications", NotificationManager.IMPORTANCE_MAX);

            // Configure the notification channel.
            notificationChannel.setDescription("Sample Channel description");
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            // Pattern in milliseconds: no delay, vibrate 1000, pause 500, vibrate 1000.
            notificationChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
            notificationChannel.enableVibration(true);
            mNotificationManager.createNotificationChannel(notificationChannel);
        }
        Intent resultIntent = new Intent(this, NotificationDetailActivity.class);
        // Only IDNOTIF is sent, with no LINK, so a back press on the detail screen just finishes
        // it.
        resultIntent.putExtra("IDNOTIF","10");
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
        // extras each time.
        PendingIntent resultPendingIntent =
                PendingIntent.getActivity(this,
                        0 /* Request code */, resultIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder mBuilder;
        mBuilder = new NotificationCompat.Builder(this, "tutorialspoint_01");
        mBuilder.setAutoCancel(true)
                .setSmallIcon(R.drawable.ic_notification_small)
                .setContentTitle(title)
                .setContentText(pesan)
                .setSubText("Tap to view")
                .setContentIntent(resultPendingIntent)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setWhen(System.currentTimeMillis())
                .setTicker("Tutorialspoint")
                .setContentInfo("Information");

        // The fixed id 1 makes each new post replace the previous notification instead of adding
        // another.
        mNotificationManager.notify(1, mBuilder.build());
    }
    @Override
    public void onBackPressed() {
        // Opens the home screen explicitly and finishes this one, instead of returning to whatever
        // was behind it.
        startActivity(new Intent(NotificationActivity.this, HomeActivity.class));
        finish();
    }
}
