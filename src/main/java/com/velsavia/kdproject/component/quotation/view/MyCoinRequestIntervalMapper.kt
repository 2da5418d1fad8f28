package com.velsavia.kdproject.component.quotation.view

import rx.functions.Func1

// Only the tick matters, so every interval value is mapped to the same number
internal object MyCoinRequestIntervalMapper : Func1<Long, Int> {
    /**
     * onNext ignores this value; only the emission itself triggers a reload.
     */
    override fun call(aLong: Long): Int {
        return 1
    }
}
