/*
 * The analytics module's log, written to android.util.Log.
 */
package com.tormerel.jtlyanalyticsV2.utils;

public class Log {

    public static void e(String tag, String msg, Throwable throwable) {
        android.util.Log.e(tag, msg, throwable);
    }
}
