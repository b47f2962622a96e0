/*
 * Describes the running OS as a short label, such as "Android 13 (SDK 33)".
 */
package com.calrorex.myhris.service;

import android.os.Build;

public class AndroidVersion {

    public static String getAndroidVersion() {
        return "Android " + Build.VERSION.RELEASE + " (SDK " + Build.VERSION.SDK_INT + ")";
    }
}
