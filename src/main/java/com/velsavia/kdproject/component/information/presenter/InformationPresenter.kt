/*
 * Presenter for the information screen. On construction it passes itself to the view through
 * setPresenter.
 */
package com.velsavia.kdproject.component.information.presenter

import com.velsavia.kdproject.base.BasePresenter
import com.velsavia.kdproject.base.BaseView
import com.velsavia.kdproject.component.information.bean.CategoryBean

import java.util.ArrayList

class InformationPresenter(mView: BaseView) : BasePresenter {

    var mView: BaseView = mView
    init {
        this.mView.setPresenter(this)
    }

    /**
     * Builds a list of category items for the tabs.
     */
    fun obtainTabItem(): List<CategoryBean>{
        val ret = ArrayList<CategoryBean>()
        for( i in 1 until 10){
            val item = CategoryBean()
        }
        return ret
    }

}
