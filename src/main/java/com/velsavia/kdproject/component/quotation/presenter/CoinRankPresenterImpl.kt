/*
 * Loads a coin ranking and shows at most count entries. The presenter is also its own
 * CoinRankMoudle, so the request comes from its own observalRankData.
 */
package com.velsavia.kdproject.component.quotation.presenter

import com.velsavia.kdproject.base.BasePresenterImpl
import com.velsavia.kdproject.component.quotation.QuotatioinContract
import com.velsavia.kdproject.component.quotation.bean.CoinBean
import com.velsavia.kdproject.utils.GsonUtils

class CoinRankPresenterImpl(
    view: QuotatioinContract.CoinRandView
):BasePresenterImpl(view),QuotatioinContract.CoinRankMoudle,QuotatioinContract.CoinRankPresenter{
    var mView: QuotatioinContract.CoinRandView = view

    override fun obtainRankData(count:Int) {
       requestNetData(observalRankData(count),{parse(it,count)})
    }

    fun parse(string: String,count: Int){
        val list = GsonUtils.parseJsonArrayWithGson(string,Array<CoinBean>::class.java)
        // Truncates to count, e.g. count 10 with 25 items shows 10, and with 4 items shows all 4;
        // a negative count makes subList throw.
        mView.setCoinRankData(list.subList(0,Math.min(count,list.size)))
    }
}
