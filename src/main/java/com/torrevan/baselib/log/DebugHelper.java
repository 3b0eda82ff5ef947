/*
 * Decides whether SDK logging is on, keeping two flags on one lazily created singleton. isDebugOn
 * is set by the caller. isLogOn is turned on by either the first line of a marker file at the root
 * of external storage or the last value returned by a content provider. setDebugValues stores the
 * debug flag and then re-evaluates the log flag, pushing the result into Logger.
 */
package com.torrevan.baselib.log;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.torrevan.plugin.utils.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class DebugHelper {

    /**
     * Name of the marker file, looked up directly under the external storage root.
     */
    public static String DEBUG_FILE_NAME = "edf123qweasdzxc" + ".txt";

    /**
     * The marker file's first line must equal this string exactly, with nothing before or after
     * it.
     */
    public static String MATCHER = "DEBUGISON";

    private static DebugHelper helper = null;

    private boolean isDebugOn = false;

    private boolean isLogOn = false;//用来判断是否需要上报日志

    private DebugHelper() {
        isDebugOn = false;
        isLogOn = false;
    }

    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public static synchronized DebugHelper getInstance() {
        if (helper == null) {
            helper = new DebugHelper();
        }
        return helper;
    }

    public boolean isDebugOn() {
        return isDebugOn;
    }

    /**
     * The log flag is worked out again on each call, but the checks only ever set it to true. Once
     * on, it stays on until setLogOn(false).
     */
    public void setDebugValues(Context context, boolean isDebugOn) {
        this.isDebugOn = isDebugOn;
        setLogValues(context);
    }

    public boolean isLogOn() {
        return isLogOn;
    }

    public void setLogOn(boolean isLogOn) {
        this.isLogOn = isLogOn;
    }

    public boolean getLogValues() {
        return isLogOn;
    }

    private void setLogValues(Context context) {
        // Every branch ends with the provider check and then Logger.setIsDebug. The provider can
        // turn logging on even when storage is unmounted or the file is absent, and Logger always
        // receives the combined result.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File file = new File(Environment.getExternalStorageDirectory(), DEBUG_FILE_NAME);
            if (file.exists()) {
                BufferedReader reader = null;
                try {
                    reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
                    String content = reader.readLine();
                    if (content != null && !"".equals(content) && MATCHER.equals(content)) {
                        isLogOn = true;
                    }
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();

                } finally {
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    parseConfigFromApp(context);
                    Logger.setIsDebug(isLogOn);
                }
            } else {
                parseConfigFromApp(context);
                Logger.setIsDebug(isLogOn);
            }
        } else {
            parseConfigFromApp(context);
            Logger.setIsDebug(isLogOn);
        }
    }

    /**
     * 通过ContentProvider读取配置，值为debug时打开日志
     */
    private void parseConfigFromApp(Context context) {
        if (context == null) {
            return;
        }
        try {
            Uri uri = Uri.parse("content://com.qwer.config");
            // The provider is asked for a single column. Only the last row's value counts, and it
            // must be exactly "debug"; no rows or a missing provider leave the flag unchanged.
            Cursor userCursor = context.getContentResolver().query(uri, new String[]{"String"}, null, null, null);
            Log.i("edf_sdk", "userCursor===>  " + userCursor);
            if (userCursor != null) {
                String value = null;
                while (userCursor.moveToNext()) {
                    Log.i("edf_sdk", "===>  " + userCursor.getString(0));
                    value = userCursor.getString(0);
                }
                if ("debug".equals(value)) {
                    isLogOn = true;
                }
                userCursor.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
