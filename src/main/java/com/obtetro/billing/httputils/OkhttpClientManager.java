/*
 * Builds and hands out one shared OkHttpClient that answers authentication challenges with HTTP
 * Basic credentials and stops connects or writes after 15 seconds. getInstance creates the manager
 * lazily on its first call, and initOkHttpClient must run before getOkHttpClient, which returns
 * null until then.
 */
package com.obtetro.billing.httputils;

import java.util.concurrent.TimeUnit;

import okhttp3.Authenticator;
import okhttp3.Credentials;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

public class OkhttpClientManager {

    private static OkhttpClientManager mOkHttpClientManager;
    private OkHttpClient mOkHttpClient;

    public static OkhttpClientManager getInstance(){
        if(null == mOkHttpClientManager)
            mOkHttpClientManager = new OkhttpClientManager();

        return mOkHttpClientManager;

    }
    public void initOkHttpClient() {

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // OkHttp calls the authenticator after a challenge response; returning a request retries
        // it with the header, and returning null hands the challenge response back to the caller.
        builder.authenticator(new Authenticator() {
            @Override
            public Request authenticate(Route route, Response response) {
                String credential = Credentials.basic("YOUR_USERNAME", "YOUR_PASSWORD");
                if (credential.equals(response.request().header("Authorization"))) {
                    return null; // If we already failed with these credentials, don't retry.
                }
                return response.request().newBuilder()
                        .header("Authorization", credential)
                        .build();
            }
        });
        builder.connectTimeout(15, TimeUnit.SECONDS);
        builder.writeTimeout(15, TimeUnit.SECONDS);
        mOkHttpClient = builder.build();
    }
    /**
     * Each initOkHttpClient call replaces the client, so callers that already took the older one
     * keep using it.
     */
    public OkHttpClient getOkHttpClient(){
        return mOkHttpClient;
    }
}
