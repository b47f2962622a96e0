/*
 * Keeps the user's session in the private SharedPreferences file "LOGIN": createSession writes a
 * login flag and seven user values, isLogin and getUserDetail read them, and clearSession or
 * logout erase the whole file. checkLogin and logout open LoginActivity and finish the caller, so
 * they need a HomeActivity as context. SessionManagerGps uses the same file and keys.
 */
package com.calrorex.myhris.libraries;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.calrorex.myhris.HomeActivity;
import com.calrorex.myhris.LoginActivity;

import java.util.HashMap;

public class SessionManager {
    public Context context;
    public SharedPreferences.Editor editor;

    SharedPreferences sharedPreferences;

    public static final String LOGIN = "ISLOGIN";

    public static final String IDAKUN = "IDAKUN";
    public static final String NAME = "NAME";
    public static final String EMAIL = "EMAIL";
    public static final String FOTO = "FOTO";
    public static final String LATITUDE = "LATITUDE";
    public static final String LONGITUDE = "LONGITUDE";
    public static final String PERMISSION_FILTER_DEPARTEMEN = "PERMISSION_FILTER_DEPARTEMEN";

    public static final String PREF_NAME = "LOGIN";

    int PRIVATE_MODE = Context.MODE_PRIVATE;

    public SessionManager(Context context) {
        this.context = context;
        sharedPreferences = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = sharedPreferences.edit();
    }

    public void createSession(String id_akun, String name, String email, String foto, String latitude, String longitude, String job_post) {
        editor.putBoolean(LOGIN, true);

        editor.putString(IDAKUN, id_akun);
        editor.putString(NAME, name);
        editor.putString(EMAIL, email);
        editor.putString(FOTO, foto);
        editor.putString(LATITUDE, latitude);
        editor.putString(LONGITUDE, longitude);
        editor.putString(PERMISSION_FILTER_DEPARTEMEN, job_post);

        // apply saves in the background, so the method returns before the values reach disk,
        // though reads through sharedPreferences already see them.
        editor.apply();
    }

    public boolean isLogin() {
        // False until createSession or SessionManagerGps.createSessionGps stores the flag, and
        // again after the file is cleared.
        return sharedPreferences.getBoolean(LOGIN, false);
    }

    //Check login from HomeActivity
    public void checkLogin() {
        // Only acts when the flag is missing or false; the cast below throws ClassCastException
        // unless context is a HomeActivity.
        if (!isLogin()) {
            Intent intent = new Intent(context, LoginActivity.class);
            context.startActivity(intent);
            ((HomeActivity)context).finish();
        }
    }

    public HashMap<String, String> getUserDetail() {

        // Keys not yet stored map to null rather than being left out, so the map always has these
        // seven entries.
        HashMap<String, String> user = new HashMap<>();
        user.put(IDAKUN, sharedPreferences.getString(IDAKUN, null));
        user.put(NAME, sharedPreferences.getString(NAME, null));
        user.put(EMAIL, sharedPreferences.getString(EMAIL, null));
        user.put(FOTO, sharedPreferences.getString(FOTO, null));
        user.put(LATITUDE, sharedPreferences.getString(LATITUDE, null));
        user.put(LONGITUDE, sharedPreferences.getString(LONGITUDE, null));
        user.put(PERMISSION_FILTER_DEPARTEMEN, sharedPreferences.getString(PERMISSION_FILTER_DEPARTEMEN, null));

        return user;

    }

    public void clearSession() {
        editor.clear().commit();
    }

    public void logout() {
        // commit writes synchronously, so the cleared file is on disk before LoginActivity starts.
        editor.clear().commit();

        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
        ((HomeActivity) context).finish();
    }
}
