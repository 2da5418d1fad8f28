/*
 * Fills the main-chart moving-average legend with four labeled values, MA5, MA10, MA20 and MA40.
 * Each value slot moves the chart index back by its period before reading its list, so each list
 * is read as starting at that period. An index that lands before the start or past the end shows
 * "--". The fourth slot reads ma30DataL with an offset of 40, under the MA40 label and the ma30
 * color.
 */
package com.velsavia.kdproject.component.quotation.view

import android.content.res.Resources
import android.view.View
import android.widget.TextView

import com.velsavia.kdproject.R
import com.velsavia.kdproject.kline.bean.DataParse
import com.velsavia.kdproject.kline.utils.MyUtils

/**
 * desc   : MA移动平均线
 */

class KLineMa(resources: Resources) : AbsKLineMain(resources) {
    /**
     * mData and ma5DataL must be non-null, since !! throws otherwise; a null view skips every view
     * update without error.
     */
    override fun updateValue1(view: TextView?, index: Int, mData: DataParse?) {
        view?.visibility = View.VISIBLE
        var realIndex = index
        // Index 7 reads element 2; index 3 becomes -2 and shows "--".
        realIndex -= 5
        if (realIndex >= 0 && realIndex < mData?.ma5DataL!!.size) {
            view?.text = MyUtils.getDecimalFormatVol(mData.ma5DataL!![realIndex].`val`)

        } else {
            view?.text = "--"
        }
        view?.setTextColor(resources.getColor(R.color.ma5))
    }

    override fun updateValue2(view: TextView?, index: Int, mData: DataParse?) {
        view?.visibility = View.VISIBLE
        var realIndex = index
        // Same rule with period 10: index 10 reads element 0.
        realIndex -= 10
        if (realIndex >= 0 && realIndex < mData?.ma10DataL!!.size) {
            view?.text = MyUtils.getDecimalFormatVol(mData.ma10DataL!![realIndex].`val`)

        } else {
            view?.text = "--"
        }
        view?.setTextColor(resources.getColor(R.color.ma10))
    }

    override fun updateValue3(view: TextView?, index: Int, mData: DataParse?) {
        view?.visibility = View.VISIBLE
        var realIndex = index
        realIndex -= 20
        if (realIndex >= 0 && realIndex < mData?.ma20DataL!!.size) {
            view?.text = MyUtils.getDecimalFormatVol(mData.ma20DataL!![realIndex].`val`)

        } else {
            view?.text = "--"
        }
        view?.setTextColor(resources.getColor(R.color.ma20))
    }

    override fun updateValue4(view: TextView?, index: Int, mData: DataParse?) {
        view?.visibility = View.VISIBLE
        var realIndex = index
        // Offset 40 with the ma30DataL list: index 45 reads element 5, and any index below 40
        // shows "--".
        realIndex -= 40
        if (realIndex >= 0 && realIndex < mData?.ma30DataL!!.size) {
            view?.text = MyUtils.getDecimalFormatVol(mData.ma30DataL!![realIndex].`val`)
        } else {
            view?.text = "--"
        }
        view?.setTextColor(resources.getColor(R.color.ma30))
    }

    /**
     * Unlike the sub-chart legends, this also forces the title visible.
     */
    override fun updateType(view: TextView) {
        view.visibility = View.VISIBLE
        view.text = "MA(5,10,20,40)"
    }

    override fun updateKey1(view: TextView) {
        view.visibility = View.VISIBLE
        view.text = "MA5:"
        view.setTextColor(resources.getColor(R.color.ma5))
    }

    override fun updateKey2(view: TextView) {
        view.visibility = View.VISIBLE
        view.text = "MA10:"
        view.setTextColor(resources.getColor(R.color.ma10))
    }

    override fun updateKey3(view: TextView) {
        view.visibility = View.VISIBLE
        view.text = "MA20:"
        view.setTextColor(resources.getColor(R.color.ma20))
    }

    override fun updateKey4(view: TextView) {
        view.visibility = View.VISIBLE
        view.text = "MA40:"
        view.setTextColor(resources.getColor(R.color.ma30))
    }
}
