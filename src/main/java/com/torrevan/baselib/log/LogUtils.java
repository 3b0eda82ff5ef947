/*
 * Wraps android.util.Log with a gate on DebugHelper: a message prints only when the debug flag or
 * the log flag is on. When the log flag is on, the message is also sent to AliSLS using the
 * context given through setContext. Each level has a tagless overload that delegates with a null
 * tag, and a null tag falls back to EDF_SDK.
 */
package com.torrevan.baselib.log;

import android.content.Context;
import android.util.Log;

import com.tormerel.jtlyanalyticsV2.utils.AliSLS;

import java.util.HashMap;

public class LogUtils {

    private static String LOG_TAG = "EDF_SDK";

    /**
     * Used only for the AliSLS upload; until setContext is called, uploads pass a null context.
     */
    private static Context mContext = null;

    public static void setContext(Context context) {
        mContext = context;
    }

    private LogUtils() {
    }

    /**
     * The gate is checked here and again in the tagged overload, so both entry points behave the
     * same.
     */
    public static void i(Object msg) {
        if (DebugHelper.getInstance().isDebugOn() || DebugHelper.getInstance().getLogValues()) {
            i(null, String.valueOf(msg));
        }
    }

    public static void i(String tag, Object msg) {
        if (DebugHelper.getInstance().isDebugOn() || DebugHelper.getInstance().getLogValues()) {
            if (tag == null) {
                Log.i(LOG_TAG, String.valueOf(msg));
                debugLogToAlisls(String.valueOf(msg));
            } else {
                Log.i(tag, String.valueOf(msg));
                debugLogToAlisls(String.valueOf(msg));
            }
        }
    }

    public static void d(Object msg) {
        if (DebugHelper.getInstance().isDebugOn() || DebugHelper.getInstance().getLogValues()) {
            d(null, msg);
        }
    }

    public static void d(String tag, Object msg) {
        if (DebugHelper.getInstance().isDebugOn() || DebugHelper.getInstance().getLogValues()) {
            if (tag == null) {
                Log.d(LOG_TAG, String.valueOf(msg));
                debugLogToAlisls(String.valueOf(msg));
            } else {
                Log.d(tag, String.valueOf(msg));
                debugLogToAlisls(String.valueOf(msg));
            }
        }
    }

    public static void w(Object msg) {
        if (DebugHelper.getInstance().isDebugOn() || DebugHelper.getInstance().getLogValues()) {
            w(null, String.valueOf(msg));
        }

    }

    public static void w(String tag, Object msg) {
        if (DebugHelper.getInstance().isDebugOn() || DebugHelper.getInstance().getLogValues()) {
            if (tag == null) {
                Log.w(LOG_TAG, String.valueOf(msg));
                debugLogToAlisls(String.valueOf(msg));
            } else {
                Log.w(tag, String.valueOf(msg));
                debugLogToAlisls(String.valueOf(msg));
            }
        }
    }

    /**
     * Unlike i, d and w, which print the text "null", the e overloads drop a null message
     * entirely.
     */
    public static void e(Object msg) {
        if (null == msg) {
            return;
        }
        if (DebugHelper.getInstance().isDebugOn() || DebugHelper.getInstance().getLogValues()) {
            e(null, String.valueOf(msg));
        }
    }

    public static void e(String tag, Object msg) {
        if (null == msg) {
            return;
        }

        if (DebugHelper.getInstance().isDebugOn() || DebugHelper.getInstance().getLogValues()) {
            if (tag == null) {
                Log.e(LOG_TAG, String.valueOf(msg));
                debugLogToAlisls(String.valueOf(msg));
            } else {
                Log.e(tag, String.valueOf(msg));
                debugLogToAlisls(String.valueOf(msg));
            }
        }
    }

    /**
     * The throwable is attached only when a tag is given. This overload never uploads to AliSLS.
     */
    public static void e(Throwable throwable, String tag, Object msg) {
        if (null == msg) {
            return;
        }

        if (DebugHelper.getInstance().isDebugOn() || DebugHelper.getInstance().getLogValues()) {
            if (tag == null) {
                Log.e(LOG_TAG, String.valueOf(msg));
            } else {
                Log.e(tag, String.valueOf(msg), throwable);
            }
        }
    }

    /**
     * Uploading needs the log flag specifically. For example, with debug on and log off, a message
     * prints to logcat but is not uploaded; each upload sends a map with the single key "log".
     */
    private static void debugLogToAlisls(String log) {
        if (DebugHelper.getInstance().isLogOn()) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("log", log);
            AliSLS.aliYunSls_debug_log(mContext, params);
        }
    }

}
