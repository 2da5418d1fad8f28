/*
 * Presents a plain paged article list. Paging comes from BasePresenterList, and this class
 * supplies only the parse step that turns a JSON page into DataBean items.
 */
package com.velsavia.kdproject.component.information.presenter

import com.velsavia.kdproject.base.BaseMoudleList
import com.velsavia.kdproject.base.BasePresenterList
import com.velsavia.kdproject.base.BaseViewList
import com.velsavia.kdproject.component.information.bean.InformationBean
import com.velsavia.kdproject.component.information.bean.InformationBean.DataBean
import com.velsavia.kdproject.utils.GsonUtils

open class PagePresenter(mView: BaseViewList<DataBean>,baseMoudleList:BaseMoudleList):BasePresenterList<DataBean>(mView,baseMoudleList){

    /**
     * Reads the page as an InformationBean and returns its data list. pushArticleBeanEvent runs on
     * each item before pushKolBean, which is the reverse of FollowPresenterImpl's order.
     */
    override fun parse(string: String?):List<DataBean>{
        val ret = GsonUtils.parseJsonWithGson(string,InformationBean::class.java)
        val list = ret.data
        list.forEach{
            it.pushArticleBeanEvent()
            it.pushKolBean()
        }
        return list
    }

}
