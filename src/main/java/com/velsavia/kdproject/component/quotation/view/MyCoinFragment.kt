/*
 * Shows the user's followed coins in a pull-to-refresh list that can be sorted by name, price or
 * rate. It reloads them through the presenter on first visibility, on resume, on login changes and
 * on a periodic tick while its tab is selected. The presenter sends results back through
 * setMyAttentionData and notifyData, which switch between the list and the empty view and re-sort.
 * Header taps go through onClick, which changes sortMoudle and calls sort to reorder adapter.mList
 * in place and update the arrow icons. The inflated view is cached in rootView, so the lateinit
 * views and listeners set up in onCreateView are created only once.
 */
package com.velsavia.kdproject.component.quotation.view

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import com.velsavia.kdproject.R
import com.velsavia.kdproject.base.BaseFragment
import com.velsavia.kdproject.base.BasePresenter
import com.velsavia.kdproject.component.addSelfCoin.view.AddSelfCoinActivity
import com.velsavia.kdproject.component.quotation.QuotatioinContract
import com.velsavia.kdproject.component.quotation.bean.MyCoinBean
import com.velsavia.kdproject.component.quotation.presenter.MyCoinPresenterImpl
import com.velsavia.kdproject.component.share.view.QuotationShareActivity
import com.velsavia.kdproject.custom.FragmentController
import com.velsavia.kdproject.custom.MyHeaderView
import com.velsavia.kdproject.custom.TabFragmentController
import com.velsavia.kdproject.event.LoginEvent
import com.velsavia.kdproject.manager.UserManager
import com.velsavia.kdproject.utils.ScreenShot
import com.velsavia.kdproject.utils.ToastUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout

import java.util.concurrent.TimeUnit

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import rx.Observable
import rx.Observer
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class MyCoinFragment : BaseFragment(),MyCoinAdapter.OnMyCoinItemClickListener,QuotatioinContract.MyCoinView,
        FragmentController,ShareClickListener,View.OnClickListener,Observer<Int>,TabFragmentController{
    /**
     * Values for sortMoudle; sort reads it to choose the comparator and which header arrow to
     * show.
     */
    val SORT_NAME:Int = 0
    val SORT_RATE_H:Int = 1
    val SORT_RATE_L:Int = 2
    val SORT_PRICE_H:Int = 3
    val SORT_PRICE_L:Int = 4
    val SORT_NULL:Int = 5
    /**
     * setMyAttentionData sets this to SORT_RATE_H before every sort of fresh data, so this
     * starting value matters only before data arrives.
     */
    var sortMoudle:Int = SORT_RATE_L

    /**
     * Once set, onCreateView returns this view without inflating again.
     */
    var rootView:View? = null
    lateinit var listView:ListView
    val mPresenter:QuotatioinContract.MyCoinPresenter by lazy { MyCoinPresenterImpl(this) }
    var emptyView:View? = null
    val adapter:MyCoinAdapter by lazy { MyCoinAdapter(activity); }
    /**
     * Set by the first firstVisible call; until then loginEvent ignores login changes.
     */
    var hasStart = false
    var kLineClickListener:MyCoinAdapter.KLineClickListener? = null
    /**
     * onTabSelected reuses this while it is active, and onTabUnselected and onDestroyView end it.
     */
    var intervalSub:Subscription? = null

    override fun setPage(position: Int) {
    }

    override fun onKLineClick(position: Int, bean: MyCoinBean?) {
        kLineClickListener?.onKLineClick(position,bean)
    }

    // Periodic tick that triggers a reload of the followed coins
    val requestObserval:Observable<Int> by lazy {
        // The first tick comes only after one full period; if the resource were 2, reloads would
        // run every 2 minutes. observeOn makes onNext, and so the presenter call, run on the main
        // thread.
        Observable.interval(resources.getInteger(R.integer.selfCoinRequestIntervalInMin).toLong(), TimeUnit.MINUTES)
                .subscribeOn(Schedulers.io())
                .map(MyCoinRequestIntervalMapper)
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Repeated taps on the price or rate header toggle direction, and coming from any other mode
     * gives high-first. For example, SORT_RATE_L plus a rate tap gives SORT_RATE_H, and another
     * tap gives SORT_RATE_L again.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.coinName -> {
                sortMoudle = SORT_NAME
            }
            R.id.llNewPriceMyCoin -> {
                if(sortMoudle == SORT_PRICE_H) {
                    sortMoudle = SORT_PRICE_L
                } else {
                    sortMoudle = SORT_PRICE_H
                }
            }
            R.id.llRateMyCoin -> {
                if(sortMoudle == SORT_RATE_H) {
                    sortMoudle = SORT_RATE_L
                } else {
                    sortMoudle = SORT_RATE_H
                }
            }
            else -> {
            }
        }
        // An unknown id keeps the current mode but still re-sorts.
        sort()
    }

    lateinit var ivRateMyCoin:ImageView
    lateinit var ivNewPriceMyCoin:ImageView

    /**
     * Resets both arrows, then marks only the active column; sorting by name leaves both arrows
     * neutral.
     */
    fun sort() {
        ivNewPriceMyCoin.setImageResource(R.drawable.sort_normal)
        ivRateMyCoin.setImageResource(R.drawable.sort_normal)

        when (sortMoudle) {
            SORT_NAME -> {
                adapter.mList.run {
                    if(size > 1) {
                        sortBy { it.name }
                    }
                }
            }
            SORT_PRICE_H -> {
                // The comparators count a null or unparseable value as 0. With high-first, "abc"
                // against "5" compares 0 with 5, so "5" comes first.
                adapter.mList.sortWith(MyCoinPriceHighComparator)
                ivNewPriceMyCoin.setImageResource(R.drawable.sort_down)
            }
            SORT_PRICE_L -> {
                adapter.mList.sortWith(MyCoinPriceLowComparator)
                ivNewPriceMyCoin.setImageResource(R.drawable.sort_up)
            }
            SORT_RATE_H -> {
                adapter.mList.sortWith(MyCoinRateHighComparator)
                ivRateMyCoin.setImageResource(R.drawable.sort_down)
            }
            SORT_RATE_L -> {
                adapter.mList.sortWith(MyCoinRateLowComparator)
                ivRateMyCoin.setImageResource(R.drawable.sort_up)
            }
        }
        // The sort reorders the adapter's own list, so this notify makes the rows show the new
        // order.
        adapter.notifyDataSetChanged()
    }

    lateinit var title:View

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // If this call throws before rootView is set, rootView stays null and the next call
        // inflates again.
        if (rootView == null) {
            val view = inflater?.inflate(R.layout.fragment_my_coin, null)
            listView = view?.findViewById<ListView>(R.id.lv_myCoin_list) ?: throw NullPointerException()
            emptyView = view?.findViewById(R.id.fl_myCoin_emptyView)
            ivRateMyCoin = view?.findViewById<ImageView>(R.id.ivRateMyCoin)!!
            ivNewPriceMyCoin = view?.findViewById<ImageView>(R.id.ivNewPriceMyCoin)!!
            title = view?.findViewById<View>(R.id.fl_myCoin_title) ?: throw NullPointerException()
            view?.run {
                // When the user is not logged in, this button does nothing.
                findViewById<View>(R.id.tv_empty_addSelfCoin)?.setOnClickListener {
                    if(UserManager.getInstance().isLogin(activity)) {
                        AddSelfCoinActivity.startActivity(activity)
                    }
                }
            }

            val layout = view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)!!
            layout.setRefreshHeader(MyHeaderView(activity))
            layout.setEnableLoadMore(false)
            // finishRefresh ends the pull animation started here.
            layout.setOnRefreshListener {
                mPresenter.refresh()
            }

            adapter.setListener(this@MyCoinFragment)
            listView.setAdapter(adapter)
            rootView = view
        }
        return rootView
    }

    /**
     * Looks up the layout through the fragment's current view, so this does nothing while no view
     * exists.
     */
    override fun finishRefresh() {
        smartRefreshLayout?.finishRefresh()
    }

    override fun onTabUnselected() {
        intervalSub?.run {
            if(!isUnsubscribed) unsubscribe()
        }
    }

    /**
     * A subscription that is null or already ended is replaced with a new one.
     */
    override fun onTabSelected() {
        // Keep a running subscription instead of starting a second one
        intervalSub?.run {
            if(!isUnsubscribed) return
        }
        intervalSub = requestObserval.subscribe(this)
    }

    /**
     * Errors from the tick stream are dropped; after an error the stream stops until onTabSelected
     * subscribes again.
     */
    override fun onError(e: Throwable?) {
    }

    override fun onCompleted() {
    }

    /**
     * The tick value is ignored, and each tick reloads the list.
     */
    override fun onNext(t: Int?) {
        mPresenter.obtainMyAttention()
    }

    /**
     * Screenshots the title row and the list together and passes the bitmap to the share screen.
     */
    override fun onShareClick() {
        if(adapter.count == 0) {
            ToastUtils.showToast(R.string.toast_mycoin_empty)
        } else {
            val bitmap = ScreenShot.createMyCoinBitmap(title,listView,activity);
            QuotationShareActivity.startActivity(activity,bitmap)
        }
    }

    private val smartRefreshLayout:SmartRefreshLayout? get() = view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // These header listeners are set again each time the view is created, which also covers
        // the cached root.
        view!!.findViewById<LinearLayout>(R.id.llRateMyCoin).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.coinName).setOnClickListener(this)
        view!!.findViewById<LinearLayout>(R.id.llNewPriceMyCoin).setOnClickListener(this)
        // onViewCreated can run more than once, so the check stops a second registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun setPresenter(presenter: BasePresenter) {
    }

    override fun toast(s: String?) {
        if (!TextUtils.isEmpty(s)) {
            ToastUtils.showToast(s)
        }
    }

    @Subscribe
    fun loginEvent(loginEvent: LoginEvent) {
        if(hasStart) {
            if(loginEvent.login) {
                // After a login, the reload waits 500 ms on the empty view's handler and is
                // skipped if emptyView is null. After a logout it reloads at once.
                emptyView?.postDelayed(object :Runnable{
                    override fun run() {
                        mPresenter.obtainMyAttention()
                    }
                },500)
            } else {
                mPresenter.obtainMyAttention()
            }
        }
    }

    /**
     * Loads the list and starts the ticks. On the first call only, if the adapter is still empty,
     * asks the listener to switch to page 1.
     */
    override fun firstVisible() {
        mPresenter.obtainMyAttention()
        onTabSelected()
        if(!hasStart) {
            if (adapter.count == 0) {
                kLineClickListener?.setPage(1)
            }
            hasStart = true
        }
    }

    /**
     * Each new data set resets the order to rate high-first and drops the sort the user chose.
     */
    override fun setMyAttentionData(list: List<MyCoinBean>) {
        ivNewPriceMyCoin.setImageResource(R.drawable.sort_normal)
        ivRateMyCoin.setImageResource(R.drawable.sort_normal)
        // An empty result turns off pull-to-refresh and shows the empty view instead.
        if(list.size > 0) {
            smartRefreshLayout?.setEnableRefresh(true)
            emptyView?.visibility = View.GONE
        } else {
            smartRefreshLayout?.setEnableRefresh(false)
            emptyView?.visibility = View.VISIBLE
        }

        adapter.resetData(list)
        sortMoudle = SORT_RATE_H
        sort()
    }

    /**
     * Closes any open item, then sets the same empty state from the adapter's count, without
     * re-sorting.
     */
    override fun notifyData() {
        adapter.closeAllItems()
        adapter.notifyDataSetChanged()
        if(adapter.count > 0) {
            emptyView?.visibility = View.GONE
            smartRefreshLayout?.setEnableRefresh(true)
        } else {
            smartRefreshLayout?.setEnableRefresh(false)
            emptyView?.visibility = View.VISIBLE
        }
    }

    override fun onResume() {
        super.onResume()
        mPresenter.obtainMyAttention()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onTop(position: Int, bean: MyCoinBean?) {
        // bean must not be null, because the !! throws on null.
        mPresenter.top(bean!!)
    }

    override fun onDel(position: Int, bean: MyCoinBean?) {
        mPresenter.del(bean!!)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the periodic reloads and the login events together with the view; onViewCreated
        // registers again.
        onTabUnselected()
        EventBus.getDefault().unregister(this)
    }

}
