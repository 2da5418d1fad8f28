/*
 * One page of the add-self screen: a list fragment whose rows come from SelfPageAdapter.
 * Pull-to-refresh and load-more are turned off, so its data changes through the list calls
 * forwarded by AddSelfCoinFragment.
 */
package com.velsavia.kdproject.component.addSelfCoin.view

import android.os.Bundle
import android.view.View

import com.velsavia.kdproject.base.BaseListAdapter
import com.velsavia.kdproject.base.BaseListFragment
import com.velsavia.kdproject.component.addSelfCoin.bean.AddSelfBean
import com.velsavia.kdproject.component.addSelfCoin.bean.PlatformBean

class SelfPageFragment : BaseListFragment<PlatformBean>(), AddSelfCionView {

    /**
     * Categories are handled by the parent fragment, so this page ignores them.
     */
    override fun addCoins(list: List<AddSelfBean>) {

    }

    override fun getAdapter(): BaseListAdapter {
        return SelfPageAdapter(activity)
    }

    override fun finish() {
        activity.finish()
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        refreshLayout?.setEnableLoadMore(false)
        refreshLayout?.setEnableRefresh(false)
    }

}
