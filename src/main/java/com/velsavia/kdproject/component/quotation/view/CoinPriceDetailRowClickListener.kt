package com.velsavia.kdproject.component.quotation.view

import android.view.View
import com.velsavia.kdproject.R

class CoinPriceDetailRowClickListener(private val outer: CoinPriceRowAdder,
                                      private val nameView: View,
                                      private val click: CoinPriceRowSelectAction) : View.OnClickListener {
    /**
     * Same as the name-row listener, but here the clicked view is the detail row and nameView is
     * its partner.
     */
    override fun onClick(it: View?) {
        outer.fragment.nameViewTmp?.setBackgroundResource(R.color.white)
        outer.fragment.detailViewTmp?.setBackgroundResource(R.color.white)
        outer.fragment.nameViewTmp = nameView
        outer.fragment.detailViewTmp = it
        click.invokeSelect()
    }
}
