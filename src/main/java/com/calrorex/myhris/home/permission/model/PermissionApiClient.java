package com.calrorex.myhris.home.permission.model;

import com.calrorex.myhris.home.personnel.model.PersonnelApiClient;

import retrofit2.Retrofit;

public class PermissionApiClient {

    /** The same Retrofit on ClientApi.BASE_URL that the personnel screens use. */
    public static Retrofit getApiClient() {
        // Sharing this instance means permission calls also share one OkHttp dispatcher.
        return PersonnelApiClient.getApiClient();
    }
}
