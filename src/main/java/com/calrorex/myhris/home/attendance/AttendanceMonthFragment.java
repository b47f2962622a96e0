/*
 * Shows the signed-in user's attendance for the month as a list filled from one POST request.
 * onCreateView reads the account id and name from SessionManager and inflates the layout. It then
 * queues the request on the queue from VolleyHelper and wires the refresh button. The response
 * listener turns the "hasil" array into getAttendanceMonthData rows for AttendanceMonthAdapter, or
 * shows the no-data panel when the array is empty; every outcome hides the loading panel. Refresh
 * detaches and reattaches this fragment, which runs onCreateView again and so sends a fresh
 * request.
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

public class AttendanceMonthFragment extends Fragment {

    /**
     * Counts refresh presses. It lives on the fragment instance, so it survives the detach/attach
     * that rebuilds the view.
     */
    private int countRefresh = 0;
    SessionManager sessionManager;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        final View root = inflater.inflate(R.layout.fragment_attendance_month, container, false);
        sessionManager = new SessionManager(getActivity());
        HashMap<String, String> user = sessionManager.getUserDetail();
        // Final so the anonymous getParams below can capture it; it is sent as the only request
        // field.
        final String id_akun = user.get("IDAKUN");

        TextView textTitle = root.findViewById(R.id.textAttendanceMonthTitle);
        textTitle.setText("ATTENDANCE THIS MONTH FOR " + user.get("NAME"));
        StringRequest request = new StringRequest(Request.Method.POST, "https://hris.example/android/hris/attendance/android_app_list", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (getActivity() == null) return; // the screen was left before the reply came
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A missing or non-array "hasil" throws JSONException. So does any missing key
                    // in a row below, so one bad row drops the whole list and ends in the catch
                    // block.
                    JSONArray jsonArray = jsonObject.getJSONArray("hasil");
                    ArrayList<getAttendanceMonthData> model = new ArrayList<>();

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);

                        String id_presensi_gabung = object.getString("id_presensi_gabung");
                        String FingerPrintID = object.getString("FingerPrintID");
                        String DateLog = object.getString("DateLog");
                        String TimeLogIn = object.getString("TimeLogIn");
                        String TimeLogOut = object.getString("TimeLogOut");
                        String TotalLate = object.getString("TotalLate");
                        String JumlahJam = object.getString("JumlahJam");
                        String Status = object.getString("Status");

                        model.add(new getAttendanceMonthData(id_presensi_gabung, FingerPrintID, DateLog, TimeLogIn, TimeLogOut, TotalLate, JumlahJam, Status));
                    }
                    // With no rows the list is hidden and the no-data panel shown instead; either
                    // way the loading panel is hidden last.
                    if (jsonArray.length() > 0) {
                        ListView listView = (ListView) root.findViewById(R.id.attendanceMonthListView);
                        AttendanceMonthAdapter adapter = new AttendanceMonthAdapter(getActivity(), model);
                        listView.setAdapter(adapter);

                        LinearLayout linearLayout = root.findViewById(R.id.linearAttendanceMonthLoading);
                        linearLayout.setVisibility(View.GONE);
                    } else {
                        ListView listView = (ListView) root.findViewById(R.id.attendanceMonthListView);
                        listView.setVisibility(View.GONE);

                        LinearLayout linearLayoutNoData = root.findViewById(R.id.linearAttendanceMonthNoData);
                        linearLayoutNoData.setVisibility(View.VISIBLE);

                        LinearLayout linearLayoutLoading = root.findViewById(R.id.linearAttendanceMonthLoading);
                        linearLayoutLoading.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Parse failures keep the list empty but still hide the loading panel, so the
                    // spinner never stays up.
                    Toast.makeText(getActivity(), "Get Data Month Failed! " + e.getMessage(), Toast.LENGTH_LONG).show();
                    root.findViewById(R.id.linearAttendanceMonthLoading).setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) return; // the screen was left before the reply came
                Toast.makeText(getActivity(), "Get Data Month Failed! " + error.getMessage(), Toast.LENGTH_LONG).show();
                root.findViewById(R.id.linearAttendanceMonthLoading).setVisibility(View.GONE);
            }
        }) {
            // Volley form-encodes this map as the POST body, so the server sees id_akun as a form
            // field.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> param = new HashMap<>();
                param.put("id_akun", id_akun);

                return param;
            }
        };

        RequestQueue queue = VolleyHelper.getRequestQueue(getActivity());
        queue.add(request);

        final FloatingActionButton floatingActionButton = root.findViewById(R.id.btnAttendanceMonthRefresh);
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // countRefresh is checked before it is incremented: presses with counts 0, 1 and 2
                // reload, and the fourth press (count 3) hides the button for good.
                if (countRefresh > 2) {
                    floatingActionButton.setVisibility(View.GONE);
                    Toast.makeText(getActivity(), "Too much refresh page!", Toast.LENGTH_LONG).show();
                } else {
                    // Detach then attach destroys and recreates this fragment's view, so
                    // onCreateView runs again, a new request is queued and all listeners are
                    // rebuilt.
                    getFragmentManager().beginTransaction()
                            .detach(AttendanceMonthFragment.this)
                            .attach(AttendanceMonthFragment.this)
                            .commit();
                    // The transaction commits asynchronously, so this toast appears before the new
                    // data has arrived.
                    Toast.makeText(getActivity(), "Page refreshed successfully", Toast.LENGTH_LONG).show();
                }
                countRefresh++;
            }

        });

        return root;
    }
}
