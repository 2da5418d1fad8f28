/*
 * Shows one market index as a candlestick chart with its current value, change and today's high
 * and low, and keeps it refreshed while on screen. onCreate fills the header from the data
 * KLDataManager already holds, then loadData sends three requests: the series for the chosen
 * interval, which goes through DataParse into the chart; the index summary, which is stored in
 * KLDataManager; and today's high and low. timeType is shared by loadData, the interval popup and
 * the x-axis formatter, and it selects the request window and the label. A Timer started in
 * onResume and stopped in onPause posts to a main-thread Handler, which calls loadData again every
 * five minutes.
 */
package com.velsavia.kdproject.component.quotation.view;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.github.mikephil.charting.formatter.XAxisValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.velsavia.kdproject.R;
import com.velsavia.kdproject.base.BaseActivity;
import com.velsavia.kdproject.component.quotation.bean.KLDataManager;
import com.velsavia.kdproject.component.quotation.bean.KLIndexBean;
import com.velsavia.kdproject.component.quotation.bean.KLIndexTabBean;
import com.velsavia.kdproject.component.quotation.bean.TodayMaxMin;
import com.velsavia.kdproject.custom.MyAnimPopWindow;
import com.velsavia.kdproject.custom.MyKLineChart;
import com.velsavia.kdproject.kline.bean.DataParse;
import com.velsavia.kdproject.kline.bean.KLineBean;
import com.velsavia.kdproject.utils.HttpResposeUtils;
import com.velsavia.kdproject.utils.JsonUtils;
import com.velsavia.kdproject.utils.NumUtils;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;

/**
 * Registered as a KLDataManager listener from onCreate until onDestroy. During that time, onChange
 * redraws the header from the manager's data.
 */
public class KLIndexKLineActivity extends BaseActivity implements KLDataManager.OnDataChangeListener {


    /**
     * Period in milliseconds for Timer.schedule: 300000 ms is five minutes. It is used as both the
     * first delay and the repeat interval, so no refresh fires right at resume.
     */
    public static final int heart_time = 300000;
    private TextView tv_light;
    private View view_root;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kl_kline);
        // This registration is undone in onDestroy.
        KLDataManager.getInstance().addChangeListener(this);
        type = getIntent().getStringExtra("type");
        // The intent value overrides the field default DAY and falls back to HOUR1. It must be
        // 0 to 9, because loadData indexes startMap and intevalMap with it.
        timeType =  getIntent().getIntExtra("timeType",HOUR1);
        // initView must run before initListener, which attaches handlers to the views it looks up,
        // and before initData, which writes into them.
        initView();
        initListener();
        // Fills the header from whatever summary the manager already holds, so it can show before
        // any response arrives. A null summary is skipped inside initData.
        initData(KLDataManager.getInstance().getData());
        loadData();

    }

    /**
     * Sends three requests, each with its own callback that updates its own part of the screen.
     * The onError bodies are empty, so a failed request leaves its part as it was. Called from
     * onCreate, from each interval choice and from each timer tick.
     */
    private void loadData() {
        HttpResposeUtils httpResposeUtils = new HttpResposeUtils("http://api.market.example/market-api/api/v1/currencyMarket/exponent", new HttpResposeUtils.HttpCallBack<String>() {
            @Override
            public void onSuccess(String response) {
                // A missing or empty array still yields an empty list, which is parsed and handed
                // to the chart like any other.
                JSONArray jsonArray = JsonUtils.getJsonArrayFromStr(response);
                ArrayList<KLIndexBean> kLineBeens = new ArrayList<>();
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        KLIndexBean kLineBean = new KLIndexBean();
                        kLineBean.parse(JsonUtils.getObjFromArray(jsonArray, i));
                        kLineBeens.add(kLineBean);

                    }
                }
                DataParse data = new DataParse();
                data.parseKLine1(kLineBeens);
                // mData is replaced only here, right before initCharData reads it.
                mData =data;
                initCharData();
            }

            @Override
            public void onError(String error) {

            }
        });
        httpResposeUtils.addParams("cname",type);
        // Both arrays are indexed by timeType, and every pair spans 100 intervals. For example,
        // HOUR1 (4) sends now-100h with interval 1h, DAY (7) sends now-100d with 1d, and MIN5 (0)
        // sends now-500m with 5m.
        httpResposeUtils.addParams("startTime",startMap[timeType]);
        httpResposeUtils.addParams("endTime","now");
        httpResposeUtils.addParams("interval",intevalMap[timeType]);

        httpResposeUtils.post(String.class);

        HttpResposeUtils httpResposeUtils2= new HttpResposeUtils("http://api.market.example/market-api/api/v1/currencyMarket/exponentInfo", new HttpResposeUtils.HttpCallBack<KLIndexTabBean>() {


            @Override
            public void onSuccess(KLIndexTabBean response) {
                // The summary is not drawn here. It is only stored in the shared manager, and the
                // header is redrawn from there through initData when onChange runs.
                KLDataManager.getInstance().setData(response);
            }

            @Override
            public void onError(String error) {

            }
        },true);
        httpResposeUtils2.post(KLIndexTabBean.class);
        // Here cname goes in the query string instead of through addParams.
        HttpResposeUtils httpResposeUtils3= new HttpResposeUtils("http://api.market.example/market-api/api/v1/currencyMarket/todayExponent?cname="+type, new HttpResposeUtils.HttpCallBack<TodayMaxMin>() {


            @Override
            public void onSuccess(TodayMaxMin response) {
                initMaxMin(response);
            }

            @Override
            public void onError(String error) {

            }
        },true);
        httpResposeUtils3.post(TodayMaxMin.class);
    }

    /**
     * Called only from the todayExponent callback. Copies the two strings exactly as the response
     * object returns them.
     */
    private void initMaxMin(TodayMaxMin response) {
        tv_max.setText(response.getMax());
        tv_min.setText(response.getMin());

    }

    /**
     * A type of "kl" selects the kl getters; any other value selects the cr getters. A change
     * string containing a minus sign, for example "-1.25%", colours the value with R.color.down
     * and gives the percent a green background. Anything else, "0.80%" included, gets R.color.up
     * and red. Null data leaves the header untouched.
     */
    private void initData(KLIndexTabBean data) {
        if(data !=null){
            if(type.equals("kl")){
               tv_name.setText("快链指数");
                tv_money.setText(data.getKlExponnet());
                tv_percent.setText(data.getKlRaise());
                if(data.getKlRaise().contains("-")){
                    tv_money.setTextColor(getResColor(R.color.down));
                    tv_percent.setBackgroundResource(R.drawable.bg_circle_green);
                }else {
                    tv_money.setTextColor(getResColor(R.color.up));
                    tv_percent.setBackgroundResource(R.drawable.bg_circle_red);
                }

            }else {
                tv_name.setText("创新指数");
                tv_money.setText(data.getCrExponnet());
                tv_percent.setText(data.getCrRaise());
                if(data.getCrRaise().contains("-")){
                    tv_money.setTextColor(getResColor(R.color.down));
                    tv_percent.setBackgroundResource(R.drawable.bg_circle_green);
                }else {
                    tv_money.setTextColor(getResColor(R.color.up));
                    tv_percent.setBackgroundResource(R.drawable.bg_circle_red);
                }

            }
        }
    }

    private void initView() {
        tvMinK = (TextView) findViewById(R.id.tvMinK);
        // Only five of the ten interval codes set a label here. For the other codes, the text
        // stays as the layout defines it until an item is picked in the popup.
        switch (timeType){

            case HOUR1:
                tvMinK.setText("1小时");
                break;
            case HOUR4:
                tvMinK.setText("4小时");
                break;
            case DAY:
                tvMinK.setText("日K");
                break;
            case WEEK:
                tvMinK.setText("周K");
                break;
            case MONTH:
                tvMinK.setText("月K");
                break;

        }
        tvKIndex = (TextView) findViewById(R.id.tvKIndex);
        iv_close = (ImageView) findViewById(R.id.iv_close);
        tv_max = (TextView) findViewById(R.id.tv_max);
        tv_min = (TextView) findViewById(R.id.tv_min);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_percent = (TextView) findViewById(R.id.tv_percent);
        iv_index = (ImageView) findViewById(R.id.iv_index);
        iv_min = (ImageView) findViewById(R.id.iv_min);

        tv_light = (TextView) findViewById(R.id.tv_light);
        view_root = findViewById(R.id.view_root);
        myKLine = (MyKLineChart) findViewById(R.id.myKLine);
        myKLine.init();
        myKLine.setVolumeVisibility(View.GONE);
        myKLine.setChartVisibility(View.GONE);
        // The formatter reads timeType each time a label is drawn, so after an interval change the
        // axis formats dates for the new interval.
        myKLine.setXAxisFormatter(new XAxisValueFormatter() {
            @Override
            public String getXValue(String original, int index, ViewPortHandler viewPortHandler) {
                return  NumUtils.formatDate(original,timeType);
            }
        });
    }

    /**
     * Forces the starting state to dark: light is false and the root is black, whatever the field
     * held before.
     */
    private void initListener() {
        light = false;
        myKLine.setNightMode(false);
        view_root.setBackgroundColor(Color.BLACK);
        tv_light.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When light is true, the chart gets setNightMode(true) and a white root; when
                // false, it gets setNightMode(false) and black. Both popups read light to pick
                // their own background.
                if(light){
                    light = false;
                    myKLine.setNightMode(false);
                    view_root.setBackgroundColor(Color.BLACK);
                }else {
                    light = true;
                    myKLine.setNightMode(true);
                    view_root.setBackgroundColor(Color.WHITE);
                }
            }
        });
        tvMinK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvMinK.setTextColor(getResColor(R.color.cmnClrViolet));
                if(minKPopWindow ==null){
                    initMinPop();
                }
                // The popup is built on the first tap and reused afterwards. Tapping the label
                // while the popup shows closes it.
                if(minKPopWindow.isShowing()){
                    minKPopWindow.dismiss();
                }else {
                    // The background is set again on each show because light may have changed
                    // since the popup was built: 0xffeeeeee when light, 0xff333333 otherwise.
                    View view = minKPopWindow.getContentView();
                    if(light){
                        view.setBackgroundColor(0xffeeeeee);
                    }else {
                        view.setBackgroundColor(0xff333333);
                    }

                    iv_min.setImageResource(R.drawable.coin_k_line_pop_check_full);
                    // showAsDropDown places the popup below its anchor, so a y offset of minus the
                    // anchor's height lifts its top to the anchor's top. The x offset moves it 165
                    // dp left, converted to pixels for the screen density.
                    minKPopWindow.showAsDropDown(v,-NumUtils.dip2px(getBaseContext(),165),- v.getHeight());                }
            }
        });

        tvKIndex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(kIndexPopWindow ==null){
                    initKIndexPop();
                }
                // Same lazy build and toggle as the interval popup, anchored and offset the same
                // way.
                if(kIndexPopWindow.isShowing()){
                    kIndexPopWindow.dismiss();
                }else {
                    View view = kIndexPopWindow.getContentView();
                    if(light){
                        view.setBackgroundColor(0xffeeeeee);
                    }else {
                        view.setBackgroundColor(0xff333333);
                    }

                    iv_index.setImageResource(R.drawable.coin_k_line_pop_check_full);
                    kIndexPopWindow.showAsDropDown(v,-NumUtils.dip2px(getBaseContext(),165),- v.getHeight());                }
            }
        });

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private MyKLineChart myKLine;

    private void initCharData() {
        setKLineDatas();
        myKLine.setData(mData);
    }


    private ArrayList<KLineBean> kLineDatas = new ArrayList<>();;
    private DataParse mData;
    /**
     * Request windows indexed by the interval codes below. Both arrays must keep the same order as
     * codes 0 to 9.
     */
    private String[] startMap = {"now-500m","now-1000m","now-1500m","now-3000m","now-100h","now-200h","now-400h","now-100d","now-100w","now-100M"};
    private String[] intevalMap = {"5m","10m","15m","30m","1h","2h","4h","1d","1w","1M"};
    private final  int MIN5 = 0;
    private final  int MIN10 = 1;
    private final  int MIN15 = 2;
    private final  int MIN30 = 3;
    private final  int HOUR1 = 4;
    private final  int HOUR2 = 5;
    private final  int HOUR4= 6;
    private final  int DAY = 7;
    private final  int WEEK = 8;

    private final  int MONTH = 9;
    /**
     * Index into startMap and intevalMap, and the input to the x-axis date formatter.
     */
    private int timeType = DAY ;

    /**
     * Requires mData to be set. This holds because setKLineDatas is reached only through
     * initCharData, which the series callback calls after assigning mData.
     */
    private void setKLineDatas() {
        kLineDatas = mData.getKLineDatas();
        mData.initLineDatas(kLineDatas);
    }

    private TextView tvMinK;
    private TextView tvKIndex;
    private PopupWindow minKPopWindow;
    /**
     * Builds the interval popup once. tvDayK and view_sub are forced visible, and all ten items
     * route to minKPopClick.
     */
    private void initMinPop() {
        View view = getLayoutInflater().inflate(R.layout.pop_min_k2, null);
        if(light){
            view.setBackgroundColor(0xffeeeeee);
        }else {
            view.setBackgroundColor(0xff333333);
        }
        view.findViewById(R.id.tvDayK).setVisibility(View.VISIBLE);
        view.findViewById(R.id.view_sub).setVisibility(View.VISIBLE);
        view.findViewById(R.id.tv5MinK).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               minKPopClick((TextView) v);
            }
        });

        view.findViewById(R.id.tv10MinK).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                minKPopClick((TextView) v);
            }
        });
        view.findViewById(R.id.tv15MinK).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                minKPopClick((TextView) v);
            }
        });
        view.findViewById(R.id.tv30MinK).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                minKPopClick((TextView) v);
            }
        });
        view.findViewById(R.id.tv1HourK).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                minKPopClick((TextView) v);
            }
        });
        view.findViewById(R.id.tv2HourK).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                minKPopClick((TextView) v);
            }
        });
        view.findViewById(R.id.tv4HourK).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                minKPopClick((TextView) v);
            }
        });

        view.findViewById(R.id.tvDayK).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                minKPopClick((TextView) v);
            }
        });
        view.findViewById(R.id.tvWeekK).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                minKPopClick((TextView) v);
            }
        });
        view.findViewById(R.id.tvMonthK).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                minKPopClick((TextView) v);
            }
        });
        minKPopWindow = new MyAnimPopWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable, even a fully transparent one, together with outside touch lets a
        // tap outside the popup dismiss it. Focusable also lets the back key close it.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        minKPopWindow.setBackgroundDrawable(dw);
        minKPopWindow.setOutsideTouchable(true);
        minKPopWindow.setFocusable(true);
        minKPopWindow.setTouchable(true);
        // Restores the unchecked icon that the show path set, however the popup closes.
        minKPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                iv_min.setImageResource(R.drawable.coin_k_line_pop_uncheck_full);
            }
        });
    }

    private ImageView iv_index,iv_min,iv_close;

    /**
     * Maps the tapped item's id to timeType. An id not listed leaves timeType unchanged, but the
     * label is still copied and the data reloaded.
     */
    private void minKPopClick(TextView v) {
        switch (v.getId()){
            case R.id.tvMonthK:
                timeType = MONTH;
                break;
            case R.id.tvDayK:
                timeType = DAY;
                break;
            case R.id.tv10MinK:
                timeType = MIN10;
                break;
            case R.id.tv15MinK:
                timeType = MIN15;
                break;
            case R.id.tv1HourK:
                timeType = HOUR1;
                break;
            case R.id.tv2HourK:
                timeType = HOUR2;
                break;
            case R.id.tv30MinK:
                timeType = MIN30;
                break;
            case R.id.tv4HourK:
                timeType = HOUR4;
                break;
            case R.id.tv5MinK:
                timeType = MIN5;
                break;
            case R.id.tvWeekK:
                timeType = WEEK;
                break;
        }
        // The label is copied from the tapped item rather than derived from timeType, so it
        // matches the popup's own text.
        tvMinK.setText(v.getText().toString());
        if(minKPopWindow !=null){
            minKPopWindow.dismiss();
        }
        // Reloads all three requests, not just the series, using the new window.
        loadData();
    }

    private PopupWindow kIndexPopWindow;

    /**
     * MA and BOLL act as a pair: the tapped item turns violet, the other turns gray999, the popup
     * closes and the chart's main flag switches.
     */
    private void initKIndexPop() {
        View view = getLayoutInflater().inflate(R.layout.pop_k_index2, null);
        view.findViewById(R.id.view_sub).setVisibility(View.GONE);
        // Created before the click listeners are attached; their dismiss calls read the field when
        // a click happens.
        kIndexPopWindow = new MyAnimPopWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final TextView vMA = (TextView) view.findViewById(R.id.tvKIndexMA);
        final TextView vBOLL = (TextView) view.findViewById(R.id.tvKIndexBOLL);
        vMA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vBOLL.setTextColor(getResColor(R.color.gray999));
                vMA.setTextColor(getResColor(R.color.cmnClrViolet));
                kIndexPopWindow.dismiss();
                myKLine.setMainFlag(MyKLineChart.MA);
            }
        });
        vBOLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vBOLL.setTextColor(getResColor(R.color.cmnClrViolet));
                vMA.setTextColor(getResColor(R.color.gray999));
                kIndexPopWindow.dismiss();
                myKLine.setMainFlag(MyKLineChart.BOLL);
            }
        });
        ColorDrawable dw = new ColorDrawable(0x00000000);
        kIndexPopWindow.setBackgroundDrawable(dw);
        kIndexPopWindow.setOutsideTouchable(true);
        kIndexPopWindow.setFocusable(true);
        kIndexPopWindow.setTouchable(true);
        // Restores the unchecked icon that the show path replaced.
        kIndexPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                iv_index.setImageResource(R.drawable.coin_k_line_pop_uncheck_full);
            }
        });
    }


    private TextView tv_name;
    private TextView tv_money,tv_percent;
    private TextView tv_max,tv_min;
    /**
     * initListener sets this to false before any popup reads it.
     */
    private boolean light = true;
    public int getResColor(int id) {
        return getResources().getColor(id);
    }

    @Override
    public void onResume() {
        super.onResume();
        startTime();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopTime();
    }

    /**
     * Both are dropped after cancel because a cancelled Timer or TimerTask cannot be scheduled
     * again. startTime then builds fresh ones.
     */
    private void stopTime() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    /**
     * Created during activity construction on the main thread with the no-argument constructor, so
     * it runs loadData on that thread even though the TimerTask fires on the Timer's own thread.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == REFRESH){
                loadData();
            }
        }
    };
    private Timer timer = null;
    private TimerTask timerTask = null;

    // Reloads the chart data periodically while the activity is in the foreground
    private void startTime() {
        if (timer == null) {
            timer = new Timer();
        }
        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    mHandler.sendEmptyMessage(REFRESH);
                }
            };
        }
        // The first run waits a full heart_time and then repeats every heart_time, for example at
        // 5 and 10 minutes after onResume.
        timer.schedule(timerTask, heart_time, heart_time);

    }
    /**
     * Message code that connects timer ticks to the handler's loadData branch.
     */
    private final int REFRESH = 102;
    private String type = "";

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreate.
        KLDataManager.getInstance().removeChangeListener(this);
    }

    @Override
    public void onChange() {
        initData(KLDataManager.getInstance().getData());
    }
}
