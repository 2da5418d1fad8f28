/* Stand-in for OkGo's callback base (see com.lzy.okgo.OkGo): converts a response, then reports on the main thread. */
package com.lzy.okgo.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class AbsCallback<T> {
    /** Runs on the calling worker thread: turns a successful response into the result. */
    public abstract T convertSuccess(Response response) throws Exception;

    public abstract void onSuccess(T t, Call call, Response response);

    /** A failed call, or a response that is not 2xx (response is then non-null). */
    public void onError(Call call, Response response, Exception e) {
    }
}
