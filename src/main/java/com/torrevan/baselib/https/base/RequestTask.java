/*
 * Sends one Request in the background with HttpURLConnection and parses the JSON reply with Gson
 * into the callback's type. Any failure, from the connection to the parsing, gives null. The
 * result reaches the ResultCallback on the main thread.
 */
package com.torrevan.baselib.https.base;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.torrevan.baselib.https.core.Request;
import com.torrevan.baselib.log.LogUtils;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class RequestTask<T> extends AsyncTask<Request, Void, T> {

    public interface ResultCallback<T> {
        void onResult(T result);
    }

    /**
     * The Gson target type. It has to match T, because fromJson's result is returned as T. The
     * Context given to the constructor is not kept.
     */
    private final Type type;
    private final String tag;
    private final ResultCallback<T> resultCallback;

    public RequestTask(Context context, Type type, String tag, ResultCallback<T> resultCallback) {
        this.type = type;
        this.tag = tag;
        this.resultCallback = resultCallback;
    }

    @Override
    protected T doInBackground(Request... requests) {
        // Only the first Request is used. Any further ones passed to execute are ignored.
        Request request = requests[0];
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod(request.getRequestType().name());
            // Headers are optional. A Request whose headers were never set sends none of its own.
            if (request.getHeaders() != null) {
                for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            // Only POST writes a body, as UTF-8 JSON, and a GET's body is never sent. A POST with
            // a null body throws here and yields null.
            if (request.getRequestType() == Request.RequestType.POST) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(request.getBody().getBytes(StandardCharsets.UTF_8));
                }
            }
            // an error status may still carry the server's JSON reply
            InputStream stream = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            // Example: a 500 whose body is {"code":500,"msg":"busy"} parses into the bean just as
            // a 200 would. A body that does not fit type, or an error status with no error stream,
            // throws and yields null.
            try (InputStreamReader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
                return new Gson().fromJson(reader, type);
            }
        } catch (Exception e) {
            // Every failure is logged with the tag and URL and turned into null, so the callback
            // cannot tell a network error from an unparsable reply.
            LogUtils.e(e, "EDF", tag + " request failed: " + request.getUrl());
            return null;
        } finally {
            // connection is still null if building the URL or opening the connection failed, so it
            // is checked before disconnecting.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(T result) {
        // Runs on the main thread. resultCallback receives either the parsed result or null and
        // has to handle both.
        resultCallback.onResult(result);
    }
}
