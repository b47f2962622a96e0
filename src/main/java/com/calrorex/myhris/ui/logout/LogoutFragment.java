/*
 * Logs the user out as soon as this view is created. It gathers the last stored GPS coordinates,
 * the device IP address, the MAC addresses for eth0 and wlan0 and the OS version, and posts them
 * to the logout endpoint. It then clears the local session without waiting for the reply. The
 * reply only decides which toast appears.
 */
package com.calrorex.myhris.ui.logout;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.calrorex.myhris.libraries.SessionManagerGps;
import com.calrorex.myhris.service.AndroidVersion;
import com.calrorex.myhris.service.GetIpHost;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LogoutFragment extends Fragment {

    //Logout endpoint
    private static String CONTROLLER_LOGOUT    = "https://campus-hr.example/android/hris/login/android_budi_logout";

    SessionManagerGps sessionManagerGps;
    SessionManager sessionManager;

    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_logout, container, false);

        sessionManagerGps = new SessionManagerGps(getActivity());
        HashMap<String, String> userDetailGps = sessionManagerGps.getUserDetailGps();

        // Every value is read into a final local here so getParams can send it later; host_name
        // holds the eth0 MAC address returned by getMACAddress.
        final String latitudeGps   = userDetailGps.get("LATITUDE");
        final String longitudeGps  = userDetailGps.get("LONGITUDE");
        final String ip_address     = GetIpHost.getIPAddress(true);
        final String host_name     = GetIpHost.getMACAddress("eth0");
        final String mac_address   = GetIpHost.getMACAddress("wlan0");
        final String os_version    = AndroidVersion.getAndroidVersion();
        // the reply may come after HomeActivity is destroyed (getActivity() null): toast on the application
        final android.content.Context appContext = getActivity().getApplicationContext();

        //Volley get data
        StringRequest sendJsonData = new StringRequest(Request.Method.POST, CONTROLLER_LOGOUT, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    //success or no
                    String success;
                    success = jsonObject.getString("success");

                    //data
                    String data;
                    data = jsonObject.getString("message");

                    // Success is "1"; any other value shows the server's message field after the
                    // failure text. A reply missing either key throws JSONException and ends in
                    // the Code A toast.
                    if (success.equals("1")) {
                        Toast.makeText(appContext, "Logout Success!", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(appContext, "Logout Failed! " + data, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    //if fail json
                    Toast.makeText(appContext, "Logout Error (Code A)! " + e.toString(), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Code B covers failures reported by Volley, with the error's text appended.
                Toast.makeText(appContext, "Logout Error (Code B)! " + error.toString(), Toast.LENGTH_LONG).show();
            }
        })

        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> param = new HashMap<>();
                param.put("latitude", latitudeGps);
                param.put("longitude", longitudeGps);
                // String.valueOf turns a null IP address into the text "null"; the other values
                // are put as they are.
                param.put("ipaddress", String.valueOf(ip_address));
                param.put("hostname", host_name);
                param.put("macaddress", mac_address);
                param.put("osversion", os_version);

                return param;
            }
        };
        // The request is only queued here, and logout below runs straight after, so the local
        // session is cleared whether or not the server call succeeds.
        VolleyHelper.getRequestQueue(getActivity()).add(sendJsonData);

        sessionManager = new SessionManager(getActivity());
        sessionManager.logout();
        return root;
    }

}
