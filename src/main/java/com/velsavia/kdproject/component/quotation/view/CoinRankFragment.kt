/*
 * Shows a ranked coin list fetched through a presenter, lets the user choose how many coins to
 * request, and sorts the loaded rows locally by name, price or rise rate. On first visibility the
 * views are bound and autoRefresh fires the refresh listener, which calls obtainRankData(count).
 * The presenter answers through setCoinRankData, which fills the adapter and resets sorting. A
 * periodic interval subscription, started on tab selection and stopped on unselection or detach,
 * repeats the same request on every tick. count, sortMoudle and the adapter's list are the shared
 * state, and setPresenter must run before any refresh or tick because mPresenter is lateinit.
 */
package com.velsavia.kdproject.component.quotation.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.TextView

import com.velsavia.kdproject.R
import com.velsavia.kdproject.base.BaseFragment
import com.velsavia.kdproject.base.BasePresenter
import com.velsavia.kdproject.component.quotation.QuotatioinContract
import com.velsavia.kdproject.component.quotation.bean.CoinBean
import com.velsavia.kdproject.component.quotation.bean.MyCoinBean
import com.velsavia.kdproject.component.share.view.QuotationShareActivity
import com.velsavia.kdproject.custom.FragmentController
import com.velsavia.kdproject.custom.MyHeaderView
import com.velsavia.kdproject.custom.TabFragmentController
import com.velsavia.kdproject.utils.NumUtils
import com.velsavia.kdproject.utils.ScreenShot
import com.scwang.smart.refresh.layout.SmartRefreshLayout

import java.util.concurrent.TimeUnit

import rx.Observable
import rx.Observer
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class CoinRankFragment : BaseFragment(),
    ShareClickListener, QuotatioinContract.CoinRandView, View.OnClickListener, FragmentController,
    Observer<Int>, TabFragmentController {


    /**
     * Guards one-time view binding; onViewCreated clears it so a recreated view is bound again.
     */
    var hasStart = false

    /**
     * Current sort mode; it starts at 0, which equals SORT_NAME.
     */
    var sortMoudle = 0


    /**
     * Sort mode codes; SORT_NULL or any value not matched in sort() falls to the branch that
     * resets both arrow icons.
     */
    val SORT_RATE_H = 1
    val SORT_RATE_L = 2
    val SORT_PRICE_H = 3
    val SORT_PRICE_L = 4
    var SORT_NAME = 0
        private set
    val SORT_NULL = 5


    /**
     * Runs onTabSelected on every call so polling is active, but binds views and triggers the
     * first automatic refresh only once per view.
     */
    override fun firstVisible() {
        onTabSelected()
        if (!hasStart) {
            hasStart = true
            initView()
            refreshLayout?.autoRefresh()
        }

    }

    /**
     * Accessing this before setPresenter has run throws UninitializedPropertyAccessException.
     */
    lateinit var mPresenter: QuotatioinContract.CoinRankPresenter

    var ivNewPriceCoinRank: ImageView? = null

    var ivRateCoinRank: ImageView? = null
    var refreshLayout: SmartRefreshLayout? = null
    var flCoinRanktitle: FrameLayout? = null
    var tvCoinRankCount: TextView? = null
    var lvCoinRanklist: ListView? = null


    @SuppressLint("WrongViewCast")
    private fun initView() {
        ivNewPriceCoinRank = view?.findViewById(R.id.ivNewPriceCoinRank)
        ivRateCoinRank = view?.findViewById(R.id.ivRateCoinRank)
        refreshLayout = view?.findViewById(R.id.refreshLayout)
        flCoinRanktitle = view?.findViewById(R.id.flCoinRanktitle)
        tvCoinRankCount = view?.findViewById(R.id.tvCoinRankCount)
        lvCoinRanklist = view?.findViewById(R.id.lvCoinRanklist)

        // Switches the arrow to its dismiss icon before showing the count popup; the popup's
        // dismiss listener switches it back.
        tvCoinRankCount?.setOnClickListener {
            view!!.findViewById<ImageView>(R.id.ivPopCoinRank)
                .setImageResource(R.drawable.coin_rank_pop_dismiss)
            rankCountPop.showAsDropDown(it)
        }

        // Colors the characters from index 6 to the end of the formatted filter text, so the
        // offset depends on the text of rankFilterStr; 50 matches the initial count.
        NumUtils.setTextColor(
            tvCoinRankCount,
            String.format(getString(R.string.rankFilterStr), "50"),
            6, String.format(getString(R.string.rankFilterStr), "50").length,
            resources.getColor(R.color.tabSelectedTextColor)
        )

        refreshLayout?.apply {

            // Pull-to-refresh only; the whole list comes from one request.
            setEnableLoadMore(false)
            setRefreshHeader(MyHeaderView(activity as Context))
        }
        lvCoinRanklist?.adapter = adapter
        // Wraps the tapped row's id and name in a MyCoinBean and forwards it; nothing happens if
        // no kLineClickListener is set.
        lvCoinRanklist?.setOnItemClickListener { parent, view, position, id ->
            val item = adapter.getItem(position) as CoinBean
            val myCoin = MyCoinBean()
            myCoin.c_id = item.currencyId
            myCoin.name = item.name
            kLineClickListener?.onKLineClick(position, myCoin)
        }
        view?.findViewById<TextView>(R.id.tvCoinRankNameOrder)?.setOnClickListener(this)
        view?.findViewById<LinearLayout>(R.id.llNewPriceCoinRank)?.setOnClickListener(this)
        view?.findViewById<LinearLayout>(R.id.llRateCoinRank)?.setOnClickListener(this)
        // Clears both arrows before requesting with the current count; the sort mode itself is
        // reset when data arrives in setCoinRankData.
        refreshLayout?.setOnRefreshListener {
            ivNewPriceCoinRank?.setImageResource(R.drawable.sort_normal)
            ivRateCoinRank?.setImageResource(R.drawable.sort_normal)
            mPresenter.obtainRankData(count)
        }


    }

    override fun setPresenter(presenter: BasePresenter) {
        mPresenter = presenter as QuotatioinContract.CoinRankPresenter
    }

    /**
     * Price and rate headers toggle: a tap while that column is descending switches it to
     * ascending, and a tap from any other mode starts descending. Example: in SORT_RATE_H, a price
     * tap gives SORT_PRICE_H, and a second price tap gives SORT_PRICE_L.
     */
    override fun onClick(v: View) {

        when (v.id) {

            R.id.tvCoinRankNameOrder -> sortMoudle = SORT_NAME

            R.id.llNewPriceCoinRank -> {

                if (sortMoudle == SORT_PRICE_H)
                    sortMoudle = SORT_PRICE_L
                else
                    sortMoudle = SORT_PRICE_H
            }
            R.id.llRateCoinRank -> {
                if (sortMoudle == SORT_RATE_H)
                    sortMoudle = SORT_RATE_L
                else
                    sortMoudle = SORT_RATE_H
            }
        }
        sort()

    }

    /**
     * Sorts adapter.mList in place for sortMoudle, sets the matching arrow after both are reset,
     * then tells the adapter to redraw.
     */
    fun sort() {
        ivNewPriceCoinRank?.setImageResource(R.drawable.sort_normal)
        ivRateCoinRank?.setImageResource(R.drawable.sort_normal)
        if (sortMoudle == SORT_NAME) {
            adapter.mList.sortBy { it.name }

        } else if (sortMoudle == SORT_PRICE_H) {
            // toFloatOrNull gives null for non-numeric prices; Kotlin orders null before any
            // number, so these rows end up last here and first in the ascending branch.
            adapter.mList.sortByDescending { it.cnyprice.toFloatOrNull() }
            ivNewPriceCoinRank?.setImageResource(R.drawable.sort_down)
        } else if (sortMoudle == SORT_PRICE_L) {
            adapter.mList.sortBy { it.cnyprice.toFloatOrNull() }
            ivNewPriceCoinRank?.setImageResource(R.drawable.sort_up)
        } else if (sortMoudle == SORT_RATE_H) {
            // Null or unparseable rates count as 0.0, and the negated compareTo gives descending
            // order. Example: rates "1.5", null and "-2" sort as 1.5, 0.0, -2.
            adapter.mList.sortWith { lhs, rhs ->
                var lhsRate = 0.0f
                var rhsRate = 0.0f
                try {
                    lhsRate = lhs.riseRate?.toFloatOrNull() ?: 0.0f
                    rhsRate = rhs.riseRate?.toFloatOrNull() ?: 0.0f
                } catch (e: Exception) {

                }
                -lhsRate.compareTo(rhsRate)
            }

            ivRateCoinRank?.setImageResource(R.drawable.sort_down)
        } else if (sortMoudle == SORT_RATE_L) {
            adapter.mList.sortWith { lhs, rhs ->
                var lhsRate = 0.0f
                var rhsRate = 0.0f
                try {
                    lhsRate = lhs.riseRate?.toFloatOrNull() ?: 0.0f
                    rhsRate = rhs.riseRate?.toFloatOrNull() ?: 0.0f
                } catch (e: Exception) {

                }
                lhsRate.compareTo(rhsRate)
            }
            ivRateCoinRank?.setImageResource(R.drawable.sort_up)
        } else {
            ivNewPriceCoinRank?.setImageResource(R.drawable.sort_normal)
            ivRateCoinRank?.setImageResource(R.drawable.sort_normal)
        }
        // The list was mutated directly, so the adapter must be notified or the ListView keeps
        // showing the old order.
        adapter.notifyDataSetChanged()
    }

    override fun showProgress(msg: String) {

    }

    /**
     * Stops the refresh header animation.
     */
    override fun hideProgress() {
        refreshLayout?.finishRefresh()
    }


    /**
     * New data replaces the list and SORT_NULL keeps it in the order received, so any user sort is
     * dropped on every refresh, including timer-driven ones.
     */
    override fun setCoinRankData(mData: List<CoinBean>) {
        adapter.setList(mData)
        sortMoudle = SORT_NULL
        sort()
        refreshLayout?.finishRefresh()
    }


    /**
     * Created on first access, which needs the fragment attached to an activity.
     */
    val adapter: CoinRankAdapter by lazy {
        CoinRankAdapter(activity as Context)
    }

    /**
     * Built on the first tap of the count label.
     */
    val rankCountPop: PopupWindow by lazy {
        initRankPop()
    }

    /**
     * Captures the title bar and list into one bitmap and hands it to the share screen.
     */
    override fun onShareClick() {
        //截屏
        val createMyCoinBitmap =
            ScreenShot.createMyCoinBitmap(flCoinRanktitle, lvCoinRanklist, activity as Context)
        QuotationShareActivity.startActivity(activity as Activity, createMyCoinBitmap)
    }

    override fun onCreateView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without a parent, so root layout params from the XML are not applied.
        return inflater?.inflate(R.layout.fragment_coin_rank, null)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        hasStart = false
    }


    /**
     * Active polling subscription, or null before the first tab selection.
     */
    var intervalSub: Subscription? = null

    /**
     * Unsubscribes only a still-active subscription; the stale object stays in the field so
     * onTabSelected can detect it.
     */
    override fun onTabUnselected() {
        intervalSub?.takeIf {
            !it.isUnsubscribed
        }?.apply {
            unsubscribe()
        }
    }

    /**
     * takeIf yields the subscription only while it is active; when it is null or unsubscribed, the
     * elvis branch subscribes this fragment as the observer again, so selecting the tab twice
     * never creates two timers.
     */
    override fun onTabSelected() {
        intervalSub?.takeIf {
            !it.isUnsubscribed
        } ?: apply {
            intervalSub = requestObserval.subscribe(this)
        }
    }

    override fun onCompleted() {

    }

    /**
     * Number of coins requested; the popup sets it to 30, 50, 100, 200 or 999 for its all option.
     */
    var count = 50
    /**
     * The tick value is ignored; each tick re-requests with the current count.
     */
    override fun onNext(t: Int?) {
        mPresenter.obtainRankData(count)
    }

    override fun onError(e: Throwable?) {

    }

    /**
     * Stops polling so ticks do not reach a detached fragment.
     */
    override fun onDetach() {
        super.onDetach()
        onTabUnselected()
    }

    /**
     * The popup option currently shown highlighted; it starts as rank50 to match the default
     * count.
     */
    var tempText: TextView? = null
    /**
     * interval emits its first tick only after one full period, whose length in minutes comes from
     * an integer resource; ticks are mapped to a constant and delivered on the main thread before
     * onNext touches the presenter.
     */
    val requestObserval: Observable<Int> by lazy {
        Observable.interval(
            resources.getInteger(R.integer.coinRankRequestIntervalInMin).toLong(), TimeUnit.MINUTES
        )
            .subscribeOn(Schedulers.io())
            .map {
                PlatformMergeFragment.COMMAND_DEAL
            }
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Each option grays the previous choice, highlights the tapped one, stores count, rewrites the
     * header label and dismisses the popup; autoRefresh then runs the refresh listener, which
     * requests with the new count.
     */
    fun initRankPop(): PopupWindow {
        val inflater = layoutInflater
        val inflate =
            inflater?.inflate(R.layout.pop_coin_rank, null) as View

        val pop = PopupWindow(
            inflate, //设置View
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )


        tempText = inflate.findViewById<TextView>(R.id.rank50)
        inflate.findViewById<TextView>(R.id.rankAll).setOnClickListener {
            tempText?.setTextColor(resources.getColor(R.color.gray999))
            tempText = it as TextView
            tempText?.setTextColor(resources.getColor(R.color.tabSelectedTextColor))
            // For this option the label is the all string with its first two characters colored.
            count = 999
            NumUtils.setTextColor(
                tvCoinRankCount, getString(R.string.all), 0, 2,
                resources.getColor(R.color.tabSelectedTextColor)
            )
            refreshLayout?.autoRefresh()
            pop.dismiss()
        }
        inflate.findViewById<TextView>(R.id.rank30).setOnClickListener {
            count = 30
            tempText?.setTextColor(resources.getColor(R.color.gray999))
            tempText = it as TextView
            tempText?.setTextColor(resources.getColor(R.color.tabSelectedTextColor))
            NumUtils.setTextColor(
                tvCoinRankCount,
                String.format(getString(R.string.rankFilterStr), count.toString()),
                6, String.format(getString(R.string.rankFilterStr), count.toString()).length,
                resources.getColor(R.color.tabSelectedTextColor)
            )
            refreshLayout?.autoRefresh()
            pop.dismiss()
        }
        inflate.findViewById<TextView>(R.id.rank50).setOnClickListener {
            count = 50
            tempText?.setTextColor(resources.getColor(R.color.gray999))
            tempText = it as TextView
            tempText?.setTextColor(resources.getColor(R.color.tabSelectedTextColor))

            NumUtils.setTextColor(
                tvCoinRankCount,
                String.format(getString(R.string.rankFilterStr), count.toString()),
                6, String.format(getString(R.string.rankFilterStr), count.toString()).length,
                resources.getColor(R.color.tabSelectedTextColor)
            )
            refreshLayout?.autoRefresh()
            pop.dismiss()
        }
        inflate.findViewById<TextView>(R.id.rank100).setOnClickListener {
            count = 100
            tempText?.setTextColor(resources.getColor(R.color.gray999))
            tempText = it as TextView
            tempText?.setTextColor(resources.getColor(R.color.tabSelectedTextColor))
            NumUtils.setTextColor(
                tvCoinRankCount,
                String.format(getString(R.string.rankFilterStr), count.toString()),
                6, String.format(getString(R.string.rankFilterStr), count.toString()).length,
                resources.getColor(R.color.tabSelectedTextColor)
            )
            refreshLayout?.autoRefresh()
            pop.dismiss()
        }
        inflate.findViewById<TextView>(R.id.rank200).setOnClickListener {
            count = 200
            tempText?.setTextColor(resources.getColor(R.color.gray999))
            tempText = it as TextView
            tempText?.setTextColor(resources.getColor(R.color.tabSelectedTextColor))
            NumUtils.setTextColor(
                tvCoinRankCount,
                String.format(getString(R.string.rankFilterStr), count.toString()),
                6, String.format(getString(R.string.rankFilterStr), count.toString()).length,
                resources.getColor(R.color.tabSelectedTextColor)
            )
            refreshLayout?.autoRefresh()
            pop.dismiss()
        }


        // A transparent background drawable together with outside touchability lets taps outside
        // the popup dismiss it.
        val dw = ColorDrawable(0x00000000)
        pop.setBackgroundDrawable(dw)

        //设置点击外部隐藏框
        pop.isOutsideTouchable = true

        // Makes the popup take focus, so back presses and touches go to it while it is shown.
        pop.isFocusable = true

        //响应点击事件
        pop.isTouchable = true

        // Restores the arrow icon; view!! throws if the fragment's view is gone when the popup is
        // dismissed.
        pop.setOnDismissListener {
            view!!.findViewById<ImageView>(R.id.ivPopCoinRank)
                .setImageResource(R.drawable.coin_rank_pop_show)
        }

        return pop
    }

    /**
     * Set by the host; list taps are forwarded to it as MyCoinBean values.
     */
    var kLineClickListener: MyCoinAdapter.KLineClickListener? = null

}
