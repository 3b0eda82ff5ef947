/*
 * The dialogs' configured HTML texts, read from assets/antiaddiction_text.json by key.
 */
package com.torrevan.plugin.antiaddiction.util;

import android.content.Context;

import com.torrevan.baselib.log.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public class ParseTextUtils {

    private static final String TEXT_FILE = "antiaddiction_text.json";

    // null where the key, or the file, is missing
    public static String getRealnametext(Context context, String key) {
        // The asset is opened, read and parsed again on every call; nothing is cached, so each key
        // lookup costs one full read of the file.
        try (InputStream in = context.getAssets().open(TEXT_FILE)) {
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Collects every chunk until read returns -1 and decodes the whole buffer once, so a
            // multi-byte UTF-8 character split across two 4096-byte reads is still decoded
            // correctly.
            for (int n; (n = in.read(buffer)) != -1; ) {
                text.write(buffer, 0, n);
            }
            return new JSONObject(text.toString(StandardCharsets.UTF_8.name())).optString(key, null);
        } catch (Exception e) {
            // A malformed JSON file or a read error also ends here as null, so callers can't tell
            // it apart from a missing key.
            LogUtils.e(e, "EDF", "no text for " + key);
            return null;
        }
    }
}
