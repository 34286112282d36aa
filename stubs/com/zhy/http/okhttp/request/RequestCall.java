// Stand-in for okhttputils' RequestCall (not served): runs one OkHttp 3 call asynchronously, cancellable.
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {

    private final Call call;

    public RequestCall(OkHttpClient client, Request request) {
        this.call = client.newCall(request);
    }

    /**
     * Takes only a FileCallBack, where okhttputils' execute takes any Callback; this class also
     * has no timeout setters.
     */
    public void execute(final FileCallBack callBack) {
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callBack.postError(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    callBack.postResponse(callBack.saveFile(response));
                } catch (IOException e) {
                    callBack.postError(call, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    public void cancel() {
        call.cancel();
    }
}
