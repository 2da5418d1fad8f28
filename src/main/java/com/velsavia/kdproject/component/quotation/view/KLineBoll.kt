/*
 * Fills a BOLL legend row. The keys MD, UP and DOWN share their colours (ma10, ma5 and ma20) with
 * the values read at the same index from bollDataMB, bollDataUP and bollDataDN. The fourth key and
 * value are hidden.
 */
package com.velsavia.kdproject.component.quotation.view

import android.content.res.Resources
import android.view.View
import android.widget.TextView

import com.velsavia.kdproject.R
import com.velsavia.kdproject.kline.bean.DataParse

class KLineBoll(resources: Resources) : AbsKLineMain(resources) {
    override fun updateValue1(view: TextView?, index: Int, mData: DataParse?) {
        // mData and bollDataMB must not be null, since !! throws otherwise. An index outside the
        // list, for example 5 on a list of 3, or -1, shows --.
        if (index >= 0 && index < mData?.bollDataMB!!.size)
            // The raw toString is shown. Unlike the keys, the value's visibility is left as it
            // was.
            view?.text = mData?.bollDataMB!![index].`val`.toString()
        else
            view?.text = "--"
        view?.setTextColor(resources.getColor(R.color.ma10))
    }

    override fun updateValue2(view: TextView?, index: Int, mData: DataParse?) {
        if (index >= 0 && index < mData?.bollDataUP!!.size)
            view?.text = mData?.bollDataUP!![index].`val`.toString()
        else
            view?.text = "--"
        view?.setTextColor(resources.getColor(R.color.ma5))
    }

    override fun updateValue3(view: TextView?, index: Int, mData: DataParse?) {
        if (index >= 0 && index < mData?.bollDataDN!!.size)
            view?.text = mData?.bollDataDN!![index].`val`.toString()
        else
            view?.text = "--"
        view?.setTextColor(resources.getColor(R.color.ma20))
    }

    override fun updateValue4(view: TextView?, index: Int, mData: DataParse?) {
        // The fourth value and the fourth key are both hidden, so this row shows three pairs.
        view?.visibility = View.GONE
    }

    override fun updateType(view: TextView) {
        view.visibility = View.VISIBLE
        view.text = "BOLL"
    }

    override fun updateKey1(view: TextView) {
        view.visibility = View.VISIBLE
        view.text = "MD:"
        view.setTextColor(resources.getColor(R.color.ma10))
    }

    override fun updateKey2(view: TextView) {
        view.visibility = View.VISIBLE
        view.text = "UP:"
        view.setTextColor(resources.getColor(R.color.ma5))
    }

    override fun updateKey3(view: TextView) {
        view.visibility = View.VISIBLE
        view.text = "DOWN:"
        view.setTextColor(resources.getColor(R.color.ma20))
    }

    override fun updateKey4(view: TextView) {
        view.visibility = View.GONE
    }
}
