/*
 * Declares the MVP contract for search: a history presenter loads hot and past searches into the
 * history view, a SearchHandler takes the submitted text, and CoinSearchMoudle gives model classes
 * default hot-search and coin-history loading.
 */
package com.velsavia.kdproject.component.search

import com.velsavia.kdproject.base.BaseMoudle
import com.velsavia.kdproject.base.BasePresenter
import com.velsavia.kdproject.base.BaseView
import com.velsavia.kdproject.component.db.DataBaseHelper
import com.velsavia.kdproject.component.search.bean.DBCoinSearchHistoryBean
import com.velsavia.kdproject.component.search.bean.DBSearchHistoryBean
import com.velsavia.kdproject.component.search.bean.HotSearchBean
import com.lzy.okgo.OkGo
import com.lzy.okgo.cache.CacheMode
import rx.Observable

interface SearchContract {

    interface SearchHistoryView : BaseView {
        fun setHotSearchData(list: List<HotSearchBean>)
        fun setHistorySearchData(list: List<DBSearchHistoryBean>)
    }

    interface SearchHistoryPresenter : BasePresenter {
        fun obtainHotSearch()
        fun obtainHistorySearch()
        fun clearHistory()
        fun putHitory(str: String?)
        fun deleteHistory(bean: DBSearchHistoryBean)
    }

    interface SearchHandler {
        fun search(string: String)
    }

    /**
     * Every member has a body, so an implementing class gets hot-search loading and coin history
     * reading without writing either.
     */
    interface CoinSearchMoudle : BaseMoudle {
        fun netHotSearch(): String? {
            // execute runs the GET synchronously on the calling thread and falls back to OkGo's
            // cache only when the request fails.
            val response = OkGo.get<String>("http://news.example/api/v1/hot_search_lst")
                    .cacheMode(CacheMode.REQUEST_FAILED_READ_CACHE)
                    .execute()

            return extractResponse(response)
        }

        fun hotSearch(): Observable<String> {
            return obtain { netHotSearch() }
        }

        // Newest entries first
        fun historySearch(): List<DBCoinSearchHistoryBean> {
            // reverse works in place on the queried list, and run then returns that same list.
            return DataBaseHelper.getHelper().coinSearchHistoryDao.queryForAll().run {
                reverse()
                this
            }
        }
    }
}
