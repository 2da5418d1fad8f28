/*
 * Fetches the newest dealings for one currency, keyed by the id given at construction, with a
 * blocking OkGo POST; obtainCoinPriceData hands that same fetch to obtain to get an Observable.
 */
package com.velsavia.kdproject.component.quotation.moudle

import com.velsavia.kdproject.component.quotation.QuotatioinContract
import com.lzy.okgo.OkGo

import rx.Observable

class CoinPriceMoudleImpl(typeId:String) : QuotatioinContract.CoinPriceMoudle{

    var type_id:String = typeId

    override fun obtainCoinPriceData(): Observable<String> {
        return obtain {
            netCoinPriceData()
        }

    }

    override fun netCoinPriceData(): String? {

        val response = OkGo.post<String>("http://market.example/market-api/api/v1/currencyMarket/newestDealings")
                .params("currencyId", type_id)
                .execute()
        return extractResponse(response)
    }

}
