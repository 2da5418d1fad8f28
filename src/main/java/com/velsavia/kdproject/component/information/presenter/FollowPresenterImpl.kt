/*
 * Drives the follow feed and article likes. refresh runs the module's refreshList on an IO thread
 * and passes each Message to the main thread, where its what field marks it as KOL data or article
 * data. KOL entries are matched against KolFollowManager so that one instance stands for each
 * kol_id. Article data replaces the list and moves page forward. thumbUp sends the request through
 * requestNetDataSlience, and its callback adjusts like_num from the returned is_zan before telling
 * the view.
 */
package com.velsavia.kdproject.component.information.presenter

import android.os.Message
import com.velsavia.kdproject.base.BaseMoudleList
import com.velsavia.kdproject.base.BasePresenterList
import com.velsavia.kdproject.base.BaseViewList
import com.velsavia.kdproject.component.articleDetail.ArticleDetailContract
import com.velsavia.kdproject.component.articleDetail.moudle.ThumbUpMoudleImpl
import com.velsavia.kdproject.component.information.InformationContract
import com.velsavia.kdproject.component.information.bean.InformationBean
import com.velsavia.kdproject.component.information.bean.InformationBean.DataBean
import com.velsavia.kdproject.component.information.bean.KolBean
import com.velsavia.kdproject.component.information.moudle.FollowMoudleImpl
import com.velsavia.kdproject.component.kol.KolFollowManager
import com.velsavia.kdproject.utils.GsonUtils
import org.json.JSONObject
import rx.Observable
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class FollowPresenterImpl(mView:BaseViewList<DataBean>,baseMoudleList:BaseMoudleList):BasePresenterList<DataBean>(mView,baseMoudleList),InformationContract.FollowPresenter,ArticleDetailContract.ThumbUpPresenter<DataBean>{

    val thumbUpMoudle by lazy { ThumbUpMoudleImpl() }

    /**
     * These casts run at construction, so a view or module that does not implement the follow and
     * thumb-up contracts throws ClassCastException here.
     */
    var flMoudle = baseMoudleList as InformationContract.FollowMoudle
    var flView = mView as InformationContract.FollowView
    var zanView = mView as ArticleDetailContract.ThumbUpView




    override fun thumbUp(t: DataBean, id: Int) {
        requestNetDataSlience(thumbUpMoudle.obtainThumbUp(id),{s -> parseThumbUp(s,t)})
    }


    /**
     * The response holds the new like state. For like_num 10, is_zan 1 gives 11 and is_zan 0 gives
     * 9. getInt throws if is_zan is missing, which leaves the bean unchanged.
     */
    fun parseThumbUp(string: String,bean: DataBean){
        val ob = JSONObject(string)
        val isUp = ob.getInt("is_zan")
        if(isUp == 0){
            bean.like_num -= 1
        }
        else{
            bean.like_num += 1
        }
        bean.is_zan = isUp
        zanView.thumbUpNotify()
    }

    override fun refresh() {
        // The feed's first page comes back with the KOLs, so load-more goes on from page 2.
        page = 1
        // The module's stream is wrapped and every event is forwarded. subscribeOn puts the
        // module's work on IO, and observeOn brings the callbacks to the main thread for the view
        // calls.
        Observable.create<Message>{sub->
            flMoudle.refreshList().subscribe(object : Subscriber<Message>(){
                override fun onCompleted() {
                    sub.onCompleted()
                }

                override fun onError(e: Throwable) {
                    sub.onError(e)
                }

                override fun onNext(message: Message) {
                    sub.onNext(message)
                }

            })
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
        subscribe(object : Subscriber<Message>(){
            override fun onNext(t: Message?) {
                // obj is expected to carry the raw JSON text for either kind of data.
                val str = t?.obj as String
                val type = t?.what
                if(type == FollowMoudleImpl.DATA_KOL){
                    flView.addKolData(parseKolData(str))
                }
                else if(type == FollowMoudleImpl.DATA_ARTICLE){
                    // reset replaces the whole list rather than appending. The increment then
                    // points the next load at the following page.
                    baseViewList?.reset(parse(str))
                    page++
                }

            }

            override fun onCompleted() {
                baseViewList?.refreshFinish(true)
                baseViewList?.hideProgress()
            }

            // The progress indicator is hidden before handleError, and refreshFinish(false) then
            // reports the failed refresh.
            override fun onError(e: Throwable?) {
                baseViewList?.hideProgress()
                handleError(e, baseViewList)
                baseViewList?.refreshFinish(false)
            }

        })

    }

    /**
     * When a kol_id is already cached, the cached object takes that slot, so every list shares one
     * bean per KOL. index tracks the slot because the for-in loop gives no position.
     */
    fun parseKolData(string: String?): List<KolBean>{
        val ret = GsonUtils.parseJsonArrayWithGson(string, Array<KolBean>::class.java)
        var index = 0
        for (bean in ret){
            val kolId = bean.kol_id
            val cache = KolFollowManager.get().getKol(kolId)
            if(cache == null){
                //放入到cache里面去
                KolFollowManager.get().push(bean)
            }else{
                //是同一个东西，放入到list里面去
                ret[index] = cache
            }
            index ++
        }

        return ret
    }

    /**
     * Each item's pushKolBean runs before its pushArticleBeanEvent, and the returned list is the
     * same data list held by the parsed InformationBean.
     */
    override fun parse(string: String?):List<DataBean>{
        val ret = GsonUtils.parseJsonWithGson(string,InformationBean::class.java)
        val list = ret.data
        list.forEach{
            it.pushKolBean()
            it.pushArticleBeanEvent()
        }
        return list
    }

}
