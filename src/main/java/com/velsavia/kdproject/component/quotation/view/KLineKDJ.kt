/*
 * Fills a KDJ legend row. The K, D and J keys share the colours ma5, ma10 and ma20 with their
 * values, which are read at one index from the k, d and j lists of DataParse. The fourth key and
 * value are hidden.
 */
package com.velsavia.kdproject.component.quotation.view

import android.content.res.Resources
import android.view.View
import android.widget.TextView

import com.velsavia.kdproject.R
import com.velsavia.kdproject.kline.bean.DataParse

class KLineKDJ(resources: Resources) : AbsKLineSub(resources) {

    /**
     * Only the text is set, so the label keeps whatever visibility it had before.
     */
    override fun updateType(view: TextView) {
        view.text = "KDJ"
    }

    override fun updateKey1(view: TextView) {
        view.visibility = View.VISIBLE
        view.text = "K:"
        view.setTextColor(resources.getColor(R.color.ma5))
    }

    override fun updateKey2(view: TextView) {
        view.visibility = View.VISIBLE
        view.text = "D:"
        view.setTextColor(resources.getColor(R.color.ma10))
    }

    override fun updateKey3(view: TextView) {
        view.visibility = View.VISIBLE
        view.text = "J:"
        view.setTextColor(resources.getColor(R.color.ma20))
    }

    override fun updateKey4(view: TextView) {
        view.visibility = View.GONE
    }

    override fun updateValue1(view: TextView, index: Int, mData: DataParse) {
        view.visibility = View.VISIBLE
        // An index outside the k list shows --, and so does a value whose text is NaN, through
        // format. The list must not be null, since !! throws otherwise.
        if (index >= 0 && index < mData.getkData()!!.size)
            view.text = format(mData.getkData()!![index].`val`.toString())
        else
            view.text = "--"
        view.setTextColor(resources.getColor(R.color.ma5))
    }

    override fun updateValue2(view: TextView, index: Int, mData: DataParse) {
        view.visibility = View.VISIBLE
        // Same rule as for K, checked against the d list: each value is bounded by the size of its
        // own list.
        if (index >= 0 && index < mData.getdData()!!.size)
            view.text = format(mData.getdData()!![index].`val`.toString())
        else
            view.text = "--"
        view.setTextColor(resources.getColor(R.color.ma10))
    }

    override fun updateValue3(view: TextView, index: Int, mData: DataParse) {
        view.visibility = View.VISIBLE
        if (index >= 0 && index < mData.getjData()!!.size)
            view.text = format(mData.getjData()!![index].`val`.toString())
        else
            view.text = "--"
        view.setTextColor(resources.getColor(R.color.ma20))
    }

    /**
     * Hidden, matching updateKey4, so only three pairs show.
     */
    override fun updateValue4(view: TextView, index: Int, mData: DataParse) {
        view.visibility = View.GONE
    }
}
