/*
 * Loads today's attendance list for the signed-in account from the server and shows it, with a
 * loading panel, a no-data panel and a refresh button with a limit. Each time the view is created,
 * it reads the account ID from SessionManager and posts it through the queue from VolleyHelper. It
 * then parses the "hasil" array into getAttendanceAllData records and hands them to
 * AttendanceAllAdapter. Refreshing detaches and reattaches the fragment, so onCreateView runs
 * again and sends a new request.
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
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.calrorex.myhris.helper.VolleyHelper;
import com.calrorex.myhris.R;
import com.calrorex.myhris.api.ClientApi;
import com.calrorex.myhris.libraries.SessionManager;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttendanceAllFragment extends Fragment {
    SessionManager sessionManager;
    /**
     * This field lives on the fragment instance, not the view, so it keeps counting across the
     * detach and attach refreshes.
     */
    private int countRefresh = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_attendance_all, container, false);

        sessionManager = new SessionManager(getActivity());
        HashMap<String, String> user = sessionManager.getUserDetail();
        final String id_akun = user.get("IDAKUN");

        TextView textAttendanceTitle = rootView.findViewById(R.id.textAttendanceAllTitle);
        textAttendanceTitle.setText("ATTENDANCE TODAY");

        // The request is a form POST to the attendance endpoint, and its body comes from getParams
        // below.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ClientApi.BASE_URL + "attendance/" +
                "android_staff_list_all_today",
                response -> {
                    if (getActivity() == null) return; // the screen was left before the reply came
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // The reply must be an object holding a "hasil" array. Every item needs
                        // all nine keys, or getString throws. That drops the whole list and goes
                        // to the catch.
                        JSONArray jsonArray = jsonObject.getJSONArray("hasil");
                        ArrayList<getAttendanceAllData> getAttendanceAllData = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject data = jsonArray.getJSONObject(i);
                            String id_presensi_gabung = data.getString("id_presensi_gabung");
                            String Nama = data.getString("NamaAkun");
                            String FingerPrintID = data.getString("FingerPrintID");
                            String DateLog = data.getString("DateLog");
                            String TimeLogIn = data.getString("TimeLogIn");
                            String TimeLogOut = data.getString("TimeLogOut");
                            String TotalLate = data.getString("TotalLate");
                            String JumlahJam = data.getString("JumlahJam");
                            String Status = data.getString("Status");

                            getAttendanceAllData.add(new getAttendanceAllData(id_presensi_gabung, Nama, FingerPrintID, DateLog, TimeLogIn, TimeLogOut, TotalLate, JumlahJam, Status));
                        }

                        // A non-empty list fills the ListView and hides the loading panel. An
                        // empty one hides the list and shows the no-data panel instead.
                        if (jsonArray.length() > 0) {
                            ListView listView = rootView.findViewById(R.id.attendanceAllListView);
                            AttendanceAllAdapter adapter = new AttendanceAllAdapter(getActivity(), getAttendanceAllData);
                            listView.setAdapter(adapter);
                            LinearLayout linearLayout = rootView.findViewById(R.id.linearAttendanceAllLoading);
                            linearLayout.setVisibility(View.GONE);
                        } else {
                            ListView listView = rootView.findViewById(R.id.attendanceAllListView);
                            listView.setVisibility(View.GONE);
                            LinearLayout linearNodata = rootView.findViewById(R.id.linearAttendanceAllNoData);
                            linearNodata.setVisibility(View.VISIBLE);
                            LinearLayout linearLayout = rootView.findViewById(R.id.linearAttendanceAllLoading);
                            linearLayout.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(getActivity(), "Get Data All Failed! " + e.getMessage(), Toast.LENGTH_LONG).show();
                        // On a parse failure, only the loading panel is hidden, and neither the
                        // list nor the no-data panel is changed.
                        rootView.findViewById(R.id.linearAttendanceAllLoading).setVisibility(View.GONE);
                    }
                }, error -> {
            if (getActivity() == null) return; // the screen was left before the reply came
            // A network or server error is handled the same way as a parse failure: a toast, then
            // the loading panel is hidden.
            Toast.makeText(getActivity(), "Get Data All Failed! " + error.getMessage(), Toast.LENGTH_LONG).show();
            rootView.findViewById(R.id.linearAttendanceAllLoading).setVisibility(View.GONE);
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("id_akun", id_akun);

                return map;
            }
        };

        RequestQueue requestQueue = VolleyHelper.getRequestQueue(getActivity());
        requestQueue.add(stringRequest);

        FloatingActionButton floatingActionButton = rootView.findViewById(R.id.btnAttendanceAllRefresh);
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After three refreshes the button is hidden
                if (countRefresh > 2) {
                    // With the count starting at 0, the first three taps see 0, 1 and 2 and
                    // refresh. The fourth tap sees 3 and hides the button instead.
                    floatingActionButton.setVisibility(View.GONE);
                    Toast.makeText(getActivity(), "Too much refresh page!", Toast.LENGTH_LONG).show();
                } else {
                    // Detaching and reattaching rebuilds the view, which inflates a new visible
                    // button and sends the request again.
                    getFragmentManager().beginTransaction().detach(AttendanceAllFragment.this).attach(AttendanceAllFragment.this).commit();
                    Toast.makeText(getActivity(), "Page refreshed successfully", Toast.LENGTH_LONG).show();
                }
                // The count also grows on the tap that hides the button.
                countRefresh++;
            }
        });

        return rootView;
    }
}
