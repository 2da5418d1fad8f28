/*
 * A base presenter that binds itself to a BaseView on construction and runs RxJava requests for
 * it. Each request subscribes on the IO scheduler and delivers results on the Android main thread.
 * An optional view is made unclickable until the stream terminates, and failures go to
 * handleLoginError. requestNetData also shows a progress indicator and can offer a retry, while
 * requestNetDataSlience catches exceptions from parse itself.
 */
package com.velsavia.kdproject.base

import android.view.View

import com.velsavia.kdproject.MyApplication
import com.velsavia.kdproject.R
import com.velsavia.kdproject.utils.L

import rx.Observable
import rx.Subscriber
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

open class BasePresenterImpl(mView: BaseView) : BasePresenter {
    private var subscriber: Subscriber<*>? = null
    /**
     * Overwritten by each call of either request method, so it refers only to the latest one.
     */
    private var subscription: Subscription? = null

    private var view: BaseView? = null

    init {
        view = mView
        // Hands this presenter to the view during construction, before any subclass initializer
        // has run.
        view?.setPresenter(this)
    }

    fun getSubscriber(): Subscriber<*>? {
        return subscriber
    }

    fun setSubscriber(subscriber: Subscriber<*>?) {
        this.subscriber = subscriber
    }

    fun getSubscription(): Subscription? {
        return subscription
    }

    fun setSubscription(subscription: Subscription?) {
        this.subscription = subscription
    }

    open fun onCreate() {}
    open fun onStart() {}
    open fun onResume() {}
    open fun onPause() {}
    open fun onDestroy() {
    }

    fun getStringArray(id: Int): Array<String> {
        return MyApplication.getInstance().resources.getStringArray(id)
    }


    /**
     * Returns immediately and results arrive later on the main thread; complete runs only on
     * successful termination, since Rx delivers either onCompleted or onError, never both.
     */
    fun <T> requestNetData(observable: Observable<T>, parse: (T) -> Unit, complete: () -> Unit = { defaultComplete() }, clickAble: View? = null, showNetBroken: Boolean = false,) {
        view?.showProgress(getString(R.string.loading))
        clickAble?.isClickable = false

        subscription = observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Subscriber<T>() {
                    override fun onCompleted() {
                        L.dy("", "wxy:http:onCompleted:")
                        clickAble?.isClickable = true
                        complete()
                        view?.hideProgress()
                    }

                    override fun onError(e: Throwable?) {
                        L.dy("", "wxy:http:onError:${e?.message}")
                        clickAble?.isClickable = true
                        // The retry lambda calls this method again with the same arguments, so a
                        // retry resubscribes the same observable and shows progress again; if that
                        // attempt also fails, it builds a fresh retry lambda.
                        val requestTemp = { requestNetData(observable, parse, complete, clickAble, showNetBroken) }
                        handleLoginError(e, view, requestTemp, showNetBroken)
                        view?.hideProgress()
                    }

                    // A null item is reported as a failed request instead of reaching parse;
                    // unlike the silent variant, parse runs without a try block here.
                    override fun onNext(t: T?) {
                        if (t != null) {
                            L.dy("", "wxy:http:onNext1:$t")
                            parse(t)
                        } else {
                            L.dy("", "wxy:http:onNext2:$t")
                            view?.toast(getString(R.string.requestFail))
                        }
                    }
                })
    }

    fun defaultComplete() {}

    /**
     * Follows the same subscription flow with no progress indicator and no retry view, and errors
     * go to handleLoginError with its defaults; clickAble comes before complete here, unlike in
     * requestNetData, so positional callers must use this order.
     */
    fun <T> requestNetDataSlience(observable: Observable<T>, parse: (T) -> Unit, clickAble: View? = null, complete: () -> Unit = { defaultComplete() }, showNerBroken: Boolean = false) {
        clickAble?.isClickable = false
        subscription = observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Subscriber<T>() {
                    override fun onCompleted() {
                        clickAble?.isClickable = true
                        complete()
                    }

                    override fun onError(e: Throwable?) {
                        handleLoginError(e, view)
                        clickAble?.isClickable = true
                    }

                    override fun onNext(t: T?) {
                        try {
                            if (t != null) {
                                parse(t)
                            } else {
                                view?.toast(getString(R.string.requestFail))
                            }
                        } catch (e: Exception) {
                            L.e(e.message)
                            view?.toast(getString(R.string.parseDataError))
                        }
                    }
                })
    }

}
