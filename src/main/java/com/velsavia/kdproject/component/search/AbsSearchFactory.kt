/*
 * Supplies one search variant's parts: history presenter, result fragment, hint string resource
 * and the handler that runs searches.
 */
package com.velsavia.kdproject.component.search

import android.support.v4.app.Fragment

abstract class AbsSearchFactory {
    abstract fun historyPresenter(mView: SearchContract.SearchHistoryView): SearchContract.SearchHistoryPresenter
    abstract fun resultFragment(): Fragment
    abstract fun searchHint(): Int
    abstract fun searchHandler(): SearchContract.SearchHandler
}
