/*
 * Base for analytics plugins. Subclasses report whether their SDK is present and whether it is
 * switched on, and isEnable needs both. The helpers read settings from the app's manifest
 * meta-data and convert event maps into the Bundle or JSONObject forms that SDKs accept, turning
 * every value into a string. Those helpers read no plugin state, so they are static and the
 * plugins' constants classes share them.
 */
package com.tormerel.jtlyanalyticsV2.plugin;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.tormerel.jtlyanalyticsV2.utils.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbsAnalytics implements UpLoadInterface {
    public abstract boolean isSupport();
    public abstract boolean isTurnoff(Context context) ;
    public  abstract  String getAnalyticsPluginName();
    protected abstract String getSimpleName();

    public  boolean isEnable(Context context ) {
        return isSupport() && isTurnoff(context);
    }
    //得到AndroidManifest.xml配置的数据
    public static Object getMetaData(Context context, String enableName) {
        Object metaData = null;
        try {
            // Meta-data comes from the app's own package; an app without meta-data gives null, and
            // on NameNotFoundException the error is logged and null is returned.
            ApplicationInfo ai = context.getApplicationContext().getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (ai.metaData != null) {
                metaData = ai.metaData.get(enableName);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("egmc","e.printStackTrace ",e);
        }
        return metaData;
    }

    //得到是否开启第三方统计的开关配置
    public static boolean getConfigParamsEnable(Context context,String enableName) {
        boolean isEnable = false;
        Object metaData = getMetaData(context, enableName);
        // Only a value whose text equals "true", ignoring case, turns the switch on; a Boolean
        // true prints as "true", while an absent or any other value gives false.
        if (metaData != null && metaData.toString().equalsIgnoreCase("true")) {
            isEnable = true;
        }
        return isEnable;

    }

    //得到第三方SDK初始化传递的参数值
    protected  String getParams(Context context,String paramsKey) {
        String params = null;
        // An empty key returns null without reading the manifest.
        if (!TextUtils.isEmpty(paramsKey)) {
            Object metaData = getMetaData(context,paramsKey);
            if (metaData ==null) {
                params = null;
            } else {
                // The value must be a String; a manifest value that Android parses as a number
                // arrives as an Integer, and this cast throws ClassCastException.
                params = (String)metaData;
            }
        }
        return params;
    }
    //得到第三方SDK事件传递的参数值
    public static Object getHashMapParams(HashMap hashMap,String paramsKey) {
        // Returns null both for an absent key and for a key mapped to null.
        if (hashMap.containsKey(paramsKey)) {
            return  hashMap.get(paramsKey);
        } else {
            return  null;
        }
    }

    protected Bundle getBundle(HashMap<String,Object> hashMap) {
        Bundle mbundle = new Bundle();
        //遍历HashMap
        for(Map.Entry<String, Object> entry : hashMap.entrySet()){
            // String.valueOf turns a null value into the text "null" and Integer 600 into "600".
            mbundle.putString(entry.getKey(),String.valueOf(entry.getValue()));
        }
        return mbundle;
    }
    public static JSONObject getJsonObject(HashMap<String,Object> hashMap) {
        JSONObject jsonObject = new JSONObject();
        //遍历HashMap
        for(Map.Entry<String, Object> entry : hashMap.entrySet()){
            try {
                jsonObject.put(entry.getKey(),String.valueOf(entry.getValue()));
            } catch (JSONException e) {
                // A failed put is logged and skipped, so the remaining entries are still added.
                Log.e("egmc","e.printStackTrace ",e);
            }
        }
        return jsonObject;
    }
}
