/*
 * Persists one personnel filter string under the key FILTER in its own SharedPreferences file,
 * separate from the other filter classes, which use different file names.
 */
package com.calrorex.myhris.libraries;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class SessionPersonnelFilter {
    public Context context;
    public SharedPreferences.Editor editor;

    SharedPreferences sharedPreferences;

    public static final String FILTER = "FILTER";

    public static final String PREF_NAME = "SESSIONPERSONNELFILTER";

    int PRIVATE_MODE = Context.MODE_PRIVATE;

    public SessionPersonnelFilter(Context context) {
        this.context = context;
        sharedPreferences = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = sharedPreferences.edit();
    }

    /**
     * Overwrites the earlier filter; apply saves it asynchronously.
     */
    public void createSession(String filter) {
        editor.putString(FILTER, filter);
        editor.apply();
    }

    public HashMap<String, String> getPersonnelFilter() {

        HashMap<String, String> user = new HashMap<>();
        // FILTER maps to null until a filter has been stored.
        user.put(FILTER, sharedPreferences.getString(FILTER, null));

        return user;
    }
}
