/*
 * Loads a list of PlatformBean entries for one coin. obtainCoinPriceData sends the module's
 * request through requestNetData, and parse turns the JSON array reply into PlatformBean items and
 * hands them to the view with coinName.
 */
package com.velsavia.kdproject.component.quotation.presenter

import com.velsavia.kdproject.base.BasePresenterImpl
import com.velsavia.kdproject.component.addSelfCoin.bean.PlatformBean
import com.velsavia.kdproject.component.quotation.QuotatioinContract
import com.velsavia.kdproject.utils.GsonUtils

class CoinPricePresenterImpl(
    var moudle: QuotatioinContract.CoinPriceMoudle,
    var view: QuotatioinContract.CoinPriceView,
    var coinName: String
):BasePresenterImpl(view),QuotatioinContract.CoinPricePresenter{
    override fun obtainCoinPriceData() {
        requestNetData(moudle.obtainCoinPriceData(),{parse(it)})
    }

    fun parse(string: String){
        val list = GsonUtils.parseJsonArrayWithGson(string,Array<PlatformBean>::class.java)
        view.setCoinPriceData(list,coinName)
    }
}
