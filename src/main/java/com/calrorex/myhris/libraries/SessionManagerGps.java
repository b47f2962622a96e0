/*
 * Stores and reads a device latitude and longitude. It opens the same SharedPreferences file with
 * the same key strings as SessionManager, so createSessionGps also sets the flag
 * SessionManager.isLogin reads and overwrites that class's coordinates. SessionManager's
 * clearSession or logout erase these values too.
 */
package com.calrorex.myhris.libraries;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class SessionManagerGps {
    public Context context;
    public SharedPreferences.Editor editor;

    SharedPreferences sharedPreferences;

    public static final String GPS_LOGIN = "ISLOGIN";
    public static final String GPS_LATITUDE = "LATITUDE";
    public static final String GPS_LONGITUDE = "LONGITUDE";

    public static final String GPS_PREF_NAME = "LOGIN";

    int PRIVATE_MODE = Context.MODE_PRIVATE;

    public SessionManagerGps(Context context) {
        this.context = context;
        sharedPreferences = context.getSharedPreferences(GPS_PREF_NAME, PRIVATE_MODE);
        editor = sharedPreferences.edit();
    }

    public void createSessionGps(String latitude, String longitude) {
        editor.putBoolean(GPS_LOGIN, true);
        editor.putString(GPS_LATITUDE, latitude);
        editor.putString(GPS_LONGITUDE, longitude);

        editor.apply();
    }


    public HashMap<String, String> getUserDetailGps() {

        HashMap<String, String> user = new HashMap<>();
        user.put(GPS_LATITUDE, sharedPreferences.getString(GPS_LATITUDE, null));
        // Either value is null when neither class has stored it yet.
        user.put(GPS_LONGITUDE, sharedPreferences.getString(GPS_LONGITUDE, null));

        return user;

    }

}
