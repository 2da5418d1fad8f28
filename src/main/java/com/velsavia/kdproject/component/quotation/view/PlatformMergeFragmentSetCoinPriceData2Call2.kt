package com.velsavia.kdproject.component.quotation.view

import android.view.View
import com.velsavia.kdproject.R

class PlatformMergeFragmentSetCoinPriceData2Call2(private val outer: PlatformMergeFragmentSetCoinPriceData2,
                                                  private val detailView: View,
                                                  private val click: PlatformMergeFragmentSetCoinPriceData2Call1) : View.OnClickListener {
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
