/*
 * Declares the MVP contracts for the quotation screens: watched coins, coin ranking, coin price
 * records and charts. Each group pairs a view that receives beans, a presenter with user actions,
 * and a module that fetches raw text. Modules pair a blocking net* method that returns the
 * nullable body string with an obtain* method that returns an Observable<String>. The rank and
 * K-line modules ship default bodies built on synchronous OkGo requests and the shared obtain and
 * extractResponse helpers.
 */
package com.velsavia.kdproject.component.quotation

import android.os.Message
import com.velsavia.kdproject.base.BaseMoudle
import com.velsavia.kdproject.base.BasePresenter
import com.velsavia.kdproject.base.BaseView
import com.velsavia.kdproject.component.addSelfCoin.bean.PlatformBean
import com.velsavia.kdproject.component.quotation.bean.ChartBean
import com.velsavia.kdproject.component.quotation.bean.CoinBean
import com.velsavia.kdproject.component.quotation.bean.MyCoinBean
import com.velsavia.kdproject.kline.bean.DataParse
import com.lzy.okgo.OkGo
import okhttp3.Response
import rx.Observable

interface QuotatioinContract {
    //我的币View
    interface MyCoinView : BaseView {
        fun setMyAttentionData(list: List<MyCoinBean>)
        fun notifyData()
        fun finishRefresh()
    }


    interface MyCoinMoudle : BaseMoudle {
        //获取我关注的币
        fun obtainMyAttention(): Observable<String>

        /**
         * Blocking counterpart of obtainMyAttention that returns the body text, which may be null.
         */
        fun netMyAttention(): String?

        ///置顶
        fun obtianTop(id: String): Observable<String>

        /**
         * Takes the coin id as a string, the same form netDel uses.
         */
        fun netTop(id: String): String?

        fun obtainDel(id: String): Observable<String>

        fun netDel(id: String): String?
    }

    //我的币Presenter
    interface MyCoinPresenter {
        fun obtainMyAttention()
        fun refresh()
        /**
         * Top and delete take the whole bean, so the presenter picks the id it passes to the
         * module.
         */
        fun top(bean: MyCoinBean)
        fun del(bean: MyCoinBean)
    }


    interface CoinRankMoudle : BaseMoudle {
        //排行榜数据
        fun observalRankData(count: Int = 100): Observable<String> = obtain { netRankData(count) }

        fun netRankData(count: Int = 100): String? {
            // execute() is OkGo's synchronous call, so it blocks whatever thread runs this method
            // until the response arrives.
            val response = OkGo.get<String>("http://api.coin-market.example/market-api/api/v1/currencyMarket/getCurrencyTop")
                    .execute()
            return extractResponse(response)
        }
    }


    interface CoinRandView : BaseView {
        fun setCoinRankData(list: List<CoinBean>)
    }


    interface CoinRankPresenter : BasePresenter {
        //币排行Presenter
        fun obtainRankData(count: Int = 100)
    }


    ///币价记录
    interface CoinPriceView : BaseView {

        fun setCoinPriceData(list: List<PlatformBean>, coinName: String)
        /**
         * 资金处理完毕
         */
        fun setCoinDealOver(overView: PlatformBean)
    }

    ///币价记录
    interface CoinPricePresenter : BasePresenter {
        fun obtainCoinPriceData()
    }

    ///币价记录
    interface CoinPriceMoudle : BaseMoudle {
        fun netCoinPriceData(): String?
        fun obtainCoinPriceData(): Observable<String>
    }


    interface ChartView : BaseView {
        fun setChartData(bean: ChartBean)
        fun setKLineData(bean: DataParse)
        fun addKLineData(bean: DataParse)
    }

    interface ChartMoudle : BaseMoudle {
        /**
         * All six arguments go out unchanged as query parameters of one GET request.
         */
        fun netKLineData(
                cid: Int,
                eid: Int,
                cname: String,
                startTime: String,
                endTime: String,
                interval: String
        ): String? {
            // Cancels any request still tagged with this module before sending a new one. The
            // tag(this) below lets the next call cancel this request in turn, so a new K-line
            // query drops the earlier one still in flight.
            OkGo.getInstance().cancelTag(this)
            val response = OkGo.get<String>("http://api.coin-market.example/market-api/api/v1/huobiKData")
                    .params("cid", cid)
                    .params("eid", eid)
                    .params("cname", cname)
                    .params("startTime", startTime)
                    .params("endTime", endTime)
                    .params("interval", interval)
                    .tag(this)
                    .execute()
            return extractResponse(response)
        }

        /**
         * Hands its six arguments unchanged to netKLineData inside obtain.
         */
        fun obtainKLineData(
                cid: Int,
                eid: Int,
                cname: String,
                startTime: String,
                endTime: String,
                interval: String
        ): Observable<String> = obtain { netKLineData(cid, eid, cname, startTime, endTime, interval) }

        fun obtainChartData(): Observable<String>

        fun netChartData(): String?

    }


    interface ChartPresenter : BasePresenter {
        fun obtainChartData(platformBean: PlatformBean, key: Int)
        fun startAddCoinActivity()
        fun startActivity()
        fun addQQGroup()
        fun obtainMoreChartData()
    }


}
