/*
 * Gives the shared list presenter a JSON parser, so Twitter lists reuse the information response
 * and item types.
 */
package com.velsavia.kdproject.component.twitter.presenter

import com.velsavia.kdproject.base.BaseMoudleList
import com.velsavia.kdproject.base.BasePresenterList
import com.velsavia.kdproject.base.BaseViewList
import com.velsavia.kdproject.component.information.bean.InformationBean
import com.velsavia.kdproject.utils.GsonUtils

class TwitterPresenter(mView: BaseViewList<InformationBean.DataBean>, baseMoudleList: BaseMoudleList) : BasePresenterList<InformationBean.DataBean>(mView,baseMoudleList){
    override fun parse(string: String?): MutableList<InformationBean.DataBean> {
        // Parses the whole response as InformationBean and returns only its data list, which the
        // base presenter then uses as the item list.
        return GsonUtils.parseJsonWithGson(string, InformationBean::class.java).data
    }
}
