/*
 * Fetches one page of a list from url through OkGo, sending type_id, name and page as query
 * parameters and reading the cache if the request fails. The blocking call runs only when the
 * Observable from requestList is subscribed.
 */
package com.velsavia.kdproject.base

import com.lzy.okgo.OkGo
import com.lzy.okgo.cache.CacheMode
import rx.Observable

open class BaseMoudleList(var url: String, var type_id: String) : BaseMoudle {
    fun requestList(name: String, page: Int): Observable<String> {
        return obtain {
            netRequestList(type_id, name, page)
        }
    }

    open fun netRequestList(type_id: String, name: String, page: Int): String? {
        val response = OkGo.get<String>(url)
                .params("type_id", this.type_id)
                .params("name", name)
                .params("page", page)
                .cacheMode(CacheMode.REQUEST_FAILED_READ_CACHE)
                .execute()
        return extractResponse(response)
    }
}
