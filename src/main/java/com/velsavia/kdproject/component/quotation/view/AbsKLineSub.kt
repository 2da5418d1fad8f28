/*
 * Defines one legend row of an indicator. Subclasses fill a type label, four key labels and four
 * values read at an index from DataParse.
 */
package com.velsavia.kdproject.component.quotation.view

import android.content.res.Resources
import android.widget.TextView

import com.velsavia.kdproject.kline.bean.DataParse

abstract class AbsKLineSub(resources: Resources) {
    lateinit var resources: Resources

    init {
        this.resources = resources
    }

    abstract fun updateType(view: TextView)
    abstract fun updateValue1(view: TextView, index: Int, mData: DataParse)
    abstract fun updateValue2(view: TextView, index: Int, mData: DataParse)
    abstract fun updateValue3(view: TextView, index: Int, mData: DataParse)
    abstract fun updateValue4(view: TextView, index: Int, mData: DataParse)
    abstract fun updateKey1(view: TextView)
    abstract fun updateKey2(view: TextView)
    abstract fun updateKey3(view: TextView)
    abstract fun updateKey4(view: TextView)

    /**
     * Turns the value texts NaN and null into --, the same placeholder shown for an index out of
     * range. Any other text passes unchanged.
     */
    fun format(s: String): String {
        return when (s) {
            "NaN" -> "--"
            "null" -> "--"
            else -> s
        }
    }
}
