package com.velsavia.kdproject.component.quotation.view

import android.widget.TextView
import com.velsavia.kdproject.R
import com.velsavia.kdproject.custom.MyAnimPopWindow
import com.velsavia.kdproject.custom.MyKLineChart

/**
 * Shared click handler for the four index options in the popup. It grays all four, highlights the
 * clicked one, closes the popup, then switches the chart's sub view.
 */
class KLineSubIndexHandler(private val activity: KLineAcitvity,
                           private val vMACD: TextView,
                           private val vKDJ: TextView,
                           private val vRSI: TextView,
                           private val vWR: TextView,
                           private val pop: MyAnimPopWindow) :
        (TextView) -> Unit {
    override fun invoke(v: TextView) {
        vMACD.setTextColor(activity.resources.getColor(R.color.gray999))
        vKDJ.setTextColor(activity.resources.getColor(R.color.gray999))
        vRSI.setTextColor(activity.resources.getColor(R.color.gray999))
        vWR.setTextColor(activity.resources.getColor(R.color.gray999))
        v.setTextColor(activity.resources.getColor(R.color.cmnClrViolet))
        pop.dismiss()
        // Any other view id keeps flag at 0, and 0 is still passed to setSubFlay.
        var flag = 0
        when (v.id) {
            R.id.tvKIndexKDJ -> {
                flag = MyKLineChart.KDJ
            }
            R.id.tvKIndexMACD -> {
                flag = MyKLineChart.MACD
            }
            R.id.tvKIndexRSI -> {
                flag = MyKLineChart.RSI
            }
            R.id.tvKIndexWR -> {
                flag = MyKLineChart.WR
            }
        }
        activity.mKLineChart.setSubFlay(flag)
    }
}
