/*
 * Stand-in for the OkGo HTTP library (not served by any registry): a small working replacement
 * on OkHttp 3 with the call shapes the app uses. Requests are real HTTP; callbacks are delivered
 * on the main thread; responses of REQUEST_FAILED_READ_CACHE requests are kept in the cache dir.
 */
package com.lzy.okgo;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public class OkGo {
    private static final OkGo INSTANCE = new OkGo();

    private OkHttpClient client;
    private final Handler delivery = new Handler(Looper.getMainLooper());
    private File cacheDir;
    private HttpHeaders commonHeaders;

    public static OkGo getInstance() {
        return INSTANCE;
    }

    /** Keeps the response cache under the application's cache dir. */
    public static void init(Application app) {
        INSTANCE.cacheDir = new File(app.getCacheDir(), "okgo");
    }

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(url);
    }

    /** Made on the first request, so it takes the JVM's network settings of that time. */
    public synchronized OkHttpClient getOkHttpClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }

    /** Headers every request sends (a request's own header of the same name wins); null until added. */
    public HttpHeaders getCommonHeaders() {
        return commonHeaders;
    }

    public OkGo addCommonHeaders(HttpHeaders headers) {
        if (commonHeaders == null) commonHeaders = new HttpHeaders();
        commonHeaders.put(headers);
        return this;
    }

    public Handler getDelivery() {
        return delivery;
    }

    public File getCacheDir() {
        return cacheDir;
    }

    /** Cancels every queued or running call started with this tag. */
    public void cancelTag(Object tag) {
        if (tag == null) return;
        for (Call call : getOkHttpClient().dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
        for (Call call : getOkHttpClient().dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
    }
}
