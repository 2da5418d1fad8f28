/*
 * Loads news-flash items and toggles likes on them. parse turns a response into the item list.
 * thmbUp sends a like request only when the user is logged in and the item is not yet liked.
 * parseThumbUp then applies the returned state to the item and asks the view to redraw.
 */
package com.velsavia.kdproject.component.newsFlash.presenter

import com.velsavia.kdproject.MyApplication
import com.velsavia.kdproject.base.BaseMoudleList
import com.velsavia.kdproject.base.BasePresenterList
import com.velsavia.kdproject.base.BaseViewList
import com.velsavia.kdproject.component.articleDetail.moudle.ThumbUpMoudleImpl
import com.velsavia.kdproject.component.information.bean.InformationBean
import com.velsavia.kdproject.component.newsFlash.view.NewsFlashView
import com.velsavia.kdproject.manager.UserManager
import com.velsavia.kdproject.utils.GsonUtils

import org.json.JSONObject

class NewsFlashPresenter (mView: BaseViewList<InformationBean.DataBean>, baseMoudleList: BaseMoudleList):BasePresenterList<InformationBean.DataBean>(mView, baseMoudleList) {
    val thumbUpMoudle by lazy {
        ThumbUpMoudleImpl()
    }
    /**
     * 临时记录正在请求点赞的文章
     */
    private val tempRequest = mutableListOf<InformationBean.DataBean>()
    /**
     * 点赞
     */
    fun thmbUp(bean: InformationBean.DataBean, view: NewsFlashView){
        //判断是否登录，是否是已经点过赞的
        if (UserManager.getInstance().isLogin(MyApplication.instance) && bean.is_zan!=1 && !tempRequest.contains(bean)){
            // The item stays in tempRequest until its response is parsed, so repeated taps in the
            // meantime send no second request.
            tempRequest.add(bean)
            requestNetDataSlience(thumbUpMoudle.obtainThumbUp(bean.id),{parseThumbUp(it,bean,view)})
        }
    }

    fun parseThumbUp(t: String, bean: InformationBean.DataBean, view: NewsFlashView) {
        tempRequest.remove(bean)
        val obj= JSONObject(t)
        val zan = obj.getInt("is_zan")//点赞之后的状态
        // A returned is_zan of 1 adds one to like_num, and any other value subtracts one. For
        // example, 5 becomes 4.
        if (zan==1){
            bean.like_num ++
        }else{
            bean.like_num --
        }
        bean.is_zan = zan
        view.notifyData()
    }

    override fun parse(string: String?): MutableList<InformationBean.DataBean> {
        return GsonUtils.parseJsonWithGson(string,InformationBean::class.java).data
    }


}
