/*
 * Stand-in for OkGo's request builder (see com.lzy.okgo.OkGo): params, headers, tag and cache
 * mode, then a synchronous execute() returning the okhttp3 Response or an asynchronous
 * execute(callback) that reports on the main thread.
 */
package com.lzy.okgo.request;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.HttpHeaders;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.ByteString;
import okio.Okio;

public abstract class BaseRequest<R extends BaseRequest> {
    protected final String url;
    protected final Map<String, String> params = new LinkedHashMap<>();
    private final Map<String, String> headers = new LinkedHashMap<>();
    private Object tag;
    private CacheMode cacheMode = CacheMode.NO_CACHE;

    BaseRequest(String url) {
        this.url = url;
    }

    public String getBaseUrl() {
        return url;
    }

    @SuppressWarnings("unchecked")
    public R params(String key, String value) {
        params.put(key, value);
        return (R) this;
    }

    public R params(String key, int value) {
        return params(key, String.valueOf(value));
    }

    @SuppressWarnings("unchecked")
    public R headers(String key, String value) {
        headers.put(key, value);
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R cacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        return (R) this;
    }

    /** The request line and body for this method. */
    abstract Request.Builder builder();

    private Request build() {
        Request.Builder b = builder().tag(tag);
        HttpHeaders common = OkGo.getInstance().getCommonHeaders();
        if (common != null) {
            for (Map.Entry<String, String> h : common.headersMap.entrySet()) b.header(h.getKey(), h.getValue());
        }
        for (Map.Entry<String, String> h : headers.entrySet()) b.header(h.getKey(), h.getValue());
        return b.build();
    }

    private File cacheFile() {
        File dir = OkGo.getInstance().getCacheDir();
        // Each cached response is a file named by the MD5 of the URL and params, unlike OkGo,
        // which keeps its cache in a database.
        return dir == null ? null : new File(dir, ByteString.encodeUtf8(url + params).md5().hex());
    }

    public Response execute() throws IOException {
        Request request = build();
        if (cacheMode != CacheMode.REQUEST_FAILED_READ_CACHE) {
            return OkGo.getInstance().getOkHttpClient().newCall(request).execute();
        }
        File cache = cacheFile();
        try {
            Response response = OkGo.getInstance().getOkHttpClient().newCall(request).execute();
            if (!response.isSuccessful() || cache == null) return response;
            MediaType type = response.body().contentType();
            byte[] body = response.body().bytes();
            cache.getParentFile().mkdirs();
            try (okio.BufferedSink sink = Okio.buffer(Okio.sink(cache))) {
                sink.write(body);
            }
            return response.newBuilder().body(ResponseBody.create(type, body)).build();
        } catch (IOException e) {
            if (cache == null || !cache.exists()) throw e;
            byte[] body;
            try (okio.BufferedSource source = Okio.buffer(Okio.source(cache))) {
                body = source.readByteArray();
            }
            return new Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                    .body(ResponseBody.create(MediaType.parse("application/json"), body)).build();
        }
    }

    /**
     * Ignores the cache mode, so a failed call only reaches onError, unlike OkGo, which gives the
     * callback the cached response under REQUEST_FAILED_READ_CACHE.
     */
    public <T> void execute(final AbsCallback<T> callback) {
        OkGo.getInstance().getOkHttpClient().newCall(build()).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                OkGo.getInstance().getDelivery().post(() -> callback.onError(call, null, e));
            }

            @Override
            public void onResponse(final Call call, final Response response) {
                if (!response.isSuccessful()) {
                    response.close();
                    final IOException e = new IOException(response.code() + " " + response.message());
                    OkGo.getInstance().getDelivery().post(() -> callback.onError(call, response, e));
                    return;
                }
                try {
                    final T result = callback.convertSuccess(response);
                    OkGo.getInstance().getDelivery().post(() -> callback.onSuccess(result, call, response));
                } catch (final Exception e) {
                    OkGo.getInstance().getDelivery().post(() -> callback.onError(call, response, e));
                } finally {
                    response.close();
                }
            }
        });
    }
}
