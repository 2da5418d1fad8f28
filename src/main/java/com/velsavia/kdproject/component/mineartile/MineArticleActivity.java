/*
 * Shows the current user's own articles as a paged list inside a pull-to-refresh layout. A refresh
 * posts page 1 and replaces the list, and a load-more posts the page held in nextPage and appends
 * to it. Both paths hand the response to initData, which merges the items, decides whether more
 * pages remain and switches the empty view. mData is the same list instance the adapter draws
 * from, so changes made here show up after the adapter is notified.
 */
package com.velsavia.kdproject.component.mineartile;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.widget.ListView;

import com.velsavia.kdproject.R;
import com.velsavia.kdproject.base.BaseActivity;
import com.velsavia.kdproject.component.information.bean.InformationBean;
import com.velsavia.kdproject.custom.MyFooterView;
import com.velsavia.kdproject.custom.MyHeaderView;
import com.velsavia.kdproject.utils.HttpResposeUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的作品列表
 */

public class MineArticleActivity extends BaseActivity {
    private SmartRefreshLayout smartRefreshLayout;
    private ListView mListView;
    private MineArticleAdapter mAdapter;
    /**
     * Passed by reference to MineArticleAdapter, so clearing or appending here changes what the
     * list shows.
     */
    private ArrayList<InformationBean.DataBean> mData = new ArrayList<>();
    /**
     * Page the next load-more asks for; reset to 1 by a refresh and advanced only by initData when
     * more items remain.
     */
    private int nextPage = 1;//下一页

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain the refreshLayout and mListView ids looked up in initView.
        setContentView(R.layout.activity_collection);
        initView();
        initListener();
    }

    private void initView() {
        setCustomTitle("我的作品");
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        smartRefreshLayout.setRefreshHeader(new MyHeaderView(getActivity()));
        smartRefreshLayout.setRefreshFooter(new MyFooterView(getActivity()));
        mListView = (ListView) findViewById(R.id.mListView);
        mAdapter = new MineArticleAdapter(this, mData);
        mListView.setAdapter(mAdapter);
    }

    private void initListener() {
        // Load-more sends nextPage; both callbacks call finishLoadMore so the footer animation
        // stops on failure too.
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                HttpResposeUtils utils = new HttpResposeUtils("http://app.example/api/v1/new_my", new HttpResposeUtils.HttpCallBack<InformationBean>() {
                    @Override
                    public void onSuccess(InformationBean data) {
                        initData(data, false);
                        smartRefreshLayout.finishLoadMore();
                    }

                    @Override
                    public void onError(String data) {
                        smartRefreshLayout.finishLoadMore();
                    }
                }, true);
                utils.addParams("page", "" + nextPage);
                utils.post(InformationBean.class);
            }
        });
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // Reset before the request so a refresh always restarts paging, even if earlier
                // load-mores advanced the counter.
                nextPage = 1;
                HttpResposeUtils utils = new HttpResposeUtils("http://app.example/api/v1/new_my", new HttpResposeUtils.HttpCallBack<InformationBean>() {
                    @Override
                    public void onSuccess(InformationBean data) {
                        initData(data, true);
                        smartRefreshLayout.finishRefresh();
                    }

                    @Override
                    public void onError(String data) {
                        smartRefreshLayout.finishRefresh();
                    }
                }, true);
                utils.addParams("page", "1");
                utils.post(InformationBean.class);
            }
        });
        // Fires onRefresh, so the first load goes through the refresh path; it must come after the
        // listeners are set.
        smartRefreshLayout.autoRefresh();//第一次进入触发自动刷新
    }

    /**
     * isRefresh true replaces the list (refresh); false appends (load-more).
     */
    private void initData(InformationBean data, boolean isRefresh) {
        // A null or empty page leaves the load-more state and nextPage as they are.
        List<InformationBean.DataBean> datas = data.getData();
        if (datas != null && datas.size() > 0) {
            if (isRefresh) {
                // Cleared only once a non-empty page has arrived, so a refresh that returns
                // nothing new is handled in the else branch instead.
                mData.clear();
            }
            for (int i = 0; i < datas.size(); i++) {
                mData.add(datas.get(i));
                mAdapter.notifyDataSetChanged();
            }
            // Example: total 25 and pages of 10 — after the refresh 10 < 25, so load-more stays on
            // and nextPage goes from 1 to 2; after a third page of 5, 25 >= 25 turns load-more
            // off.
            if (mData.size() >= data.getTotal()) {
                smartRefreshLayout.setEnableLoadMore(false);
            } else {
                smartRefreshLayout.setEnableLoadMore(true);
                nextPage++;
            }
        } else {
            // An empty refresh empties the list, while an empty load-more keeps what is already
            // shown.
            if (isRefresh) {
                mData.clear();
                mAdapter.notifyDataSetChanged();
            }
        }
        // Runs on every path, so the empty message follows the list's final size.
        if (mData.size() == 0) {
            showEmpty("没有作品");
        } else {
            hideEmpty();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Empties the list shared with the adapter as the activity goes away.
        mData.clear();
    }
}
