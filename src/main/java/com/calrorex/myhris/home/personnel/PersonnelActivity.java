/*
 * Shows the personnel list in a RecyclerView and reloads it from the server on start, on
 * swipe-to-refresh, on each search keystroke or submit, and on each filter spinner selection.
 * Every load goes through fetchPersonnel. It reads the saved department filter from
 * SessionPersonnelFilter, enqueues a Retrofit call, and on reply installs a fresh adapter for the
 * new list. The spinner writes the chosen filter to that session before reloading, so the filter
 * carries over to later fetches. A choice other than ALL also shows a snackbar naming the
 * department.
 */
package com.calrorex.myhris.home.personnel;

import android.app.SearchManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.calrorex.myhris.R;
import com.calrorex.myhris.home.personnel.model.Personnel;
import com.calrorex.myhris.home.personnel.model.PersonnelAdapter;
import com.calrorex.myhris.home.personnel.model.PersonnelApiClient;
import com.calrorex.myhris.home.personnel.model.PersonnelApiInterface;
import com.calrorex.myhris.libraries.SessionPersonnelFilter;
import com.google.android.material.snackbar.Snackbar;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PersonnelActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    private PersonnelAdapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    private List<Personnel> personnel;
    private PersonnelApiInterface apiInterface;
    SessionPersonnelFilter sessionPersonnelFilter;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Counts swipe refreshes for the life of this activity. It is never reset, so the limit
     * applies until the activity is recreated.
     */
    private int countRefresh = 0;
    /**
     * Set by showSnackbar. It keeps its previous value when the code matches none of the listed
     * ones.
     */
    String departemen;
    RelativeLayout relativeCoordinatorLayout;
    LinearLayout linearPersonnelLoading, linearPersonnelNoData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personnel);

        relativeCoordinatorLayout = (RelativeLayout) findViewById(R.id.relativePersonnelCoordinatorLayout);
        linearPersonnelLoading = (LinearLayout) findViewById(R.id.linearPersonnelLoading);
        linearPersonnelNoData = (LinearLayout) findViewById(R.id.linearPersonnelNoData);

        recyclerView = findViewById(R.id.personnelRecyclerView);

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // Tells RecyclerView that content changes never resize the view itself, so it can skip
        // relayout when items change.
        recyclerView.setHasFixedSize(true);
        // First load, with an empty search key. The loading panel stays visible until the first
        // reply or failure hides it.
        fetchPersonnel("users", "");

        swipeRefreshLayout = findViewById(R.id.swipePersonnelRefresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The counter starts at 0, so swipes one to three see 0, 1 and 2 and reload. The
                // fourth swipe sees 3, stops the indicator and disables the layout, so later
                // swipes do nothing.
                if (countRefresh > 2) {
                    swipeRefreshLayout.setRefreshing(false);
                    swipeRefreshLayout.setEnabled(false);
                    Toast.makeText(PersonnelActivity.this, "Too much refresh page!", Toast.LENGTH_LONG).show();

                } else {
                    fetchPersonnel("users", "");
                    Handler handler = new Handler();

                    // The indicator is cleared after a fixed one second rather than when the fetch
                    // returns. The success toast below is shown before any reply arrives.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }, 1000);

                    Toast.makeText(PersonnelActivity.this, "Page refreshed successfully", Toast.LENGTH_LONG).show();
                }

                countRefresh++;
            }
        });
    }

    public void fetchPersonnel(String itemType, String key) {
        // A new session helper is built on each call, so the filter is read fresh every time. The
        // spinner listener writes it with createSession just before calling here.
        sessionPersonnelFilter = new SessionPersonnelFilter(PersonnelActivity.this);
        HashMap<String, String> filter = sessionPersonnelFilter.getPersonnelFilter();
        String FILTER = filter.get("FILTER");

        apiInterface = PersonnelApiClient.getApiClient().create(PersonnelApiInterface.class);
        Call<List<Personnel>> call;
        // Sends the saved filter, the item type and the search key. Every caller in this class
        // passes "users" as the item type.
        call = apiInterface.getContact(FILTER, itemType, key);
        call.enqueue(new Callback<List<Personnel>>() {
            @Override
            public void onResponse(@NonNull Call<List<Personnel>> call, @NonNull Response<List<Personnel>> response) {
                linearPersonnelLoading.setVisibility(View.GONE);
                // Each reply builds a new adapter instead of updating the old one, so the previous
                // list is dropped and scrolling starts from the top. A reply with no items shows
                // the no-data panel and a toast.
                personnel = response.body();
                adapter = new PersonnelAdapter(personnel, PersonnelActivity.this);
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                if (adapter.getItemCount() < 1) {
                    linearPersonnelNoData.setVisibility(View.VISIBLE);
                    Toast.makeText(PersonnelActivity.this, "Data not found", Toast.LENGTH_LONG).show();
                } else {
                    linearPersonnelNoData.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<List<Personnel>> call, Throwable t) {
                // A failure only hides the loading panel and shows a toast. The list currently
                // shown and its adapter stay as they were.
                linearPersonnelLoading.setVisibility(View.GONE);
                Toast.makeText(PersonnelActivity.this, "Please Wait...", Toast.LENGTH_LONG).show();
            }
        });
    }

    public void showSnackbar(String filter) {
        // Maps the three-letter code chosen in the spinner to a full department name for the
        // message. For example, "HRD" gives "Filter HUMAN RESOURCE DEVELOPMENT selected.".
        if (filter.equals("ACA")) departemen = "ACADEMIC";
        if (filter.equals("EVE")) departemen = "EVENT";
        if (filter.equals("FIN")) departemen = "FINANCE";
        if (filter.equals("GAF")) departemen = "GENERAL AFFAIRS";
        if (filter.equals("HRD")) departemen = "HUMAN RESOURCE DEVELOPMENT";
        if (filter.equals("ITE")) departemen = "INFORMATION TECHNOLOGY";
        if (filter.equals("MAN")) departemen = "MANAGING / PROJECT";
        if (filter.equals("NON")) departemen = "NON DEPARTMENT";
        if (filter.equals("PRE")) departemen = "PRESIDENT";
        if (filter.equals("PBD")) departemen = "PRODUCT AND BUSINESS DEVELOPMENT";
        if (filter.equals("PMA")) departemen = "PROJECT MANAGEMENT";
        if (filter.equals("PTP")) departemen = "PRODUCT AND TRAINING PROGRAM";
        if (filter.equals("SAM")) departemen = "SALES AND MARKETING";

        Snackbar snackbar;
        // LENGTH_INDEFINITE keeps the bar on screen until it is dismissed. The CLOSE handler is
        // empty, but tapping a Snackbar action dismisses the bar anyway, so the button still
        // closes it.
        snackbar = Snackbar.make(relativeCoordinatorLayout, "Filter " + departemen + " selected.", Snackbar.LENGTH_INDEFINITE)
                .setAction("CLOSE", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                })
                .setActionTextColor(Color.WHITE)
                .setBackgroundTint(Color.RED);
        snackbar.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.personnel_menu, menu);

        // The spinner listener below saves the selected filter through this instance.
        sessionPersonnelFilter = new SessionPersonnelFilter(PersonnelActivity.this);
        SearchManager manager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        MenuItem menuSearch = menu.findItem(R.id.personnelMenuSearch);
        SearchView searchView = (SearchView) menuSearch.getActionView();
        // Links the search view to this activity's searchable configuration.
        // setIconifiedByDefault(false) keeps the search field expanded instead of showing only an
        // icon.
        searchView.setSearchableInfo(manager.getSearchableInfo(getComponentName()));
        searchView.setIconifiedByDefault(false);

        SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting and every text change both start a fetch with the current text as the
                // key, so typing sends one request per keystroke. Returning false from submit
                // leaves the SearchView's default submit action in place.
                fetchPersonnel("users", query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                fetchPersonnel("users", newText);
                return false;
            }
        };

        searchView.setOnQueryTextListener(queryTextListener);
        MenuItem personnelFilter = menu.findItem(R.id.personnelMenuFilterSpinnerNotification);
        Spinner personnelFilterSpinner = (Spinner) MenuItemCompat.getActionView(personnelFilter);

        ArrayAdapter<CharSequence> spinnerPersonnelFilterAdapter = ArrayAdapter.createFromResource(PersonnelActivity.this,
                R.array.personnelArrayFilterOptions, R.layout.spinner_option_menu);
        spinnerPersonnelFilterAdapter.setDropDownViewResource(R.layout.spinner_list_menu);

        personnelFilterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The label text of the chosen entry is itself saved as the filter. fetchPersonnel
                // then uses it, and showSnackbar gets it unless it is "ALL".
                String selectedItem = adapterView.getSelectedItem().toString();
                sessionPersonnelFilter.createSession(selectedItem);
                fetchPersonnel("users", "");
                if (!selectedItem.equals("ALL")) {
                    showSnackbar(selectedItem);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                fetchPersonnel("users", "");
            }
        });

        // The adapter is set after the listener, so the spinner's initial selection normally
        // reports onItemSelected too. That saves the first option and triggers another fetch.
        personnelFilterSpinner.setAdapter(spinnerPersonnelFilterAdapter);


        // Returning true makes the inflated menu visible.
        return true;
    }
}
