/*
 * Builds the article search variant: history goes through SearchHistoryPresenterImpl over a new
 * SearchHistoryMoudle, and results show in a SearchResultFragment driven by a SearchPresenter over
 * a BaseMoudleList with type id "1". Call resultFragment before searchHandler, because the handler
 * is assigned only there.
 */
package com.velsavia.kdproject.component.search

import android.support.v4.app.Fragment
import com.velsavia.kdproject.R
import com.velsavia.kdproject.base.BaseMoudleList
import com.velsavia.kdproject.component.search.moudle.SearchHistoryMoudle
import com.velsavia.kdproject.component.search.presenter.SearchHistoryPresenterImpl
import com.velsavia.kdproject.component.search.presenter.SearchPresenter
import com.velsavia.kdproject.component.search.view.SearchResultFragment

class ArticleSearchFactory : AbsSearchFactory() {


    override fun historyPresenter(mView: SearchContract.SearchHistoryView): SearchContract.SearchHistoryPresenter {
        return SearchHistoryPresenterImpl(mView, SearchHistoryMoudle())
    }

    override fun searchHint(): Int = R.string.hintSearch

    /**
     * Reassigned on each resultFragment call, so it drives the most recently created fragment;
     * reading it before the first call throws UninitializedPropertyAccessException.
     */
    lateinit var searchHandler: SearchContract.SearchHandler

    override fun searchHandler(): SearchContract.SearchHandler = searchHandler

    override fun resultFragment(): Fragment {
        val resultFragment = SearchResultFragment()
        searchHandler = SearchPresenter(resultFragment, BaseMoudleList(
                "http://news.example/api/v1/new", "1"))
        return resultFragment
    }
}
