/*
 * Shows a list of permission records from a remote API, narrowed by a department filter, a
 * leave-type filter and free search text. The spinner listeners do not pass their choice to
 * fetchPermission directly. Each one writes it into its own session store, and fetchPermission
 * then reads the account id and both filters back from those stores. Because of this, a spinner's
 * value must be stored before the fetch runs. Each response replaces the RecyclerView adapter, and
 * the loading and no-data panels are toggled from the result.
 */
package com.calrorex.myhris.home.permission;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.calrorex.myhris.R;
import com.calrorex.myhris.home.permission.model.Permission;
import com.calrorex.myhris.home.permission.model.PermissionAdapter;
import com.calrorex.myhris.home.permission.model.PermissionApiClient;
import com.calrorex.myhris.home.permission.model.PermissionApiInterface;
import com.calrorex.myhris.libraries.SessionManager;
import com.calrorex.myhris.libraries.SessionPermissionFilterCuti;
import com.calrorex.myhris.libraries.SessionPermissionFilterDepartemen;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Screen behind the permission list; the swipe-to-refresh, the filter spinners and the search box
 * each call fetchPermission again and again.
 */
public class PermissionActivity extends AppCompatActivity {

    RelativeLayout relativePermissionCoordinatorLayout;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private PermissionApiInterface apiInterface;
    LinearLayout linearPermissionLoading, linearPermissionNoData;
    SessionManager sessionManager;
    SessionPermissionFilterDepartemen sessionPermissionFilterDepartemen;
    SessionPermissionFilterCuti sessionPermissionFilterCuti;
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Holds the last response body, which is handed straight to a new adapter on each successful
     * call.
     */
    private List<Permission> permission;
    private PermissionAdapter adapter;

    String departemen; // Mendapatkan data spinner "permissionFilterDepartemen"
    String jenisCuti; // Mendapatkan data spinner "permissionFilterCuti"

    /**
     * Counts swipe refreshes for as long as this activity instance lives; it is never reset, so
     * the limit below covers the whole visit.
     */
    private int countRefresh = 0; // Menghitung jumlah "onRefresh"

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission);

        sessionManager = new SessionManager(this);
        HashMap<String, String> user = sessionManager.getUserDetail();
        // The stored user details must hold a value under this key, because equals is called on it
        // directly.
        String filterDepartemenAkses = user.get("PERMISSION_FILTER_DEPARTEMEN");

        if (filterDepartemenAkses.equals("N")){


        sessionPermissionFilterDepartemen = new SessionPermissionFilterDepartemen(this);
        // Users without department-filter access get "ALL DEPARTMENT" written into the session and
        // the filter card hidden. Every later fetch therefore sends that value unless a spinner
        // selection overwrites it.
        sessionPermissionFilterDepartemen.createSession("ALL DEPARTMENT"); // Membuat session

            CardView cardViewFilterDepartemen = (CardView) findViewById(R.id.cardViewFilterDepartemen);
            cardViewFilterDepartemen.setVisibility(View.GONE); // Menyembunyikan fitur

        }

        relativePermissionCoordinatorLayout = (RelativeLayout) findViewById(R.id.relativePermissionCoordinatorLayout);
        linearPermissionLoading = (LinearLayout) findViewById(R.id.linearPermissionLoading);
        linearPermissionNoData = (LinearLayout) findViewById(R.id.linearPermissionNoData);

        recyclerView = (RecyclerView) findViewById(R.id.permissionRecyclerView);
        layoutManager = new LinearLayoutManager(PermissionActivity.this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        // Membuka halaman tambah permission
        FloatingActionButton btnPermissionAdd = (FloatingActionButton) findViewById(R.id.btnPermissionAdd);
        btnPermissionAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(PermissionActivity.this, PermissionAddActivity.class));
            }
        });

        // Memanggil fungsi
        fetchPermission("users", "");

        Spinner permissionFilterDepartemen = (Spinner) findViewById(R.id.permissionFilterDepartemen); // Mendapatkan data pada spinner berdasarkan ID
        ArrayAdapter<CharSequence> permissionFilterDepartemenAdapter = ArrayAdapter.createFromResource(PermissionActivity.this, R.array.permissionFilterDepartemen,android.R.layout.simple_spinner_item); // Mendapatkan array data pada spinner berdasarkan ID
        permissionFilterDepartemenAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        permissionFilterDepartemen.setAdapter(permissionFilterDepartemenAdapter);
        permissionFilterDepartemen.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                String depName = adapterView.getItemAtPosition(i).toString();

                // The session is written before fetching because fetchPermission reads the
                // department filter from the session, not from this listener.
                sessionPermissionFilterDepartemen.createSession(depName);
                // Memanggil fungsi
                fetchPermission("users", "");

                // "ALL DEPARTMENT" means no narrowing, so no snackbar is shown for it.
                if (!depName.equals("ALL DEPARTMENT")){
                    // Menampilkan snackbar filter departemen
                    showSnackbarDepartemen(depName);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        Spinner permissionFilterCuti = (Spinner) findViewById(R.id.permissionFilterCuti); // Mendapatkan data pada spinner berdasarkan ID
        ArrayAdapter<CharSequence> permissionFilterCutiAdapter = ArrayAdapter.createFromResource(PermissionActivity.this, R.array.permissionFilterCuti,android.R.layout.simple_spinner_item); // Mendapatkan array data pada spinner berdasarkan ID
        permissionFilterCutiAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        permissionFilterCuti.setAdapter(permissionFilterCutiAdapter);
        permissionFilterCuti.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                String cutiName = adapterView.getItemAtPosition(i).toString();

                // Same pattern as the department spinner: the choice is stored first, then read
                // back inside fetchPermission.
                sessionPermissionFilterCuti.createSession(cutiName);
                // Memanggil fungsi
                fetchPermission("users", "");

                // "ALL" is the no-filter leave type and gets no snackbar.
                if (!cutiName.equals("ALL")){
                    // Menampilkan snackbar filter cuti
                    showSnackbarCuti(cutiName);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipePermissionRefresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The check runs before the increment. Swipes one to three (count 0, 1, 2) fetch,
                // and the fourth swipe (count 3) stops the spinner and disables refreshing.
                // Nothing shown turns it back on.
                if (countRefresh > 2){
                    swipeRefreshLayout.setRefreshing(false); // (Status Refresh "OFF")
                    swipeRefreshLayout.setEnabled(false); // Menonaktifkan fungsi refresh
                    Toast.makeText(PermissionActivity.this, "Too much refresh page!", Toast.LENGTH_LONG).show();
                } else {
                    // Memanggil fungsi
                    fetchPermission("users", "");

                    // Menentukan durasi loading refresh
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            swipeRefreshLayout.setRefreshing(false); // (Status Refresh "OFF")
                        }
                    }, 1000);
                    Toast.makeText(PermissionActivity.this, "Page refreshed successfully", Toast.LENGTH_LONG).show();
                }
                // The counter grows in both branches, so swipes on the disabled path are counted
                // too.
                countRefresh++; // Jika "onRefresh" lebih dari 2 kali maka akan (Status Refresh "OFF") dan "swipeRefreshLayout.setEnabled(false);"
            }
        });
    }

    // Fetch Data Permission - Mendapatkan data dari API (Spinner Departemen & Spinner Tipe Cuti)
    public void fetchPermission(String category, String filter){
        // The session objects are rebuilt on every call, and checkLogin runs before the account id
        // is read.
        sessionManager = new SessionManager(PermissionActivity.this);
        sessionManager.checkLogin();
        HashMap<String, String> user = sessionManager.getUserDetail();
        String idAkun = user.get("IDAKUN");

        // These reassignments overwrite the fields set in onCreate, so both filter sessions always
        // point at fresh instances after any fetch.
        sessionPermissionFilterDepartemen = new SessionPermissionFilterDepartemen(PermissionActivity.this);
        HashMap<String, String> userSpinnerFilterDepartemen = sessionPermissionFilterDepartemen.getPermissionFilter();
        String filterSpinnerFilterDepartemen = userSpinnerFilterDepartemen.get("FILTER");

        sessionPermissionFilterCuti = new SessionPermissionFilterCuti(PermissionActivity.this);
        HashMap<String, String> userSpinnerFilterCuti = sessionPermissionFilterCuti.getPermissionFilter();
        String filterSpinnerFilterCuti = userSpinnerFilterCuti.get("FILTER");

        // Mendeklarasikan dan Merealisasikan URL API ke aplikasi
        apiInterface = PermissionApiClient.getApiClient().create(PermissionApiInterface.class);
        // Arguments go in this order: account id, department filter, leave-type filter, category,
        // then search text. Every call in this class passes "users" as the category, and passes
        // either "" or the search query as the filter.
        Call<List<Permission>> call = apiInterface.getData(idAkun, filterSpinnerFilterDepartemen, filterSpinnerFilterCuti, category, filter);

        // Callback data API
        call.enqueue(new Callback<List<Permission>>() {
            @Override
            public void onResponse(Call<List<Permission>> call, Response<List<Permission>> response) {
                // The loading panel is only ever hidden here and in onFailure; nothing shown makes
                // it visible again.
                linearPermissionLoading.setVisibility(View.GONE);

                permission = response.body();

                // A new adapter replaces the old one instead of updating it, so each response
                // fully redraws the list.
                adapter = new PermissionAdapter(permission, PermissionActivity.this);
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();

                // An empty result shows the no-data panel plus a toast. Any non-empty result hides
                // the panel again.
                if (adapter.getItemCount() < 1 ){
                    linearPermissionNoData.setVisibility(View.VISIBLE);
                    Toast.makeText(PermissionActivity.this, "Data not found", Toast.LENGTH_LONG).show();
                } else {
                    linearPermissionNoData.setVisibility(View.GONE);
                }
            }

            // Gagal memanggil API
            @Override
            public void onFailure(Call<List<Permission>> call, Throwable t) {
                // On failure both panels are hidden and the adapter is left alone, so whatever
                // list was shown before stays on screen.
                linearPermissionLoading.setVisibility(View.GONE);
                linearPermissionNoData.setVisibility(View.GONE);
                Toast.makeText(PermissionActivity.this, "Please Wait...", Toast.LENGTH_LONG).show();
            }
        });
    }

    // Fungsi untuk Spinner "permissionFilterDepartemen"
    public void showSnackbarDepartemen(String dep){
        // Keeps the last department shown in a snackbar. For example, "IT" gives the message
        // "Filter IT DEPARTMENT selected."
        departemen = dep; // Mendapatkan data spinner "permissionFilterDepartemen"
        // LENGTH_INDEFINITE keeps the snackbar up until it is dismissed. With the Material
        // library, tapping the action dismisses it even though this listener does nothing.
        Snackbar snackbarFilterDepartemen = Snackbar.make(relativePermissionCoordinatorLayout, "Filter " + departemen + " DEPARTMENT selected.", Snackbar.LENGTH_INDEFINITE)
                .setAction("CLOSE", new View.OnClickListener(){
                    @Override
                    public void onClick(View view) {
                    }
                })
                .setActionTextColor(Color.WHITE)
                .setBackgroundTint(Color.RED);
        snackbarFilterDepartemen.show();
    }

    // Fungsi untuk Spinner "permissionFilterCuti"
    public void showSnackbarCuti(String cutiName){
        // Turns a spinner code into a readable label. A code not listed here leaves jenisCuti as
        // it was, either from an earlier call or null.
        if (cutiName.equals("APP 1")) jenisCuti = "NEED YOUR APPROVAL 1";
        if (cutiName.equals("APP 2")) jenisCuti = "NEED YOUR APPROVAL 2";
        if (cutiName.equals("ANNUAL")) jenisCuti = "ANNUAL LEAVE";
        if (cutiName.equals("EMERGENCY")) jenisCuti = "EMERGENCY LEAVE";
        if (cutiName.equals("EXTERNAL")) jenisCuti = "EXTERNAL LEAVE";
        if (cutiName.equals("HAJJ")) jenisCuti = "HAJJ LEAVE";
        if (cutiName.equals("MASS")) jenisCuti = "MASS LEAVE";
        if (cutiName.equals("MATERNITY")) jenisCuti = "MATERNITY LEAVE";
        if (cutiName.equals("PERMISSION")) jenisCuti = "PERMISSION LEAVE";
        if (cutiName.equals("SICK")) jenisCuti = "SICK LEAVE";
        if (cutiName.equals("SPECIAL")) jenisCuti = "SPECIAL LEAVE";
        if (cutiName.equals("UNPAID")) jenisCuti = "UNPAID LEAVE";

        // For example, "SICK" maps to "SICK LEAVE" and shows "Filter SICK LEAVE selected." until
        // CLOSE is tapped.
        Snackbar snackbarFilterCuti = Snackbar.make(relativePermissionCoordinatorLayout, "Filter " + jenisCuti + " selected.", Snackbar.LENGTH_INDEFINITE)
                .setAction("CLOSE", new View.OnClickListener(){
                    @Override
                    public void onClick(View view) {
                    }
                })
                .setActionTextColor(Color.WHITE)
                .setBackgroundTint(Color.RED);
        snackbarFilterCuti.show();
    }

    // Menu SearchView
    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        // The menu has to be inflated first so that the search item can be found below.
        getMenuInflater().inflate(R.menu.permission_menu, menu); // Mendapatkan menu permission pada Folder menu

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);  // Mendapatkan data SearchManager
        SearchView searchView = (SearchView) menu.findItem(R.id.permissionMenuSearch).getActionView();  // Mendapatkan data SearchView
        // Links the SearchView to this activity's searchable configuration, taken from its own
        // component name.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName())); // Mendapatkan SearchableInfo
        searchView.setIconifiedByDefault(false); // SearchView langsung dalam keadaan terbuka

        // EditText Menu Search
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Memanggil fungsi
                fetchPermission("users", s);
                // Returning false lets the SearchView still carry out its default submit handling
                // after this fetch.
                return false;
            }

            // Merealisasikan menu Search
            @Override
            public boolean onQueryTextChange(String s) {
                // Memanggil fungsi
                fetchPermission("users", s);
                return false;
            }
        });
        // Returning true is what makes the inflated menu appear.
        return true;
    }
}
