/*
 * Lateness tab for the signed-in account. It reads the account id and name from SessionManager,
 * titles the page and posts the id to the late-list endpoint. It turns the "hasil" array into
 * getAttendanceLatenessData items and hands them to AttendanceLatenessAdapter. Then it swaps the
 * loading panel for either the list or a no-data panel. The request is started from onCreateView,
 * so each time the view is recreated the data is fetched again. The refresh button relies on this
 * by detaching and reattaching the fragment, with a counter on the fragment limiting how often.
 */
package com.calrorex.myhris.home.attendance;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.calrorex.myhris.helper.VolleyHelper;
import com.calrorex.myhris.R;
import com.calrorex.myhris.libraries.SessionManager;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttendanceLatenessFragment extends Fragment {
    SessionManager sessionManager;
    /**
     * Lives on the fragment rather than the view, so it survives the detach/attach used to
     * refresh. Example: after three reloads it is 3, and the next click on the newly inflated
     * button hides it instead.
     */
    private int countRefresh = 0;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        final View rootView =
                inflater.inflate(R.layout.fragment_attendance_lateness, container, false);

        sessionManager = new SessionManager(getActivity());
        HashMap<String, String> user = sessionManager.getUserDetail();
        // Final so getParams can capture it; the same value is sent on every reload of this view.
        final String id_akun = user.get("IDAKUN");

        TextView textLatenessTitle = rootView.findViewById(R.id.textAttendanceLatenessTitle);
        String titleText = "LATENESS THIS YEAR FOR " + user.get("NAME");
        textLatenessTitle.setText(titleText);

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://hris.example/android/hris/attendance/android_list_late",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (getActivity() == null) return; // the screen was left before the reply came
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // A reply without "hasil" throws here, and the catch block hides the
                            // loading panel and shows the message.
                            JSONArray jsonArray = jsonObject.getJSONArray("hasil");

                            ArrayList<getAttendanceLatenessData> model = new ArrayList<>();

                            // getString throws on any missing field, so a single incomplete entry
                            // sends the whole reply to the catch block and no rows are shown.
                            for (int i = 0; i < jsonArray.length(); i++){
                                JSONObject object = jsonArray.getJSONObject(i);
                                String id_presensi_gabung = object.getString("id_presensi_gabung");
                                String fingerPrintID = object.getString("FingerPrintID");
                                String dateLog = object.getString("DateLog");
                                String timeLogIn = object.getString("TimeLogIn");
                                String timeLogOut = object.getString("TimeLogOut");
                                String totalLate = object.getString("TotalLate");
                                String jumlahJam = object.getString("JumlahJam");
                                String status = object.getString("Status");

                                model.add(new getAttendanceLatenessData(
                                        id_presensi_gabung, fingerPrintID, dateLog, timeLogIn,
                                        timeLogOut, totalLate, jumlahJam, status
                                ));
                            }

                            // Chooses the panel: a non-empty array fills the list, and an empty
                            // one hides the list and shows the no-data panel. In both cases the
                            // loading panel is hidden.
                            if (jsonArray.length() > 0){
                                ListView listView = rootView.findViewById(R.id.attendanceLatenessListView);
                                // The adapter gets the activity context checked as non-null at the
                                // top of this listener, and that context later starts the detail
                                // screen.
                                listView.setAdapter(
                                        new AttendanceLatenessAdapter(getActivity(), model)
                                );

                                //loading
                                LinearLayout linearLatenessLoading = rootView.findViewById(R.id.linearAttendanceLatenessLoading);
                                linearLatenessLoading.setVisibility(View.GONE);
                            } else {
                                ListView listView = rootView.findViewById(R.id.attendanceLatenessListView);
                                listView.setVisibility(View.GONE);

                                //loading
                                LinearLayout linearLatenessLoading = rootView.findViewById(R.id.linearAttendanceLatenessLoading);
                                LinearLayout linearLatenessNoData = rootView.findViewById(R.id.linearAttendanceLatenessNoData);
                                linearLatenessNoData.setVisibility(View.VISIBLE);
                                linearLatenessLoading.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // On a parse error only the loading panel is hidden; the no-data panel
                            // stays hidden, leaving the list area empty.
                            Toast.makeText(getActivity(), "Get Data Lateness Failed! " + e.getMessage(), Toast.LENGTH_LONG).show();
                            rootView.findViewById(R.id.linearAttendanceLatenessLoading).setVisibility(View.GONE);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (getActivity() == null) return; // the screen was left before the reply came
                        Toast.makeText(getActivity(),
                                "Get Data Lateness Failed! "+error.getMessage(),
                                Toast.LENGTH_LONG).show();
                        // A network error has the same outcome as a parse error: a toast and the
                        // loading panel removed.
                        rootView.findViewById(R.id.linearAttendanceLatenessLoading).setVisibility(View.GONE);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("id_akun", id_akun);
                return params;
            }
        };
        // Runs in onCreateView, so a fetch is queued each time this fragment's view is created.
        VolleyHelper.getRequestQueue(getActivity()).add(stringRequest);

        //FLOATING ACTION BUTTON (FAB) FOR REFRESH THIS PAGE
        final FloatingActionButton floatingActionButton = rootView.findViewById(R.id.btnAttendanceLatenessRefresh);
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //limit less than 3 times
                if (countRefresh > 2) {
                    // Hides only the button in the current view; a recreated view would inflate a
                    // visible one again.
                    floatingActionButton.setVisibility(View.GONE);
                    Toast.makeText(getActivity(), "Too much refresh page!",
                            Toast.LENGTH_LONG).show();
                } else {
                    // Detaching and reattaching destroys and recreates this fragment's view, which
                    // calls onCreateView again and so queues a new request. The toast below is
                    // shown before any reply arrives.
                    getFragmentManager().beginTransaction()
                            .detach(AttendanceLatenessFragment.this)
                            .attach(AttendanceLatenessFragment.this)
                            .commit();
                    Toast.makeText(getActivity(), "Page refreshed successfully",
                            Toast.LENGTH_LONG).show();
                }
                // Incremented on every click, including the refused ones.
                countRefresh++;
            }
        });
        return rootView;
    }
}
