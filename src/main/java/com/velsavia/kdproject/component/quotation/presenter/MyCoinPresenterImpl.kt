/*
 * Loads, deletes and pins the signed-in user's watched coins and keeps the parsed result in list.
 * refresh and obtainMyAttention fetch through coinMoudle and hand the JSON to parseMyAttention,
 * which replaces list and gives it to the view. del and top change list only in their parse
 * callbacks, after the request has answered, and then ask the view to redraw.
 */
package com.velsavia.kdproject.component.quotation.presenter

import android.text.TextUtils

import com.velsavia.kdproject.MyApplication
import com.velsavia.kdproject.base.BasePresenterImpl
import com.velsavia.kdproject.base.BaseView
import com.velsavia.kdproject.component.quotation.QuotatioinContract
import com.velsavia.kdproject.component.quotation.bean.MyCoinBean
import com.velsavia.kdproject.component.quotation.bean.MyCoinBeanExchanger
import com.velsavia.kdproject.component.quotation.moudle.MyCoinMoudleImpl
import com.velsavia.kdproject.manager.UserManager
import com.velsavia.kdproject.utils.GsonUtils

class MyCoinPresenterImpl(mView: BaseView) : BasePresenterImpl(mView), QuotatioinContract.MyCoinPresenter {


    val coinMoudle by lazy { MyCoinMoudleImpl() }
    var mView: QuotatioinContract.MyCoinView
    //是否加载了用户自选的消息
    var requestCount = 0

    var list: MutableList<MyCoinBean>? = null

    init {
        // The cast throws ClassCastException at construction if the view does not implement
        // MyCoinView.
        this.mView = mView as QuotatioinContract.MyCoinView
    }

    override fun refresh() {
        // Logged-out users get an empty list and no request is made; the spinner stops at once.
        if (!UserManager.getInstance().isLogin) {
            mView.setMyAttentionData(arrayListOf<MyCoinBean>())
            mView.finishRefresh()
        } else {
            // When logged in but there is no user object or the id is empty, the spinner stops and
            // the shown list is left as it is.
            if (MyApplication.getInstance().loginUser != null && !TextUtils.isEmpty(MyApplication.getInstance().loginUser.id)) {
                requestNetDataSlience(coinMoudle.obtainMyAttention(), parse = {
                    parseMyAttention(it)
                }, complete = {
                    mView.finishRefresh()
                })
            } else {
                mView.finishRefresh()
            }
        }
    }

    override fun del(bean: MyCoinBean) {
        requestNetData(coinMoudle.obtainDel(bean.id.toString()), parse = {
            parseDel(it, bean)
        })
    }

    fun parseDel(string: String, bean: MyCoinBean) {
        // If no list was loaded yet, list is null and nothing is removed, yet the view is still
        // told to redraw.
        this.list?.remove(bean)
        mView.notifyData()
    }

    override fun top(bean: MyCoinBean) {
        requestNetData(coinMoudle.obtianTop(bean.id.toString()), parse = {
            parseTop(it, bean)
        })
    }

    fun parseTop(string: String, bean: MyCoinBean) {
        this.list?.remove(bean)
        // Removing first keeps the bean from appearing twice: for example, list [A, B, C] with C
        // pinned becomes [C, A, B].
        this.list?.add(0, bean)
        mView.notifyData()
    }


    override fun obtainMyAttention() {
        if (!UserManager.getInstance().isLogin) {
            mView.setMyAttentionData(arrayListOf<MyCoinBean>())
        } else {
            if (MyApplication.getInstance().loginUser != null && !TextUtils.isEmpty(MyApplication.getInstance().loginUser.id)) {
                // The count rises on every logged-in call, and only the call that makes it 2 sends
                // no request; calls 1, 3, 4 and later all fetch.
                requestCount++
                if (requestCount != 2) {
                    requestNetDataSlience(coinMoudle.obtainMyAttention(), parse = {
                        parseMyAttention(it)
                    })
                }
            }
        }
    }

    fun parseMyAttention(string: String) {
        var list = GsonUtils.parseJsonArrayWithGson(string, Array<MyCoinBeanExchanger>::class.java)
        this.list = list.map { it.adapter() }.toMutableList()
        // The non-null assertion holds because list was assigned on the line above.
        mView.setMyAttentionData(this.list!!)
    }


}
