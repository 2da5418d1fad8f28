/*
 * Shows the user's star-diamond page: a PointsHead header with recent score entries above a ranked
 * ListView. Each pull-to-refresh fires two independent POST requests. One fetches the score list
 * that fills the header; the other fetches the ranking that replaces the list rows. Only the
 * ranking request ends the refresh animation, on success or error, so the score request's outcome
 * never affects it. A first refresh starts automatically once the listener is set.
 */
package com.velsavia.kdproject.component.points;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velsavia.kdproject.R;
import com.velsavia.kdproject.base.BaseActivity;
import com.velsavia.kdproject.custom.MyHeaderView;
import com.velsavia.kdproject.utils.HttpResposeUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class PointsActivity extends BaseActivity {

    private SmartRefreshLayout smartRefreshLayout;
    private ListView mListView;

    private PointsHead head;
    private PointsAdapter mAdapter;
    /**
     * The adapter is given this same list, so it must be updated in place rather than reassigned
     * for the ListView to see new rows.
     */
    private ArrayList<RankData> mData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_points);
        initView();
        initListener();
    }

    private void initView() {
        setCustomTitle("我的星钻");
        smartRefreshLayout = findViewById(R.id.refreshLayout);
        smartRefreshLayout.setRefreshHeader(new MyHeaderView(getActivity()));
        // Only pull-down refresh is used; the ranking is loaded whole, with no paging.
        smartRefreshLayout.setEnableLoadMore(false);
        mListView = findViewById(R.id.mListView);
        mListView.setHeaderDividersEnabled(false);
        mListView.setFooterDividersEnabled(false);
        head = new PointsHead(PointsActivity.this);
        mListView.addHeaderView(head);
        mAdapter = new PointsAdapter(PointsActivity.this, mData);
        mListView.setAdapter(mAdapter);
    }

    private void initListener() {
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                HttpResposeUtils scoreHttp = new HttpResposeUtils("http://app.example/api/v1/score", new HttpResposeUtils.HttpCallBack<ScoreListData>() {
                    @Override
                    public void onSuccess(ScoreListData s) {
                        head.setData(s);
                    }

                    @Override
                    public void onError(String msg) {

                    }
                },true);
                scoreHttp.post(ScoreListData.class);

                HttpResposeUtils rankHttp = new HttpResposeUtils("http://app.example/api/v1/rank", new HttpResposeUtils.HttpCallBack<String>() {
                    @Override
                    public void onSuccess(String s) {
                        // The ranking arrives as a raw string and is parsed here. A TypeToken
                        // keeps the List<RankData> element type, which a plain class literal would
                        // lose to erasure.
                        Type listType = new TypeToken<List<RankData>>(){}.getType();
                        Gson gson=new Gson();
                        List<RankData> list=gson.fromJson(s, listType);
                        initData(list);
                        smartRefreshLayout.finishRefresh();
                    }

                    @Override
                    public void onError(String msg) {
                        smartRefreshLayout.finishRefresh();
                    }
                },true);
                rankHttp.post(String.class);
            }
        });
        // Called after setOnRefreshListener, so the automatic first refresh runs the requests
        // above.
        smartRefreshLayout.autoRefresh();
    }

    private void initData(List<RankData> list) {
        // A null parse result keeps the current rows rather than clearing them.
        if (list!=null){
            mData.clear();
            mData.addAll(list);
            mAdapter.notifyDataSetChanged();
        }
    }
}
