package com.velsavia.kdproject.component.quotation.view

import com.velsavia.kdproject.component.quotation.bean.MyCoinBean

internal object MyCoinPriceLowComparator : Comparator<MyCoinBean> {
    /**
     * Lowest cny_price first. A value that does not parse counts as 0, on either side.
     */
    override fun compare(o1: MyCoinBean, o2: MyCoinBean): Int {
        var o1Rise:Float = 0f;
        var o2Rise:Float = 0f;

        try {
            o1Rise = o1.cny_price?.toFloatOrNull() ?: 0f
            o2Rise = o2.cny_price?.toFloatOrNull() ?: 0f
        } catch (e:Exception) {
        }
        return o1Rise.compareTo(o2Rise)
    }
}
