/*
 * Holds a single Retrofit instance on ClientApi.BASE_URL that parses JSON with Gson and delivers
 * callbacks on the main thread.
 */
package com.calrorex.myhris.home.personnel.model;

import android.os.Handler;
import android.os.Looper;

import com.calrorex.myhris.api.ClientApi;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class PersonnelApiClient {
    private static Retrofit retrofit;

    public static Retrofit getApiClient() {
        // The first call builds the instance. Later calls return the same one, so every caller
        // shares its call factory.
        if (retrofit == null) {
            // Gson turns JSON replies into the model classes of each call.
            retrofit = new Retrofit.Builder().baseUrl(ClientApi.BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    // replies on the main thread, as Retrofit does by itself on a device
                    .callbackExecutor(r -> new Handler(Looper.getMainLooper()).post(r)).build();
        }
        return retrofit;
    }
}
