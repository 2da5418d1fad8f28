/*
 * Network layer for the coin-selection screen. Each net method posts a blocking OkGo request and
 * hands the Response to extractResponse to get a body string. netRequestList fetches one
 * currency's exchange list for the logged-in user, netCoins fetches the full coin list, and
 * netFinish submits the user's changes. obtainCoins and finish wrap the blocking calls in an
 * Observable through obtain.
 */
package com.velsavia.kdproject.component.addSelfCoin.moudle

import com.velsavia.kdproject.MyApplication
import com.velsavia.kdproject.base.BaseMoudleList
import com.lzy.okgo.OkGo

import okhttp3.Response

import rx.Observable

class SelfPageMoudle(url: String, type_id: String) : BaseMoudleList(url, type_id) {

    /**
     * currencyId is taken from this.type_id, not from the type_id argument, and the name and page
     * arguments are not sent.
     */
    override fun netRequestList(type_id: String, name: String, page: Int): String? {
        @Suppress("IMPLICIT_CAST_TO_ANY") val response = OkGo
            .post<String>("https://api.coin.example/app-api/api/v1/currencyMarket/exchangeList")
            .params("currencyId", this.type_id)
            .params("userId", MyApplication.getInstance().loginUser.id)
            .execute()
        return extractResponse(response)
    }

    fun obtainCoins(): Observable<String> = this.obtain { netCoins() }

    fun netCoins(): String? {
        @Suppress("IMPLICIT_CAST_TO_ANY") val response = OkGo
            .post<String>("https://api.coin.example/app-api/api/v1/currencyMarket/currencyListNavigate")
            .execute()
        return extractResponse(response)
    }

    fun finish(string: String): Observable<String> = obtain { netFinish(string) }

    /**
     * string is the JSON that SelfPagePresenter.userCoinStrangData builds, sent as currencyList
     * together with the user id.
     */
    fun netFinish(string: String): String? {
        @Suppress("IMPLICIT_CAST_TO_ANY") val response = OkGo.post<String>("https://api.coin.example/app-api/api/v1/currencyMarket/addAttentionCurrency")
            .params("currencyList", string)
            .params("userId", MyApplication.getInstance().loginUser.id)
            .execute()
        return extractResponse(response)
    }
}
