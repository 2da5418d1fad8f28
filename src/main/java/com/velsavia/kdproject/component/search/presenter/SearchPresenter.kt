/*
 * Runs information searches through PagePresenter: search stores the query in the inherited name
 * and restarts paging with refresh.
 */
package com.velsavia.kdproject.component.search.presenter

import com.velsavia.kdproject.base.BaseMoudleList
import com.velsavia.kdproject.base.BaseViewList
import com.velsavia.kdproject.component.information.bean.InformationBean
import com.velsavia.kdproject.component.information.presenter.PagePresenter
import com.velsavia.kdproject.component.search.SearchContract

class SearchPresenter(mView: BaseViewList<InformationBean.DataBean>, baseMoudleList: BaseMoudleList) :
    PagePresenter(mView, baseMoudleList), SearchContract.SearchHandler {

    /**
     * Set to true before a refresh and false before loadMore, so isShowProgress asks for a
     * progress indicator only on a fresh search, not when further pages are appended.
     */
    var showProress = true

    override fun search(string: String) {
        name = string
        refresh()
    }

    override fun refresh() {
        showProress = true
        super.refresh()
    }

    override fun loadMore() {
        showProress = false
        super.loadMore()
    }

    override fun isShowProgress(): Boolean {
        return showProress
    }
}
