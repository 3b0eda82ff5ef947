/*
 * HTTP helpers: a POST of raw bytes whose reply comes back as bytes; failures throw to the caller.
 */
package com.ly.sdk.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class LYHttpUtils {

    /**
     * Sends body as the whole request and returns the whole reply body. Any status other than 200
     * throws IOException, so a caller only ever gets the bytes of a successful reply. Connecting
     * and reading each wait at most ten seconds.
     */
    public static byte[] httpPostByte(String url, byte[] body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " from " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream reply = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // Copies the reply in 4096-byte chunks until read returns -1, so a reply of any
                // length is gathered whole before it is returned.
                for (int n; (n = in.read(buffer)) != -1; ) {
                    reply.write(buffer, 0, n);
                }
                return reply.toByteArray();
            }
        } finally {
            // Runs on every exit, whether by the non-200 throw or a normal return, so the
            // connection is always released.
            connection.disconnect();
        }
    }
}
