/*
 * Builds the coin search variant: history is handled by CoinSearchHistoryPresenter, and results
 * appear in a CoinSearchResultFrament fed by a CoinSearchPresenter over a CoinSearchMoudle that
 * posts the typed term. Call resultFragment before searchHandler, because the handler is assigned
 * only there.
 */
package com.velsavia.kdproject.component.search

import android.support.v4.app.Fragment
import com.velsavia.kdproject.R
import com.velsavia.kdproject.component.search.moudle.CoinSearchMoudle
import com.velsavia.kdproject.component.search.presenter.CoinSearchHistoryPresenter
import com.velsavia.kdproject.component.search.presenter.CoinSearchPresenter
import com.velsavia.kdproject.component.search.view.CoinSearchResultFrament

class CoinSearchFactory : AbsSearchFactory() {
    override fun searchHint(): Int = R.string.hintSearchCoin

    override fun historyPresenter(mView: SearchContract.SearchHistoryView): SearchContract.SearchHistoryPresenter {
        return CoinSearchHistoryPresenter(mView)
    }

    lateinit var searchHandler: SearchContract.SearchHandler

    override fun searchHandler(): SearchContract.SearchHandler = searchHandler

    override fun resultFragment(): Fragment {
        val coinSearchResultFrament = CoinSearchResultFrament()
        // The type id is empty because CoinSearchMoudle never puts type_id into its request, so
        // this value has no effect.
        searchHandler = CoinSearchPresenter(coinSearchResultFrament, CoinSearchMoudle(
                "http://market.example/market-api/api/v1/currencyMarket/searchCurrency", ""))
        return coinSearchResultFrament
    }
}
