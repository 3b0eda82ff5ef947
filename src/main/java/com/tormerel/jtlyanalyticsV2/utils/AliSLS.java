/*
 * Uploads debug logs to the log service (Aliyun SLS) through its web-tracking request: a GET of
 * <endpoint>/logstores/<logstore>/track whose query carries one log, sent off the calling thread.
 */
package com.tormerel.jtlyanalyticsV2.utils;

import android.content.Context;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AliSLS {

    /**
     * Public and mutable, so a run can send uploads elsewhere. It is read when each URL is built
     * on the caller's thread, not when the upload runs.
     */
    public static String endpoint = "https://gamesdk.cn-hangzhou.log.aliyuncs.com";

    public static final String DEBUG_LOGSTORE = "sdk_debug_log";

    /**
     * A single worker thread, so uploads go out one at a time in the order they were requested.
     */
    private static final ExecutorService uploader = Executors.newSingleThreadExecutor();

    // the context, where there is one, names the app as the log's source
    public static void aliYunSls_debug_log(Context context, HashMap<String, Object> params) {
        // The URL is built on the caller's thread before anything is queued. Example: for params
        // {level=3} and package com.game the query reads
        // ?APIVersion=0.6.0&__source__=com.game&level=3.
        final String url;
        try {
            StringBuilder query = new StringBuilder("?APIVersion=0.6.0");
            if (context != null) {
                query.append("&__source__=").append(URLEncoder.encode(context.getPackageName(), "UTF-8"));
            }
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // Keys and values are URL-encoded as UTF-8. A value goes through String.valueOf,
                // so a null value is sent as the text null.
                query.append('&').append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
            url = endpoint + "/logstores/" + DEBUG_LOGSTORE + "/track" + query;
        } catch (UnsupportedEncodingException e) {
            // Every Java platform supports UTF-8, so this branch cannot be reached in practice.
            throw new IllegalStateException(e);
        }
        uploader.execute(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                // Reading the response code is what sends the GET. A refusal or an IO failure is
                // only logged. Nothing is retried, and nothing is reported back to the caller.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    android.util.Log.w("AliSLS", "upload refused: HTTP " + connection.getResponseCode());
                }
                connection.disconnect();
            } catch (IOException e) {
                android.util.Log.w("AliSLS", "upload failed", e);
            }
        });
    }
}
