/*
 * Model for the article search history screen: hot searches come from a network GET that is handed
 * to obtain as a lambda to produce an Observable, and past searches are read from the local table
 * through DataBaseHelper.
 */
package com.velsavia.kdproject.component.search.moudle

import com.velsavia.kdproject.base.BaseMoudle
import com.velsavia.kdproject.component.db.DataBaseHelper
import com.velsavia.kdproject.component.search.bean.DBSearchHistoryBean
import com.lzy.okgo.OkGo
import com.lzy.okgo.cache.CacheMode
import rx.Observable

class SearchHistoryMoudle : BaseMoudle {

    fun netHotSearch(): String? {
        // execute blocks the calling thread, and the cache is read only when the request fails.
        val response = OkGo.get<String>("http://news.example/api/v1/hot_search_lst")
                .cacheMode(CacheMode.REQUEST_FAILED_READ_CACHE)
                .execute()

        return extractResponse(response)
    }

    fun obtainHotSearch(): Observable<String> {
        return obtain { netHotSearch() }
    }

    // Newest entries first
    fun obtainHistorySearch(): List<DBSearchHistoryBean> {

        return DataBaseHelper.getHelper().searchHistoryBeanDao.queryForAll().run {
            reverse()
            this
        }
    }

}
