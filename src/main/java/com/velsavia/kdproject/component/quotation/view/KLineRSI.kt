/*
 * Fills the RSI sub-chart legend with the 6, 12 and 24 period values in slots one to three and
 * hides slot four. Each label and its value share one color: ma5, ma10 or ma20. Values are read at
 * the chart index directly, without the period offset the moving-average legend uses, and go
 * through format before display.
 */
package com.velsavia.kdproject.component.quotation.view

import android.content.res.Resources
import android.view.View
import android.widget.TextView

import com.velsavia.kdproject.R
import com.velsavia.kdproject.kline.bean.DataParse

/**
 * desc   : RSI指标
 */

class KLineRSI(resources: Resources): AbsKLineSub(resources) {
    /**
     * Only sets the title text; visibility is left as the caller set it.
     */
    override fun updateType(view: TextView) {
        view.text = "RSI(6,12,24)"
    }

    override fun updateKey1(view: TextView) {
        view.visibility = View.VISIBLE
        view.text = "RSI6:"
        view.setTextColor(resources.getColor(R.color.ma5))
    }

    override fun updateKey2(view: TextView) {
        view.visibility = View.VISIBLE
        view.text = "RSI12:"
        view.setTextColor(resources.getColor(R.color.ma10))
    }

    override fun updateKey3(view: TextView) {
        view.visibility = View.VISIBLE
        view.text = "RSI24:"
        view.setTextColor(resources.getColor(R.color.ma20))

    }

    override fun updateKey4(view: TextView) {
        view.visibility = View.GONE
    }

    /**
     * rsiData6 must be non-null, as !! throws otherwise; an index of -1, or one equal to the list
     * size, shows "--", and the color is set either way.
     */
    override fun updateValue1(view: TextView, index: Int, mData: DataParse) {
        view.visibility = View.VISIBLE
        var realIndex = index
        if (realIndex >= 0 && realIndex < mData.rsiData6!!.size) {
            val valueStr = mData.rsiData6!![realIndex].`val`.toString()
            view.text = format(valueStr)
        } else {
            view.text = "--"
        }

        view.setTextColor(resources.getColor(R.color.ma5))
    }

    override fun updateValue2(view: TextView, index: Int, mData: DataParse) {
        view.visibility = View.VISIBLE
        var realIndex = index
        if (realIndex >= 0 && realIndex < mData.rsiData12!!.size) {
            val valueStr = mData.rsiData12!![realIndex].`val`.toString()
            view.text = format(valueStr)

        } else {
            view.text = "--"
        }
        view.setTextColor(resources.getColor(R.color.ma10))
    }

    override fun updateValue3(view: TextView, index: Int, mData: DataParse) {
        view.visibility = View.VISIBLE
        var realIndex = index
        if (realIndex >= 0 && realIndex < mData.rsiData24!!.size) {
            val valueStr = mData.rsiData24!![realIndex].`val`.toString()
            view.text = format(valueStr)

        } else {
            view.text = "--"
        }
        view.setTextColor(resources.getColor(R.color.ma20))
    }

    /**
     * Hidden together with updateKey4, since this legend shows three lines only.
     */
    override fun updateValue4(view: TextView, index: Int, mData: DataParse) {
        view.visibility = View.GONE
    }

}
