/*
 * Selects one platform row: stores its bean on the fragment, requests chart data from
 * kLineStartTime, updates the deal view, then grays both rows. Calling it as a function does the
 * same as invokeSelect.
 */
package com.velsavia.kdproject.component.quotation.view

import android.view.View
import com.velsavia.kdproject.R
import com.velsavia.kdproject.component.addSelfCoin.bean.PlatformBean

class CoinPriceRowSelectAction(private val outer: CoinPriceRowAdder,
                               private val coinBean: PlatformBean,
                               private val nameView: View,
                               private val detailView: View) :
        () -> Unit {
    override fun invoke() {
        invokeSelect()
    }

    fun invokeSelect() {
        outer.fragment.platformBean = coinBean
        // Passes the platformBean just assigned above, so both the chart request and
        // setCoinDealOver use the newly selected coin.
        outer.fragment.mChartPresenter.obtainChartData(outer.fragment.platformBean, outer.fragment.kLineStartTime)
        outer.fragment.setCoinDealOver(outer.fragment.platformBean)
        nameView.setBackgroundResource(R.color.grayD9)
        detailView.setBackgroundResource(R.color.grayD9)
    }
}
