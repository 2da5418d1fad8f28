/*
 * Fetches the channel list and mirrors it into the local category table. init passes the
 * observable from ChannelMoudleImpl.obtainChannel to requestNetDataSlience with channelParse as
 * the callback. channelParse compares the raw JSON with the string stored in preferences under
 * title_cache. Only when they differ does it wipe the table, write the parsed child channels and
 * store the new string.
 */
package com.velsavia.kdproject.component.home.presenter

import com.velsavia.kdproject.MyApplication
import com.velsavia.kdproject.R
import com.velsavia.kdproject.base.BasePresenterImpl
import com.velsavia.kdproject.base.BaseView
import com.velsavia.kdproject.component.db.DataBaseHelper
import com.velsavia.kdproject.component.information.bean.CategoryBean
import com.velsavia.kdproject.component.information.moudle.ChannelMoudleImpl
import com.velsavia.kdproject.utils.GsonUtils
import com.velsavia.kdproject.utils.PrefUtils

/**
 * <p>最先执行的请求的数据</p>
 */
class InitPresenter(mView: BaseView) : BasePresenterImpl(mView){

    /**
     * Built on first use, so the module is created only once init needs it.
     */
    val channelMoudle:ChannelMoudleImpl by lazy { ChannelMoudleImpl() }

    fun init(){
        requestNetDataSlience(channelMoudle.obtainChannel(),this::channelParse)
    }
    fun channelParse(string:String){
        val cache = PrefUtils.getPrefString(MyApplication.getInstance(),"title_cache","")
        if(cache != string){//不相同
            //先清除表的数据
            val queryForAll = DataBaseHelper.getHelper().categoryDao.queryForAll()
            // Rows are deleted one by one, so channels missing from the new response do not
            // survive.
            queryForAll.forEach {
                DataBaseHelper.getHelper().categoryDao.delete(it)
            }
            val beans = GsonUtils.parseJsonArrayWithGson(string, Array<CategoryBean>::class.java)
            beans.forEach {  categoryBean: CategoryBean ->
                for ((i, categoryChildBean) in categoryBean.child.withIndex()) {
                    // The index restarts for each parent: children [A, B, C] of the first category
                    // get 0, 1, 2, and the next category's children start again at 0.
                    categoryChildBean.index = i
                    categoryChildBean.is_abort = 1
                    // Every stored child is flagged is_abort 1, and only a child whose name equals
                    // the topLine string also gets editable 0.
                    if(categoryChildBean.name == getString(R.string.topLine)){
                        categoryChildBean.editable = 0
                    }
                    DataBaseHelper.getHelper().categoryDao.createOrUpdate(categoryChildBean)
                }
            }
            // Cached only once the table holds the new list, so a failed rewrite is retried.
            PrefUtils.setPrefString(MyApplication.getInstance(), "title_cache",string)
        }
    }
}
