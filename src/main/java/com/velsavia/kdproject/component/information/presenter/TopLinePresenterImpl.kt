/*
 * Drives a headline news list: list loading runs through BasePresenterList with parse turning each
 * response into items, while this class adds top ads and like toggling. The single view passed in
 * is cast to both the headline view and the like view, and the module to the headline module, so
 * both must implement those contracts or construction throws a ClassCastException. Ads are fetched
 * on an IO thread and handled on the main thread; a like response edits the given bean in place
 * and then notifies the view.
 */
package com.velsavia.kdproject.component.information.presenter

import com.velsavia.kdproject.R
import com.velsavia.kdproject.base.BaseMoudleList
import com.velsavia.kdproject.base.BasePresenterList
import com.velsavia.kdproject.base.BaseViewList
import com.velsavia.kdproject.component.articleDetail.ArticleDetailContract
import com.velsavia.kdproject.component.articleDetail.moudle.ThumbUpMoudleImpl
import com.velsavia.kdproject.component.information.InformationContract
import com.velsavia.kdproject.component.information.bean.InformationBean
import com.velsavia.kdproject.component.information.bean.TopAdsBean
import com.velsavia.kdproject.utils.GsonUtils
import org.json.JSONObject
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * 头条
 */

class TopLinePresenterImpl(mView : BaseViewList<InformationBean.DataBean>,baseMoudleList : BaseMoudleList) : BasePresenterList<InformationBean.DataBean>(mView,baseMoudleList),InformationContract.TopLinePresenter,ArticleDetailContract.ThumbUpPresenter<InformationBean.DataBean> {


    /**
     * Built on the first like request only, so loading the list alone never creates it.
     */
    val thumbUpMoudle : ThumbUpMoudleImpl by lazy { ThumbUpMoudleImpl() }



    var view : InformationContract.TopLineView = mView as InformationContract.TopLineView

    var topMoudle : InformationContract.TopLineMoudle = baseMoudleList as InformationContract.TopLineMoudle

    var zanView : ArticleDetailContract.ThumbUpView = mView as ArticleDetailContract.ThumbUpView

    override fun thumbUp(t: InformationBean.DataBean, id: Int) {
        // The tapped bean is captured in the callback, so parseThumbUp updates that same object
        // the list shows.
        requestNetDataSlience(thumbUpMoudle.obtainThumbUp(id),{ s -> parseThumbUp(s,t)})
    }

    fun parseThumbUp(string: String,bean : InformationBean.DataBean) {
        val feed = JSONObject(string)
        // is_zan is the state after the toggle; for example like_num 5 with is_zan 1 becomes 6,
        // and with is_zan 0 becomes 4. A missing key throws JSONException.
        val t = feed.getInt("is_zan")
        // 是否喜欢：1是，0否
        if(t == 0){ // 之前点了赞，现在取消
            bean.like_num = bean.like_num - 1
        }else{  // 之前没点赞，现在点了
            bean.like_num = bean.like_num + 1
        }
        bean.is_zan = t
        zanView.thumbUpNotify()
    }

    override fun obtainTopAds() {
        topMoudle.obtainTopAds().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Subscriber<String>() {
                    override fun onNext(t: String?) {
                        try {
                            t?.let {
                                parseAds(it)
                            }?:view.toast(getString(R.string.requestFail))
                        }catch (e : Exception){
                            view.toast(getString(R.string.parseDataError))
                        }
                    }

                    override fun onCompleted() {
                        view.hideProgress()
                    }

                    override fun onError(e: Throwable?) {
                        handleError(e,view)
                        view.hideProgress()
                    }

                })
    }

    fun parseAds(string: String?) {
        val list = GsonUtils.parseJsonArrayWithGson(string, Array<TopAdsBean>::class.java)
        list.forEach {
            // Each ad carries its link as a nested JSON string, which is decoded into hrefBean
            // before the list reaches the view.
            it.hrefBean = GsonUtils.parseJsonWithGson(it.hrefStr, TopAdsBean.HrefBean::class.java)
        }
        view.setAds(list)
    }


    override fun parse(string: String?): List<InformationBean.DataBean> {
        val informationBean = GsonUtils.parseJsonWithGson(string, InformationBean::class.java)
        informationBean.data.forEach {
            it.pushKolBean()
            it.pushArticleBeanEvent()
        }
        return informationBean.data
    }
}
