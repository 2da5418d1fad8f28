package com.velsavia.kdproject.component.quotation.view

import android.view.View
import com.velsavia.kdproject.R

/**
 * Listens on both rows of a platform, the name row and the detail row, so clicking either one
 * selects and highlights the pair together.
 */
class CoinPriceRowClickListener(private val outer: CoinPriceRowAdder,
                                private val nameView: View,
                                private val detailView: View,
                                private val click: CoinPriceRowSelectAction) : View.OnClickListener {
    /**
     * Whitens the previous pair before storing the new one, so only the latest selected name and
     * detail rows stay gray.
     */
    override fun onClick(it: View?) {
        outer.fragment.nameViewTmp?.setBackgroundResource(R.color.white)
        outer.fragment.detailViewTmp?.setBackgroundResource(R.color.white)
        outer.fragment.nameViewTmp = nameView
        outer.fragment.detailViewTmp = detailView
        click.invokeSelect()
    }
}
