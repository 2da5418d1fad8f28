/*
 * Fills the MACD sub-chart legend: the fixed labels DIF, DEA and MACD go into key slots one to
 * three, and the values at a chart index go into the matching value slots, while slot four is
 * hidden. The MACD label view is kept in key3 so that updateValue3 can recolor it along with its
 * value. For the label to follow the sign, updateKey3 has to run before updateValue3.
 */
package com.velsavia.kdproject.component.quotation.view

import android.content.res.Resources
import android.view.View
import android.widget.TextView

import com.velsavia.kdproject.R
import com.velsavia.kdproject.kline.bean.DataParse

/**
 * desc   : MACD指标
 */

class KLineMACD(resources: Resources): AbsKLineSub(resources) {


    /**
     * Set only by updateKey3 and null until then, in which case updateValue3 recolors just the
     * value and leaves the label as it was.
     */
    var key3:TextView? = null
    override fun updateType(view: TextView) {
        view.text = "MACD"
    }

    override fun updateKey1(view: TextView) {
        view.visibility = View.VISIBLE
        view.text = "DIF:"
        view.setTextColor(resources.getColor(R.color.ma10))
    }

    override fun updateKey2(view: TextView) {
        view.visibility = View.VISIBLE
        view.text = "DEA:"
        view.setTextColor(resources.getColor(R.color.ma5))
    }

    override fun updateKey3(view: TextView) {
        key3 = view
        view.visibility = View.VISIBLE
        view.text = "MACD:"
        view.setTextColor(resources.getColor(R.color.ma5))
    }

    override fun updateKey4(view: TextView) {
        view.visibility = View.GONE
    }

    /**
     * The index is used as-is, with no period offset; difData must be non-null, since !! throws
     * otherwise, and an index outside it shows "--".
     */
    override fun updateValue1(view: TextView, index: Int, mData: DataParse) {
        view.visibility = View.VISIBLE
        var realIndex = index

        if (realIndex >= 0 && realIndex < mData.difData!!.size) {
            val valueStr = mData.difData!![realIndex].`val`.toString()
            view.text = format(valueStr)
        } else {
            view.text = "--"
        }
        view.setTextColor(resources.getColor(R.color.ma10))
    }

    override fun updateValue2(view: TextView, index: Int, mData: DataParse) {
        view.visibility = View.VISIBLE
        var realIndex = index

        if (realIndex >= 0 && realIndex < mData.deaData!!.size) {
            val valueStr = mData.deaData!![realIndex].`val`.toString()
            view.text = format(valueStr)
        } else {
            view.text = "--"
        }
        view.setTextColor(resources.getColor(R.color.ma5))
    }

    override fun updateValue3(view: TextView, index: Int, mData: DataParse) {
        view.visibility = View.VISIBLE
        var realIndex = index
        var txtColor = resources.getColor(R.color.ma5)
        if (realIndex >= 0 && realIndex < mData.macdData!!.size) {
            val f = mData.macdData!![realIndex].`val`
            // The sign picks the color: 0.35 gets the increasing color, while 0.0 and -0.35 both
            // get the decreasing color; an out-of-range index keeps the ma5 color for both value
            // and label.
            if (f > 0){
                txtColor = resources.getColor(R.color.increasing_color)
            }else{
                txtColor =resources.getColor(R.color.decreasing_color)
            }
            val valueStr = f.toString()
            view.text = format(valueStr)

        } else {
            view.text = "--"
        }
        view.setTextColor(txtColor)
        key3?.setTextColor(txtColor)

    }

    override fun updateValue4(view: TextView, index: Int, mData: DataParse) {
        view.visibility = View.GONE
    }

}
