/*
 * Fetches 24-hour chart data for one currency with a blocking OkGo POST of its id, and offers the
 * same fetch as an Observable through obtain.
 */
package com.velsavia.kdproject.component.quotation.moudle

import com.velsavia.kdproject.component.quotation.QuotatioinContract
import com.lzy.okgo.OkGo

import rx.Observable

class ChartMouldeImpl (typeId:String): QuotatioinContract.ChartMoudle{

    var type_id:String = typeId

    /**
     * Blocks the calling thread, since execute() sends the POST synchronously.
     */
    override fun netChartData(): String? {

        var response = OkGo.post<String>("http://charts.example/api/v1/currencyMarket/graphs24")
                .params("currency_id",type_id)
                .execute()

        return extractResponse(response)
    }

    override fun obtainChartData(): Observable<String> {
        return obtain { netChartData() }
    }
}
