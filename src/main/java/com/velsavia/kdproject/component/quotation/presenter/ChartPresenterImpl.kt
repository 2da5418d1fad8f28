/*
 * Loads a coin's K-line candles for a chosen interval, pages back to older candles, and turns a
 * 24-hour chart reply into view data. obtainChartData stores the platform and interval key and
 * sends a request through requestNetData. parseKLine then replaces the chart and turns on paging.
 * After that, obtainMoreChartData asks for candles older than firstTime, and parseKLine with add
 * appends them. The fields platformBean, kLineStartTime, firstTime, forUpdate and
 * isLoadingKLineData are shared by these calls.
 */
package com.velsavia.kdproject.component.quotation.presenter

import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.velsavia.kdproject.base.BasePresenterImpl
import com.velsavia.kdproject.component.addSelfCoin.bean.PlatformBean
import com.velsavia.kdproject.component.addSelfCoin.view.AddSelfCoinActivity
import com.velsavia.kdproject.component.quotation.QuotatioinContract
import com.velsavia.kdproject.component.quotation.bean.ChartBean
import com.velsavia.kdproject.component.quotation.bean.TempKLineBean
import com.velsavia.kdproject.component.quotation.view.KLineAcitvity
import com.velsavia.kdproject.kline.bean.DataParse
import com.velsavia.kdproject.manager.UserManager
import com.velsavia.kdproject.utils.GsonUtils
import org.json.JSONException
import org.json.JSONObject

class ChartPresenterImpl(
    var name: String,
    var moudle: QuotatioinContract.ChartMoudle,
    var view: QuotatioinContract.ChartView,
    var coinId: String,
    var qqKey: String = ""
) : BasePresenterImpl(view), QuotatioinContract.ChartPresenter {

    /**
     * Interval keys 0 to 9, used as keys of startMap and intevalMap and kept in kLineStartTime.
     */
    companion object {
        val MIN5 = 0
        val MIN10 = 1
        val MIN15 = 2
        val MIN30 = 3
        val HOUR1 = 4
        val HOUR2 = 5
        val HOUR4 = 6
        val DAY = 7
        val WEEK = 8
        val MONTH = 9
    }

    /**
     * Relative start of each first request; every window spans 200 candles of its interval, e.g.
     * MIN15 pairs now-3000m with 15m, 3000 / 15 = 200, and HOUR4 pairs now-800h with 4h, 800 / 4 =
     * 200.
     */
    val startMap: Map<Int, String> = mapOf(
        Pair(MIN5, "now-1000m"),
        Pair(MIN10, "now-2000m"),
        Pair(MIN15, "now-3000m"),
        Pair(MIN30, "now-6000m"),
        Pair(HOUR1, "now-200h"),
        Pair(HOUR2, "now-400h"),
        Pair(HOUR4, "now-800h"),
        Pair(DAY, "now-200d"),
        Pair(WEEK, "now-200w"),
        Pair(MONTH, "now-200M")
    )

    val intevalMap: Map<Int, String> = mapOf(
        Pair(MIN5, "5m"),
        Pair(MIN10, "10m"),
        Pair(MIN15, "15m"),
        Pair(MIN30, "30m"),
        Pair(HOUR1, "1h"),
        Pair(HOUR2, "2h"),
        Pair(HOUR4, "4h"),
        Pair(DAY, "1d"),
        Pair(WEEK, "1w"),
        Pair(MONTH, "1M")
    )

    /**
     * Defaults to MIN15; obtainChartData overwrites it and obtainMoreChartData reuses it, so older
     * pages keep the same interval.
     */
    var kLineStartTime = MIN15

    override fun startActivity() {
        KLineAcitvity.startActivity(view.getActivity(), name, coinId.toInt(), platformBean, kLineStartTime.toString(), "now", kLineStartTime.toString())
    }

    override fun addQQGroup() {
        // An empty qqKey does nothing; otherwise the key is appended to a deep link, and any
        // exception while launching it, such as no app handling it, is swallowed.
        if (!TextUtils.isEmpty(qqKey)) {
            val intent = Intent()
            intent.data = Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D$qqKey")
            try {
                view.getActivity().startActivity(intent)
            } catch (e: Exception) {
            }

        }
    }

    override fun startAddCoinActivity() {
        // When not logged in the call does nothing.
        if (UserManager.getInstance().isLogin(view.getActivity())) {
            AddSelfCoinActivity.startActivity(view.getActivity(), coinId)
        }
    }

    /**
     * Set only by obtainChartData. Calling startActivity before it throws
     * UninitializedPropertyAccessException; obtainMoreChartData waits for the first K-line.
     */
    lateinit var platformBean:PlatformBean

    override fun obtainChartData(platformBean: PlatformBean, key: Int) {
        this.platformBean = platformBean
        kLineStartTime = key
        // The !! lookups throw for a key outside 0 to 9, and coinId and exchangeId must be numeric
        // strings or toInt throws.
        requestNetData(moudle.obtainKLineData(coinId.toInt(), platformBean.exchangeId.toInt(), name, startMap[key]!!, "now", intevalMap[key]!!), { parseKLine(it) })
    }

    /**
     * Once true it stays true; a later obtainChartData replaces the chart without resetting it.
     */
    var forUpdate = false

    /**
     * Blocks overlapping page requests; it is set after a page request is sent and cleared only by
     * parseKLine with add.
     */
    var isLoadingKLineData = false

    /**
     * Start, in unix seconds, of the oldest candle shown: older data is asked for up to it.
     */
    var firstTime = 0L

    /**
     * 请求更多数据
     */
    override fun obtainMoreChartData() {
        if (forUpdate) {
            if (!isLoadingKLineData) {
                // Keeps the window start but ends at firstTime, so the reply covers candles older
                // than those loaded.
                requestNetData(moudle.obtainKLineData(coinId.toInt(), platformBean.exchangeId.toInt(), name, startMap[kLineStartTime]!!, firstTime.toString(), intevalMap[kLineStartTime]!!), { parseKLine(it, true) })
                isLoadingKLineData = true
            }
        }
    }

    fun parseKLine(s: String, add: Boolean = false) {
        val listTmp = GsonUtils.parseJsonArrayWithGson(s, Array<TempKLineBean>::class.java)
        // An empty reply keeps the previous firstTime, yet an empty DataParse still reaches the
        // view.
        if (listTmp.isNotEmpty()) firstTime = listTmp[0].id
        val mData = DataParse()
        mData.parseTempKLine(listTmp)
        // With add, older candles are appended and the next page request is allowed; without it,
        // the chart is replaced and paging is enabled.
        if (add) {
            isLoadingKLineData = false
            view.addKLineData(mData)
        } else {
            forUpdate = true
            view.setKLineData(mData)
        }
    }

    @Throws(JSONException::class)
    fun parse(s: String) {
        val bean = GsonUtils.parseJsonWithGson(s, ChartBean::class.java)
        // The text is parsed twice: Gson fills the bean, then getString pulls graph24 as text,
        // throwing JSONException if it is absent, and that text becomes the point list.
        val jsonObject = JSONObject(s)
        val graph24Obj = jsonObject.getString("graph24")
        val pointList = GsonUtils.parseJsonArrayWithGson(graph24Obj, Array<ChartBean.PoinBean>::class.java)
        bean.name = name
        bean.poinBeanList = pointList
        view.setChartData(bean)
    }
}
