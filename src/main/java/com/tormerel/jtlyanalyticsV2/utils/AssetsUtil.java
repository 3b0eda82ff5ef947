/*
 * The package's channel settings, read from assets/jtly_config.properties.
 */
package com.tormerel.jtlyanalyticsV2.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class AssetsUtil {

    private static final String CONFIG_FILE = "jtly_config.properties";

    /**
     * Each getter returns the raw property text, or null, and supplies no default of its own.
     */
    public static String getChannelSortId(Context context) {
        return getConfig(context, "channelSortId");
    }

    public static String getProjectId(Context context) {
        return getConfig(context, "projectId");
    }

    public static String getChannelId(Context context) {
        return getConfig(context, "channelId");
    }

    // null where the file or the key is missing
    private static String getConfig(Context context, String key) {
        Properties properties = new Properties();
        // The file is opened and parsed again on every call, and nothing is cached, so each getter
        // costs one asset read.
        try (InputStream in = context.getAssets().open(CONFIG_FILE)) {
            properties.load(in);
        } catch (IOException e) {
            // A missing or unreadable file is only logged. The empty Properties then returns null
            // for any key.
            Log.e("egmc", "no " + CONFIG_FILE, e);
        }
        return properties.getProperty(key);
    }
}
