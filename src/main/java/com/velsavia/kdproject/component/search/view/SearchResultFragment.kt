/*
 * Lists articles found by a search, building on the shared article list fragment with
 * pull-to-refresh turned off and an empty view shown. Thumbs-up and follow taps from the list go
 * to shared managers. Events on the default EventBus redraw the list when an article or KOL
 * changes, and reload the results after a login.
 */
package com.velsavia.kdproject.component.search.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.velsavia.kdproject.base.BaseListAdapter
import com.velsavia.kdproject.common.ArticleListFragment
import com.velsavia.kdproject.component.information.InformationContract
import com.velsavia.kdproject.component.information.ThmbUpManager
import com.velsavia.kdproject.component.information.bean.ArticleBeanEvent
import com.velsavia.kdproject.component.information.bean.InformationBean
import com.velsavia.kdproject.component.information.bean.KolBean
import com.velsavia.kdproject.component.information.view.PageAdapter
import com.velsavia.kdproject.component.kol.KolFollowManager
import com.velsavia.kdproject.event.LoginEvent

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SearchResultFragment : ArticleListFragment<InformationBean.DataBean>(),
    InformationContract.ArticleItemClickListener {

    override fun zanClick(obj: Any, id: Int) {
        // Throws ClassCastException if the adapter passes anything other than a DataBean.
        val bean = obj as InformationBean.DataBean
        ThmbUpManager.get().thmbUp(bean.articleBeanEvent, this)
    }

    override fun followClick(bean: KolBean?) {
        KolFollowManager.get().followKol(bean, this)
    }

    /**
     * Delivered on the main thread, so the adapter can be redrawn directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun articleEvent(articleBeanEvent: ArticleBeanEvent) {
        mAdapter.notifyDataSetChanged()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun kolFlEvent(bean: KolBean) {
        mAdapter.notifyDataSetChanged()
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Set before the base onCreateView runs, so the value is in place while the base builds
        // the view.
        showEmtpy = true
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        // Does nothing if refreshLayout is still null at this point.
        refreshLayout?.setEnableRefresh(false)
        super.onViewCreated(view, savedInstanceState)
        // Registered once the view exists, because subscribers use mAdapter. Unregistered in
        // onDestroy; the view can be made again while the fragment lives.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    override fun getAdapter(): BaseListAdapter {
        // A new adapter is built on each call, with this fragment set as its listener so zanClick
        // and followClick get item taps.
        return PageAdapter(activity).apply { setListener(this@SearchResultFragment) }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun loginEvent(loginEvent: LoginEvent) {
        // Reloads the results after a login.
        mPresenter.refresh()
    }

    override fun onDestroy() {
        // Without this, the default bus would keep a reference to the fragment and keep delivering
        // events to it after destruction.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
