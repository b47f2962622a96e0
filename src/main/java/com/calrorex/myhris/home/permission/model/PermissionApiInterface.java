/*
 * Declares the Retrofit GET call that returns permission records as a list. The account id,
 * department filter, leave filter, item type and search key are sent as query parameters.
 */
package com.calrorex.myhris.home.permission.model;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface PermissionApiInterface {
    @GET("permission/android_app_list")
    Call<List<Permission>> getData(
            @Query("id_akun") String id_akun,
            @Query("filter_departemen") String filter_departemen,
            @Query("filter_cuti") String filter_cuti,
            @Query("item_type") String item_type,
            @Query("key") String key
    );
}
