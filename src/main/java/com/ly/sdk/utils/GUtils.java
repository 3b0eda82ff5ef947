/*
 * Device helpers.
 */
package com.ly.sdk.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;

public class GUtils {

    @SuppressLint("HardwareIds")
    public static String getDeviceID(Context context) {
        // Reads Settings.Secure.ANDROID_ID and passes Android's null through, where
        // SDKInfoCache.getAndroidId turns it into an empty string.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
