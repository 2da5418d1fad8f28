/*
 * Shows news-flash items in a sticky-header list, with pull-to-refresh and load-more passed to the
 * presenter. Like taps from the adapter go to NewsFlashPresenter, which calls notifyData to redraw
 * the list. A login event, or a refresh event of type "news", reloads the list. After each
 * non-empty reset, a scroll listener writes the date of the first visible item into a time label.
 */
package com.velsavia.kdproject.component.newsFlash.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.TextView

import com.velsavia.kdproject.R
import com.velsavia.kdproject.base.BaseListAdapter
import com.velsavia.kdproject.base.BaseListFragment
import com.velsavia.kdproject.component.information.InformationContract
import com.velsavia.kdproject.component.information.bean.InformationBean
import com.velsavia.kdproject.component.information.bean.InformationBean.DataBean
import com.velsavia.kdproject.component.information.bean.KolBean
import com.velsavia.kdproject.component.newsFlash.presenter.NewsFlashPresenter
import com.velsavia.kdproject.custom.MyFooterView
import com.velsavia.kdproject.custom.MyHeaderView
import com.velsavia.kdproject.event.LoginEvent
import com.velsavia.kdproject.event.RefreshEvnet
import com.velsavia.kdproject.utils.TimeUtil

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import se.emilsjolander.stickylistheaders.StickyListHeadersListView

class NewsFlashFragment:BaseListFragment<DataBean>(),InformationContract.ArticleItemClickListener, NewsFlashView {

    /**
     * Called by NewsFlashPresenter after a like result changes an item's count and state.
     */
    override fun notifyData() {
        newsFlashAdapter.notifyDataSetChanged()
    }

    override fun followClick(bean: KolBean?) {}

    /**
     * Assumes obj is a DataBean and mPresenter is a NewsFlashPresenter, because either cast throws
     * otherwise.
     */
    override fun zanClick(obj: Any, id: Int) {
        (mPresenter as NewsFlashPresenter).thmbUp(obj as InformationBean.DataBean,this)
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater?.inflate(R.layout.fragmeng_news_flash, null)
        refreshLayout = view?.findViewById(R.id.refreshLayout)
        layout_empty = view?.findViewById(R.id.layout_empty)
        tv_empty = view?.findViewById(R.id.tv_empty)
        iv_emtpy = view?.findViewById(R.id.iv_emtpy)
        refreshLayout?.setOnRefreshListener{mPresenter.refresh()}
        refreshLayout?.setOnLoadMoreListener { mPresenter.loadMore() }
        refreshLayout?.setRefreshHeader(MyHeaderView(activity))
        refreshLayout?.setRefreshFooter(MyFooterView(activity))
        // getAdapter registers this fragment as the adapter's listener, so taps reach zanClick.
        mAdapter=getAdapter()
        mListView = view?.findViewById(R.id.list)
        mListView?.wrappedList?.adapter = mAdapter as NewsFlashAdapter
        // The isRegistered check stops a second registration when the view is created again.
        // Unregistering happens only in onDestroy.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)
        return view
    }
    /**
     * 用户登录，重新请求数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun loginEvent(loginEvent: LoginEvent){
        mPresenter.refresh()
    }
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun reset(list: List<DataBean>) {
        mListView?.smoothScrollToPosition(0)
        super.reset(list)
        // An empty list installs no scroll listener. A non-empty list replaces any listener set by
        // an earlier reset.
        if (list.size != 0){
            mListView?.wrappedList?.setOnScrollListener(object :AbsListView.OnScrollListener{
                override fun onScrollStateChanged(absListView: AbsListView?, scrollState: Int) {
                            }

                override fun onScroll(absListView: AbsListView?, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
                    // The bounds check keeps firstVisibleItem within the adapter's items before
                    // the item is cast to DataBean.
                    if (mAdapter!!.count != 0&& firstVisibleItem <= mAdapter!!.count-1){
                        val bean = absListView?.getItemAtPosition(firstVisibleItem) as DataBean
                        // release_date holds seconds, so it is multiplied by 1000 to get
                        // milliseconds. For example, 1600000000 becomes 1600000000000.
                        val timeLong = bean.release_date.toLong()*1000
                        val date = Date(timeLong)
                        // The same calendar object is also used to compute currentDay.
                        calendar.time = date
                        val timeDay = calendar.get(Calendar.DAY_OF_MONTH)
                        TimeUtil.weekDay(calendar.get(Calendar.DAY_OF_WEEK))
                        if (currentDay==timeDay){
                            view!!.findViewById<TextView>(R.id.tv_newsFlash_time).text = ""+sdf.format(date)
                        }else{
                            view!!.findViewById<TextView>(R.id.tv_newsFlash_time).text = ""+sdf.format(date)
                        }
                    }
                }
            })
        }
    }

    override fun onResume() {
        super.onResume()
        firstVisible()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
    }

    /**
     * The pattern prints day/month followed by the 月 character.
     */
    val sdf by lazy {
        SimpleDateFormat("dd/MM月")
    }
    val calendar by lazy {
        Calendar.getInstance()
    }
    /**
     * Computed once, on first access, so it keeps that day even if the date changes while the
     * fragment is alive.
     */
    val currentDay by lazy {
        calendar.time = Date()
        calendar.get(Calendar.DAY_OF_MONTH)
    }
    var mListView:StickyListHeadersListView?=null

    /**
     * Always returns the single lazily created adapter, with this fragment set as its listener.
     */
    override fun getAdapter(): BaseListAdapter {
        newsFlashAdapter.setListener(this)
        return newsFlashAdapter
    }
    val newsFlashAdapter by lazy{
        NewsFlashAdapter(activity)
    }
    /**
     * 收到快讯刷新事件时自动刷新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(event: RefreshEvnet){
        // Only events whose type equals "news" start an automatic refresh.
        if (event.type.equals("news")){
            refreshLayout?.autoRefresh()
        }
    }
}
