/*
 * Keeps the app-wide like state for articles and sends like requests. A single instance, reached
 * through get, stores the latest ArticleBeanEvent per article id and guards that map with its own
 * lock. thmbUp sends a request only for a logged-in user on an article not yet liked, and keeps
 * the bean in a pending list until the request ends. On a reply it updates the bean's count and
 * flag, posts the bean on EventBus, and posts a CollectionListRefreshEvent when the stream
 * completes.
 */
package com.velsavia.kdproject.component.information

import com.velsavia.kdproject.MyApplication
import com.velsavia.kdproject.R
import com.velsavia.kdproject.base.BasePresenter
import com.velsavia.kdproject.base.BaseView
import com.velsavia.kdproject.component.articleDetail.moudle.ThumbUpMoudleImpl
import com.velsavia.kdproject.component.information.bean.ArticleBeanEvent
import com.velsavia.kdproject.event.CollectionListRefreshEvent
import com.velsavia.kdproject.manager.UserManager
import com.velsavia.kdproject.utils.L
import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * <p>点赞操作管理类</p>
 */
class ThmbUpManager private constructor():ThumbUpMoudleImpl(),BasePresenter{

    companion object{
        fun get():ThmbUpManager{
            return Instance.manager
        }
    }

    /**
     * The JVM creates the manager on first access to Instance, which makes get lazy without
     * explicit locking.
     */
    private object Instance{
        val manager:ThmbUpManager = ThmbUpManager()
    }

    /**
     * Keyed by articleId; push replaces any earlier bean for the same id, and logout empties the
     * map.
     */
    val thmbUpMap:MutableMap<Int,ArticleBeanEvent> by lazy { HashMap<Int, ArticleBeanEvent>() }

    /**
     * Beans with a request in flight; a repeat call for the same bean is ignored until it leaves
     * this list.
     */
    private val tempRequest:MutableList<ArticleBeanEvent> = mutableListOf()

    fun push(bean:ArticleBeanEvent){
        synchronized(this){
            thmbUpMap.put(bean.articleId,bean)
        }
    }

    fun logout(){
        synchronized(this){
            thmbUpMap.clear()
        }
    }

    fun getArticleBeanEvent(id:Int):ArticleBeanEvent?{
        synchronized(this){
            return thmbUpMap[id]
        }
    }

    fun thmbUp(bean:ArticleBeanEvent,view: BaseView){
        if(UserManager.getInstance().isLogin(MyApplication.instance)&& bean.is_zan != 1&& !tempRequest.contains(bean)){
            //未点赞
            tempRequest.add(bean)
            obtainThumbUp(bean.articleId).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Subscriber<String?>() {
                        // Removal is repeated in each terminal callback so that the bean is
                        // released however the request ends.
                        override fun onCompleted() {
                            tempRequest.remove(bean)
                            EventBus.getDefault().post(CollectionListRefreshEvent(bean.articleId))
                        }

                        override fun onError(e: Throwable?) {
                            tempRequest.remove(bean)
                            handleLoginError(e,view)
                        }

                        override fun onNext(t: String?) {
                            tempRequest.remove(bean)
                            try {
                                if (t != null) {
                                    parse(t,bean)
                                } else {
                                    view?.toast(getString(R.string.requestFail))
                                }
                            }catch (e:Exception){
                                L.e(e.message)
                                view?.toast(getString(R.string.parseDataError))
                            }
                        }
                    })
        }
    }


    @Throws(JSONException::class)
    private fun parse(t: String, bean: ArticleBeanEvent) {
        // A missing or non-integer is_zan throws JSONException, which onNext catches and reports
        // with the parseDataError toast.
        val jsonObject = JSONObject(t)
        val isZan = jsonObject.getInt("is_zan")
        // Example: likeNum 5 becomes 6 when the server returns is_zan 1, and 4 for any other
        // value.
        if(isZan == 1) bean.likeNum +=1
        else bean.likeNum -=1
        bean.is_zan = isZan
        EventBus.getDefault().post(bean)
    }
}
