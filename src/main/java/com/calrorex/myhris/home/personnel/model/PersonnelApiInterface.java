/*
 * Declares a Retrofit GET to personnel/android_dev_list that sends the three arguments as query
 * parameters and yields a list of Personnel.
 */
package com.calrorex.myhris.home.personnel.model;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface PersonnelApiInterface {
    @GET("personnel/android_dev_list")
    Call<List<Personnel>> getContact
            (
                    @Query("filter_data") String filter_data,
                    @Query("item_type") String item_type,
                    @Query("key") String key
            );
}
