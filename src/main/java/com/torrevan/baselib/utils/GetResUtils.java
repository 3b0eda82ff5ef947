/*
 * Looks resources up by name in the app's package, so that the SDK's views need no R class.
 */
package com.torrevan.baselib.utils;

import android.content.Context;

public class GetResUtils {

    public static int getLayoutId(Context context, String name) {
        return getResId(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getResId(context, name, "id");
    }

    public static String getString(Context context, String name) {
        return context.getString(getResId(context, name, "string"));
    }

    private static int getResId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
