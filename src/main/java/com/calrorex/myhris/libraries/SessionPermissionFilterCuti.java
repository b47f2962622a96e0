/*
 * Persists one leave filter string under the key FILTER in its own SharedPreferences file, kept
 * apart from the FILTER values of the other filter classes, which use different file names.
 */
package com.calrorex.myhris.libraries;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class SessionPermissionFilterCuti {
    public Context context;
    public SharedPreferences.Editor editor;

    SharedPreferences sharedPreferences;

    public static final String FILTER = "FILTER";

    public static final String PREF_NAME = "SESSIONPERMISSIONFILTERCUTI";

    int PRIVATE_MODE = Context.MODE_PRIVATE;

    public SessionPermissionFilterCuti(Context context) {
        this.context = context;
        sharedPreferences = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = sharedPreferences.edit();
    }

    /**
     * Overwrites any previous filter; apply saves it in the background.
     */
    public void createSession(String filter) {
        editor.putString(FILTER, filter);
        editor.apply();
    }

    public HashMap<String, String> getPermissionFilter() {

        HashMap<String, String> user = new HashMap<>();
        // The FILTER entry is null until createSession has run once.
        user.put(FILTER, sharedPreferences.getString(FILTER, null));

        return user;
    }
}
