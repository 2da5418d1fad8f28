/*
 * Shows a candlestick chart for one market index and refreshes it by polling and on request.
 * onCreateView reads the index type, builds the views and makes the first loadData call. loadData
 * posts the selected interval's time range, parses the JSON array into KLIndexBean objects and
 * hands the result to MyKLineChart through mData. The interval buttons and the pop-up list all
 * funnel into minKPopClick, which sets timeType and reloads. A Timer started in onResume and
 * stopped in onPause triggers a reload through mHandler every five minutes, and a RefreshEvnet
 * whose type matches also triggers one.
 */
package com.velsavia.kdproject.component.quotation.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.github.mikephil.charting.formatter.XAxisValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.velsavia.kdproject.R;
import com.velsavia.kdproject.base.BaseFragment;
import com.velsavia.kdproject.component.quotation.bean.KLIndexBean;
import com.velsavia.kdproject.custom.MyKLineChart;
import com.velsavia.kdproject.event.RefreshEvnet;
import com.velsavia.kdproject.kline.bean.DataParse;
import com.velsavia.kdproject.kline.bean.KLineBean;
import com.velsavia.kdproject.utils.HttpResposeUtils;
import com.velsavia.kdproject.utils.JsonUtils;
import com.velsavia.kdproject.utils.NumUtils;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

public class KLIndexKLineFragment extends BaseFragment {

    /**
     * startMap and intevalMap are read at the same timeType index, so each request covers 100
     * intervals. For example, index 0 pairs "now-500m" with "5m" (500 / 5 = 100), and index 7
     * pairs "now-100d" with "1d".
     */
    private String[] startMap = {"now-500m", "now-1000m", "now-1500m", "now-3000m", "now-100h", "now-200h", "now-400h", "now-100d", "now-100w", "now-100M"};
    private String[] intevalMap = {"5m", "10m", "15m", "30m", "1h", "2h", "4h", "1d", "1w", "1M"};
    private final int MIN5 = 0;
    private final int MIN10 = 1;
    private final int MIN15 = 2;
    private final int MIN30 = 3;
    private final int HOUR1 = 4;
    private final int HOUR2 = 5;
    private final int HOUR4 = 6;
    private final int DAY = 7;
    private final int WEEK = 8;
    private final int MONTH = 9;
    /**
     * Index into startMap and intevalMap, and also the mode passed to NumUtils.formatDate for axis
     * labels. The chart opens on DAY until minKPopClick changes it.
     */
    private int timeType = DAY;
    /**
     * Comes from the "type" argument. It picks the title and description text, is sent as the
     * cname parameter, and must equal a RefreshEvnet's type for that event to reload.
     */
    private String type = "";
    private DataParse mData;
    private ArrayList<KLineBean> kLineDatas = new ArrayList<KLineBean>();
    /**
     * Set only by onAttach and onDetach. It gates response handling and event-driven reloads,
     * because getColor and chart updates need an attached fragment.
     */
    boolean isAttach = false;
    private MyKLineChart myKLine;
    private TextView tvMinK, tvDayK, tvKIndex, tvWeekK, tvFullScreen, tvMonK, tv_title, tv_info;
    private ImageView ivMinKPop, ivMinKPopMiss;
    /**
     * Timer callbacks run on the Timer's own thread. Sending a message here moves loadData onto
     * this Handler's looper, which is the thread that constructed the fragment.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.d("", "abc:刷新K线图" + type);
            if (msg.what == REFRESH) {
                loadData();
            }
        }
    };
    /**
     * Recreated by startTime and cleared by stopTime, so polling only runs between onResume and
     * onPause.
     */
    private Timer timer = null;
    private TimerTask timerTask = null;
    private final int REFRESH = 102;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_kl_kline, null);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // getType must run before initView, which picks the title text from type, and before
        // loadData, which sends type as cname.
        getType();
        initView(view);
        initListener();

        // The first load happens at creation. Polling only adds a reload five minutes after each
        // resume.
        loadData();
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        isAttach = true;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        isAttach = false;
    }

    private void getType() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            type = bundle.getString("type");
        }

    }

    /**
     * Builds a fresh request each call; nothing cancels an earlier one. Results that are late or
     * stale are dropped in onSuccess instead, by comparing the captured requestType with timeType.
     */
    public void loadData() {
        final int requestType = timeType;
        HttpResposeUtils utils = new HttpResposeUtils("http://api.quotes.example/quotes-api/api/v1/currencyMarket/exponent", new HttpResposeUtils.HttpCallBack<String>() {
            @Override
            public void onSuccess(String data) {
                // The response can arrive after the fragment has detached, or after another
                // interval was chosen. Skipping it avoids chart work and getResources() on a
                // detached fragment, and old candles under the new interval's labels.
                if (isAttach && requestType == timeType) {
                    JSONArray array = JsonUtils.getJsonArrayFromStr(data);
                    ArrayList<KLIndexBean> list = new ArrayList<KLIndexBean>();
                    // A null or empty array still yields an empty list, so parseKLine1 and the
                    // chart update run with no beans.
                    if (array != null && array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            KLIndexBean bean = new KLIndexBean();
                            bean.parse(JsonUtils.getObjFromArray(array, i));
                            list.add(bean);
                        }
                    }
                    // A new DataParse replaces mData whole, so the chart never mixes candles from
                    // two responses.
                    DataParse dataParse = new DataParse();
                    dataParse.parseKLine1(list);
                    mData = dataParse;
                    initCharData();
                }
            }

            // Failures are ignored, so the chart keeps whatever it last showed until the next
            // timer tick, event or interval change.
            @Override
            public void onError(String error) {

            }
        });
        utils.addParams("cname", type);
        // Both parameters come from the same timeType index, keeping the start offset and the
        // candle size matched.
        utils.addParams("startTime", startMap[timeType]);
        utils.addParams("endTime", "now");
        utils.addParams("interval", intevalMap[timeType]);
        utils.post(String.class);
    }


    private PopupWindow kIndexPopWindow;
    private PopupWindow minKPopWindow;
    /**
     * Tracks the option highlighted last, so minKPopClick can grey it out before highlighting the
     * new one. It begins as tvMinK, and initMinPop repoints it to the one-hour entry in the
     * pop-up.
     */
    private TextView tempMinTextView;
    private ImageView ivIndexPop, ivIndexPopMiss;

    private void initView(View view) {
        tvMinK = view.findViewById(R.id.tvMinK);
        tempMinTextView = tvMinK;
        tvDayK = view.findViewById(R.id.tvDayK);
        tvWeekK = view.findViewById(R.id.tvWeekK);
        tvMonK = view.findViewById(R.id.tvMonK);
        tvKIndex = view.findViewById(R.id.tvKIndex);
        tvFullScreen = view.findViewById(R.id.tvFullScreen);
        ivMinKPop = view.findViewById(R.id.ivMinKPop);
        ivMinKPopMiss = view.findViewById(R.id.ivMinKPopMiss);
        ivIndexPop = view.findViewById(R.id.ivIndexPop);
        ivIndexPopMiss = view.findViewById(R.id.ivIndexPopMiss);
        tv_title=view.findViewById(R.id.tv_title);
        tv_info=view.findViewById(R.id.tv_info);
        // Any type other than "kl", including the empty default, gets the second title and
        // description.
        if(type.equals("kl")){
            tv_title.setText("明溪指数");
            tv_info.setText("明溪指数是明溪研究院根据“Token Evaluation System”，在全球数字货币市场中综合项目健康度、市场认可度、资金流向等六大维度，测评选取出几十种数字资产并运用派许加权、除数修正等先进的指数编制方法，以求反映币市整体表现。");
        }else {
            tv_title.setText("创新指数");
            tv_info.setText("明溪创新指数着眼于全球区块链创新项目，明溪研究院对不同类型项目进行资产分层，并通过“Token Evaluation System”对市场认可度、项目健康度、社群生态力等多个维度，综合测评选取出几十种数字资产，以求反应区块链创新通证的整体表现。");
        }
        myKLine = view.findViewById(R.id.myKLine);
        myKLine.init();
        myKLine.setVolumeVisibility(View.GONE);
        myKLine.setChartVisibility(View.GONE);
        // The formatter reads timeType at draw time, so labels always use the current interval.
        // That is why responses for an old interval are discarded rather than drawn under these
        // labels.
        myKLine.setXAxisFormatter(new XAxisValueFormatter() {
            @Override
            public String getXValue(String original, int index, ViewPortHandler viewPortHandler) {
                return NumUtils.formatDate(original, timeType);
            }
        });
    }

    private void initListener() {
        // Passes both type and timeType, so the full-screen screen opens on the same index and
        // interval.
        tvFullScreen.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), KLIndexKLineActivity.class);
                intent.putExtra("type", type);
                intent.putExtra("timeType", timeType);
                startActivity(intent);
            }
        });

        // Only greys out the day, week and month buttons. The pop-up choice itself sets the
        // highlight later, through minKPopClick.
        tvMinK.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tvDayK.setTextColor(getColor(R.color.gray999));
                tvWeekK.setTextColor(getColor(R.color.gray999));
                tvMonK.setTextColor(getColor(R.color.gray999));
                // The pop-up is built lazily on the first tap and reused afterwards. Tapping again
                // while it is open closes it.
                if (null == minKPopWindow) {
                    initMinPop();
                }
                if (minKPopWindow.isShowing()) {
                    minKPopWindow.dismiss();
                    ivMinKPop.setVisibility(View.INVISIBLE);
                    ivMinKPopMiss.setVisibility(View.VISIBLE);
                } else {
                    // Shifts the pop-up left so it sits centred under the button. If dip2px
                    // returns 330 for 110 dp and the button is 120 px wide, the x offset is -330 /
                    // 2 - 120 / 2 = -225.
                    minKPopWindow.showAsDropDown(v, -NumUtils.dip2px(getContext(), 110) / 2 - v.getWidth() / 2, 0);
                    ivMinKPop.setVisibility(View.VISIBLE);
                    ivMinKPopMiss.setVisibility(View.INVISIBLE);
                }
            }
        });

        tvDayK.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tvMinK.setTextColor(getColor(R.color.gray999));
                tvDayK.setTextColor(getColor(R.color.cmnClrViolet));
                tvWeekK.setTextColor(getColor(R.color.gray999));
                tvMonK.setTextColor(getColor(R.color.gray999));
                // Day, week and month share minKPopClick with the pop-up entries. That grey-outs
                // the previous choice, sets timeType and reloads.
                minKPopClick(tvDayK);
            }
        });

        tvWeekK.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tvMinK.setTextColor(getColor(R.color.gray999));
                tvDayK.setTextColor(getColor(R.color.gray999));
                tvWeekK.setTextColor(getColor(R.color.cmnClrViolet));
                tvMonK.setTextColor(getColor(R.color.gray999));
                minKPopClick(tvWeekK);
            }
        });

        tvMonK.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tvMinK.setTextColor(getColor(R.color.gray999));
                tvDayK.setTextColor(getColor(R.color.gray999));
                tvWeekK.setTextColor(getColor(R.color.gray999));
                tvMonK.setTextColor(getColor(R.color.cmnClrViolet));
                minKPopClick(tvMonK);
            }
        });

        // The indicator pop-up is also built on first use. Its arrow icons are reset by the
        // dismiss listener set in initKIndexPop.
        tvKIndex.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (kIndexPopWindow == null) {
                    initKIndexPop();
                }
                if (kIndexPopWindow.isShowing()) {
                    kIndexPopWindow.dismiss();
                } else {
                    ivIndexPop.setVisibility(View.VISIBLE);
                    ivIndexPopMiss.setVisibility(View.INVISIBLE);
                    kIndexPopWindow.showAsDropDown(v, 300, 0);
                }
            }
        });


    }

    /**
     * setKLineDatas must run first so that mData holds its line series before the chart reads it.
     */
    private void initCharData() {
        setKLineDatas();
        myKLine.setData(mData);
    }

    /**
     * Takes the candle list parsed into mData and has mData derive its line data from that same
     * list.
     */
    private void setKLineDatas() {
        kLineDatas = mData.getKLineDatas();
        mData.initLineDatas(kLineDatas);
    }

    /**
     * Uses getResources, which needs an attached fragment. Callers reached from network or event
     * paths are guarded by isAttach.
     */
    public int getColor(int color) {
        return getResources().getColor(color);
    }

    private void initMinPop() {
        View view = getLayoutInflater().inflate(R.layout.pop_min_k2, null);
        // Highlight tracking moves into the pop-up, starting at the one-hour entry. The next
        // choice greys that entry instead of tvMinK.
        tempMinTextView = (TextView) view.findViewById(R.id.tv1HourK);
        view.findViewById(R.id.tv5MinK).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                minKPopClick((TextView) v);
            }
        });
        view.findViewById(R.id.tv10MinK).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                minKPopClick((TextView) v);
            }
        });
        view.findViewById(R.id.tv15MinK).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                minKPopClick((TextView) v);
            }
        });
        view.findViewById(R.id.tv30MinK).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                minKPopClick((TextView) v);
            }
        });
        view.findViewById(R.id.tv1HourK).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                minKPopClick((TextView) v);
            }
        });
        view.findViewById(R.id.tv2HourK).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                minKPopClick((TextView) v);
            }
        });
        view.findViewById(R.id.tv4HourK).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                minKPopClick((TextView) v);
            }
        });
        // WRAP_CONTENT sizes the pop-up to the inflated list.
        minKPopWindow = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

        minKPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ivMinKPop.setVisibility(View.INVISIBLE);
                ivMinKPopMiss.setVisibility(View.VISIBLE);
            }
        });
        // A background drawable, here a fully transparent colour, lets the outside-touch setting
        // dismiss the pop-up. The dismiss listener then restores the arrow icons.
        ColorDrawable dw = new ColorDrawable(0);
        minKPopWindow.setBackgroundDrawable(dw);
        minKPopWindow.setOutsideTouchable(true);
        minKPopWindow.setFocusable(true);
        minKPopWindow.setTouchable(true);
    }

    /**
     * Maps the tapped view's id to an interval index. An id with no matching case leaves timeType
     * unchanged but still re-highlights and reloads.
     */
    private void minKPopClick(TextView v) {
        switch (v.getId()) {
            case R.id.tv5MinK:
                timeType = MIN5;
                break;
            case R.id.tv10MinK:
                timeType = MIN10;
                break;
            case R.id.tv15MinK:
                timeType = MIN15;
                break;
            case R.id.tv30MinK:
                timeType = MIN30;
                break;
            case R.id.tv1HourK:
                timeType = HOUR1;
                break;
            case R.id.tv2HourK:
                timeType = HOUR2;
                break;
            case R.id.tv4HourK:
                timeType = HOUR4;
                break;
            case R.id.tvDayK:
                timeType = DAY;
                break;
            case R.id.tvWeekK:
                timeType = WEEK;
                break;
            case R.id.tvMonK:
                timeType = MONTH;
                break;
        }
        // Null only if a previously tracked view has been cleared, which nothing in this class
        // does. The check still lets the first pick proceed.
        if (tempMinTextView != null) {
            tempMinTextView.setTextColor(getColor(R.color.gray999));
        }
        tempMinTextView = v;
        v.setTextColor(getColor(R.color.cmnClrViolet));
        // Only pop-up intervals are copied into tvMinK's label. For example, choosing the
        // 15-minute entry makes the main minute button show that entry's text in the highlight
        // colour.
        if (v.getId() != R.id.tvDayK && v.getId() != R.id.tvWeekK && v.getId() != R.id.tvMonK) {
            tvMinK.setText(v.getText().toString());
            tvMinK.setTextColor(getColor(R.color.cmnClrViolet));
        }
        // Day, week and month can be chosen before the pop-up was ever built, so minKPopWindow may
        // still be null here.
        if (minKPopWindow != null)
            minKPopWindow.dismiss();
        loadData();
    }

    /**
     * Builds the indicator pop-up with view_sub hidden, leaving only the MA and BOLL choices. Each
     * choice recolours both options, closes the pop-up and switches the chart's main indicator.
     */
    private void initKIndexPop() {
        View view = getLayoutInflater().inflate(R.layout.pop_k_index3, null);
        kIndexPopWindow = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        view.findViewById(R.id.view_sub).setVisibility(View.GONE);
        TextView vMA = view.findViewById(R.id.tvKIndexMA);
        TextView vBOLL = view.findViewById(R.id.tvKIndexBOLL);
        vMA.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                vBOLL.setTextColor(getColor(R.color.gray999));
                vMA.setTextColor(getColor(R.color.cmnClrViolet));
                kIndexPopWindow.dismiss();
                myKLine.setMainFlag(MyKLineChart.MA);
            }
        });
        vBOLL.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                vBOLL.setTextColor(getColor(R.color.cmnClrViolet));
                vMA.setTextColor(getColor(R.color.gray999));
                kIndexPopWindow.dismiss();
                myKLine.setMainFlag(MyKLineChart.BOLL);
            }
        });
        kIndexPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ivIndexPop.setVisibility(View.INVISIBLE);
                ivIndexPopMiss.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Polling starts on every resume and is paired with stopTime in onPause.
        startTime();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopTime();
    }

    /**
     * Both objects are nulled after cancel. A cancelled Timer or TimerTask cannot be scheduled
     * again, so startTime must build new ones.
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
     * Reuses a live timer or task if one exists. After stopTime, both are rebuilt, so each
     * onResume schedules a fresh task.
     */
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
        // Both the first delay and the period are 300000 ms, so the first timed reload comes five
        // minutes after resume, not immediately.
        timer.schedule(timerTask, 300000, 300000); // 延时5分钟后执行，之后每5分钟刷新一次
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the guarded register in onCreateView, ending event delivery once the fragment
        // is destroyed.
        EventBus.getDefault().unregister(this);
    }
  /**
   * Delivered on the main thread. It reloads only for events naming this fragment's index type
   * while the fragment is attached.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(RefreshEvnet event) {
        if(event.type.equals(type)&&isAttach){
            loadData();
        }

    }
}
