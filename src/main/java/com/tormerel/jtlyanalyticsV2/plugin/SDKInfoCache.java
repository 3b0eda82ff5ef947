/*
 * The device and SDK identifiers that the analytics data blocks carry. Each value that Android
 * withholds, for a missing permission or an absent value, is "".
 */
package com.tormerel.jtlyanalyticsV2.plugin;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.webkit.WebSettings;

import com.ly.sdk.utils.SdkInfo;

import java.util.UUID;

public class SDKInfoCache {

    private static final SDKInfoCache instance = new SDKInfoCache();

    public final String sdkVersion = SdkInfo.sdkVersionName;
    public final String SDK_BUILD_VERSION = SdkInfo.SDK_BUILD_VERSION;

    private String oaid;

    private SDKInfoCache() {
    }

    public static SDKInfoCache getInstance() {
        return instance;
    }

    @SuppressLint({"HardwareIds", "MissingPermission"})
    public String getCurrentImei(Context context) {
        TelephonyManager manager = getTelephonyManager(context);
        try {
            return manager == null ? "" : orEmpty(manager.getImei());
        } catch (SecurityException e) {
            return "";
        }
    }

    @SuppressLint({"HardwareIds", "MissingPermission"})
    public String getIMSI(Context context) {
        TelephonyManager manager = getTelephonyManager(context);
        try {
            return manager == null ? "" : orEmpty(manager.getSubscriberId());
        } catch (SecurityException e) {
            return "";
        }
    }

    // null where READ_PHONE_STATE is not granted
    private TelephonyManager getTelephonyManager(Context context) {
        if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    @SuppressLint("HardwareIds")
    public String getAndroidId(Context context) {
        return orEmpty(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    // made on the first call and kept, so it stays the same for this installation
    public synchronized String getLocalUUID(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("jtly_sdk_info", Context.MODE_PRIVATE);
        String uuid = preferences.getString("local_uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            preferences.edit().putString("local_uuid", uuid).apply();
        }
        return uuid;
    }

    // the OAID comes from a vendor SDK of the game's, which hands it in
    public String getOaid(Context context) {
        return orEmpty(oaid);
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public String getPhoneMod(Context context) {
        return orEmpty(Build.MODEL);
    }

    public String getWebViewUA(Context context) {
        return orEmpty(WebSettings.getDefaultUserAgent(context));
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }
}
