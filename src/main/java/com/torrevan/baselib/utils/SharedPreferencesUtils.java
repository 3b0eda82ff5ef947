/*
 * Small SharedPreferences helpers.
 */
package com.torrevan.baselib.utils;

import android.content.Context;

public class SharedPreferencesUtils {

    public static void saveValueToXML(Context context, String fileName, String key, String value) {
        // apply returns at once and writes to disk in the background. A later read in this process
        // already sees the new value.
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
