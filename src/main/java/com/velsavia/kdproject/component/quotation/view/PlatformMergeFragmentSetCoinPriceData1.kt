package com.velsavia.kdproject.component.quotation.view

import com.velsavia.kdproject.component.addSelfCoin.bean.PlatformBean
import rx.functions.Func2

/**
 * Returns the bean unchanged and ignores the Long argument.
 */
class PlatformMergeFragmentSetCoinPriceData1 : Func2<PlatformBean, Long, PlatformBean> {
    override fun call(t1: PlatformBean, t2: Long): PlatformBean {
        return t1
    }
}
