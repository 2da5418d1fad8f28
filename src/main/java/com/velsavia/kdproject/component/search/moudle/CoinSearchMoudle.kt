/*
 * Coin search list model: it posts name as the term parameter to the url given at construction and
 * reads the cache only if the request fails; type_id and page leave the request unchanged.
 */
package com.velsavia.kdproject.component.search.moudle

import com.velsavia.kdproject.base.BaseMoudleList
import com.lzy.okgo.OkGo
import com.lzy.okgo.cache.CacheMode

class CoinSearchMoudle(url: String, type_id: String) : BaseMoudleList(url, type_id) {
    override fun netRequestList(type_id: String, name: String, page: Int): String? {
        val response = OkGo.post<String>(url)
                .params("term", name)
                .cacheMode(CacheMode.REQUEST_FAILED_READ_CACHE)
                .execute()
        return extractResponse(response)
    }
}
