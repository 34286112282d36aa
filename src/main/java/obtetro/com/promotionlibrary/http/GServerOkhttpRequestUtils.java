package obtetro.com.promotionlibrary.http;

import com.obtetro.billing.httputils.OkhttpClientManager;

import okhttp3.Callback;
import okhttp3.Request;

public class GServerOkhttpRequestUtils {

    /**
     * Enqueues a GET on the shared client (initialised first by the caller); the reply or failure
     * reaches callback on OkHttp's background thread. The flag's meaning is not known from its one
     * caller, which passes false, so it changes nothing here.
     */
    public static void doGPGetRequestAsync(Callback callback, String url, boolean flag) {
        // Request.Builder.url throws IllegalArgumentException for a malformed url before anything
        // is sent.
        Request request = new Request.Builder().url(url).get().build();
        // Returns at once. Code in callback must not touch views directly, since it runs off the
        // main thread.
        OkhttpClientManager.getInstance().getOkHttpClient().newCall(request).enqueue(callback);
    }
}
