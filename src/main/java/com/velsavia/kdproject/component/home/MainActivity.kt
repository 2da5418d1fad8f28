/*
 * Hosts the home screen: a pager of up to four tab fragments that cannot be swiped, driven by a
 * bottom radio group. The checked button picks the page, the title bar layout and the action of
 * the title's right icon. A channel check at startup decides whether the quotation tab exists,
 * which moves the last fragment from index 3 to 2 and is checked again wherever positions are
 * mapped. Launch and new intents go through initIntent, which opens re-login or handles a push
 * payload, and EventBus events for login timeout and tab switching feed the same paths.
 */
package com.velsavia.kdproject.component.home

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.os.Process
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.text.TextUtils
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout

import cn.jpush.android.api.JPushInterface

import com.velsavia.kdproject.R
import com.velsavia.kdproject.base.BaseActivity
import com.velsavia.kdproject.base.ChannelConfig
import com.velsavia.kdproject.common.TabViewPagerAdapter
import com.velsavia.kdproject.component.addSelfCoin.moudle.SelfPageMoudle
import com.velsavia.kdproject.component.addSelfCoin.presenter.SelfPagePresenter
import com.velsavia.kdproject.component.articleDetail.view.ArticleDetailActivity
import com.velsavia.kdproject.component.information.bean.InformationBean
import com.velsavia.kdproject.component.information.presenter.InformationPresenter
import com.velsavia.kdproject.component.information.view.InformationFragment
import com.velsavia.kdproject.component.information.view.ToastView
import com.velsavia.kdproject.component.login.ReloginDialogActivity
import com.velsavia.kdproject.component.my.view.MyFragment
import com.velsavia.kdproject.component.news.NewsFragment
import com.velsavia.kdproject.component.quotation.view.MyViewPager
import com.velsavia.kdproject.component.quotation.view.QuotationFragment
import com.velsavia.kdproject.component.search.view.SearchActivity
import com.velsavia.kdproject.custom.FragmentController
import com.velsavia.kdproject.event.LoginTimeOutEvent
import com.velsavia.kdproject.event.RefreshEvnet
import com.velsavia.kdproject.event.TabEvent
import com.velsavia.kdproject.manager.EventCountManager
import com.velsavia.kdproject.manager.UserManager
import com.velsavia.kdproject.utils.HttpResposeUtils
import com.velsavia.kdproject.utils.JsonUtils
import com.velsavia.kdproject.utils.WalleChannelReader

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject

class MainActivity : BaseActivity() {
    lateinit var vpMain: MyViewPager
    lateinit var rdGroup: RadioGroup
    lateinit var rbtnInformation: RadioButton
    lateinit var rbtnNews: RadioButton
    lateinit var rbtnQuotation: RadioButton
    lateinit var rbtnMy: RadioButton
    lateinit var newsFragment: NewsFragment
    lateinit var quotationFragment: QuotationFragment
    /**
     * Value of the START_TYPE extra that makes initIntent open the re-login screen; the
     * LoginTimeOutEvent handler also sets it.
     */
    var TYPE_LOGIN_OUTTIME = "login_out_time"
    var START_TYPE =  "type"
    val fragmentList: ArrayList<Fragment> = ArrayList()
    private var dialog: AlertDialog? =null
    /**
     * Assigned only in onCreate, so every page-view report sends whole seconds elapsed since that
     * moment.
     */
    private var startTime: Long = 0            // 开始统计时间
    /**
     * Tab whose page-view event is sent on the next scroll callback, after which it takes the new
     * position.
     */
    private var currentTab = 0             // 前一次tab
    /**
     * True during the one-second window after a first back press; a second press in that window
     * exits.
     */
    private var toFinish = false
    /**
     * Right title icon per pager position; -1 is what setTitleRightImg receives for tabs with no
     * icon.
     */
    val titleRtImg: Array<Int> by lazy {
        Array(4, { i ->
            when (i) {
                0 -> R.drawable.home_search_new
                1 -> -1
                2 -> R.drawable.home_search_new
                3 -> -1
                else -> -1
            }
        })
    }
    /**
     * Action run by onTitleRightImgClick; replaced whenever the checked tab changes, so the right
     * icon acts for the current tab.
     */
    var titleRtClickListener : View.OnClickListener? =null
    /**
     * Indexed like titleRtImg. Position 0 records click_search and opens article search, position
     * 2 opens coin search, and the other positions do nothing.
     */
    val titleRtImgListener: Array<View.OnClickListener> by lazy {
        Array(4, { i ->
            when (i) {
                0 -> View.OnClickListener {
                    EventCountManager.onEvent(this, "click_search")
                    SearchActivity.startActivityForArticle(getActivity())
                }

                1 -> View.OnClickListener {
                }

                2 -> View.OnClickListener {
                    SearchActivity.startActivityForCoin(getActivity())
                }

                3 -> View.OnClickListener {
                }

                else -> View.OnClickListener {
                }
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // Lets the LoginTimeOutEvent and TabEvent subscribers below receive posts; undone in
        // onDestroy.
        EventBus.getDefault().register(this)

        // Initialised before isHideQuotation is first queried below and released in onDestroy.
        ChannelConfig.init()

        setCenterImg(R.drawable.home_top_logo)
        setTitleRightImg(R.drawable.home_search_new)
        // Matches the first tab, because the checked-change listener that normally sets this is
        // not attached yet.
        titleRtClickListener = titleRtImgListener[0]
        setTitleLeftImg(-1)

        findViewById<ToastView>(R.id.toastView).setCameraView(findViewById<RelativeLayout>(R.id.root_activity))
        rdGroup = findViewById(R.id.rg_home_bottom_bar)
        rbtnInformation = findViewById(R.id.rb_home_information)
        rbtnNews = findViewById(R.id.rb_home_news)
        rbtnQuotation = findViewById(R.id.rb_home_quotation)
        rbtnMy = findViewById(R.id.rb_home_my)
        vpMain = findViewById(R.id.vp_main)
        val informationFragment = InformationFragment()
        // The presenter is built against the fragment and this activity keeps no reference to it.
        InformationPresenter(informationFragment)
        fragmentList.add(informationFragment)
        newsFragment = NewsFragment()
        fragmentList.add(newsFragment)
        // With quotation hidden, quotationFragment stays uninitialised and fragmentList holds
        // three entries (information, news, my); otherwise four, with quotation at index 2.
        if (ChannelConfig.isHideQuotation(WalleChannelReader.getChannel(this))) {
            rbtnQuotation.visibility = View.GONE
        } else {
            quotationFragment = QuotationFragment()

            val selfPageMoudle =  SelfPageMoudle("","")
            SelfPagePresenter(quotationFragment,selfPageMoudle)
            fragmentList.add(quotationFragment)
        }
        fragmentList.add(MyFragment())
        vpMain.adapter = TabViewPagerAdapter(supportFragmentManager, fragmentList)
        // Swiping is off, so pages change only through setCurrentItem from the radio group
        // listener.
        vpMain.setPagingEnabled(false)
        // Keeps every tab's fragment alive, so switching tabs does not rebuild them.
        vpMain.offscreenPageLimit = 4
        startTime = System.currentTimeMillis()      // 获取开始时间
        currentTab = 0            // 保存直接前一次tab

        vpMain.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {

            }

            // Reports a page-view event for the tab in currentTab and then stores the new
            // position. ltime is whole seconds since startTime; for example, 125000 ms gives 125.
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                val ltime = (System.currentTimeMillis()-startTime)/1000
                // The toast view is enabled only while the first page is shown.
                if(position==0){
                    findViewById<ToastView>(R.id.toastView).isEnabled = true
                }else{
                    findViewById<ToastView>(R.id.toastView).isEnabled = false
                }
                if(currentTab==0){
                    EventCountManager.onEventValue(getActivity(), "pv_home", null, ltime.toInt())
                }else if(currentTab==1){
                    EventCountManager.onEventValue(getActivity(), " pv_newsflash", null, ltime.toInt())
                }else if(currentTab==2){
                    EventCountManager.onEventValue(getActivity(), "pv_market", null, ltime.toInt())
                }else if(currentTab==3){
                    EventCountManager.onEventValue(getActivity(), "pv_mine", null, ltime.toInt())
                }
                currentTab = position
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
        rdGroup.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(radioGroup: RadioGroup, i: Int) {
                // With quotation hidden its button is gone, so the My button falls to the else
                // branch of findPosById and maps to 2, MyFragment's index in the three-item list.
                val pos = findPosById(i)
                vpMain.setCurrentItem(pos, false)
                val fragment = fragmentList.get(pos)
                // firstVisible is called on every selection of such a fragment; whether it loads
                // only once is left to the fragment.
                if(fragment is FragmentController){
                    fragment.firstVisible()
                }
                // Position 2 shows the share icon, whose click arrives in
                // onTitleRightImgCopyClick.
                if(pos == 2){
                    setTitleRightCopyImg(R.drawable.share)

                }else{
                    setTitleRightCopyImg(-1)

                }
                // The title bar is hidden for MyFragment, which sits at 3 normally or at 2 when
                // quotation is hidden.
                if (pos == 3) {
                    setTitleVisibility(View.GONE)
                } else if (ChannelConfig.isHideQuotation(WalleChannelReader.getChannel(this@MainActivity))) {
                    if(pos == 2){
                        setTitleVisibility(View.GONE)
                    }else{
                        setTitleVisibility(View.VISIBLE)
                    }
                } else {
                    setTitleVisibility(View.VISIBLE)
                }
                setTitleRightImg(titleRtImg[pos])
                titleRtClickListener = titleRtImgListener[pos]
            }

        })
        // The launch intent is routed the same way as later intents in onNewIntent.
        var intent = intent
        if(intent!=null){
            initIntent(intent)
        }
        initPush()
    }

    override fun onTitleRightImgClick(view: View) {
        if(titleRtClickListener!=null)
        titleRtClickListener!!.onClick(view)
    }

    override fun onTitleRightImgCopyClick(view: View) {
        // Casts index 2 to QuotationFragment; the share icon that leads here is set only when
        // position 2 is checked.
        val fragment = fragmentList.get(2) as QuotationFragment
            fragment.share()
    }

    override fun onStart() {
        super.onStart()
    }



    private fun findIdByPos(position: Int): Int {
        var id = R.id.rb_home_information
        when (position) {
            0 -> id = R.id.rb_home_information
            1 -> id = R.id.rb_home_information
            2 -> id = R.id.rb_home_information
            else -> id = R.id.rb_home_my
        }
        return id
    }

    /**
     * Turns a radio id into a fragmentList index. Any id other than the first three, in practice
     * the My button, maps to the last index: 2 or 3, depending on whether the quotation tab was
     * left out.
     */
    private fun findPosById(id: Int): Int {
        var position = 0
        when (id) {
            R.id.rb_home_information -> position = 0
            R.id.rb_home_news -> position = 1
            R.id.rb_home_quotation -> position = 2
            else ->{
                if(ChannelConfig.isHideQuotation(WalleChannelReader.getChannel(this@MainActivity))){
                    position = 2
                }else{
                    position = 3
                }

            }

        }
        return position
    }

    override fun onBackPressed() {
        // Back has to be pressed twice: the first press shows a prompt and arms toFinish, and a
        // second press within 1000 ms finishes the activity and then kills the process.
        if(toFinish){
            super.onBackPressed()
            Process.killProcess(Process.myPid())
        }else{
            toast(getString(R.string.prsBtnExit))
            toFinish = true
            // Posted to the decor view so it runs on the main thread after one second and disarms
            // the exit.
            window.decorView.postDelayed(object :Runnable{
                override fun run() {
                    toFinish = false
                }
            },1000)
        }
    }


    /**
     * Starts the push SDK and binds the device alias to the logged-in user id, or sets an empty
     * alias when no id is set; 0 is the sequence number given to setAlias.
     */
    fun initPush() {
        JPushInterface.init(getApplicationContext())
        if (!TextUtils.isEmpty(UserManager.getInstance().id)) {
            JPushInterface.setAlias(this, 0, UserManager.getInstance().id)
        } else {
            JPushInterface.setAlias(this, 0, "")
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(event: LoginTimeOutEvent) {
        // Builds a new intent carrying START_TYPE=TYPE_LOGIN_OUTTIME, installs it as the activity
        // intent and passes it through onNewIntent. A login timeout therefore takes the same route
        // as a relaunch request and ends in reLogin.
        var intent = Intent(this, MainActivity::class.java)
        setIntent(intent)
        var bundle = Bundle()
        bundle.putString(START_TYPE,TYPE_LOGIN_OUTTIME)
        getIntent().putExtras(bundle)
        onNewIntent(getIntent())
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if(intent!=null){
            initIntent(intent)
        }
    }

    /**
     * Dispatches on the START_TYPE extra; a missing extra reads as empty and matches no branch. A
     * push launch carries the push library's extra JSON with a type and a push_id: push_id is
     * reported first, then push_article opens that article and push_new selects the news tab.
     */
    fun initIntent(intent : Intent){
        var bundle = intent.extras
        if(bundle!=null){
            val type  = bundle?.getString(START_TYPE ,"" )
            if(type == TYPE_LOGIN_OUTTIME){
                reLogin()
            }else if(type == "type_push"){
                try {
                    var json = bundle?.getString("cn.jpush.android.EXTRA")
                    // Malformed JSON throws JSONException, which is caught below and leaves the
                    // screen as it is.
                    var job = JSONObject(json)
                    val pushkey = JsonUtils.getString(job, "type")
                    var push_id = JsonUtils.getString(job, "push_id")
                    upPushId(push_id)
                    if (pushkey == "push_article") {
                        val id = JsonUtils.getInt(job, "article_id")
                        // Only non-negative ids open an article; the detail screen gets a bean
                        // that carries only the id.
                        if(id>=0){
                            val article = InformationBean.DataBean()
                            article.id = id
                            ArticleDetailActivity.startActivity(this, article)
                        }
                    } else if (pushkey == "push_new") {
                        // When quotation is hidden, push_new selects nothing.
                        if (ChannelConfig.isHideQuotation(WalleChannelReader.getChannel(this))) {

                        } else {
                            // Checking the button fires the radio group listener, which moves the
                            // pager to the news tab.
                            rbtnNews.isChecked = true

                        }
                    }
                }catch (e: JSONException){
                    e.printStackTrace()
                }
            }
        }
    }

    private fun reLogin(){
        ReloginDialogActivity.startAct(getActivity())
    }
    /**
     * Posts the push id to the report endpoint without waiting for an answer; both success and
     * error callbacks ignore their result.
     */
    private fun upPushId(push_id : String) {
        val utils = HttpResposeUtils("http://api.example/api/v1/report", object : HttpResposeUtils.HttpCallBack<String>{
            override fun onSuccess(data: String) {
            }

            override fun onError(error: String) {
            }
        })
        utils.addParams("push_id",push_id)
        utils.post(String::class.java)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Undoes the ChannelConfig.init and EventBus registration made in onCreate.
        ChannelConfig.release()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Type 1 selects news, sets its inner tab 0 and posts a news RefreshEvnet. Types 2 and 3 open
     * quotation on the kl or cr tab, and type 4 opens it on the tab named by event.coin.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(event: TabEvent) {
        // Types 2 to 4 use quotationFragment, which is only assigned when the quotation tab is
        // shown, so they do nothing on a channel that hides it. Type 4 also requires event.coin to
        // be non-null, or the !! throws.
        if (event.type in 2..4 && ChannelConfig.isHideQuotation(WalleChannelReader.getChannel(this))) return
        when (event.type) {
            1 -> {
                // performClick checks the radio button, so the checked-change listener moves the
                // pager before the inner tab is set.
                rbtnNews.performClick()
                newsFragment.setTab(0)
                EventBus.getDefault().post(RefreshEvnet("news"))
            }
            2 -> {
                rbtnQuotation.performClick()
                quotationFragment.setTab("kl")
            }
            3 -> {
                rbtnQuotation.performClick()
                quotationFragment.setTab("cr")

            }
            4 -> {
                rbtnQuotation.performClick()
                val coin = event.coin
                quotationFragment.setTab(coin!!)
            }
        }
    }
}
