package com.velsavia.kdproject.component.quotation.view

import android.view.View
import com.velsavia.kdproject.R

class CoinPriceNameRowClickListener(private val outer: CoinPriceRowAdder,
                                    private val detailView: View,
                                    private val click: CoinPriceRowSelectAction) : View.OnClickListener {
    /**
     * Whitens the previous pair before storing the new one, so only the latest selected name and
     * detail rows stay gray.
     */
    override fun onClick(it: View?) {
        outer.fragment.nameViewTmp?.setBackgroundResource(R.color.white)
        outer.fragment.detailViewTmp?.setBackgroundResource(R.color.white)
        outer.fragment.nameViewTmp = it
        outer.fragment.detailViewTmp = detailView
        click.invokeSelect()
    }
}
