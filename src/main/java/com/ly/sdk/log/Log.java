/*
 * The SDK's log, written to android.util.Log.
 */
package com.ly.sdk.log;

public class Log {

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }
}
