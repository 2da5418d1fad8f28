/*
 * Shows a feed of articles from followed KOL entries, with the followed entries in a horizontal
 * row used as the ListView header, inside a pull-to-refresh layout. Refresh and load-more gestures
 * go to mPresenter, which answers through reset, add, refreshFinish and loadMore. Follow taps go
 * through kolPresenter and thumb-up taps through ThmbUpManager. EventBus events redraw the
 * adapters or reload the feed on the main thread. The first load waits for firstVisible, and
 * setPresenter must supply mPresenter before any gesture or event reaches it.
 */
package com.velsavia.kdproject.component.information.view

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView

import com.velsavia.kdproject.R
import com.velsavia.kdproject.base.BaseFragment
import com.velsavia.kdproject.base.BasePresenter
import com.velsavia.kdproject.component.articleDetail.ArticleDetailContract
import com.velsavia.kdproject.component.articleDetail.view.ArticleDetailActivity
import com.velsavia.kdproject.component.information.InformationContract
import com.velsavia.kdproject.component.information.ThmbUpManager
import com.velsavia.kdproject.component.information.bean.ArticleBeanEvent
import com.velsavia.kdproject.component.information.bean.InformationBean.DataBean
import com.velsavia.kdproject.component.information.bean.KolBean
import com.velsavia.kdproject.component.kol.KolContract
import com.velsavia.kdproject.component.kol.moudle.KolMoudleImpl
import com.velsavia.kdproject.component.kol.presenter.KolPresenterImpl
import com.velsavia.kdproject.custom.MyFooterView
import com.velsavia.kdproject.custom.MyHeaderView
import com.velsavia.kdproject.event.LoginEvent
import com.velsavia.kdproject.manager.UserManager
import com.velsavia.kdproject.utils.ToastUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FollowFragment : BaseFragment(), InformationContract.FollowView, FollowKolAdapter.KolClickListener, KolContract.KolView, InformationContract.ArticleItemClickListener, ArticleDetailContract.ThumbUpView {
    override fun thumbUpNotify() {
        articleAdapter.notifyDataSetChanged()
    }

    override fun zanClick(obj: Any, id: Int) {
        // The item object is cast to DataBean, so any other type throws ClassCastException. The
        // fragment is passed along as the view that hears the result.
        ThmbUpManager.get().thmbUp((obj as DataBean).articleBeanEvent, this)
    }

    override fun kolDataNotify() {
        kolAdapter.notifyDataSetChanged()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun kolFlEvent(bean: KolBean?) {
        kolAdapter.notifyDataSetChanged()
        articleAdapter.notifyDataSetChanged()
        // The bean itself is not read. Any KolBean post redraws both lists and reloads the feed,
        // since the set of followed entries may have changed.
        mPresenter.refresh()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun articleEvent(beanEvent: ArticleBeanEvent) {
        articleAdapter.notifyDataSetChanged()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun loginEvent(loginEvent: LoginEvent) {
        // Before the first visible moment there is nothing to reload, because firstVisible will
        // start the load anyway. Clearing showToast silences the "no more data" toast for the next
        // reset only.
        if (hasStart) {
            mPresenter.refresh()
            showToast = false
        }
    }


    lateinit var zanPresenter: ArticleDetailContract.ThumbUpPresenter<DataBean>
    override fun followClick(bean: KolBean?) {
        // A null bean from the adapter throws here.
        kolPresenter.follow(bean!!)
    }

    var refreshLayout: SmartRefreshLayout? = null
    /**
     * Set once, by firstVisible, and never cleared.
     */
    var hasStart = false
    var showToast = true

    lateinit var tv_login: TextView

    override fun firstVisible() {
        if (!hasStart) {
            hasStart = true
            // autoRefresh fires the refresh listener, so this ends in mPresenter.refresh(). If the
            // view is not made yet, hasStart still turns true and no load happens.
            refreshLayout?.autoRefresh()
        }
    }

    override fun refreshFinish(success: Boolean) {
        if (refreshLayout != null) {
            refreshLayout!!.finishRefresh(success)
        }
    }

    override fun toast(s: String?) {
        ToastUtils.showToast(s)
    }

    override fun loadMore(success: Boolean) {
        if (refreshLayout != null) {
            refreshLayout!!.finishLoadMore(success)
        }
    }

    override fun add(list: List<DataBean>) {
        // An empty page still shows the toast and is then passed to the adapter.
        if (list.size == 0)
            toast(getString(R.string.noMoreData))
        articleAdapter.add(list)
        // The login prompt shows only when the list ends up empty and no user is logged in. Any
        // article, or a logged-in user with no articles, hides it.
        if (articleAdapter.isEmptey()) {
            if (UserManager.getInstance().isLogin)
                tv_login.visibility = View.GONE
            else
                tv_login.visibility = View.VISIBLE
        } else
            tv_login.visibility = View.GONE
    }

    override fun setPresenter(presenter: BasePresenter) {
        if (presenter is InformationContract.FollowPresenter)
            mPresenter = presenter
        // One presenter object that implements both contracts fills both fields. The second cast
        // is unchecked, so the item type is not verified.
        if (presenter is ArticleDetailContract.ThumbUpPresenter<*>)
            zanPresenter = presenter as ArticleDetailContract.ThumbUpPresenter<DataBean>
    }

    override fun reset(list: List<DataBean>) {
        // For example, after a login event showToast is false, so an empty reset shows no toast.
        // The else branch then sets it back to true for later resets.
        if (list.size == 0 && showToast)
            toast(getString(R.string.noMoreData))
        else
            showToast = true
        articleAdapter.reset(list)
        if (articleAdapter.isEmptey()) {
            if (UserManager.getInstance().isLogin)
                tv_login.visibility = View.GONE
            else
                tv_login.visibility = View.VISIBLE
        } else
            tv_login.visibility = View.GONE
    }

    override fun addKolData(list: List<KolBean>) {
        kolAdapter.resetData(list)
    }

    var parent: ViewGroup? = null
    lateinit var mPresenter: InformationContract.FollowPresenter

    /**
     * Lazy, so the KOL presenter is built on the first follow tap.
     */
    val kolPresenter: KolPresenterImpl by lazy { KolPresenterImpl(this, KolMoudleImpl("", "")) }

    /**
     * Both adapters are first touched in onCreateView, so activity is already attached when they
     * are built.
     */
    val articleAdapter by lazy { PageAdapter(activity) }
    val kolAdapter by lazy { FollowKolAdapterAttention(activity) }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated without a parent, so the root's layout params from the XML are not applied
        // against container.
        val root = inflater?.inflate(R.layout.fragment_follow, null)
        val headView = inflater?.inflate(R.layout.list_follow_attention, null)
        // The cast throws if the inflater is null, because headView is then null.
        val kolRcyList = headView?.findViewById<View>(R.id.rv_follow_kol) as RecyclerView
        val linearLayoutManager = LinearLayoutManager(activity)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        kolRcyList.layoutManager = linearLayoutManager
        kolAdapter.setListener(this)
        kolRcyList.adapter = kolAdapter
        val articleList = root?.findViewById<ListView>(R.id.lv_follow_articles)
        // Throws if the layout has no tv_login view.
        tv_login = root?.findViewById<TextView>(R.id.tv_login)!!
        // The header is added before setAdapter, which older ListView versions require.
        articleList?.addHeaderView(headView)
        articleAdapter.setParent(parent)
        articleAdapter.setListView(articleList)
        articleList?.adapter = articleAdapter
        articleAdapter.setListener(this)
        // position 0 is the KOL header row, so list position p is article p - 1
        articleList?.setOnItemClickListener { _, _, position, _ ->
            if (position != 0)
                ArticleDetailActivity.startActivity(activity, articleAdapter.getItem(position - 1) as DataBean)
        }
        // If the layout has no refreshLayout, every refreshLayout call here and in the callbacks
        // quietly does nothing.
        refreshLayout = root?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        refreshLayout?.setRefreshHeader(MyHeaderView(activity))
        refreshLayout?.setRefreshFooter(MyFooterView(activity))
        // These lambdas read mPresenter only when they run, so setPresenter may come after this
        // line but must come before the first pull.
        refreshLayout?.setOnRefreshListener { mPresenter.refresh() }
        refreshLayout?.setOnLoadMoreListener { mPresenter.loadMore() }
        tv_login.setOnClickListener { UserManager.getInstance().isLogin(context) }
        // Paired with unregister in onDestroy(), not onDestroyView(); the view can be made again
        // while the fragment lives.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        return root
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the guarded register in onCreateView, so each fragment instance is registered at
        // most once over its life.
        EventBus.getDefault().unregister(this)
    }
}
