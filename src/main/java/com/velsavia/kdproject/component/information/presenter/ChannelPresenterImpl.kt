/*
 * Connects the channel view to the channel module: construction registers the presenter with the
 * view and immediately starts loading channels from the local database. The database query runs on
 * Schedulers.io(), and the filtered list reaches mView.setChannel on the Android main thread.
 */
package com.velsavia.kdproject.component.information.presenter

import com.velsavia.kdproject.base.BasePresenterImpl
import com.velsavia.kdproject.component.information.InformationContract
import com.velsavia.kdproject.component.information.bean.CategoryBean
import com.velsavia.kdproject.utils.GsonUtils
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class ChannelPresenterImpl(private var mView: InformationContract.ChannelView, private var moudle: InformationContract.ChannelMoudle) : BasePresenterImpl(mView), InformationContract.ChannelPresenter {
    init {
        mView.setPresenter(this)
        // The load starts inside init, so it begins before the constructor returns; mView and
        // moudle are constructor properties and are already assigned here.
        obtianChannel()
    }

    override fun obtianChannel() {
        moudle.obtainDBChannel()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    mView.setChannel(it)
                }
    }


    fun parse(string: String) {
        GsonUtils.parseJsonArrayWithGson(string, Array<CategoryBean>::class.java)
    }

}
