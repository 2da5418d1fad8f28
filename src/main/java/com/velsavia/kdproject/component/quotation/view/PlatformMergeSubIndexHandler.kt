package com.velsavia.kdproject.component.quotation.view

import android.widget.PopupWindow
import android.widget.TextView
import com.velsavia.kdproject.R
import com.velsavia.kdproject.custom.MyKLineChart

/**
 * Fragment version of the index popup handler. It grays all four options, highlights the clicked
 * one, dismisses the popup, then sets the chart's sub view flag.
 */
class PlatformMergeSubIndexHandler(private val fragment: PlatformMergeFragment,
                                   private val vMACD: TextView,
                                   private val vKDJ: TextView,
                                   private val vRSI: TextView,
                                   private val vWR: TextView,
                                   private val pop: PopupWindow) :
        (TextView) -> Unit {
    override fun invoke(v: TextView) {
        vMACD.setTextColor(fragment.resources.getColor(R.color.gray999))
        vKDJ.setTextColor(fragment.resources.getColor(R.color.gray999))
        vRSI.setTextColor(fragment.resources.getColor(R.color.gray999))
        vWR.setTextColor(fragment.resources.getColor(R.color.gray999))
        v.setTextColor(fragment.resources.getColor(R.color.cmnClrViolet))
        pop.dismiss()
        // An unrecognised view id leaves flag at 0, and 0 still reaches setSubFlay.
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
        fragment.mKLineChart.setSubFlay(flag)
    }
}
