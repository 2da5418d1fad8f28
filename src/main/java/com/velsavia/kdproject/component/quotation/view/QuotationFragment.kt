/*
 * Runs a tabbed quotation screen whose ViewPager starts with fixed pages (followed list, ranking,
 * and an index page unless ChannelConfig hides it), followed by one PlatformMergeFragment for each
 * coin channel the user picked. CoinSelector reports channel changes through the
 * CoinChangeListener callbacks, and these are mirrored into navigationArr and fragmentList, which
 * must stay the same length and order. pageOffset turns selector positions into tab indexes. Two
 * lazy minute timers push chart and deal commands to whichever coin page is selected; they are
 * subscribed on page change and on resume, and dropped on pause. List clicks and CoinSelectEvent
 * posts both go through onKLineClick, and setTab holds back an outside tab request until channel
 * loading has finished.
 */
package com.velsavia.kdproject.component.quotation.view

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.velsavia.kdproject.R
import com.velsavia.kdproject.base.BasePresenter
import com.velsavia.kdproject.base.BaseTabStateLayoutFragment
import com.velsavia.kdproject.base.ChannelConfig
import com.velsavia.kdproject.component.addSelfCoin.bean.AddSelfBean
import com.velsavia.kdproject.component.addSelfCoin.bean.PlatformBean
import com.velsavia.kdproject.component.addSelfCoin.presenter.SelfPagePresenter
import com.velsavia.kdproject.component.addSelfCoin.view.AddSelfCionView
import com.velsavia.kdproject.component.db.DataBaseHelper
import com.velsavia.kdproject.component.quotation.bean.MyCoinBean
import com.velsavia.kdproject.component.quotation.moudle.ChartMouldeImpl
import com.velsavia.kdproject.component.quotation.moudle.CoinPriceMoudleImpl
import com.velsavia.kdproject.component.quotation.presenter.ChartPresenterImpl
import com.velsavia.kdproject.component.quotation.presenter.CoinPricePresenterImpl
import com.velsavia.kdproject.component.quotation.presenter.CoinRankPresenterImpl
import com.velsavia.kdproject.component.quotation.view.CoinSelector.CoinChangeListener
import com.velsavia.kdproject.component.quotation.view.CoinSelector.CoinSelector
import com.velsavia.kdproject.custom.FragmentController
import com.velsavia.kdproject.event.CoinSelectEvent
import com.velsavia.kdproject.event.RefreshEvnet
import com.velsavia.kdproject.manager.EventCountManager

import java.util.concurrent.TimeUnit

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.Observable
import rx.Observer
import rx.Subscriber
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Func2
import rx.schedulers.Schedulers

class QuotationFragment : BaseTabStateLayoutFragment(), AddSelfCionView, FragmentController, CoinChangeListener, View.OnClickListener,
    MyCoinAdapter.KLineClickListener {



    var channelEdit = false
    /**
     * Toggled by the controller icon; it decides whether the selector is shown or dismissed and
     * which rotation animation plays.
     */
    var channelSelectorIsShow = false

    /**
     * Number of fixed pages before the first coin channel, set by obtainFragments to 2 or 3;
     * selector positions are added to it to get tab indexes.
     */
    var pageOffset=0
    /**
     * Page index reported through setPage; addChannel(list) returns the pager to it once every
     * channel page exists.
     */
    var currentPage=0

    private lateinit var coinSelector: CoinSelector
    var channelController: ImageView? = null
    var llChannelGuide: LinearLayout? = null
    /**
     * Guards firstVisible so the presenter's coin request runs only on the first call.
     */
    var hasStart = false
    var mPresenter: SelfPagePresenter? = null

    override fun setPage(position: Int) {
        currentPage = position
    }


    /**
     * Emits COMMAND_CHART on the main thread every kLineRequestIntervalInMin minutes.
     * Observable.interval waits one full period before its first value, so a newly subscribed page
     * gets its first command only after that delay. It is built once and reused for every later
     * subscription.
     */
    val chartObserval: Observable<Int> by lazy {
        Observable.interval(
            resources.getInteger(R.integer.kLineRequestIntervalInMin).toLong(),
            TimeUnit.MINUTES
        )
            .subscribeOn(Schedulers.io())
            .map { _ ->
                PlatformMergeFragment.COMMAND_CHART
            }
            .observeOn(AndroidSchedulers.mainThread())

    }
    /**
     * Subscription of the chart timer to the selected coin page; it stays null until a coin page
     * is first subscribed.
     */
    var chartSub: Subscription? = null

    /**
     * Same schedule as chartObserval but emits COMMAND_DEAL, so both commands reach the page at
     * the same interval.
     */
    val dealObserval: Observable<Int> by lazy {
        Observable.interval(
            resources.getInteger(R.integer.kLineRequestIntervalInMin).toLong(),
            TimeUnit.MINUTES
        )
            .subscribeOn(Schedulers.io())
            .map { _ ->
                PlatformMergeFragment.COMMAND_DEAL
            }
            .observeOn(AndroidSchedulers.mainThread())

    }
    var dealSub: Subscription? = null


    override fun onPageSelected(position: Int) {
        super.onPageSelected(position)
        // Logs the tab name of the newly selected page as an analytics event.
        var param = mapOf(Pair("click_coin", navigationArr[position]))
        EventCountManager.onEvent(activity as Context, "key_coin_id", param)
        val f = fragmentList[position]
        // Unchecked cast: every page in fragmentList must implement ShareClickListener, or
        // selecting it throws ClassCastException.
        shareListener = f as ShareClickListener

        // Only the selected coin page gets the timer commands. Earlier subscriptions are dropped
        // on every page change, so a page that is no longer shown stops receiving them.
        if (chartSub != null && !chartSub!!.isUnsubscribed) {
            chartSub!!.unsubscribe()
        }
        if (dealSub != null && !dealSub!!.isUnsubscribed) {
            dealSub!!.unsubscribe()
        }
        // Fixed pages are not PlatformMergeFragment, so selecting one leaves no timer running.
        if (f is PlatformMergeFragment && f is Observer<*>) {
            chartSub = chartObserval.subscribe(f)
            dealSub = dealObserval.subscribe(f)
        }
    }



    override fun onResume() {
        super.onResume()
        // Pages may not be built yet, and indexing an empty list would throw.
        if(fragmentList.size!=0) {
            val f = fragmentList[vp.currentItem]
            if (f is PlatformMergeFragment && f is Observer<*>) {
                // Unsubscribe first, so that a resume without a pause in between does not leave
                // two timers feeding the same page.
                if (chartSub != null && !chartSub?.isUnsubscribed!!) {
                    chartSub?.unsubscribe()
                }
                if (dealSub != null && !dealSub?.isUnsubscribed!!) {
                    dealSub?.unsubscribe()
                }
                chartSub = chartObserval.subscribe(f)
                dealSub = dealObserval.subscribe(f)
            }
        }
   }

    /**
     * Stops both timers while the fragment is in the background. Because interval restarts on the
     * next subscribe, the first command after resuming comes one full period later.
     */
    override fun onPause() {
        super.onPause()
        if (chartSub != null && !chartSub!!.isUnsubscribed) {
            chartSub!!.unsubscribe()
        }
        if (dealSub != null && !dealSub!!.isUnsubscribed) {
            dealSub!!.unsubscribe()
        }
    }


    var shareListener: ShareClickListener? = null

    /**
     * Goes to the share handler of the most recently selected page, or to MyCoinFragment before
     * any page change.
     */
    fun share() {
        shareListener?.onShareClick()
    }

    override fun onKLineClick(position: Int, bean: MyCoinBean?) {
        // Channels are matched by tab name, so the navigationArr index is the tab index. Example:
        // with three fixed pages and channels A and B, a bean named B gives index 4.
        val index = navigationArr.indexOf(bean?.name)
        if (index == -1) {
            // The coin has no tab yet. It is looked up in the local database by id and, if found,
            // added through the selector without showing it. The pager then jumps to the last tab,
            // where addChannel appends new channels.
            val coins =
                DataBaseHelper.getHelper().coinDao.queryForEq("id", bean?.c_id.toString())
            if (coins != null && coins.size != 0) {
                coinSelector.addChannelSlience(coins[0])
                vp.currentItem = navigationArr.size - 1
            }
        } else {
            vp.currentItem = index
        }
    }


    /**
     * Each new channel page gets a chart presenter and a price presenter, both built with the
     * fragment and not kept here. The name and the fragment are appended together so both lists
     * stay aligned.
     */
    override fun addChannel(bean: AddSelfBean) {
        navigationArr.add(bean.name)
        val f = PlatformMergeFragment()
        ChartPresenterImpl(bean.name, ChartMouldeImpl(bean.id), f,bean.id,bean.androidKey)
        CoinPricePresenterImpl(CoinPriceMoudleImpl(bean.id), f,bean.name)

        f.parent = vp

        fragmentList.add(f)
        tabLayout.scrollTo(0, 0)
        tabLayouViewPagerAdapter.notifyDataSetChanged()
        tabLayout.setSelectedTabIndicatorColor(resources.getColor(R.color.cmnClrViolet))

        initTabView()
    }

    /**
     * True while addChannel(list) is still adding pages; hideProgress keeps polling until it is
     * cleared.
     */
    var watingForFragments = false
    /**
     * Set once the batch load completes; only after that does setTab act at once.
     */
    var loadFinish = false
    override fun addChannel(list: MutableList<AddSelfBean>?) {
        watingForFragments = true
        // Zipping with a 16 ms interval releases one bean per tick, so channels are added one at a
        // time on the main thread; ten channels take about 160 ms. The adapter is notified only
        // once, in onCompleted.
        Observable.zip(
            Observable.from(list),
            Observable.interval(16, TimeUnit.MILLISECONDS),
            Func2<AddSelfBean, Long, AddSelfBean>
            { bean, _ -> bean }).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Subscriber<AddSelfBean>() {
                override fun onError(e: Throwable?) {}

                override fun onNext(bean: AddSelfBean?) {

                    navigationArr.add(bean?.name!!)
                    val f = PlatformMergeFragment()
                    ChartPresenterImpl(
                        bean.name,
                        ChartMouldeImpl(bean.id),
                        f,
                        bean.id,
                        bean.androidKey
                    )
                    CoinPricePresenterImpl(CoinPriceMoudleImpl(bean.id), f,bean.name)

                    f.parent = vp

                    fragmentList.add(f)
                    tabLayout.scrollTo(0, 0)

                }

                override fun onCompleted() {
                    tabLayouViewPagerAdapter.notifyDataSetChanged()
                    tabLayout.setSelectedTabIndicatorColor(resources.getColor(R.color.cmnClrViolet))

                    initTabView()

                    // The saved page can be a coin channel, which exists only now that all channel
                    // pages are added.
                    if(vp.currentItem!=currentPage){
                        vp.currentItem=currentPage
                    }
                    watingForFragments = false
                    loadFinish = true
                    // A setTab call that came in during loading is applied here. If its type names
                    // a coin in the selector's other list, a CoinSelectEvent is posted, and
                    // onCoinSelectEvent turns it into a tab switch, adding the channel if needed.
                    var bean =coinSelector.mOtherList.firstOrNull {
                            it.name.equals(tabType)
                    }
                    if(bean!=null) {
                        EventBus.getDefault().post(CoinSelectEvent(bean))
                    }
                    setCurrentTab()
                }

            })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_information_channelController -> {
                channelSelectorIsShow = !channelSelectorIsShow
                showChannleGuide(channelSelectorIsShow)

                // Rotates the controller icon; fillAfter keeps the icon at its end rotation
                // instead of snapping back.
                val animation: Animation
                if (channelSelectorIsShow) {
                    coinSelector.show()
                    animation = AnimationUtils.loadAnimation(activity, R.anim.rotate_start);

                } else {
                    animation = AnimationUtils.loadAnimation(activity, R.anim.rotate_end);

                    coinSelector.dismiss()

                }
                animation.fillAfter = true
                v.startAnimation(animation)
            }
            R.id.tv_information_channelEdit -> {
                // Switches the selector in or out of edit mode and swaps the button label between
                // edit and finish.
                channelEdit = !channelEdit
                var view = v as TextView

                view.text = if (channelEdit) getString(R.string.finish) else getString(R.string.edit)
                coinSelector.edit(channelEdit)
            }
            else -> {
            }
        }
    }

    /**
     * Fades the channel guide in or out over 300 ms and hides the divider line while the guide is
     * shown. When showing, the guide becomes visible as the fade starts. When hiding, it is
     * removed only when the fade ends, and edit mode is reset then, so the guide always reopens
     * outside edit mode.
     */
    fun showChannleGuide(show: Boolean) {
        val animation: Animation
        if (show) {
            view?.findViewById<View>(R.id.channelLine)!!.visibility=View.INVISIBLE
            animation = AlphaAnimation(0f, 1f)
            animation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(anim: Animation?) {

                }

                override fun onAnimationEnd(anim: Animation?) {

                }

                override fun onAnimationStart(anim: Animation?) {
                    llChannelGuide?.visibility = View.VISIBLE
                }
            })
        } else {
            view?.findViewById<View>(R.id.channelLine)!!.visibility=View.VISIBLE
            animation = AlphaAnimation(1f, 0f)
            animation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(anim: Animation?) {

                }

                override fun onAnimationEnd(anim: Animation?) {
                    llChannelGuide?.visibility = View.GONE
                    view?.findViewById<TextView>(R.id.tv_information_channelEdit)?.text =
                        getString(R.string.edit)
                    channelEdit = false
                }

                override fun onAnimationStart(anim: Animation?) {

                }
            })
        }
        animation.duration = 300
        llChannelGuide?.startAnimation(animation)
    }

    override fun deleteChannel(bean: AddSelfBean?, position: Int) {
        // Jumps to the first page before the removal shifts later tabs. The position counts from
        // the first channel, so with pageOffset 3 a position of 0 removes tab 3.
        vp.currentItem = 0
        navigationArr.removeAt(pageOffset + position)
        fragmentList.removeAt(pageOffset + position)
        tabLayouViewPagerAdapter.notifyDataSetChanged()
        initTabView()

    }

    override fun clickChannel(bean: AddSelfBean?, position: Int) {
        val index = navigationArr.indexOf(bean?.name)
        if (index != -1) {
            vp.currentItem = index
        }
        onClick(channelController)
    }

    override fun refreshFinish(success: Boolean) {
    }

    override fun positionChange(oldPosition: Int, newPosition: Int, beforeBean: AddSelfBean?, afterBean: AddSelfBean?) {

        // removeAt returns the moved item, which is reinserted at the target. Doing the same move
        // on both lists keeps names and pages aligned. Example: with pageOffset 2, old 0 and new
        // 2, tab 2 moves to tab 4.
        navigationArr.add(pageOffset + newPosition, navigationArr.removeAt(pageOffset + oldPosition))
        fragmentList.add(pageOffset + newPosition, fragmentList.removeAt(pageOffset + oldPosition))
        tabLayouViewPagerAdapter.notifyDataSetChanged()
        vp.currentItem = 0
        initTabView()
    }

    override fun hideProgress() {
        // 频道还在加载时延后隐藏
        tabLayout.postDelayed({
            // Re-posts itself every 300 ms until the batch channel load finishes, then runs the
            // base implementation.
            if(watingForFragments) hideProgress() else super.hideProgress()
        }, 300)
    }

    override fun loadMore(hasMore: Boolean) {
    }

    override fun add(list: List<PlatformBean>) {
    }

    override fun reset(list: List<PlatformBean>) {
    }

    /**
     * Passes first visibility on to the first fixed page; only the first call also asks the
     * presenter for the coin list.
     */
    override fun firstVisible() {
        val f = fragmentList[0] as FragmentController
        f.firstVisible()
        if (!hasStart) {
            mPresenter?.obtainCoins()
            hasStart = true
        }
    }

    override fun setPresenter(presenter: BasePresenter) {
        // The presenter passed in must be a SelfPagePresenter, or the cast throws.
        mPresenter = presenter as SelfPagePresenter
    }

    override fun addCoins(coins: List<AddSelfBean>) {
        coinSelector.addCoins(coins)
    }

    override fun finish() {
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCoinSelectEvent(event: CoinSelectEvent) {
        // Builds a MyCoinBean from the event's name and id, so event-driven selection follows the
        // same path as a click in a list.
        val bean = MyCoinBean()
        bean.name = event.name
        bean.c_id = event.currencyId
        onKLineClick(0, bean)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (vp as MyViewPager).setPagingEnabled(false)
        llChannelGuide = view?.findViewById(R.id.ll_information_channelGuide)

        llChannelGuide?.setOnClickListener(this)
        view?.findViewById<TextView>(R.id.tv_information_channelEdit)?.setOnClickListener(this)
        coinSelector = CoinSelector(activity)
        coinSelector.setCoinChangeListener(this)

        coinSelector.attach(view?.findViewById(R.id.fl_information_channelContainer))

        channelController = view?.findViewById(R.id.iv_information_channelController)
        channelController?.setOnClickListener(this)

        // Registers only once even if the view is created again; onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }



    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun inflateViewId(): Int {
        return R.layout.fragment_quotation
    }

    override fun findTabLayoutId(): Int {
        return R.id.tl_quotation_navigation
    }

    override fun findViewPagerId(): Int {
        return R.id.vp_quotation_pages
    }

    override fun obtainNavigationArr(): ArrayList<String> {
        // Tab names follow the order in which obtainFragments builds pages. Both check
        // ChannelConfig.isHideKL, so the two counts match.
        val arrayList = ArrayList<String>()
        arrayList.add(getString(R.string.selfAdd))
        arrayList.add(getString(R.string.rankList))
        if (!ChannelConfig.isHideKL()) {
            arrayList.add(getString(R.string.kuailianIndex))
        }

        return arrayList
    }

    override fun obtainFragments(): List<Fragment> {
        val arrayList = ArrayList<Fragment>()

        val selfFragment = MyCoinFragment()
        selfFragment.kLineClickListener = this
        shareListener = selfFragment
        arrayList.add(selfFragment)

        // 排行榜
        val coinRandFragment = CoinRankFragment()
        coinRandFragment.kLineClickListener = this
        arrayList.add(coinRandFragment)
        CoinRankPresenterImpl(coinRandFragment)

        if (!ChannelConfig.isHideKL()) {
            // 指数页
            val klFragment = KLIndexFragment()
            arrayList.add(klFragment)
        }

        // Records how many fixed pages come before the coin channels: 3 normally, 2 when the index
        // page is hidden.
        pageOffset = arrayList.size

        return arrayList
    }

    var tabType = ""
    /**
     * Stores the requested tab and applies it now if channels are already loaded; otherwise
     * onCompleted in addChannel(list) applies it.
     */
    fun setTab(type: String) {
        tabType = type
        if (loadFinish) {
            var bean =coinSelector.mOtherList.firstOrNull {
                it.name.equals(tabType)
            }
            if(bean!=null) {
                EventBus.getDefault().post(CoinSelectEvent(bean))
            }
            setCurrentTab()
        }
    }

    private fun setCurrentTab() {
        // "kl" and "cr" select the first or second sub-tab of the page at position 2 and post a
        // RefreshEvnet 200 ms later. The safe cast skips setTab when that page is not a
        // KLIndexFragment. Any other value is treated as a channel name.
        if (tabType != "") {
            if (tabType == "kl") {
                vp.currentItem = 2
                (fragmentList[2] as? KLIndexFragment)?.setTab(0)
                vp.postDelayed({
                    EventBus.getDefault().post(RefreshEvnet("kl"))
                }, 200L)
            } else if (tabType == "cr") {
                vp.currentItem = 2
                (fragmentList[2] as? KLIndexFragment)?.setTab(1)
                vp.postDelayed({
                    EventBus.getDefault().post(RefreshEvnet("cr"))
                }, 200L)
            } else {
                // A coin page that has already started is selected and then refreshed, while one
                // that has not started is only selected. A name with no tab changes nothing.
                var index = navigationArr.indexOf(tabType)
                var f = if (index >= 0) fragmentList[index] as? PlatformMergeFragment else null
                var refresh = false
                if(f!=null&&f.hasStart){
                    refresh=true
                }
                if (index >= 0) {
                    vp.currentItem = index
                }
                if(refresh){
                    f?.refresh()
                }
            }
        }
    }


}
