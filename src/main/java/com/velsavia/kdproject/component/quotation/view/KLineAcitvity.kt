/*
 * Shows one coin's candlestick chart for one trading platform, with a price summary header and
 * popups for period, indicators and display options. onCreate reads the launch extras, fills the
 * header from the PlatformBean, and asks the presenter for data in the chosen period. The
 * presenter answers through setKLineData, which hands the result to the chart, or through
 * addKLineData when more data is loaded. The selected period lives in kLineStartTime and is shared
 * by the x-axis label formatter, the period popup highlight and every data request. The extras
 * must be read before initViews runs and before the presenter is first touched, because both use
 * the values they hold.
 */
package com.velsavia.kdproject.component.quotation.view

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.github.mikephil.charting.formatter.XAxisValueFormatter
import com.github.mikephil.charting.utils.ViewPortHandler
import com.velsavia.kdproject.R
import com.velsavia.kdproject.base.BaseActivity
import com.velsavia.kdproject.base.BasePresenter
import com.velsavia.kdproject.component.addSelfCoin.bean.PlatformBean
import com.velsavia.kdproject.component.addSelfCoin.view.AddSelfCoinActivity
import com.velsavia.kdproject.component.quotation.QuotatioinContract
import com.velsavia.kdproject.component.quotation.bean.ChartBean
import com.velsavia.kdproject.component.quotation.moudle.ChartMouldeImpl
import com.velsavia.kdproject.component.quotation.presenter.ChartPresenterImpl
import com.velsavia.kdproject.custom.MyAnimPopWindow
import com.velsavia.kdproject.custom.MyKLineChart
import com.velsavia.kdproject.kline.bean.DataParse
import com.velsavia.kdproject.kline.bean.KLineBean
import com.velsavia.kdproject.manager.UserManager
import com.velsavia.kdproject.utils.NumUtils
import com.zhy.autolayout.utils.AutoUtils

class KLineAcitvity : BaseActivity(), QuotatioinContract.ChartView {
    companion object {
        /**
         * Packs the coin, platform snapshot and time settings into the Intent under the companion
         * keys, which onCreate reads back. interval must hold a decimal integer, because onCreate
         * parses it with toInt.
         */
        fun startActivity(activity: Activity, coinName: String, coinId: Int, platformBean: PlatformBean,
                          startTime: String, endTime: String, interval: String) {
            val intent = Intent(activity, KLineAcitvity::class.java)
            intent.putExtra(COIN_NAME, coinName)
            intent.putExtra(COIN_ID, coinId)
            intent.putExtra(PLAT_BEAN, platformBean)
            intent.putExtra(START_TIME, startTime)
            intent.putExtra(END_TIME, endTime)
            intent.putExtra(INTERVAL, interval)
            activity.startActivity(intent)
        }

        /**
         * Extra keys shared by startActivity and onCreate; renaming one side alone makes onCreate
         * read a missing extra.
         */
        val COIN_NAME = "coin_name"
        val COIN_ID = "coin_id"
        val PLAT_BEAN = "plat_bean"
        val START_TIME = "start_time"
        val END_TIME = "end_time"
        val INTERVAL = "inteval"
    }

    /**
     * Candle list taken from mData in setKLineDatas; it is only valid after the first setKLineData
     * callback.
     */
    private lateinit var kLineDatas: ArrayList<KLineBean>
    lateinit var coinName: String
    lateinit var platformBean: PlatformBean
    lateinit var startTime: String
    lateinit var endTime: String
    lateinit var interval: String
    /**
     * Row in the period popup that is currently highlighted. initMinPop sets it and minKPopClick
     * replaces it, so it must be set before initViews copies its text.
     */
    lateinit var tvMinKTemp: TextView
    private lateinit var mData: DataParse
    /**
     * Set together with mData on each full reload, and left untouched by addKLineData.
     */
    private var mCacheData: DataParse? = null//当前K线数据的缓存
    var coinId: Int = 0
    /**
     * false means the dark theme that initViews applies; reverseWatchMode flips it.
     */
    var whiteBg = false
    /**
     * Built on first access from coinName and coinId, so it must not be touched before onCreate
     * has read the extras.
     */
    val presenter: ChartPresenterImpl by lazy { ChartPresenterImpl(coinName, ChartMouldeImpl(coinId.toString()), this, coinId.toString()) }
    /**
     * The three popups are built on first access, usually the first click on their toolbar button,
     * so each anchor has been laid out by the time its height is read.
     */
    val kMorePopWindow: PopupWindow by lazy {
        initKMorePop()
    }
    val kIndexPopWindow: PopupWindow by lazy {
        initKIndexPop()
    }
    val minKPopWindow: PopupWindow by lazy {
        initMinPop()
    }
    /**
     * Period code for requests and axis labels; the MIN15 default is replaced in onCreate by the
     * parsed interval extra.
     */
    var kLineStartTime = ChartPresenterImpl.MIN15
    var tvRiseRate: TextView? = null
    var tvVolumn: TextView? = null
    var tvCnyPrice: TextView? = null
    var tvPrice: TextView? = null
    var tvCnyHigh: TextView? = null
    var tvCnyLow: TextView? = null
    var tvName: TextView? = null
    val mKLineChart by lazy { findViewById<MyKLineChart>(R.id.myKLine) }


    /**
     * Passes the extra data straight to the chart; mData and mCacheData keep the last full load.
     */
    override fun addKLineData(bean: DataParse) {
        //加载更多数据时使用
        mKLineChart.addMoreData(bean)
    }

    override fun setChartData(bean: ChartBean) {
    }

    /**
     * Full reload, on first open and after each period change: the data is stored and then pushed
     * through initCharData.
     */
    override fun setKLineData(bean: DataParse) {
        this.mData = bean
        mCacheData = bean
        initCharData()

    }

    override fun setPresenter(presenter: BasePresenter) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_kline)
        // Order matters: kLineStartTime must be set before initViews, because initMinPop picks the
        // highlighted row from it. The presenter is first touched only at the end, after coinName
        // and coinId are set. A missing string extra fails when assigned to these non-null
        // properties, and a non-numeric interval throws NumberFormatException at toInt.
        intent?.apply {
            coinName = getStringExtra(COIN_NAME)
            coinId = getIntExtra(COIN_ID, 0)
            platformBean = getSerializableExtra(PLAT_BEAN) as PlatformBean
            startTime = getStringExtra(START_TIME)
            endTime = getStringExtra(END_TIME)
            interval = getStringExtra(INTERVAL)
            kLineStartTime = interval.toInt()
            initViews()
            setCoinDealOver(platformBean)
            tvName?.setText(coinName)
            presenter.obtainChartData(platformBean, interval.toInt())
        }

    }

    /**
     * Fills the summary header from the platform snapshot. The volume string resource is used as a
     * format template for the formatted volume.
     */
    fun setCoinDealOver(del: PlatformBean) {
        tvCnyPrice?.setText("¥ " + NumUtils.priceFormat(del.getCnyprice()))
        tvPrice?.setText("$ " + NumUtils.priceFormat(del.getPrice()))

        tvCnyHigh?.setText("¥ " + NumUtils.priceFormat(del.getCnyHightPrice().toString()))
        tvCnyLow?.setText("¥ " + NumUtils.priceFormat(del.getCnyLowPrice().toString()))
        tvVolumn?.setText(getString(R.string.volume24Value).format(NumUtils.volFormat(del.getcVolume().toString())))

        var txtClr: Int = 0
        // The rise rate string is parsed to pick the colour. A negative value already carries its
        // minus sign, so "-2.5" shows as "-2.5%". Zero or a positive value gets a "+" prepended,
        // so "3.1" shows as "+3.1%" and "0" shows as "+0%". Only the CNY price takes the text
        // colour.
        if (del.getRiseRate().toFloat() < 0) {
            txtClr = resources.getColor(R.color.riseLo)
            tvRiseRate?.setBackgroundResource(R.drawable.shape_platform_merge_low)
            tvRiseRate?.setText(del.getRiseRate() + "%")
        } else {
            txtClr = resources.getColor(R.color.riseHi)
            tvRiseRate?.setBackgroundResource(R.drawable.shape_platform_merge_hi)
            tvRiseRate?.setText("+" + del.getRiseRate() + "%")
        }

        tvCnyPrice?.setTextColor(txtClr)
    }

    private fun initViews() {
        tvCnyPrice = findViewById<TextView>(R.id.tv_platform_cnyPrice)
        tvPrice = findViewById<TextView>(R.id.tv_platform_price)
        tvRiseRate = findViewById<TextView>(R.id.tv_platform_riseRate)
        tvCnyHigh = findViewById<TextView>(R.id.tv_platform_cnyHigh)
        tvCnyLow = findViewById<TextView>(R.id.tv_platform_cnyLow)
        tvVolumn = findViewById<TextView>(R.id.tv_platform_vlm)
        tvName = findViewById<TextView>(R.id.tv_platform_iconName)


        findViewById<ImageView>(R.id.iv).setOnClickListener {
            finish()
        }
        mKLineChart.init()
        // kLineStartTime is read on every label call, so after a period change the labels are
        // formatted for the new period without setting a new formatter.
        mKLineChart.setXAxisFormatter(object : XAxisValueFormatter {
            override fun getXValue(original: String?, index: Int, viewPortHandler: ViewPortHandler?): String {

                return NumUtils.formatDate(original, kLineStartTime)
            }

        })

        // The negative x offset of the measured content width plus a small gap opens the popup to
        // the left of the button. The negative y offset of the button height aligns the popup with
        // the button's top. The arrow icon switches to the checked state, and the popup's dismiss
        // listener switches it back.
        findViewById<TextView>(R.id.tv15MinK).setOnClickListener { view ->


            minKPopWindow.showAsDropDown(view, -minKPopWindow.contentView.measuredWidth - AutoUtils.getPercentWidthSize(10), -view.height)
            findViewById<ImageView>(R.id.ivKLineMinPop).setImageResource(R.drawable.coin_k_line_pop_check_full)
        }
        findViewById<TextView>(R.id.tvKLineIndex).setOnClickListener {
            kIndexPopWindow.apply {
                showAsDropDown(it, -contentView.measuredWidth - AutoUtils.getPercentWidthSize(10), -it.height)
            }
            findViewById<ImageView>(R.id.ivKLineIndexPop).setImageResource(R.drawable.coin_k_line_pop_check_full)

        }
        // This popup is built with a width of twice the button height, so the x offset uses that
        // width in place of a measured one.
        findViewById<TextView>(R.id.tvKLineMore).setOnClickListener {
            kMorePopWindow.apply {
                showAsDropDown(it, -it.height * 2 - AutoUtils.getPercentWidthSize(10), -it.height)
            }
            findViewById<ImageView>(R.id.ivKLineMore).setImageResource(R.drawable.coin_k_line_pop_check_full)
        }
        // Called directly so tvMinKTemp points at the highlighted row, whose label is then copied
        // onto the toolbar button; the popup it returns is not kept. When minKPopWindow is later
        // built, that call inflates a new view and points tvMinKTemp at the row inside it.
        initMinPop()
        findViewById<TextView>(R.id.tv15MinK).setText(tvMinKTemp.text)


        // Starts in the dark theme, matching whiteBg = false.
        findViewById<LinearLayout>(R.id.llActivityKLineBg).setBackgroundResource(R.color.black)
        findViewById<LinearLayout>(R.id.view_kline).setBackgroundResource(R.color.black)
        findViewById<LinearLayout>(R.id.view_klineVol).setBackgroundResource(R.color.black)
        mKLineChart.setNightMode(true)
    }

    /**
     * Builds the popup with the theme toggle and the add-to-watchlist entry. The view is measured
     * with UNSPECIFIED specs so its size is known before it is first shown. Adding to the
     * watchlist opens the add screen only when UserManager reports a logged-in user; the popup
     * closes either way.
     */
    fun initKMorePop(): PopupWindow {
        val view = layoutInflater.inflate(R.layout.pop_k_more, null)
        view.setBackgroundResource(R.color.txt_black)
        val width = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED)
        val height = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED)
        view.measure(width, height)

        val pop = MyAnimPopWindow(view, findViewById<TextView>(R.id.tvKLineMore).height * 2, findViewById<TextView>(R.id.tvKLineMore).height)
        pop.setOnDismissListener {
            findViewById<ImageView>(R.id.ivKLineMore).setImageResource(R.drawable.coin_k_line_pop_uncheck_full)
        }

        view.findViewById<TextView>(R.id.tvKLineBright).setOnClickListener {
            reverseWatchMode()
            pop.dismiss()
        }

        view.findViewById<TextView>(R.id.tvKLineAddSelf).setOnClickListener {
            if (UserManager.getInstance().isLogin(getActivity())) {
                AddSelfCoinActivity.startActivity(getActivity(), coinId.toString())
            }
            pop.dismiss()
        }

        val dw = ColorDrawable(0)
        //设置SelectPicPopupWindow弹出窗体的背景
        pop.setBackgroundDrawable(dw)
        pop.setOutsideTouchable(true)
        pop.isFocusable = true //设置允许在外点击消失
        pop.isTouchable = true

        return pop
    }

    /**
     * Toggles between the white and dark themes. The chart's night mode is always the opposite of
     * whiteBg. Reading the three lazy popups here builds any that have not been opened yet, so
     * their colours are set before they are first shown.
     */
    fun reverseWatchMode() {
        whiteBg = !whiteBg

        val chartBg = { mode: Boolean ->
            mKLineChart.setNightMode(mode)
        };

        chartBg.invoke(whiteBg.not())

        if (whiteBg) {
            //切换为白色
            findViewById<LinearLayout>(R.id.llActivityKLineBg).setBackgroundResource(R.color.white)
            kIndexPopWindow.contentView.setBackgroundResource(R.color.white)
            minKPopWindow.contentView.setBackgroundResource(R.color.white)
            kMorePopWindow.contentView.setBackgroundResource(R.color.white)
            kIndexPopWindow.contentView.findViewById<TextView>(R.id.mainGraph).setTextColor(resources.getColor(R.color.txt_black))
            kIndexPopWindow.contentView.findViewById<TextView>(R.id.fuGraph).setTextColor(resources.getColor(R.color.txt_black))
            findViewById<LinearLayout>(R.id.view_kline).setBackgroundResource(R.color.white)
            findViewById<LinearLayout>(R.id.view_klineVol).setBackgroundResource(R.color.white)

            chartBg(!whiteBg)
        } else {
            //切换为黑色
            findViewById<LinearLayout>(R.id.llActivityKLineBg).setBackgroundResource(R.color.black)
            kIndexPopWindow.contentView.setBackgroundResource(R.color.txt_black)
            kMorePopWindow.contentView.setBackgroundResource(R.color.txt_black)
            minKPopWindow.contentView.setBackgroundResource(R.color.txt_black)
            kIndexPopWindow.contentView.findViewById<TextView>(R.id.mainGraph).setTextColor(resources.getColor(R.color.gray999))
            kIndexPopWindow.contentView.findViewById<TextView>(R.id.fuGraph).setTextColor(resources.getColor(R.color.gray999))
            findViewById<LinearLayout>(R.id.view_kline).setBackgroundResource(R.color.black)
            findViewById<LinearLayout>(R.id.view_klineVol).setBackgroundResource(R.color.black)
        }
    }

    /**
     * 指标选择PopWindow
     */
    fun initKIndexPop(): PopupWindow {
        // The view is measured up front so the toolbar click can use contentView.measuredWidth as
        // the x offset.
        val view = layoutInflater.inflate(R.layout.pop_k_index, null)
        view.setBackgroundResource(R.color.txt_black)
        view.findViewById<TextView>(R.id.mainGraph).setTextColor(resources.getColor(R.color.gray999))
        view.findViewById<TextView>(R.id.fuGraph).setTextColor(resources.getColor(R.color.gray999))
        val width = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED)
        val height = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED)
        view.measure(width, height)

        val anim = MyAnimPopWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, findViewById<TextView>(R.id.tvKLineIndex).height)

        anim.setOnDismissListener {
            findViewById<ImageView>(R.id.ivKLineIndexPop).setImageResource(R.drawable.coin_k_line_pop_uncheck_full)
        }
        val vMA = view.findViewById<TextView>(R.id.tvKIndexMA)
        val vBOLL = view.findViewById<TextView>(R.id.tvKIndexBOLL)
        // MA and BOLL exclude each other. The tapped item is highlighted, the other is greyed, the
        // popup closes, and the chart's main overlay switches.
        vMA.setOnClickListener {
            vBOLL.setTextColor(resources.getColor(R.color.gray999))
            vMA.setTextColor(resources.getColor(R.color.cmnClrViolet))
            anim.dismiss()
            mKLineChart.setMainFlag(MyKLineChart.MA)
        }
        vBOLL.setOnClickListener {
            vBOLL.setTextColor(resources.getColor(R.color.cmnClrViolet))
            vMA.setTextColor(resources.getColor(R.color.gray999))
            anim.dismiss()
            mKLineChart.setMainFlag(MyKLineChart.BOLL)
        }


        //MACD,KDJ,RSI,WR
        val vMACD = view.findViewById<TextView>(R.id.tvKIndexMACD)
        // The four sub-chart choices share one handler, which gets the resources, the four views,
        // the popup and a lambda that returns the chart on demand.
        val vKDJ = view.findViewById<TextView>(R.id.tvKIndexKDJ)
        val vRSI = view.findViewById<TextView>(R.id.tvKIndexRSI)
        val vWR = view.findViewById<TextView>(R.id.tvKIndexWR)

        //高亮选中的副图指标
        val ftCick = KLineSubIndexHandler(resources, vMACD, vKDJ, vRSI, vWR, anim) { mKLineChart }
        vMACD.setOnClickListener(KLineSubIndexClickListener(ftCick))
        vKDJ.setOnClickListener(KLineSubIndexClickListener(ftCick))
        vRSI.setOnClickListener(KLineSubIndexClickListener(ftCick))
        vWR.setOnClickListener(KLineSubIndexClickListener(ftCick))
        val dw = ColorDrawable(0)
        //设置SelectPicPopupWindow弹出窗体的背景
        anim.setBackgroundDrawable(dw)
        anim.setOutsideTouchable(true)
        anim.isFocusable = true //设置允许在外点击消失
        anim.isTouchable = true

        return anim
    }

    fun initMinPop(): PopupWindow {
        val view = layoutInflater.inflate(R.layout.pop_min_k_full, null)
        view.setBackgroundResource(R.color.txt_black)

        val width = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED)
        val height = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED)
        view.measure(width, height)

        // All ten period rows go through minKPopClick, which reads the tapped view's id to pick
        // the period.
        view.findViewById<TextView>(R.id.tv5MinK).setOnClickListener(View.OnClickListener { view -> minKPopClick(view as TextView) })
        view.findViewById<TextView>(R.id.tv10MinK).setOnClickListener(View.OnClickListener { view -> minKPopClick(view as TextView) })
        view.findViewById<TextView>(R.id.tv15MinK).setOnClickListener(View.OnClickListener { view -> minKPopClick(view as TextView) })
        view.findViewById<TextView>(R.id.tv30MinK).setOnClickListener(View.OnClickListener { view -> minKPopClick(view as TextView) })
        view.findViewById<TextView>(R.id.tv1HourK).setOnClickListener(View.OnClickListener { view -> minKPopClick(view as TextView) })
        view.findViewById<TextView>(R.id.tv2HourK).setOnClickListener(View.OnClickListener { view -> minKPopClick(view as TextView) })
        view.findViewById<TextView>(R.id.tv4HourK).setOnClickListener(View.OnClickListener { view -> minKPopClick(view as TextView) })
        view.findViewById<TextView>(R.id.tvDayK).setOnClickListener(View.OnClickListener { view -> minKPopClick(view as TextView) })
        view.findViewById<TextView>(R.id.tvWeekK).setOnClickListener(View.OnClickListener { view -> minKPopClick(view as TextView) })
        view.findViewById<TextView>(R.id.tvMonK).setOnClickListener(View.OnClickListener { view -> minKPopClick(view as TextView) })
        //高亮当前周期
        when (kLineStartTime) {
            ChartPresenterImpl.MIN5 -> tvMinKTemp = view.findViewById<TextView>(R.id.tv5MinK)
            ChartPresenterImpl.MIN10 -> tvMinKTemp = view.findViewById<TextView>(R.id.tv10MinK)
            ChartPresenterImpl.MIN15 -> tvMinKTemp = view.findViewById<TextView>(R.id.tv15MinK)
            ChartPresenterImpl.MIN30 -> tvMinKTemp = view.findViewById<TextView>(R.id.tv30MinK)
            ChartPresenterImpl.HOUR1 -> tvMinKTemp = view.findViewById<TextView>(R.id.tv1HourK)
            ChartPresenterImpl.HOUR2 -> tvMinKTemp = view.findViewById<TextView>(R.id.tv2HourK)
            ChartPresenterImpl.HOUR4 -> tvMinKTemp = view.findViewById<TextView>(R.id.tv4HourK)
            ChartPresenterImpl.DAY -> tvMinKTemp = view.findViewById<TextView>(R.id.tvDayK)
            ChartPresenterImpl.WEEK -> tvMinKTemp = view.findViewById<TextView>(R.id.tvWeekK)
            ChartPresenterImpl.MONTH -> tvMinKTemp = view.findViewById<TextView>(R.id.tvMonK)
        }
        tvMinKTemp.setTextColor(resources.getColor(R.color.cmnClrViolet))
        // The popup height is taken from the toolbar button at the moment the popup is built.
        val pop = MyAnimPopWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, findViewById<TextView>(R.id.tv15MinK).height)

        pop.setOnDismissListener {
            findViewById<ImageView>(R.id.ivKLineMinPop).setImageResource(R.drawable.coin_k_line_pop_uncheck_full)
        }

        val dw = ColorDrawable(0)
        //设置SelectPicPopupWindow弹出窗体的背景
        pop.setBackgroundDrawable(dw)
        pop.setOutsideTouchable(true)
        pop.isFocusable = true //设置允许在外点击消失
        pop.isTouchable = true
        return pop
    }


    /**
     * Maps the tapped row's id to a period code; an unknown id leaves the period unchanged. The
     * previous row is greyed, the toolbar button takes the new label, the new row is highlighted
     * and stored, and the data is requested again. The result arrives through setKLineData.
     */
    fun minKPopClick(v: TextView) {
        when (v.id) {
            R.id.tv5MinK -> kLineStartTime = ChartPresenterImpl.MIN5
            R.id.tv10MinK -> kLineStartTime = ChartPresenterImpl.MIN10
            R.id.tv15MinK -> kLineStartTime = ChartPresenterImpl.MIN15
            R.id.tv1HourK -> kLineStartTime = ChartPresenterImpl.HOUR1
            R.id.tv2HourK -> kLineStartTime = ChartPresenterImpl.HOUR2
            R.id.tv30MinK -> kLineStartTime = ChartPresenterImpl.MIN30
            R.id.tv4HourK -> kLineStartTime = ChartPresenterImpl.HOUR4
            R.id.tvDayK -> kLineStartTime = ChartPresenterImpl.DAY
            R.id.tvWeekK -> kLineStartTime = ChartPresenterImpl.WEEK
            R.id.tvMonK -> kLineStartTime = ChartPresenterImpl.MONTH
        }
        tvMinKTemp.setTextColor(resources.getColor(R.color.gray999))
        findViewById<TextView>(R.id.tv15MinK).text = v.text
        v.setTextColor(resources.getColor(R.color.cmnClrViolet))
        tvMinKTemp = v
        minKPopWindow.dismiss()
        presenter.obtainChartData(platformBean, kLineStartTime)
    }

    /**
     * The candle list is prepared through initLineDatas before setData, so the chart receives data
     * that has already been through that step.
     */
    private fun initCharData() {
        setKLineDatas()
        mKLineChart.setData(mData)
    }

    private fun setKLineDatas() {
        kLineDatas = mData.kLineDatas
        mData.initLineDatas(kLineDatas)
    }
}
