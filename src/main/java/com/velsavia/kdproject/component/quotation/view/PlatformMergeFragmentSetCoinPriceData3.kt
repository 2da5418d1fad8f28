package com.velsavia.kdproject.component.quotation.view

import rx.functions.Action1

class PlatformMergeFragmentSetCoinPriceData3 : Action1<Throwable> {
    /**
     * Errors are only printed; the stream still terminates on error.
     */
    override fun call(t: Throwable?) {
        t?.printStackTrace()
    }
}
