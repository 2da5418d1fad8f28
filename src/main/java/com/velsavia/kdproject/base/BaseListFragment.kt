/*
 * Base fragment for a paged list screen. It inflates a layout holding a pull-to-refresh container,
 * a ListView and an empty-state view, and it forwards pull-down and pull-up gestures to a list
 * presenter. The presenter must be attached through setPresenter before any refresh fires. It
 * reports back through refreshFinish, loadMore, add and reset. The adapter comes from the
 * subclass's getAdapter each time the view is built, and the first visible call starts one
 * automatic refresh.
 */
package com.velsavia.kdproject.base

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import com.velsavia.kdproject.R
import com.velsavia.kdproject.custom.MyFooterView
import com.velsavia.kdproject.custom.MyHeaderView
import com.scwang.smart.refresh.layout.SmartRefreshLayout

abstract class BaseListFragment<T> : BaseFragment(), BaseViewList<T> {
    abstract fun getAdapter(): BaseListAdapter

    lateinit var mPresenter: BasePresenterList<T>
    var listView: ListView? = null
    var refreshLayout: SmartRefreshLayout? = null
    var layout_empty: View? = null
    var tv_empty: TextView? = null
    var iv_emtpy: ImageView? = null
    var tv_result: TextView? = null
    var hasStart: Boolean = false
    lateinit var mAdapter: BaseListAdapter
    var showEmtpy: Boolean? = false
    /**
     * Resetting hasStart here makes a rebuilt view load again the next time it first becomes
     * visible. Both listeners read mPresenter only when a gesture fires, so the presenter may be
     * set after this method runs but must be set before any gesture.
     */
    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater?.inflate(R.layout.fragmeng_page, null)
        hasStart = false
        refreshLayout = v?.findViewById(R.id.refreshLayout)
        layout_empty = v?.findViewById(R.id.layout_empty)
        tv_empty = v?.findViewById(R.id.tv_empty)
        iv_emtpy = v?.findViewById(R.id.iv_emtpy)
        tv_result = v?.findViewById(R.id.tv_result)
        refreshLayout?.setOnRefreshListener {
            mPresenter.refresh()
        }
        refreshLayout?.setOnLoadMoreListener {
            mPresenter.loadMore()
        }
        refreshLayout?.setRefreshHeader(MyHeaderView(activity))
        refreshLayout?.setRefreshFooter(MyFooterView(activity))
        mAdapter = getAdapter()
        listView = v?.findViewById(R.id.list)
        listView?.setAdapter(mAdapter)
        return v
    }

    override fun firstVisible() {
        if (!hasStart) {
            hasStart = true
            refreshLayout?.autoRefresh()
        }
    }

    override fun refreshFinish(success: Boolean) {
        refreshLayout?.finishRefresh(success)
    }

    override fun loadMore(success: Boolean) {
        refreshLayout?.finishLoadMore(success)
    }

    /**
     * Because T is erased, the cast checks only the raw BasePresenterList type, and any other
     * presenter throws ClassCastException here.
     */
    override fun setPresenter(presenter: BasePresenter) {
        this.mPresenter = presenter as BasePresenterList<T>
    }


    override fun add(list: List<T>) {
        mAdapter.add(list)
        // Whether the list is empty is judged from the adapter's full contents after the update,
        // not from the incoming list.
        if (mAdapter.isEmptey()) {
            setEmpty("没有数据")
        } else {
            hideEmpty()
        }
    }

    override fun reset(list: List<T>) {
        mAdapter.reset(list)
        if (mAdapter.isEmptey()) {
            setEmpty("没有数据")
        } else {
            hideEmpty()
        }
    }

    fun hideEmpty() {
        layout_empty?.visibility = View.GONE
    }

    /**
     * Does nothing while showEmtpy is false, which is its default, so subclasses must set it to
     * true to see the empty view. A non-empty presenter name replaces msg with a message quoting
     * that name.
     */
    protected open fun setEmpty(msg: String) {
        when (showEmtpy) {
            true -> {
                layout_empty?.visibility = View.VISIBLE
                iv_emtpy?.setImageResource(R.drawable.icon_empty)
                if (!TextUtils.isEmpty(mPresenter.name)) {
                    tv_empty?.setText("抱歉，未找到'${mPresenter.name}'相关内容")
                } else {
                    tv_empty?.setText(msg)
                }
            }
            false -> {
            }
            null -> throw NullPointerException()
        }

    }
}
