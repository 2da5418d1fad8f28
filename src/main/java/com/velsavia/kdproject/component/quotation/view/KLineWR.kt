/*
 * Fills the WR sub-chart legend with the 13, 34 and 89 period values, using the same layout as the
 * RSI legend. There are three visible key and value pairs colored ma5, ma10 and ma20, and slot
 * four is hidden. Each value is read at the chart index unshifted and passed through format; an
 * index outside its list shows "--".
 */
package com.velsavia.kdproject.component.quotation.view

import android.content.res.Resources
import android.view.View
import android.widget.TextView

import com.velsavia.kdproject.R
import com.velsavia.kdproject.kline.bean.DataParse

/**
 * desc   : WR指标
 */

class KLineWR(resources: Resources): AbsKLineSub(resources) {
    override fun updateType(view: TextView) {
        view.text = "WR(13,34,89)"

    }

    override fun updateKey1(view: TextView) {
        view.visibility = View.VISIBLE
        view.text = "WR13:"
        view.setTextColor(resources.getColor(R.color.ma5))
    }

    override fun updateKey2(view: TextView) {
        view.visibility = View.VISIBLE
        view.text = "WR34:"
        view.setTextColor(resources.getColor(R.color.ma10))
    }

    override fun updateKey3(view: TextView) {
        view.visibility = View.VISIBLE
        view.text = "WR89:"
        view.setTextColor(resources.getColor(R.color.ma20))
    }

    override fun updateKey4(view: TextView) {
        view.visibility = View.GONE
    }

    /**
     * wrData13 must be non-null, since !! throws otherwise; with a list of 100 values, index 99 is
     * the last one shown and 100 gives "--".
     */
    override fun updateValue1(view: TextView, index: Int, mData: DataParse) {
        view.visibility = View.VISIBLE
        var realIndex = index
        if (realIndex >= 0 && realIndex < mData.wrData13!!.size) {
            val valueStr = mData.wrData13!![realIndex].`val`.toString()
            view.text = format(valueStr)
        } else {
            view.text = "--"
        }

        view.setTextColor(resources.getColor(R.color.ma5))
    }
    override fun updateValue2(view: TextView, index: Int, mData: DataParse) {
        view.visibility = View.VISIBLE
        var realIndex = index
        if (realIndex >= 0 && realIndex < mData.wrData34!!.size) {
            val valueStr = mData.wrData34!![realIndex].`val`.toString()
            view.text = format(valueStr)
        } else {
            view.text = "--"
        }

        view.setTextColor(resources.getColor(R.color.ma10))
    }

    /**
     * The three lists are checked separately, so a shorter wrData89 can show "--" while the other
     * two slots still show numbers.
     */
    override fun updateValue3(view: TextView, index: Int, mData: DataParse) {
        view.visibility = View.VISIBLE
        var realIndex = index
        if (realIndex >= 0 && realIndex < mData.wrData89!!.size) {
            val valueStr = mData.wrData89!![realIndex].`val`.toString()
            view.text = format(valueStr)
        } else {
            view.text = "--"
        }

        view.setTextColor(resources.getColor(R.color.ma20))
    }

    /**
     * Paired with updateKey4 so that both the label and the value of the unused fourth slot are
     * gone.
     */
    override fun updateValue4(view: TextView, index: Int, mData: DataParse) {
        view.visibility = View.GONE
    }

}
