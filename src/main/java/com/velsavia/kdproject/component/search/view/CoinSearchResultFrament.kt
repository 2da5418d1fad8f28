/*
 * 币种搜索结果列表，基于 BaseListFragment：it sets the empty-state flag before the base view is built, turns
 * off both pull-to-refresh and load-more once super has returned, shows the result label, and
 * supplies CoinSearchResultAdapter as the list adapter.
 */
package com.velsavia.kdproject.component.search.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.velsavia.kdproject.R
import com.velsavia.kdproject.base.BaseListAdapter
import com.velsavia.kdproject.base.BaseListFragment
import com.velsavia.kdproject.component.quotation.bean.CoinBean

/**
 * 币种搜索结果页面
 */
class CoinSearchResultFrament : BaseListFragment<CoinBean>() {

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Assigned before the super call, which is what creates the view.
        showEmtpy = true
        val view = super.onCreateView(inflater, container, savedInstanceState)
        refreshLayout?.setEnableLoadMore(false)
        refreshLayout?.setEnableRefresh(false)
        tv_result?.visibility = View.VISIBLE
        return view
    }

    override fun getAdapter(): BaseListAdapter {
        return CoinSearchResultAdapter(activity)
    }

    override fun setEmpty(msg: String) {
        super.setEmpty(msg)
        // Runs after super, so this fixed no-result text replaces whatever super set, whatever msg
        // was passed.
        tv_empty?.text = getString(R.string.coinSearchNoResult)
    }
}
