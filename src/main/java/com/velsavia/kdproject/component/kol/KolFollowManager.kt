/*
 * A single process-wide manager caches KolBean objects by kol_id and performs the follow request.
 * followKol runs the module's watch request on the io scheduler. On the main thread it reads
 * is_watch from the reply, writes it into the bean, shows a toast and posts the bean on EventBus.
 * When the stream completes, it also posts an AttentionListRefreshEvent. refresh applies a follow
 * state obtained elsewhere to the cached bean. push, getKol and logout lock on the manager around
 * each map access.
 */
package com.velsavia.kdproject.component.kol

import com.velsavia.kdproject.MyApplication
import com.velsavia.kdproject.R
import com.velsavia.kdproject.base.BasePresenter
import com.velsavia.kdproject.base.BaseView
import com.velsavia.kdproject.component.information.bean.KolBean
import com.velsavia.kdproject.event.AttentionListRefreshEvent
import com.velsavia.kdproject.manager.UserManager
import com.velsavia.kdproject.utils.L
import com.velsavia.kdproject.utils.ToastUtils
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * 关注KOL 管理器
 */
class KolFollowManager : BasePresenter, KolContract.KolMoudle {

    companion object {
        /**
         * Instance is initialised by the JVM on first access, so the manager is created once, at
         * the first get() call.
         */
        fun get() = Instance.manager
    }

    private object Instance {
        val manager = KolFollowManager()
    }

    val kolMap: MutableMap<Int, KolBean> by lazy {
        HashMap<Int, KolBean>()
    }

    fun push(bean: KolBean) {
        synchronized(this) {
            // A bean with an existing kol_id replaces the earlier one.
            kolMap.put(bean.kol_id, bean)
        }
    }

    fun getKol(kolId : Int): KolBean? {
        var bean: KolBean? = null
        synchronized(this) {
            bean = kolMap[kolId]
        }
        return bean
    }

    fun logout() {
        synchronized(this) {
            kolMap.clear()
        }
    }

     /**
      * Returns without any request or feedback for a null bean, a logged-out user or an already
      * followed KOL, so this path can only follow and never unfollow.
      */
     fun followKol(bean: KolBean?, view: BaseView) {
        if (bean == null)
            return
        if (!UserManager.getInstance().isLogin(MyApplication.instance)) {
            return
        }
        if (bean.is_watch == KolBean.FOLLOWED) {
            // 已经关注
            return
        }
        // The network call runs on the io scheduler, and the callbacks run on the main thread, so
        // the toasts and view calls happen on the UI thread.
        follow(bean.kol_id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Subscriber<String>() {
            override fun onCompleted() {
                // Under the Rx contract this runs only after a stream that did not error, so a
                // failed request never triggers the list refresh.
                EventBus.getDefault().post(AttentionListRefreshEvent("" + bean.kol_id))
            }

            override fun onError(e: Throwable?) {
                handleLoginError(e,view)
            }

            override fun onNext(t: String?) {
                try {
                    if (t != null) {
                        // A reply without an integer is_watch makes parse throw. The catch below
                        // logs it and shows parseDataError.
                        parse(t, bean)
                    } else {
                        view?.apply {
                            toast(getString(R.string.requestFail))
                        }
                    }
                } catch (e: Exception) {
                    L.e(e.message)
                    view?.apply {
                        toast(getString(R.string.parseDataError))
                    }
                }
            }

        })
    }

    /**
     * Mutates the caller's bean in place and posts that same object, so any holder of the
     * reference sees the new state. For example, is_watch 1 shows toast_attention, while 0 or any
     * other value shows the cancel toast.
     */
    private fun parse(t: String, it: KolBean) {
        val json = JSONObject(t)
        val follow = json.getInt("is_watch")
        it.is_watch = follow
        if (follow == 1) {
            ToastUtils.showToast(R.string.toast_attention)
        } else {
            ToastUtils.showToast(R.string.toast_attention_cancel)
        }

        EventBus.getDefault().post(it)

    }

    /**
     * Always reads -1, and the setter discards its value. followKol passes bean.kol_id explicitly,
     * so this default never reaches the request.
     */
    override var kolId: Int
        get() = -1
        set(value) {}

    fun refresh(id: Int, is_watch : Int) {

        val bean = getKol(id)

        // The toast is shown even when the id is not in the cache. Only a cached bean is updated
        // and posted.
        if(is_watch == KolBean.FOLLOWED){
            ToastUtils.showToast(R.string.toast_attention)
        }else{
            ToastUtils.showToast(R.string.toast_attention_cancel)
        }
        if (bean != null) {
            bean.is_watch = is_watch
            EventBus.getDefault().post(bean)
        }
    }

}
