/* Stand-in for OkGo's cache modes (see com.lzy.okgo.OkGo): the modes the app reads. */
package com.lzy.okgo.cache;

public enum CacheMode {
    /** No cache: every request goes to the network. */
    NO_CACHE,
    /** Network first; when the request fails, the last good response for the same request is used. */
    REQUEST_FAILED_READ_CACHE
}
