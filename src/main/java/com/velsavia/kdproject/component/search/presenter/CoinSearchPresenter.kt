/*
 * Runs coin searches through the paged list presenter base. search stores the query in the
 * inherited name and restarts with a refresh, and parse turns a JSON array response into CoinBean
 * items.
 */
package com.velsavia.kdproject.component.search.presenter

import com.velsavia.kdproject.base.BaseMoudleList
import com.velsavia.kdproject.base.BasePresenterList
import com.velsavia.kdproject.base.BaseViewList
import com.velsavia.kdproject.component.quotation.bean.CoinBean
import com.velsavia.kdproject.component.search.SearchContract
import com.velsavia.kdproject.utils.GsonUtils

class CoinSearchPresenter(mView: BaseViewList<CoinBean>, moudleList: BaseMoudleList) :
    BasePresenterList<CoinBean>(mView, moudleList), SearchContract.SearchHandler {

    /**
     * Set to true by refresh and false by loadMore, so isShowProgress asks for a progress
     * indicator only when a search starts over.
     */
    var showProress = true

    override fun search(string: String) {
        name = string
        refresh()
    }

    override fun parse(string: String?): List<CoinBean> {
        return GsonUtils.parseJsonArrayWithGson(string, Array<CoinBean>::class.java)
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
