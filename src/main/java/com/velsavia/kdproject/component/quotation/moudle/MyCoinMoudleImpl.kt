/*
 * Manages the logged-in user's watched currencies: it lists them, moves one to the top and removes
 * one, each as a blocking OkGo POST paired with an Observable wrapper built through obtain. Every
 * request reads the user id from MyApplication at call time, so a login user must exist before any
 * method runs; netTop and netDel also send the entry id as listId.
 */
package com.velsavia.kdproject.component.quotation.moudle

import com.velsavia.kdproject.MyApplication
import com.velsavia.kdproject.base.BaseMoudle
import com.velsavia.kdproject.component.quotation.QuotatioinContract
import com.lzy.okgo.OkGo

import rx.Observable

class MyCoinMoudleImpl : BaseMoudle, QuotatioinContract.MyCoinMoudle {
    override fun netMyAttention(): String? {
        // execute() sends the request synchronously and blocks the calling thread.
        val response = OkGo.post<String>("http://market.example/market-api/api/v1/currencyMarket/myAttention")
                .params("userId", MyApplication.getInstance().loginUser.id)
                .execute()

        return extractResponse(response)
    }

    override fun obtainMyAttention(): Observable<String> {
        return obtain{netMyAttention()}
    }

    override fun netTop(id: String): String? {

        val response = OkGo.post<String>("http://market.example/market-api/api/v1/currencyMarket/top")
                .params("listId",id)
                .params("userId", MyApplication.getInstance().loginUser.id)
                .execute()

        return extractResponse(response)
    }

    override fun netDel(id: String): String? {

        val response = OkGo.post<String>("http://market.example/market-api/api/v1/currencyMarket/delAttention")
                .params("listId",id)
                .params("userId", MyApplication.getInstance().loginUser.id)
                .execute()

        return extractResponse(response)
    }

    override fun obtainDel(id: String): Observable<String> {
        return obtain {netDel(id)}
    }

    override fun obtianTop(id: String): Observable<String> {
        return obtain{netTop(id)}
    }

}
