/*
 * Holds the base server addresses that request code joins with endpoint paths, such as the
 * attendance list path.
 */
package com.calrorex.myhris.api;

public class ClientApi {
    public static final String BASE_URL = "https://hris-portal.example/android/hris/";
    public static final String BASE_URL_FILE = "https://hris-portal.example/hris/system_storage/";
    public static final String BASE_URL_IMAGE = "https://hris-portal.example/hris/system_storage/";
}
