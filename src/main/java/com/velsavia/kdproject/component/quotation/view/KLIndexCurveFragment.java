/*
 * Shows a list of coins, each with an attention count and ratio fetched from a market index
 * service. onCreateView finds the views, wires the two sort headers, then posts the request. A
 * successful response replaces mData, and initData rebuilds every row by hand inside view_content,
 * ending with a fixed info block. Clicking a row opens CoinCurveActivity for that coin, and each
 * sort header cycles its column between descending and ascending order, re-sorting mData in place
 * and rebuilding. The detach flag, kept by onAttach and onDetach, stops rebuilds once the fragment
 * has left its activity.
 */
package com.velsavia.kdproject.component.quotation.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velsavia.kdproject.R;
import com.velsavia.kdproject.base.BaseFragment;
import com.velsavia.kdproject.component.quotation.bean.KLIndexCoinBean;
import com.velsavia.kdproject.utils.HttpResposeUtils;
import com.velsavia.kdproject.utils.JsonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;

public class KLIndexCurveFragment extends BaseFragment {
    private View view_top;

    private ListView mListView;
    private ImageView iv_sort, iv_sort2;
    private View view_sort, view_sort2;
    /**
     * Sort state per header: -1 before its first click, 1 for descending and 0 for ascending.
     */
    private int sortType = -1;
    private int sortType2 = -1;

    private CoinCurveAdapter adapter;
    /**
     * Shared by parseData, the two sort methods and initData; sorting reorders it in place.
     */
    private ArrayList<KLIndexCoinBean> mData = new ArrayList<>();

    private LinearLayout view_content;
    /**
     * True between onDetach and the next onAttach; initData does nothing while it is set.
     */
    private boolean detach = false;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView must come first, since initListener and the later rebuild use the views it
        // looks up.
        View view = inflater.inflate(R.layout.fragment_kl_curve, null);
        initView(view);
        initListener();
        loadData();
        return view;
    }

    @Override
    public void onViewCreated(@Nullable View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void loadData() {
        String url = "http://api.quotes.example/market-api/api/v1/currencyMarket/getFeelExponnet";
        HttpResposeUtils httpResposeUtils = new HttpResposeUtils(url, new HttpResposeUtils.HttpCallBack<String>() {
            @Override
            public void onSuccess(String str) {
                parseData(str);
            }

            // A failed request is ignored, leaving any rows already shown in place.
            @Override
            public void onError(String errStr) {
            }
        }, true);
        httpResposeUtils.post(String.class);
    }

    private void parseData(String str) {
        JSONArray jsonArray = JsonUtils.getJsonArrayFromStr(str);
        // An empty or unparsable array changes nothing. Parsed entries replace mData.
        if (jsonArray != null && jsonArray.length() > 0) {
            // Clearing before adding means a second response replaces the list instead of
            // appending to it.
            mData.clear();
            for (int i = 0; i < jsonArray.length(); i++) {
                KLIndexCoinBean coinBean = new KLIndexCoinBean();
                coinBean.parse(JsonUtils.getObjFromArray(jsonArray, i));
                mData.add(coinBean);
            }
            initData();
        }
    }

    private void initData() {
        // Every call rebuilds from scratch: for three coins, view_content ends with seven
        // children, three rows each followed by a divider, then the info block.
        if (!detach) {
            view_content.removeAllViews();
            LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Divider one pixel high, filling the width.
            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
            for (int i = 0; i < mData.size(); i++) {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_coin_curve, null);
                ImageView iv_logo = (ImageView) view.findViewById(R.id.iv_logo);
                ImageView iv_percent = (ImageView) view.findViewById(R.id.iv_percent);
                TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
                TextView tv_name1 = (TextView) view.findViewById(R.id.tv_name1);
                TextView tv_num = (TextView) view.findViewById(R.id.tv_num);
                TextView tv_percent = (TextView) view.findViewById(R.id.tv_percent);

                // Declared final so the delayed logo load and the click listener can use it.
                final KLIndexCoinBean data = mData.get(i);
                // The logo loads 100 ms after posting, through the row's context, unless the fragment
                // has been detached by then (the quotation tab rebuilds its pages on every change).
                iv_logo.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) return;
                        Glide.with(iv_logo.getContext()).load(data.currencyLogo).crossFade().into(iv_logo);
                    }
                }, 100);
                tv_name.setText(data.currencyName);
                // The text "null" is shown as blank; introduce itself must not be null, or equals
                // throws.
                tv_name1.setText(data.introduce.equals("null") ? "" : data.introduce);
                tv_num.setText("" + data.attention);
                tv_percent.setText(data.attentionRatio);
                // The sign is read from the text: "-4.2" gets the down colour and falling arrow
                // and is shown as is, while "4.2" gets the up colour and rising arrow and becomes
                // "+4.2".
                if (data.attentionRatio.contains("-")) {
                    tv_percent.setTextColor(getActivity().getResources().getColor(R.color.down));
                    iv_percent.setImageResource(R.drawable.arrow_low);
                    iv_percent.setImageResource(R.drawable.arrow_low);
                } else {
                    tv_percent.setTextColor(getActivity().getResources().getColor(R.color.up));
                    iv_percent.setImageResource(R.drawable.arrow_rise);
                    tv_percent.setText("+" + data.attentionRatio);
                    iv_percent.setImageResource(R.drawable.arrow_rise);
                    tv_percent.setText("+" + data.attentionRatio);
                }

                // Opens the coin's curve screen, passing its id, name and introduction under the
                // keys id, name and name1.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), CoinCurveActivity.class);
                        intent.putExtra("id", data.currencyId);
                        intent.putExtra("name", data.currencyName);
                        intent.putExtra("name1", data.introduce);
                        getActivity().startActivity(intent);
                    }
                });
                View line = new View(getActivity());
                line.setBackgroundColor(0xFFE4E4E4);
                view_content.addView(view, lp1);
                view_content.addView(line, lp2);
            }

            // The info block, with its fixed title and description, is appended after the last
            // row, so it shows even when mData is empty.
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_kl_info, null);
            TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
            TextView tv_info = (TextView) view.findViewById(R.id.tv_info);
            tv_title.setText("舆情指数");
            tv_info.setText("通过强大的数据挖掘系统，7*24小时全天候监测全网币市舆情动态，将自然语言处理技术应用于舆情领域，更加准确的捕捉到大众对于数字货币的多维度评价，并以趋势图的形式进行直观展示。");
            view_content.addView(view, lp1);
        }
    }


    private void initView(View view) {
        mListView = (ListView) view.findViewById(R.id.mListView);
        view_sort = view.findViewById(R.id.view_sort);
        view_sort2 = view.findViewById(R.id.view_sort2);
        iv_sort = (ImageView) view.findViewById(R.id.iv_sort);
        iv_sort2 = (ImageView) view.findViewById(R.id.iv_sort2);
        view_top = view.findViewById(R.id.iv_sort2);
        view_content = (LinearLayout) view.findViewById(R.id.view_content);
    }

    private void initListener() {
        view_sort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sort();
            }
        });

        view_sort2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sort1();
            }
        });
    }

    /**
     * The first click sorts by attention descending, then each click flips the order: -1 to 1
     * (down), 1 to 0 (up), 0 to 1 (down). The other header's icon is reset to default, but
     * sortType2 is kept, so that header resumes its own cycle.
     */
    private void sort() {
        if (sortType == -1) {
            sortType = 1;
            sortList(true);
            iv_sort.setImageResource(R.drawable.sort_filter_down);
        } else if (sortType == 1) {
            sortType = 0;
            sortList(false);
            iv_sort.setImageResource(R.drawable.sort_filter_up);
        } else {
            sortType = 1;
            sortList(true);
            iv_sort.setImageResource(R.drawable.sort_filter_down);
        }
        iv_sort2.setImageResource(R.drawable.sort_filter_default);
    }

    /**
     * Same cycle as sort, applied to the ratio column and its own state.
     */
    private void sort1() {
        if (sortType2 == -1) {
            sortType2 = 1;
            sortList2(true);
            iv_sort2.setImageResource(R.drawable.sort_filter_down);
        } else if (sortType2 == 1) {
            sortType2 = 0;
            sortList2(false);
            iv_sort2.setImageResource(R.drawable.sort_filter_up);
        } else {
            sortType2 = 1;
            sortList2(true);
            iv_sort2.setImageResource(R.drawable.sort_filter_down);
        }
        iv_sort.setImageResource(R.drawable.sort_filter_default);
    }

    private void sortList(final boolean down) {
        // Compares the int attention counts; swapping the operands gives descending order, so 5,
        // 12, 8 becomes 12, 8, 5.
        Collections.sort(mData, new Comparator<KLIndexCoinBean>() {
            @Override
            public int compare(KLIndexCoinBean o1, KLIndexCoinBean o2) {
                if (down) {
                    return Integer.compare(o2.attention, o1.attention);
                } else {
                    return Integer.compare(o1.attention, o2.attention);
                }
            }
        });
        // The rows are built from mData, so they must be rebuilt after every sort.
        initData();
    }

    private void sortList2(final boolean down) {
        // Compares the float ratio values; Float.compare places NaN above every number, so a NaN
        // ratio comes first when descending.
        Collections.sort(mData, new Comparator<KLIndexCoinBean>() {
            @Override
            public int compare(KLIndexCoinBean o1, KLIndexCoinBean o2) {
                if (down) {
                    return Float.compare(o2.ratio, o1.ratio);
                } else {
                    return Float.compare(o1.ratio, o2.ratio);
                }
            }
        });
        initData();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Reattaching re-enables rebuilds in initData.
        detach = false;
    }

    @Override
    public void onDetach() {
        // Set before the parent call, so a response that arrives later no longer touches the
        // views.
        detach = true;
        super.onDetach();
    }
}
