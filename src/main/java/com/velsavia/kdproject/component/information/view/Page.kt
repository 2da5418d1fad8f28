/*
 * Lists the articles of one channel and reacts to thumbs-up, follow, login and article events
 * posted on EventBus. It registers with the default bus once its view is created and unregisters
 * in onDestroy. Each subscribed event either redraws the adapter or asks the presenter to refresh.
 */
package com.velsavia.kdproject.component.information.view

import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import com.velsavia.kdproject.base.BaseListAdapter
import com.velsavia.kdproject.base.BaseViewList
import com.velsavia.kdproject.common.ArticleListFragment
import com.velsavia.kdproject.component.information.InformationContract
import com.velsavia.kdproject.component.information.ThmbUpManager
import com.velsavia.kdproject.component.information.bean.ArticleBeanEvent
import com.velsavia.kdproject.component.information.bean.InformationBean
import com.velsavia.kdproject.component.information.bean.KolBean
import com.velsavia.kdproject.component.kol.KolFollowManager
import com.velsavia.kdproject.event.LoginEvent

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

open class Page : ArticleListFragment<InformationBean.DataBean>(), BaseViewList<InformationBean.DataBean>, InformationContract.ArticleItemClickListener {


    /**
     * Read only in getAdapter, which passes it on to the adapter.
     */
    var parent: ViewGroup? = null

    var tag: Any? = null
    override fun zanClick(obj: Any, id: Int) {
        // Items must be InformationBean.DataBean; the thumbs-up manager receives the article's
        // event bean and this page.
        val bean = obj as InformationBean.DataBean
        ThmbUpManager.get().thmbUp(bean.articleBeanEvent, this)

    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Resetting hasStart stops loginEvent from refreshing for as long as it stays false.
        hasStart = false
        // onViewCreated runs again whenever the view is rebuilt, and EventBus throws on a second
        // registration, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun followClick(kol: KolBean?) {
        KolFollowManager.get().followKol(kol, this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun kolFlEvent(event: KolBean) {
        // Follow and article events carry no list position, so the whole list is redrawn.
        mAdapter.notifyDataSetChanged()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun loginEvent(event: LoginEvent) {
        if (hasStart) {
            mPresenter.refresh()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun articleEvent(event: ArticleBeanEvent) {
        mAdapter.notifyDataSetChanged()
    }

    override fun getAdapter(): BaseListAdapter {
        val adapter = PageAdapter(activity)
        adapter.setParent(parent)
        adapter.setListView(listView)
        adapter.setListener(this)
        return adapter
    }


    override fun onDestroy() {
        super.onDestroy()
        // This unregister matches the registration in onViewCreated, so the page stays subscribed
        // across view rebuilds until the fragment itself is destroyed.
        EventBus.getDefault().unregister(this)

    }
}
