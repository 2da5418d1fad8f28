/*
 * Feeds the mini-blog list: it passes its view and data module to the generic list presenter and
 * turns each JSON response into rows.
 */
package com.velsavia.kdproject.component.miniBlog.presenter

import com.velsavia.kdproject.base.BaseMoudleList
import com.velsavia.kdproject.base.BasePresenterList
import com.velsavia.kdproject.base.BaseViewList
import com.velsavia.kdproject.component.information.bean.InformationBean
import com.velsavia.kdproject.utils.GsonUtils

class MiniBlogPresenter :BasePresenterList<InformationBean.DataBean>{

    constructor(mView: BaseViewList<InformationBean.DataBean>, baseMoudleList: BaseMoudleList) : super(mView, baseMoudleList)

    override fun parse(json: String?): MutableList<InformationBean.DataBean> {
        // The rows are the data field of the wrapper parsed as InformationBean; nothing else in
        // the response is kept.
        var informationBean=GsonUtils.parseJsonWithGson(json, InformationBean::class.java)
        return informationBean.data
    }

}
