package com.velsavia.kdproject.component.quotation.view

import android.content.res.Resources
import android.widget.PopupWindow
import android.widget.TextView
import com.velsavia.kdproject.R
import com.velsavia.kdproject.custom.MyKLineChart

/**
 * Shared click handler for the four index options in the popup. It grays all four, highlights the
 * clicked one, closes the popup, then switches the sub view of the chart that chart gives at the
 * time of the click. It serves the K-line screen and the coin page, whose chart is replaced with
 * its view.
 */
class KLineSubIndexHandler(private val resources: Resources,
                           private val vMACD: TextView,
                           private val vKDJ: TextView,
                           private val vRSI: TextView,
                           private val vWR: TextView,
                           private val pop: PopupWindow,
                           private val chart: () -> MyKLineChart) :
        (TextView) -> Unit {
    override fun invoke(v: TextView) {
        vMACD.setTextColor(resources.getColor(R.color.gray999))
        vKDJ.setTextColor(resources.getColor(R.color.gray999))
        vRSI.setTextColor(resources.getColor(R.color.gray999))
        vWR.setTextColor(resources.getColor(R.color.gray999))
        v.setTextColor(resources.getColor(R.color.cmnClrViolet))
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
        chart().setSubFlay(flag)
    }
}
