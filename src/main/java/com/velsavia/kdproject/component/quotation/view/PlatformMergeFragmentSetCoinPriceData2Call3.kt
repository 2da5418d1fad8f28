package com.velsavia.kdproject.component.quotation.view

import android.view.View
import com.velsavia.kdproject.R

class PlatformMergeFragmentSetCoinPriceData2Call3(private val outer: PlatformMergeFragmentSetCoinPriceData2,
                                                  private val nameView: View,
                                                  private val click: PlatformMergeFragmentSetCoinPriceData2Call1) : View.OnClickListener {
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
