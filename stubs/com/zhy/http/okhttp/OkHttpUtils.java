// Stand-in for okhttputils' OkHttpUtils (not served): GET requests built over OkHttp 3.
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class OkHttpUtils {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static GetBuilder get() {
        return new GetBuilder();
    }

    /**
     * Unlike okhttputils' GetBuilder, this one takes only a URL: no params, headers, tag or id.
     */
    public static class GetBuilder {
        private String url;

        public GetBuilder url(String url) {
            this.url = url;
            return this;
        }

        public RequestCall build() {
            return new RequestCall(CLIENT, new Request.Builder().url(url).get().build());
        }
    }
}
