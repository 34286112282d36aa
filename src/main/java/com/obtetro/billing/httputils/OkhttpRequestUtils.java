/*
 * Sends a JSON string as an asynchronous POST through the client held by OkhttpClientManager, and
 * the caller's Callback receives the response or the failure.
 */
package com.obtetro.billing.httputils;

import java.io.IOException;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import okio.BufferedSink;

public class OkhttpRequestUtils {

    private static String TAG = OkhttpRequestUtils.class.getSimpleName();

    public static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json");

    public static void doGetauthtokenPostRequest(String requestUrl, final String data, Callback callback) {

        // The body declares application/json and writes data as UTF-8 only when OkHttp actually
        // sends the request.
        RequestBody body = new RequestBody() {
            @Override
            public MediaType contentType() {
                return MEDIA_TYPE_JSON;
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                sink.writeUtf8(data);
            }
        };
        try {
            Request request = new Request.Builder()
                    .url(requestUrl)
                    .post(body)
                    .addHeader("Accept", "application/json")
                    .addHeader("Content-Length", String.valueOf(data.length()))
                    .build();

            // An invalid URL makes the builder throw, and getOkHttpClient returns null before
            // initOkHttpClient has run; either exception is caught and printed, and the callback
            // is then never called.
            OkhttpClientManager.getInstance().getOkHttpClient().newCall(request).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
