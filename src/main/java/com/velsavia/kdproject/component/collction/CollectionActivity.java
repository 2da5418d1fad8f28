/*
 * Shows the user's favourites as a list, with pull-to-refresh and paged load-more from the favor
 * endpoint. Both refresh listeners post a page number and pass the parsed NewsListData to
 * initData. initData adds rows to or replaces rows in mData, the list shared with
 * CollectionAdapter, and decides whether another page remains. The activity is registered with
 * EventBus for its lifetime, so follow and like events posted elsewhere update matching rows in
 * place. The first load is started by autoRefresh once the listeners are attached.
 */
package com.velsavia.kdproject.component.collction;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.widget.ListView;

import com.velsavia.kdproject.R;
import com.velsavia.kdproject.base.BaseActivity;
import com.velsavia.kdproject.component.information.bean.InformationBean;
import com.velsavia.kdproject.custom.MyFooterView;
import com.velsavia.kdproject.custom.MyHeaderView;
import com.velsavia.kdproject.event.AttentionListRefreshEvent;
import com.velsavia.kdproject.event.CollectionListRefreshEvent;
import com.velsavia.kdproject.utils.HttpResposeUtils;
import com.velsavia.kdproject.utils.NumUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CollectionActivity extends BaseActivity {

    private ListView mListView;
    private CollectionAdapter mAdapter;
    /**
     * The adapter keeps this same instance, so the list is only ever changed in place and never
     * reassigned.
     */
    private ArrayList<NewsListData.NewsData> mData = new ArrayList<>();
    private SmartRefreshLayout smartRefreshLayout;

    /**
     * Page number sent on the next request. Refresh resets it to 1, and initData advances it only
     * when more rows remain.
     */
    private int nextPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the two Event handlers receive posts
        // only while this activity is alive.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_collection);
        initView();
        initListener();
    }

    private void initView() {
        setCustomTitle("我的收藏");
        smartRefreshLayout = findViewById(R.id.refreshLayout);
        smartRefreshLayout.setRefreshHeader(new MyHeaderView(getActivity()));
        smartRefreshLayout.setRefreshFooter(new MyFooterView(getActivity()));
        mListView = findViewById(R.id.mListView);
        mAdapter = new CollectionAdapter(this, mData);
        mListView.setAdapter(mAdapter);
    }

    private void initListener() {
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                HttpResposeUtils httpResposeUtils = new HttpResposeUtils("http://api.example/api/v1/favor", new HttpResposeUtils.HttpCallBack<NewsListData>() {
                    @Override
                    public void onSuccess(NewsListData bean) {
                        initData(bean, false);
                        smartRefreshLayout.finishLoadMore();
                    }

                    @Override
                    public void onError(String error) {
                        smartRefreshLayout.finishLoadMore();
                    }
                }, true);
                // nextPage is advanced only in initData after a successful response, so a failed
                // load-more asks for the same page again.
                httpResposeUtils.addParams("page", nextPage + "");
                httpResposeUtils.post(NewsListData.class);
            }
        });
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Reset before the request is built so that a refresh always asks for the first
                // page.
                nextPage = 1;
                HttpResposeUtils httpResposeUtils = new HttpResposeUtils("http://api.example/api/v1/favor", new HttpResposeUtils.HttpCallBack<NewsListData>() {
                    @Override
                    public void onSuccess(NewsListData bean) {
                        initData(bean, true);
                        smartRefreshLayout.finishRefresh();
                    }

                    @Override
                    public void onError(String error) {
                        smartRefreshLayout.finishRefresh();
                    }
                }, true);
                httpResposeUtils.addParams("page", nextPage + "");
                httpResposeUtils.post(NewsListData.class);
            }
        });
        // autoRefresh fires the refresh listener set just above, so this call must come after both
        // listeners are attached.
        smartRefreshLayout.autoRefresh();
    }

    /**
     * page is the response, this.mData is the list shared with the adapter. An empty load-more
     * page leaves the list and the load-more state as they were. An empty refresh page clears the
     * list.
     */
    private void initData(NewsListData page, boolean refrsh) {
        List<NewsListData.NewsData> datas = page.getData();
        if (datas != null && datas.size() > 0) {
            if (refrsh) {
                this.mData.clear();
            }
            for (int i = 0; i < datas.size(); i++) {
                this.mData.add(datas.get(i));
                mAdapter.notifyDataSetChanged();
            }
            // Example assuming 10 rows per page and a total of 25: after page 1 the list holds 10,
            // which is below 25, so load-more stays on and nextPage becomes 2. After page 3 it
            // holds 25, so load-more is disabled and nextPage stays at 3.
            if (this.mData.size() >= page.getTotal()) {
                smartRefreshLayout.setEnableLoadMore(false);
            } else {
                smartRefreshLayout.setEnableLoadMore(true);
                nextPage++;
            }
        } else {
            if (refrsh) {
                this.mData.clear();
                mAdapter.notifyDataSetChanged();
            }
        }
        // The empty view depends on the merged list rather than on the page, so an empty load-more
        // page keeps existing rows visible.
        if (this.mData.size() == 0) {
            showEmpty("没有收藏");
        } else {
            hideEmpty();
        }
    }

    //关注状态变化
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(AttentionListRefreshEvent response) {
        // The event's id arrives as a String and is converted by refreshDataByKOL before it is
        // compared with the rows' numeric kol ids.
        refreshDataByKOL(response.id);
    }

    //文章点赞状态变化
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(CollectionListRefreshEvent response) {
        refreshDataByArticle(response.id);
    }

    //刷新关注
    private void refreshDataByKOL(String Kol_id) {
        // Every row by that author is marked followed, not just the first match. The only state
        // set is 1.
        for (int i = 0; i < mData.size(); i++) {
            InformationBean.DataBean bean = mData.get(i).getNews();
            if (bean != null) {
                if (NumUtils.stringToInt(Kol_id) == bean.getKol_id()) {
                    bean.setIs_watch(1);
                }
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    //刷新列表文章数据
    private void refreshDataByArticle(int articleId) {
        // Stops at the first row carrying the article id and sets only the liked state. Rows never
        // go back to unliked here.
        for (int i = 0; i < mData.size(); i++) {
            InformationBean.DataBean bean = mData.get(i).getNews();
            if (bean != null) {
                if (bean.getId() == articleId) {
                    bean.setIs_zan(1);
                    break;
                }
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Empties the list the adapter still references once the activity goes away.
        mData.clear();
    }
}
