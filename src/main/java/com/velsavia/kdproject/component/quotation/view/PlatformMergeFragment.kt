/*
 * Drives a coin quotation screen: a price header, a K-line chart with interval and indicator
 * popups, and a two-column list of per-platform rows that scroll together. The first firstVisible
 * call runs initView and starts an auto refresh. The refresh listener asks the price presenter for
 * data. setCoinPriceData then fills the header, requests chart data and adds platform rows one
 * every 100 ms. setKLineData loads the chart and wires its buttons, and setChartData finishes the
 * refresh on its second call since the last reset. Both presenters arrive through setPresenter and
 * must be set before any refresh or tap, since their fields are lateinit.
 */
package com.velsavia.kdproject.component.quotation.view

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.formatter.XAxisValueFormatter
import com.velsavia.kdproject.R
import com.velsavia.kdproject.base.BaseFragment
import com.velsavia.kdproject.base.BasePresenter
import com.velsavia.kdproject.base.ChannelConfig
import com.velsavia.kdproject.component.addSelfCoin.bean.PlatformBean
import com.velsavia.kdproject.component.quotation.QuotatioinContract
import com.velsavia.kdproject.component.quotation.bean.ChartBean
import com.velsavia.kdproject.component.quotation.presenter.ChartPresenterImpl
import com.velsavia.kdproject.component.share.view.QuotationShareActivity
import com.velsavia.kdproject.custom.ChartLoadMoreListener
import com.velsavia.kdproject.custom.FragmentController
import com.velsavia.kdproject.custom.MyHeaderView
import com.velsavia.kdproject.custom.MyKLineChart
import com.velsavia.kdproject.custom.ObservableHorizontallScrollView
import com.velsavia.kdproject.custom.ObservableScrollView
import com.velsavia.kdproject.custom.StickyNavLayout
import com.velsavia.kdproject.kline.bean.DataParse
import com.velsavia.kdproject.kline.bean.KLineBean
import com.velsavia.kdproject.utils.ImageHelper
import com.velsavia.kdproject.utils.L
import com.velsavia.kdproject.utils.NumUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref
import rx.Observable
import rx.Observer
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Func2

class PlatformMergeFragment : BaseFragment(), QuotatioinContract.CoinPriceView, QuotatioinContract.ChartView, Observer<Int>, FragmentController, ShareClickListener {
    /**
     * Each getter looks the view up again on every access through view!!, so it throws if read
     * before the view exists or after it is gone; only code that runs after onCreateView uses
     * these getters.
     */
    private val tvFullScreen: TextView get() = view!!.findViewById(R.id.tvFullScreen)
    private val tvMinK: TextView get() = view!!.findViewById(R.id.tvMinK)
    private val tvDayK: TextView get() = view!!.findViewById(R.id.tvDayK)
    private val tvWeekK: TextView get() = view!!.findViewById(R.id.tvWeekK)
    private val tvMonK: TextView get() = view!!.findViewById(R.id.tvMonK)
    private val tvKIndex: TextView get() = view!!.findViewById(R.id.tvKIndex)
    private val ivMinKPop: View get() = view!!.findViewById(R.id.ivMinKPop)
    private val ivMinKPopMiss: View get() = view!!.findViewById(R.id.ivMinKPopMiss)
    private val ivIndexPop: View get() = view!!.findViewById(R.id.ivIndexPop)
    private val ivIndexPopMiss: View get() = view!!.findViewById(R.id.ivIndexPopMiss)
    private val tvAddSelfCoin: View get() = view!!.findViewById(R.id.tvAddSelfCoin)
    private val ivCoinLogoCoinPlatform: ImageView get() = view!!.findViewById(R.id.ivCoinLogoCoinPlatform)
    private val tvCnyNameCoinPlatform: TextView get() = view!!.findViewById(R.id.tvCnyNameCoinPlatform)


    /**
     * 刷新历史数据
     */
    override fun addKLineData(bean: DataParse) {
        // Unlike setKLineData, this hands the bean to the chart's addMoreData and leaves mData,
        // mCacheData and the button listeners untouched.
        mKLineChart.addMoreData(bean)
    }

    /**
     * k线图数据
     */
    override fun setKLineData(bean: DataParse) {
        // initCharData reads mData, so mData has to be assigned before that call.
        mData = bean
        mCacheData = bean
        initCharData()

        //全屏
        tvFullScreen.setOnClickListener {
            mChartPresenter.startActivity()
        }
        //分钟
        tvMinK.setOnClickListener {
            // The tag holds the last interval picked in the minute popup; initView sets it to
            // MIN15 and minKPopClick updates it, so this button repeats the latest choice. The Int
            // cast fails if initView has not run.
            kLineStartTime = tvMinK.tag as Int
            click(it as TextView)
        }
        //日
        tvDayK.setOnClickListener {
            kLineStartTime = ChartPresenterImpl.DAY
            click(it as TextView)
        }
        //周
        tvWeekK.setOnClickListener {
            kLineStartTime = ChartPresenterImpl.WEEK
            click(it as TextView)
        }
        //月
        tvMonK.setOnClickListener {
            kLineStartTime = ChartPresenterImpl.MONTH
            click(it as TextView)
        }
        //指标
        tvKIndex.setOnClickListener {
            // Showing the popup swaps the two arrow views; the dismiss listener built in
            // initKIndexPop swaps them back.
            kIndexPopWindow.showAsDropDown(it)
            ivIndexPop.visibility = View.VISIBLE
            ivIndexPopMiss.visibility = View.GONE
        }

        //全屏
        tvFullScreen.setOnClickListener {
            mChartPresenter.startActivity()
        }
        //添加自选
        tvAddSelfCoin.setOnClickListener {
            mChartPresenter.startAddCoinActivity()
        }
        // Stays null, so no listener is set, until initView has looked the view up.
        llQqGroupCoinPlatform?.setOnClickListener {
            mChartPresenter.addQQGroup()
        }
    }


    override fun setCoinDealOver(del: PlatformBean) {
        // Fills the header from one platform entry; every safe call does nothing if initView has
        // not run yet.
        tvCnyPrice?.text = "¥ ${NumUtils.priceFormat(del.cnyprice)}"
        tvPrice?.text = "$ ${NumUtils.priceFormat(del.price)}"
        tvCnyHigh?.text = "¥ ${NumUtils.priceFormat(del.cnyHightPrice.toString())}"
        tvCnyLow?.text = "¥ ${NumUtils.priceFormat(del.cnyLowPrice.toString())}"
        tvVolumn?.text = String.format(getString(R.string.volume24Value), NumUtils.volFormat(del.getcVolume().toString()))

        val txtClr:Int
        // A negative rate gets the low colour and is shown as it stands, because it already
        // carries its minus sign; zero or more gets "+" added, e.g. 2.5 shows "+2.5%" and -1.3
        // shows "-1.3%".
        if (del.riseRate.toFloat() < 0) {
            txtClr = resources.getColor(R.color.riseLo)
            tvRiseRate?.setBackgroundResource(R.drawable.shape_platform_merge_low)
            tvRiseRate?.text = "${del.riseRate}%"
        } else {
            txtClr = resources.getColor(R.color.riseHi)
            tvRiseRate?.setBackgroundResource(R.drawable.shape_platform_merge_hi)
            tvRiseRate?.text = "+${del.riseRate}%"
        }

        ImageHelper.showImg(activity, del.logo, ivCoinLogoCoinPlatform, R.drawable.self_paltform_holder)

        tvCnyNameCoinPlatform.text = del.introduce
        // The colour chosen above applies only to the CNY price; the rise-rate label changes its
        // background instead.
        tvCnyPrice?.setTextColor(txtClr)
    }

    override fun onShareClick() {
        // The image of the sticky layout is built by getBitmapByView below and handed to the share
        // screen.
        val createMyCoinBitmap = getBitmapByView(stickLayout as LinearLayout)
        QuotationShareActivity.startActivity(activity, createMyCoinBitmap)
    }

    /**
     * The first call builds the views and auto-refreshes, which runs the refresh listener from
     * initView. Later calls only scroll the sticky layout and both columns back to the top.
     */
    override fun firstVisible() {
        if (hasStart) {
            stickLayout?.scrollTo(0, 0)
            nameScoView?.scrollTo(0, 0)
            detailScoView?.scrollTo(0, 0)
        } else {
            hasStart = true
            hasVisit = true
            initView()
            refreshLayout?.autoRefresh()
        }
    }

    /**
     * 代用可参加刷新
     */
    fun refresh() {
        // Before firstVisible has run, the refresh layout and its listener do not exist, so
        // nothing happens.
        if (hasStart) {
            refreshLayout?.autoRefresh()
        }
    }

    override fun onCompleted() {

    }

    /**
     * Commands match the companion constants: COMMAND_DEAL reloads price data, and COMMAND_CHART
     * or any other value is ignored.
     */
    override fun onNext(t: Int?) {
        when (t) {
            COMMAND_CHART -> {
            }
            COMMAND_DEAL -> {
                mPricePresenter.obtainCoinPriceData()
            }
            else -> {

            }
        }

    }

    override fun onError(e: Throwable?) {

    }

    override fun setChartData(bean: ChartBean) {
        // The refresh ends on the second call after the refresh listener resets the counter. For
        // example, 0 becomes 1 with no finish, then 2, which finishes and goes back to 0.
        refreshFlag += 1
        if (refreshFlag == 2) {
            refreshLayout?.finishRefresh()
            refreshFlag = 0
        }
        tvName?.text = bean.name
    }

    override fun showProgress(s: String) {

    }

    override fun hideProgress() {

    }

    override fun toast(s: String?) {

    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Rows still to come would be built for a fragment that is going.
        rowsSub?.unsubscribe()
    }

    override fun setPresenter(presenter: BasePresenter) {
        // Both presenters come through this one method and are sorted by interface. An object that
        // implements both is stored only as the chart presenter.
        if (presenter is QuotatioinContract.ChartPresenter) {
            mChartPresenter = presenter
        } else if (presenter is QuotatioinContract.CoinPricePresenter) {
            mPricePresenter = presenter
        }
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }


    //切换k线的时间格式
    fun click(v: TextView) {
        // Resets all four interval buttons to grey and highlights the tapped one. For tvMinK it
        // also toggles the minute popup. It always ends by requesting chart data, which needs
        // platformBean to be set by setCoinPriceData first.
        tvMinK.setTextColor(resources.getColor(R.color.gray999))
        tvDayK.setTextColor(resources.getColor(R.color.gray999))
        tvWeekK.setTextColor(resources.getColor(R.color.gray999))
        tvMonK.setTextColor(resources.getColor(R.color.gray999))
        v.setTextColor(resources.getColor(R.color.cmnClrViolet))

        when (v.id) {
            R.id.tvMinK -> {
                val location = IntArray(2)
                v.getLocationInWindow(location)
                // When reached from minKPopClick the popup is still open, so this branch closes it
                // after a choice.
                if (minKPopWindow.isShowing) {
                    minKPopWindow.dismiss()
                    ivMinKPop.visibility = View.GONE
                    ivMinKPopMiss.visibility = View.VISIBLE
                } else {
                    // The x offset of minus the anchor's window x moves the popup left to the
                    // window edge; an anchor at x = 120 gives an offset of -120.
                    minKPopWindow.showAsDropDown(v, -location[0], 0)
                    ivMinKPop.visibility = View.VISIBLE
                    ivMinKPopMiss.visibility = View.GONE
                }
            }
        }
        mChartPresenter.obtainChartData(platformBean, kLineStartTime)
    }


    /**
     * Built on first access, i.e. the first tap on tvMinK; building it also sets tvMinKTemp.
     */
    val minKPopWindow: PopupWindow by lazy {
        initMinPop()
    }

    fun initKIndexPop(): PopupWindow {
        val inflate = layoutInflater.inflate(R.layout.pop_k_index, null)
        val pop = PopupWindow(inflate, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        //MA
        val vMA = inflate.findViewById<TextView>(R.id.tvKIndexMA)
        //BOLL
        val vBOLL = inflate.findViewById<TextView>(R.id.tvKIndexBOLL)
        vMA.setOnClickListener {
            vBOLL.setTextColor(resources.getColor(R.color.gray999))
            vMA.setTextColor(resources.getColor(R.color.cmnClrViolet))
            pop.dismiss()
            mKLineChart.setMainFlag(MyKLineChart.MA)
        }
        vBOLL.setOnClickListener {
            vBOLL.setTextColor(resources.getColor(R.color.cmnClrViolet))
            vMA.setTextColor(resources.getColor(R.color.gray999))
            pop.dismiss()
            mKLineChart.setMainFlag(MyKLineChart.BOLL)
        }
        val vMACD = inflate.findViewById<TextView>(R.id.tvKIndexMACD)
        val vKDJ = inflate.findViewById<TextView>(R.id.tvKIndexKDJ)
        val vRSI = inflate.findViewById<TextView>(R.id.tvKIndexRSI)
        val vWR = inflate.findViewById<TextView>(R.id.tvKIndexWR)

        //副图指标切换
        val ftCick = KLineSubIndexHandler(resources, vMACD, vKDJ, vRSI, vWR, pop) { mKLineChart }
        vMACD.setOnClickListener(KLineSubIndexClickListener(ftCick))
        vKDJ.setOnClickListener(KLineSubIndexClickListener(ftCick))
        vRSI.setOnClickListener(KLineSubIndexClickListener(ftCick))
        vWR.setOnClickListener(KLineSubIndexClickListener(ftCick))

        // With a background set and outside touch enabled, a tap outside dismisses the popup, and
        // that fires the dismiss listener below.
        val dw = ColorDrawable(0)
        pop.setBackgroundDrawable(dw)
        pop.isOutsideTouchable = true
        pop.isFocusable = true
        pop.isTouchable = true
        pop.setOnDismissListener {
            ivIndexPopMiss.visibility = View.VISIBLE
            ivIndexPop.visibility = View.GONE
        }
        return pop
    }

    val kIndexPopWindow: PopupWindow by lazy {
        initKIndexPop()
    }


    /**
     * pop 的切换分钟
     */
    fun initMinPop(): PopupWindow {
        val inflate = layoutInflater.inflate(R.layout.pop_min_k, null)
        inflate.findViewById<TextView>(R.id.tv5MinK).setOnClickListener {
            minKPopClick(it as TextView)
        }
        inflate.findViewById<TextView>(R.id.tv10MinK).setOnClickListener {
            minKPopClick(it as TextView)
        }
        // Starts as the 15-minute item, matching the MIN15 default of kLineStartTime and the
        // tvMinK tag, so the first new choice greys that item.
        tvMinKTemp = inflate.findViewById(R.id.tv15MinK)
        inflate.findViewById<TextView>(R.id.tv15MinK).setOnClickListener {
            minKPopClick(it as TextView)
        }
        inflate.findViewById<TextView>(R.id.tv30MinK).setOnClickListener {
            minKPopClick(it as TextView)
        }
        inflate.findViewById<TextView>(R.id.tv1HourK).setOnClickListener {
            minKPopClick(it as TextView)
        }
        inflate.findViewById<TextView>(R.id.tv2HourK).setOnClickListener {
            minKPopClick(it as TextView)
        }
        inflate.findViewById<TextView>(R.id.tv4HourK).setOnClickListener {
            minKPopClick(it as TextView)
        }
        val pop = PopupWindow(inflate, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val dw = ColorDrawable(0)
        pop.setBackgroundDrawable(dw)
        pop.isOutsideTouchable = true
        pop.isFocusable = true
        pop.isTouchable = true
        pop.setOnDismissListener {
            ivMinKPop.visibility = View.GONE
            ivMinKPopMiss.visibility = View.VISIBLE
        }
        return pop
    }

    /**
     * pop的分钟点击
     */
    fun minKPopClick(v: TextView) {
        // Each item sets kLineStartTime, which the request and the x-axis formatter read, and the
        // tvMinK tag, so later taps on tvMinK reuse it. An unknown id changes neither.
        when (v.id) {
            R.id.tv5MinK -> {
                kLineStartTime = ChartPresenterImpl.MIN5
                tvMinK.tag = ChartPresenterImpl.MIN5
            }
            R.id.tv10MinK -> {
                kLineStartTime = ChartPresenterImpl.MIN10
                tvMinK.tag = ChartPresenterImpl.MIN10

            }
            R.id.tv15MinK -> {
                kLineStartTime = ChartPresenterImpl.MIN15
                tvMinK.tag = ChartPresenterImpl.MIN15

            }
            R.id.tv30MinK -> {
                kLineStartTime = ChartPresenterImpl.MIN30
                tvMinK.tag = ChartPresenterImpl.MIN30
            }
            R.id.tv1HourK -> {
                kLineStartTime = ChartPresenterImpl.HOUR1
                tvMinK.tag = ChartPresenterImpl.HOUR1
            }
            R.id.tv2HourK -> {
                kLineStartTime = ChartPresenterImpl.HOUR2
                tvMinK.tag = ChartPresenterImpl.HOUR2

            }
            R.id.tv4HourK -> {
                kLineStartTime = ChartPresenterImpl.HOUR4
                tvMinK.tag = ChartPresenterImpl.HOUR4
            }
        }
        // Greys the item picked before, highlights the new one, copies its label onto tvMinK, then
        // goes through click so the popup closes and data reloads.
        tvMinKTemp?.setTextColor(resources.getColor(R.color.gray999))
        tvMinK.text = v.text
        v.setTextColor(resources.getColor(R.color.cmnClrViolet))
        tvMinKTemp = v
        click(tvMinK)
    }

    /**
     * Holds the item currently highlighted in the minute popup. initMinPop assigns it before any
     * popup item can be tapped.
     */
    lateinit var tvMinKTemp: TextView


    override fun setCoinPriceData(list: List<PlatformBean>, coinName: String) {
        // An empty list only stops the refresh spinner; the header, rows and platformBean keep
        // their old values.
        if (list.size == 0) {
            refreshLayout?.finishRefresh()
        } else {
            tvName?.text = coinName
            // The first entry feeds the header and becomes platformBean for later interval taps.
            // The chart request takes it directly, so it does not depend on the assignment that
            // follows.
            val del = list[0]
            setCoinDealOver(del)
            mChartPresenter.obtainChartData(del, kLineStartTime)
            platformBean = del
            refreshLayout?.finishRefresh()
            detailScoView?.setParent(parent)

            refreshLayout?.finishRefresh()
            // One mutable Int holder is passed to every row added in this run, so the rows share
            // whatever the adder keeps in it.
            val txtClr = Ref.IntRef()
            // Both columns are cleared before rows are added, and a run still adding rows is
            // stopped first, so a refresh replaces rows instead of appending. Each tick adds one
            // name row and one price row in the same step, which keeps the two columns aligned by
            // index. With 20 platforms, the last row lands about 2 s after the first; the zip ends
            // when the list runs out.
            rowsSub?.unsubscribe()
            llName?.removeAllViews()
            llDetail?.removeAllViews()
            //各平台数据每隔100毫秒逐条加入列表
            rowsSub = Observable
                    .zip(Observable.from(list),
                            Observable.interval(100, TimeUnit.MILLISECONDS),
                            Func2<PlatformBean, Long, PlatformBean> { bean, _ -> bean })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(CoinPriceRowAdder(this, txtClr), { it.printStackTrace() })
        }
    }

    private lateinit var kLineDatas: ArrayList<KLineBean>
    /**
     * 重缓存显示k线相关
     */
    private fun initCharData() {
        // Line data is prepared from the bean's own K-line list before the chart receives the
        // bean.
        setKLineDatas()
        mKLineChart.setData(mData)
    }

    lateinit var mKLineChart: MyKLineChart

    private fun setKLineDatas() {
        kLineDatas = mData.kLineDatas
        mData.initLineDatas(kLineDatas)
    }

    lateinit var mPricePresenter: QuotatioinContract.CoinPricePresenter

    lateinit var mChartPresenter: QuotatioinContract.ChartPresenter

    lateinit var parent: ViewGroup

    lateinit var platformBean: PlatformBean

    /**
     * Set once by firstVisible. It decides between first setup and scrolling to the top, and it
     * gates refresh().
     */
    var hasStart = false

    var hasVisit = false

    /**
     * Defaults to the 15-minute interval. Chart requests and the x-axis labels read it at the time
     * they run.
     */
    var kLineStartTime = ChartPresenterImpl.MIN15

    var nameViewTmp: View? = null

    var detailViewTmp: View? = null

    /**
     * Counts setChartData calls since the last pull to refresh; see setChartData.
     */
    var refreshFlag = 0

    /** The run adding the exchanges' rows one by one. */
    var rowsSub: Subscription? = null

    var refreshLayout: SmartRefreshLayout? = null

    var llQqGroupCoinPlatform: View? = null

    var lineChart: LineChart? = null
    var rootView: View? = null

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The inflated root is kept and returned on later calls, so the views that initView found
        // once stay the ones on screen. This matches firstVisible running initView only once.
        return if (rootView == null) {
            L.eSgl("oncreate hasstart = true")
            rootView = inflater?.inflate(R.layout.fragment_coin_platform_merge, null) ?: throw NullPointerException()
            rootView
        } else {
            L.eSgl("oncreate hasstart = false")
            rootView
        }
    }

    private var mCacheData: DataParse? = null
    private lateinit var mData: DataParse

    var llName: LinearLayout? = null
    var llDetail: LinearLayout? = null
    var nameScoView: ObservableScrollView? = null
    var detailScoView: ObservableScrollView? = null
    var tvName: TextView? = null
    var tvCnyPrice: TextView? = null
    var tvPrice: TextView? = null
    var tvRiseRate: TextView? = null
    var tvCnyHigh: TextView? = null
    var tvCnyLow: TextView? = null
    var tvVolumn: TextView? = null
    var stickLayout: StickyNavLayout? = null
    var dealTitle: TextView? = null
    var coinTitle: LinearLayout? = null
    var scrollFlag: ImageView? = null
    var horizontalScroll: ObservableHorizontallScrollView? = null

    fun initView() {
        refreshLayout = view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        refreshLayout?.setRefreshHeader(MyHeaderView(activity))
        llName = view?.findViewById<LinearLayout>(R.id.ll_coinPrice_nameContainer)
        llDetail = view?.findViewById<LinearLayout>(R.id.ll_coinPrice_detailContainer)
        lineChart = view?.findViewById<LineChart>(R.id.lineChat)
        llQqGroupCoinPlatform = view?.findViewById<View>(R.id.llQqGroupCoinPlatform)

        //是否隐藏Q群
        if (ChannelConfig.isHideQQGroup()) {
            llQqGroupCoinPlatform?.visibility = View.GONE
        }
        lineChart?.onChartGestureListener = ChartGestureListener(lineChart)
        nameScoView = view?.findViewById<ObservableScrollView>(R.id.sv_coinPrice_name)
        detailScoView = view?.findViewById<ObservableScrollView>(R.id.sv_coinPrice_detail)

        // Each column's listener scrolls the other to the same offsets. scrollTo to the current
        // position does not report a change, so the two listeners stop after one round.
        nameScoView?.setScrollViewListener(object : ObservableScrollView.ScrollViewListener {
            override fun onScrollChanged(view: ObservableScrollView, x: Int, y: Int, oldx: Int, oldy: Int) {
                detailScoView?.scrollTo(x, y)
            }
        })
        detailScoView?.setScrollViewListener(object : ObservableScrollView.ScrollViewListener {
            override fun onScrollChanged(view: ObservableScrollView, x: Int, y: Int, oldx: Int, oldy: Int) {
                nameScoView?.scrollTo(x, y)
            }
        })

        lineChart?.setNoDataText("")
        view?.findViewById<ObservableHorizontallScrollView>(R.id.hsv_platform_detail)?.setScrollViewListener(object : ObservableHorizontallScrollView.ScrollViewListener {
            override fun onScrollChanged(observableScrollView: ObservableHorizontallScrollView, x: Int, y: Int, oldx: Int, oldy: Int) {
                // The hint image shows only while the detail row is scrolled fully left (x = 0).
                if (x == 0) {
                    scrollFlag?.visibility = View.VISIBLE
                } else {
                    scrollFlag?.visibility = View.GONE
                }
            }
        })
        tvName = view?.findViewById<TextView>(R.id.tv_platform_iconName)
        tvCnyPrice = view?.findViewById<TextView>(R.id.tv_platform_cnyPrice)
        tvPrice = view?.findViewById<TextView>(R.id.tv_platform_price)
        tvRiseRate = view?.findViewById<TextView>(R.id.tv_platform_riseRate)
        tvCnyHigh = view?.findViewById<TextView>(R.id.tv_platform_cnyHigh)
        tvCnyLow = view?.findViewById<TextView>(R.id.tv_platform_cnyLow)
        tvVolumn = view?.findViewById<TextView>(R.id.tv_platform_vlm)
        stickLayout = view?.findViewById<StickyNavLayout>(R.id.stickLayout)
        dealTitle = view?.findViewById<TextView>(R.id.tv_platform_dealTitle)
        coinTitle = view?.findViewById<LinearLayout>(R.id.ll_coin_title)
        scrollFlag = view?.findViewById<ImageView>(R.id.iv_platform_scrollFlag)
        refreshLayout?.setEnableLoadMore(false)
        // Resets the counter that setChartData uses, then asks for prices; the price result starts
        // the chart request.
        refreshLayout?.setOnRefreshListener { it ->
            refreshFlag = 0
            mPricePresenter.obtainCoinPriceData()
        }


        mKLineChart = view?.findViewById<MyKLineChart>(R.id.myKLine)!!
        mKLineChart.init()
        // kLineStartTime is read each time a label is formatted, so changing the interval changes
        // the date format without a new formatter.
        mKLineChart.setXAxisFormatter(XAxisValueFormatter { original, index, viewPortHandler ->
            NumUtils.formatDate(original, kLineStartTime)
        })

        mKLineChart.setLoadMoreListener(object : ChartLoadMoreListener {
            override fun loadMore() {
                mChartPresenter.obtainMoreChartData()
            }
        })

        // Sets the initial tag that the tvMinK listener casts to Int, matching the kLineStartTime
        // default.
        tvMinK.tag = ChartPresenterImpl.MIN15
    }


    /**
     * Builds an image of the chart area, the title row and both columns. dealH stays 0, and after
     * the loop dealDtlH holds the height of nameScoView's last child (0 if it has none). With a
     * chart of 600, a title of 40 and a last child of 1200, the bitmap is 1840 tall.
     */
    fun getBitmapByView(linearLayout: LinearLayout): Bitmap {
        var dealH: Int = 0
        var dealDtlH: Int = 0
        val chartH = linearLayout.getChildAt(0).height
        val dealTitleH = dealTitle!!.height
        val count = nameScoView!!.childCount
        for (i in 0 until count) {
            dealDtlH = nameScoView!!.getChildAt(i).height
        }
        val h = chartH + dealDtlH + dealH + dealTitleH

        var bitmap = Bitmap.createBitmap(linearLayout.width, h, Bitmap.Config.ARGB_8888)

        val canvas = Canvas(bitmap)
        linearLayout.getChildAt(0).draw(canvas)

        // The canvas moves down past the chart to draw dealTitle, right by its width to draw
        // coinTitle beside it, then back left and down by the title height for the name column,
        // and right by that column's width for the detail column.
        canvas.translate(0f, chartH.toFloat())
        dealTitle?.draw(canvas)

        canvas.translate(dealTitle!!.width.toFloat(), 0f)
        coinTitle?.draw(canvas)

        canvas.translate(-dealTitle!!.width.toFloat(), dealTitleH.toFloat())

        nameScoView?.draw(canvas)

        canvas.translate(nameScoView!!.width.toFloat(), 0f)
        detailScoView?.draw(canvas)

        return bitmap

    }


    companion object {

        /**
         * Command codes compared in onNext.
         */
        val COMMAND_CHART = 0

        val COMMAND_DEAL = 1

    }
}
