/*
 * Contract a screen gives its presenter: its Activity, toasts, a progress indicator, presenter
 * binding and a view for when the network is down.
 */
package com.velsavia.kdproject.base

import android.app.Activity
import android.view.View

interface BaseView {

    fun getActivity(): Activity

    //显示toast
    fun toast(msg: String?)

    //显示进度条
    fun showProgress(text: String)

    //隐藏进度条
    fun hideProgress()

    //绑定BasePresenter
    fun setPresenter(presenter: BasePresenter)

    //断网时显示的视图
    fun connectFail(): View?

}
