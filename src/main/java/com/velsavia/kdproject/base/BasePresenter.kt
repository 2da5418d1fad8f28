/*
 * Shared error reporting for presenters: both default methods log a failure, optionally reveal a
 * retry view, then pick a toast message from the exception type. The retry view comes from
 * BaseView.connectFail(), and its retry control runs a request lambda supplied by the caller.
 * handleLoginError differs from handleError only in how it treats ReLoginException: it posts
 * LoginTimeOutEvent on the default EventBus instead of toasting, and it does not show the retry
 * view.
 */
package com.velsavia.kdproject.base

import android.view.View
import android.widget.TextView

import com.velsavia.kdproject.MyApplication
import com.velsavia.kdproject.R
import com.velsavia.kdproject.event.LoginTimeOutEvent
import com.velsavia.kdproject.http.ReLoginException
import com.velsavia.kdproject.http.RequestErrorException
import com.velsavia.kdproject.utils.L

import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

import org.greenrobot.eventbus.EventBus
import org.json.JSONException

interface BasePresenter {

    /**
     * Resolves strings through the application instance, so no BaseView is needed.
     */
    fun getString(id: Int): String = MyApplication.getInstance().getString(id)


    fun handleError(e: Throwable?, view: BaseView?, reqeustTmp: () -> Unit = {}, showNetBroken: Boolean = false) {
        L.t(e?.message)
        e?.printStackTrace()
        if (showNetBroken) {
            // The view is hidden at once and shown again 800 ms later; the retry control's
            // listener is replaced on every call, so it runs the latest reqeustTmp.
            val view = view?.connectFail()
            if (view != null) {
                view.visibility = View.GONE
                view.postDelayed({
                    view.visibility = View.VISIBLE
                }, 800)
                val reqeustBtn = view.findViewById<TextView>(R.id.textView2)
                reqeustBtn?.setOnClickListener {
                    view.visibility = View.GONE
                    reqeustTmp()
                }
            }
        }

        // Branch order matters: SocketTimeoutException, ConnectException and UnknownHostException
        // are IOException subclasses, so they must come before the IOException branch to get their
        // own messages; a null e matches no is-check, falls to else and passes a null message to
        // toast.
        when (e) {
            is RequestErrorException -> {
                view?.toast(e.message)
            }
            is SocketTimeoutException -> {
                view?.toast(getString(R.string.httpTimeOut))
            }
            is JSONException -> {
                view?.toast(getString(R.string.parseDataError))
            }
            is IllegalStateException -> {
                view?.toast(getString(R.string.parseDataError))
            }
            is ConnectException -> {
                view?.toast(getString(R.string.connectError))
            }

            is UnknownHostException -> {
                view?.toast(getString(R.string.connectError))
            }
            is IOException -> {
                view?.toast(getString(R.string.connectError))
            }
            else -> {
                view?.toast(e?.message)
            }
        }
    }

    fun handleLoginError(e: Throwable?, view: BaseView?, reqeustTmp: () -> Unit = {}, showNetBroken: Boolean = false) {
        L.t("请求失败:${e?.message}")
        e?.printStackTrace()
        // A ReLoginException never shows the retry view; it is handled only by the event posted
        // below.
        if (showNetBroken && e !is ReLoginException) {
            val view = view?.connectFail()
            if (view != null) {
                view.visibility = View.GONE
                view.postDelayed({
                    view.visibility = View.VISIBLE
                }, 800)
                val reqeustBtn = view.findViewById<TextView>(R.id.textView2)
                reqeustBtn?.setOnClickListener {
                    view.visibility = View.GONE
                    reqeustTmp()
                }
            }
        }

        when (e) {
            is RequestErrorException -> {
                view?.toast(e.message)
            }
            is SocketTimeoutException -> {
                view?.toast(getString(R.string.httpTimeOut))
            }
            is JSONException -> {
                view?.toast(getString(R.string.parseDataError))
            }
            is IllegalStateException -> {
                view?.toast(getString(R.string.parseDataError))
            }
            is ConnectException -> {
                view?.toast(getString(R.string.connectError))
            }

            is UnknownHostException -> {
                view?.toast(getString(R.string.connectError))
            }
            is ReLoginException -> {
                // Posts an event for whichever subscriber handles login timeouts; no toast is
                // shown in this case.
                EventBus.getDefault().post(LoginTimeOutEvent())
            }
            is IOException -> {
                view?.toast(getString(R.string.connectError))
            }
            else -> {
                view?.toast(e?.message)
            }
        }
    }
}
