/*
 * Loads a paged list for a BaseViewList. refresh() starts again from page 1 and replaces the
 * view's items, and loadMore() requests the current page and appends the items. Both calls go
 * through moudle.requestList on the io scheduler and deliver on the Android main thread. The
 * subclass's parse() turns each response string into items. The view's refreshFinish or loadMore
 * is then told whether the request worked. In RxJava, onCompleted follows only a successful
 * stream, so true is reported only when no error occurred.
 */
package com.velsavia.kdproject.base

import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

abstract class BasePresenterList<T>(mView: BaseViewList<T>, baseMoudleList: BaseMoudleList) : BasePresenterImpl(mView), BasePresenter {

    /**
     * Next page to request. Each onNext increments it, so after refresh receives page 1, page is 2
     * and the next loadMore asks for page 2.
     */
    var page = 1
    /**
     * Sent unchanged with every request. Subclasses set it to choose what is listed.
     */
    var name = ""
    var moudle: BaseMoudleList = baseMoudleList

    var baseViewList: BaseViewList<T>? = mView

    init {
        // Binds this presenter to the view while the base constructor runs, before any subclass
        // initializer has run.
        baseViewList?.setPresenter(this)
    }

    open fun refresh() {
        if (isShowProgress())
            baseViewList?.showProgress("")

        page = 1

        moudle.requestList(name, page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Subscriber<String>() {
                    override fun onCompleted() {
                        baseViewList?.refreshFinish(true)
                        baseViewList?.hideProgress()
                    }

                    override fun onError(e: Throwable?) {
                        // Refresh failures go through handleLoginError, while loadMore failures go
                        // through handleError.
                        handleLoginError(e, baseViewList)
                        baseViewList?.hideProgress()
                        baseViewList?.refreshFinish(false)
                    }

                    override fun onNext(t: String?) {
                        baseViewList?.reset(parse(t))
                        // page advances only when a response arrives. After an error it stays the
                        // same, so the next loadMore requests that page again.
                        page++
                    }
                })

    }

    open fun loadMore() {
        if (isShowProgress())
            baseViewList?.showProgress("")

        moudle.requestList(name, page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Subscriber<String>() {
                    override fun onCompleted() {
                        baseViewList?.loadMore(true)
                        baseViewList?.hideProgress()
                    }

                    override fun onError(e: Throwable?) {
                        baseViewList?.hideProgress()
                        handleError(e, baseViewList)
                        baseViewList?.loadMore(false)
                    }

                    override fun onNext(t: String?) {
                        baseViewList?.add(parse(t))
                        page++
                    }
                })
    }

    /**
     * Defaults to false, so neither refresh nor loadMore shows the progress indicator unless a
     * subclass overrides this.
     */
    open fun isShowProgress(): Boolean {
        return false
    }

    abstract fun parse(string: String?): List<T>
}
