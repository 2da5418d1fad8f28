/* Stand-in for OkGo's GET request (see com.lzy.okgo.OkGo): params go into the query string. */
package com.lzy.okgo.request;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

public class GetRequest<T> extends BaseRequest<GetRequest<T>> {
    public GetRequest(String url) {
        super(url);
    }

    @Override
    Request.Builder builder() {
        HttpUrl.Builder u = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> p : params.entrySet()) u.addQueryParameter(p.getKey(), p.getValue());
        return new Request.Builder().url(u.build()).get();
    }
}
