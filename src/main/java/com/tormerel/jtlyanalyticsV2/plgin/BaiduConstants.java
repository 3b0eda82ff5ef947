/*
 * Static helpers of the analytics plugins: whether an SDK class is there, the app's manifest
 * meta-data, and the event map as a JSONObject. The manifest and map logic is AbsAnalytics'.
 */
package com.tormerel.jtlyanalyticsV2.plgin;

import android.content.Context;

import com.tormerel.jtlyanalyticsV2.plugin.AbsAnalytics;

import java.util.HashMap;

import org.json.JSONObject;

class BaiduConstants {

    static Class<?> getClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    static boolean getConfigParamsEnable(Context context, String enableName) {
        return AbsAnalytics.getConfigParamsEnable(context, enableName);
    }

    // the raw meta-data value: a number arrives as Integer, text as String
    static Object getParams(Context context, String paramsKey) {
        return AbsAnalytics.getMetaData(context, paramsKey);
    }

    static JSONObject getJsonObject(HashMap<String, Object> hashMap) {
        return AbsAnalytics.getJsonObject(hashMap);
    }
}
