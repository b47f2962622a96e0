/*
 * Signs the user in: it checks that email and password are filled, then posts them to the server
 * with location and device details. On a success reply it stores the account fields in
 * SessionManager and opens HomeActivity in place of this screen. Failure replies, malformed
 * replies and Volley errors each end in a toast, and the user stays on the form.
 */
package com.calrorex.myhris;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.calrorex.myhris.helper.VolleyHelper;
import com.calrorex.myhris.api.ClientApi;
import com.calrorex.myhris.libraries.SessionManager;
import com.calrorex.myhris.libraries.SessionManagerGps;
import com.calrorex.myhris.service.AndroidVersion;
import com.calrorex.myhris.service.GetIpHost;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {

    /**
     * Built once when the class loads, from ClientApi.BASE_URL.
     */
    private static String CONTROLLER_LOGIN = ClientApi.BASE_URL + "login/android_budi_login";
    private EditText email, password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        email = findViewById(R.id.editLoginEmail);
        password = findViewById(R.id.editLoginPassword);
        Button btnLogin = findViewById(R.id.btnLogin);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the email is trimmed. The password is sent exactly as typed, spaces
                // included.
                String mEmail = email.getText().toString().trim();
                String mPassword = password.getText().toString();
                // Checks run in order, so an empty email is reported before an empty password, and
                // only one error shows at a time.
                if (mEmail.isEmpty()) {
                    email.setError("Please insert Email");
                    Toast.makeText(LoginActivity.this, "Please insert Email", Toast.LENGTH_LONG).show();
                } else if (mPassword.isEmpty()) {
                    password.setError("Please insert Password");
                    Toast.makeText(LoginActivity.this, "Please insert Password", Toast.LENGTH_LONG).show();
                } else {
                    login(mEmail, mPassword);
                }
            }
        });
    }

    private void login(final String mEmail, final String mPassword) {
        // Reads whatever coordinates SessionManagerGps already holds. On a first login they can be
        // absent, which getParams handles.
        HashMap<String, String> userDetailGps = new SessionManagerGps(this).getUserDetailGps();
        final String latitudeGps = userDetailGps.get("LATITUDE");
        final String longitudeGps = userDetailGps.get("LONGITUDE");
        // Every GetIpHost helper returns an empty string rather than null, so these values can go
        // into the form as they are. The value sent as hostname is the hardware address of eth0.
        final String ip_address = GetIpHost.getIPAddress(true);
        final String host_name = GetIpHost.getMACAddress("eth0");
        final String mac_address = GetIpHost.getMACAddress("wlan0");
        final String os_version = AndroidVersion.getAndroidVersion();

        // Volley runs this listener on the main thread, so it can start activities and show toasts
        // directly.
        StringRequest sendJsonData = new StringRequest(Request.Method.POST, CONTROLLER_LOGIN, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String success = jsonObject.getString("success");
                    String message = jsonObject.getString("message");

                    // Only the string "1" counts as success. Any other value shows the server's
                    // message.
                    if (success.equals("1")) {
                        // Only the first element of the login array is used. A missing key in it
                        // throws JSONException and ends in the Code A toast.
                        JSONObject object = jsonObject.getJSONArray("login").getJSONObject(0);
                        // The seven values are passed in this fixed order. ContactActivity later
                        // reads the account id back from this session as IDAKUN.
                        new SessionManager(LoginActivity.this).createSession(
                                object.getString("id_akun").trim(),
                                object.getString("nama").trim(),
                                object.getString("email").trim(),
                                object.getString("foto").trim(),
                                object.getString("latitude").trim(),
                                object.getString("longitude").trim(),
                                object.getString("job_post").trim());
                        Toast.makeText(LoginActivity.this, "Login Success!", Toast.LENGTH_LONG).show();
                        // HomeActivity starts before finish(), so Back from Home does not return
                        // to the login form.
                        startActivity(new Intent(LoginActivity.this, HomeActivity.class));
                        finish();
                    } else {
                        Toast.makeText(LoginActivity.this, "Login Failed! " + message, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Code A is a reply that could not be parsed. Code B below is a failure that
                    // Volley reports itself.
                    Toast.makeText(LoginActivity.this, "Login Error (Code A)! " + e.toString(), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(LoginActivity.this, "Login Error (Code B)! " + error.toString(), Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls this when it builds the form body. The values come from the final
                // locals captured in login.
                Map<String, String> param = new HashMap<>();
                param.put("email", mEmail);
                param.put("password", mPassword);
                // Volley refuses null values: no GPS session yet on a fresh login
                param.put("latitude", latitudeGps == null ? "" : latitudeGps);
                param.put("longitude", longitudeGps == null ? "" : longitudeGps);
                param.put("ipaddress", ip_address);
                param.put("hostname", host_name);
                param.put("macaddress", mac_address);
                param.put("osversion", os_version);
                return param;
            }
        };
        // The shared app-wide queue sends the request.
        VolleyHelper.getRequestQueue(this).add(sendJsonData);
    }
}
