/*
 * Shows the user's coin holdings in a list whose header view carries the total assets, and reloads
 * from the wallet endpoint each time the screen resumes. Scrolling drives a collapsing title: as
 * the header moves up, the title bar fades in, the small total slides into place, and the header's
 * own total fades out. The activity owns mData and hands it to WalletAdapter by reference, so
 * parse refills it in place and only notifies the adapter. The right icon opens
 * BindWalletActivity.
 */
package com.velsavia.kdproject.component.wallet;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velsavia.kdproject.R;
import com.velsavia.kdproject.base.BaseActivity;
import com.velsavia.kdproject.manager.UserManager;
import com.velsavia.kdproject.utils.HttpResposeUtils;
import com.velsavia.kdproject.utils.JsonUtils;
import com.velsavia.kdproject.utils.NumUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MineWalletActivity extends BaseActivity {
    private ListView mListView;
    private ImageView iv_right;
    private ImageButton ib_back;
    private WalletHeadView head;
    private TextView tv_money;
    private View view_title;
    private WalletAdapter mAdapter;
    /**
     * The adapter holds this same list object, so it must be cleared and refilled, never
     * reassigned, or the list would keep showing stale rows.
     */
    private ArrayList<WalletCoinBean> mData = new ArrayList<>();
    /**
     * Read once in onCreate, before the listeners are attached, so the scroll math can count the
     * status bar.
     */
    private int statusHeight = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_wallet);
        statusHeight = getStatusBarHeight();
        initView();
        initListener();

    }

    private void initView() {
        mListView = (ListView) findViewById(R.id.mListView);
        view_title = findViewById(R.id.view_title);
        head = new WalletHeadView(this);
        mListView.addHeaderView(head);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        ib_back = (ImageButton) findViewById(R.id.ib_back);
        tv_money = (TextView) findViewById(R.id.tv_money1);

        mAdapter = new WalletAdapter(this, mData);
        mListView.setAdapter(mAdapter);

    }

    private void initListener() {
        iv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MineWalletActivity.this, BindWalletActivity.class);
                startActivity(intent);
            }
        });
        // On API 23 and above the view-level scroll-change listener is used; older versions use
        // AbsListView.OnScrollListener with the same body.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mListView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    int[] local = new int[2];

                    if (head != null) {
                        head.getLocationOnScreen(local);
                        // Once the header is no longer the first visible row, the title is pinned
                        // fully opaque and the small total rests in its final position.
                        if (local[1] == 0 && mListView.getFirstVisiblePosition() != 0) {
                            view_title.setAlpha(1f);
                            tv_money.setTranslationY(0f);
                        } else {
                            //title 高的位置
                            float a = (float) (-local[1] + statusHeight) / (float) (head.getHeight() - view_title.getHeight());
                            // a is the collapse fraction, (statusHeight - header top) / (header
                            // height - title height), capped at 1. For example, with status 60,
                            // header 600 and title 150: header top 60 gives 0, top -165 gives
                            // 225/450 = 0.5, and top -390 gives 1.
                            a = a >= 1?1:a;
                            view_title.setAlpha(a);
                            // At a = 1 the header image is shifted by half the header height, and
                            // the small total moves from one title height below its rest position
                            // up to 0 while fading in.
                            head.moveImage(head.getHeight() / 2 * a);
                            tv_money.setTranslationY(view_title.getHeight() - view_title.getHeight() * a);
                            tv_money.setAlpha(a);
                            head.setMoneyAlpha(1f - a);
                        }
                    }
                }
            });
        } else {

            mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView absListView, int i) {

                }

                @Override
                public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    int[] local = new int[2];

                    if (head != null) {
                        head.getLocationOnScreen(local);
                        if (local[1] == 0 && mListView.getFirstVisiblePosition() != 0) {
                            view_title.setAlpha(1f);
                            tv_money.setTranslationY(0f);
                        } else {
                            //title 高的位置
                            float a = (float)(-local[1] + statusHeight) / (float)(head.getHeight() - view_title.getHeight());
                            // Same collapse calculation as the API 23 branch.
                            a = a >= 1?1:a;
                            view_title.setAlpha(a);
                            head.moveImage(head.getHeight() / 2 * a);
                            tv_money.setTranslationY(view_title.getHeight() - view_title.getHeight() * a);
                            tv_money.setAlpha(a);
                            head.setMoneyAlpha(1f - a * 1f);
                        }
                    }
                }
            });

        }

        ib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    private void loadData() {
        HttpResposeUtils mHttpResposeUtils = new HttpResposeUtils("http://wallet.example/wallet-api/api/wallet/myWallet",
                new HttpResposeUtils.HttpCallBack<String>() {
                    @Override
                    public void onSuccess(String result) {
                        parse(result);
                    }

                    @Override
                    public void onError(String error) {
                        // On failure only a toast is shown, and the list keeps whatever it last
                        // displayed.
                        Toast.makeText(MineWalletActivity.this, error, Toast.LENGTH_SHORT).show();
                    }
                }, true);
        mHttpResposeUtils.addParams("userId", UserManager.getInstance().getId());

        mHttpResposeUtils.post(String.class);
    }

    //解析数据
    private void parse(String data) {
        // Clearing first makes each resume replace the rows rather than append to them. If the
        // response does not parse, the list ends up empty, the totals stay as they were, and the
        // adapter is still notified.
        mData.clear();
        JSONObject jo = JsonUtils.getJsonObject(data);
        if (jo != null) {
            String total = JsonUtils.getObjString(jo, "total");
            JSONArray ja = JsonUtils.getJsonArray(jo, "data");
            if (ja != null && ja.length() > 0) {
                for (int i = 0; i < ja.length(); i++) {
                    WalletCoinBean bean = new WalletCoinBean();
                    bean.parse(JsonUtils.getObjFromArray(ja, i));
                    mData.add(bean);
                }
            }
            // The same total, formatted with pattern "0.00", feeds both the title text and the
            // header.
            tv_money.setText("总资产 ￥" + NumUtils.floatFormat(total, "0.00"));
            head.setMoney(NumUtils.floatFormat(total, "0.00"));
        }

        mAdapter.notifyDataSetChanged();
    }

    /**
     * Looks up the platform dimension named status_bar_height and returns its pixel size, or 0
     * when the identifier is not found.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    protected void onResume() {
        // Loading here instead of in onCreate means that returning from BindWalletActivity
        // refreshes the holdings.
        super.onResume();
        loadData();
    }
}
