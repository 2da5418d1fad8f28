/*
 * Shows a pull-to-refresh article list whose header holds an auto-advancing ad carousel and an
 * optional WebView banner. The presenter is injected through setPresenter, and data comes back
 * through reset, add, refreshFinish, loadMore and setAds. The first load runs once per created
 * view, when firstVisible is called. ImageHandler drives the carousel with delayed messages, and
 * the pager listener keeps its page counter in step. EventBus events and thumbs-up callbacks only
 * redraw the list adapter.
 */
package com.velsavia.kdproject.component.information.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velsavia.kdproject.R;
import com.velsavia.kdproject.base.BaseFragment;
import com.velsavia.kdproject.base.BasePresenter;
import com.velsavia.kdproject.base.BaseViewList;
import com.velsavia.kdproject.component.articleDetail.ArticleDetailContract;
import com.velsavia.kdproject.component.articleDetail.view.ArticleDetailActivity;
import com.velsavia.kdproject.component.information.InformationContract;
import com.velsavia.kdproject.component.information.ThmbUpManager;
import com.velsavia.kdproject.component.information.bean.ActionBean;
import com.velsavia.kdproject.component.information.bean.ArticleBeanEvent;
import com.velsavia.kdproject.component.information.bean.InformationBean;
import com.velsavia.kdproject.component.information.bean.KolBean;
import com.velsavia.kdproject.component.information.bean.TopAdsBean;
import com.velsavia.kdproject.component.information.presenter.TopLinePresenterImpl;
import com.velsavia.kdproject.component.kol.KolFollowManager;
import com.velsavia.kdproject.component.my.view.WebActivity;
import com.velsavia.kdproject.custom.MyFooterView;
import com.velsavia.kdproject.custom.MyHeaderView;
import com.velsavia.kdproject.event.LoginEvent;
import com.velsavia.kdproject.event.TabEvent;
import com.velsavia.kdproject.manager.EventCountManager;
import com.velsavia.kdproject.utils.HttpResposeUtils;
import com.velsavia.kdproject.utils.ImageHelper;
import com.velsavia.kdproject.utils.JsonUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.tencent.bugly.crashreport.CrashReport;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;

/**
 * The fragment is its own list view, its item-click listener and its thumbs-up view, so the
 * adapter, managers and presenters all call back into this one object.
 */
public class TopLineFragment extends BaseFragment implements BaseViewList<InformationBean.DataBean>, InformationContract.TopLineView
        , InformationContract.ArticleItemClickListener, ArticleDetailContract.ThumbUpView {
    private ListView listView;
    private PageAdapter mAdapter;
    private SmartRefreshLayout refreshLayout;
    private ViewGroup parent;
    private TopLinePresenterImpl mPresenter;
    private ArticleDetailContract.ThumbUpPresenter zanPresener;
    private ViewPager viewPager;
    private TextView tv_title;
    private LinearLayout adsIndex;
    /**
     * One handler exists per fragment instance and is shared by the pager listener and by
     * ImageHandler itself. Its page counter therefore survives later calls to setAds.
     */
    private ImageHandler handler = new ImageHandler(new WeakReference<>(this));

    /**
     * 记录是否已完成首次加载
     */
    boolean hasStart = false;
    /**
     * Shown only when the banner request returns a first item with a non-empty href; otherwise set
     * to GONE.
     */
    private View webLayout;
    private WebView webView;

    /**
     * Must be called before onCreateView, because the value is handed to the adapter only there;
     * later calls don't reach an adapter that already exists.
     */
    public void setParent(ViewGroup parent) {
        this.parent = parent;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_top_line, null);
        // Cleared for every new view so that firstVisible loads data again after the view is
        // recreated.
        hasStart = false;
        init(view);
        //设置列表数据
        mAdapter = new PageAdapter(getActivity());
        mAdapter.setParent(parent);
        mAdapter.setListView(listView);
        mAdapter.setListener(this);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header added in init, so list positions are offset by one:
                // tapping row 3 opens adapter item 2.
                if (position != 0) {
                    ArticleDetailActivity.startActivity(getActivity(), (InformationBean.DataBean) mAdapter.getItem(position - 1));
                }
            }
        });
        // the view can be made again while the fragment lives
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return view;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginEvent(LoginEvent event) {
        // Needs mPresenter to be set already. It reloads the list and the banner, then calls
        // logout on both the follow and thumbs-up managers.
        mPresenter.refresh();
        loadAction();
        KolFollowManager.Companion.get().logout();
        ThmbUpManager.Companion.get().logout();
    }

    /**
     * Builds the header from its own layout and adds it to the list here, before onCreateView
     * calls setAdapter. The WebView is configured before parseAction can call loadUrl on it.
     */
    private void init(View view) {
        View head = LayoutInflater.from(getActivity()).inflate(R.layout.vp_top_line, null);
        viewPager = (ViewPager) head.findViewById(R.id.vp_topLine_ad);
        tv_title = (TextView) head.findViewById(R.id.tv_title);
        adsIndex = (LinearLayout) head.findViewById(R.id.ll_topLine_adIndex);
        webLayout = head.findViewById(R.id.webLayout);
        webView = (WebView) head.findViewById(R.id.webView);

        initWebViewSet();
        listView = (ListView) view.findViewById(R.id.lv_topLine_list);
        listView.addHeaderView(head);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new MyHeaderView(getActivity()));
        refreshLayout.setRefreshFooter(new MyFooterView(getActivity()));
        // Both listeners only delegate. The presenter ends the spinner animations by calling
        // loadMore(boolean) or refreshFinish(boolean) on this view.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                mPresenter.loadMore();
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A pull-to-refresh also asks the server for the banner again; the top ads are not
                // fetched again here.
                mPresenter.refresh();
                loadAction();
            }
        });
    }

    private void loadAction() {

        // Posts the request with a single type parameter and passes the raw response text to
        // parseAction. Errors are ignored, so the banner keeps whatever visibility it had before.
        HttpResposeUtils httpResposeUtils = new HttpResposeUtils("http://news-api.example/api/v1/img", new HttpResposeUtils.HttpCallBack<String>() {
            @Override
            public void onSuccess(String obj) {
                parseAction(obj);
            }

            @Override
            public void onError(String error) {

            }
        }, true);
        httpResposeUtils.addParams("type", "3");
        httpResposeUtils.post(String.class);
    }

    /**
     * Only element 0 of the returned array is used. An unparsable or empty array hides the banner,
     * just as an empty href does.
     */
    private void parseAction(String obj) {
        JSONArray array = JsonUtils.getJsonArrayFromStr(obj);
        if (array != null && array.length() > 0) {
            ActionBean bean = new ActionBean();
            bean.parse(JsonUtils.getObjFromArray(array, 0));

            if (!TextUtils.isEmpty(bean.href)) {
                webLayout.setVisibility(View.VISIBLE);
                webView.loadUrl(bean.href);
            } else {
                webLayout.setVisibility(View.GONE);
            }
        } else {
            webLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void refreshFinish(boolean isSuccess) {
        // Called by the presenter; the flag makes the refresh header show success or failure.
        refreshLayout.finishRefresh(isSuccess);
    }

    @Override
    public void loadMore(boolean isSuccess) {
        refreshLayout.finishLoadMore(isSuccess);
    }

    @Override
    public void add(@NotNull List<? extends InformationBean.DataBean> arg) {
        // An empty page only shows a toast; the adapter is still called with the empty list.
        if (arg.size() == 0) {
            toast(getString(R.string.noMoreData));
        }
        mAdapter.add(arg);
    }

    @Override
    public void reset(@NotNull List<? extends InformationBean.DataBean> arg) {
        // Same as add, but it hands the list to the adapter's reset instead of appending it.
        if (arg.size() == 0) {
            toast(getString(R.string.noMoreData));
        }
        mAdapter.reset(arg);
    }

    @Override
    public void showProgress(@NotNull String msg) {

    }

    @Override
    public void hideProgress() {
    }

    @Override
    public void setPresenter(@NotNull BasePresenter basePresenter) {
        // A single presenter object may implement both contracts, so the two checks run
        // independently. A presenter that matches neither leaves both fields unchanged.
        if (basePresenter instanceof TopLinePresenterImpl) {
            mPresenter = (TopLinePresenterImpl) basePresenter;
        }
        if (basePresenter instanceof ArticleDetailContract.ThumbUpPresenter) {
            zanPresener = (ArticleDetailContract.ThumbUpPresenter) basePresenter;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void firstVisible() {
        // autoRefresh triggers the refresh listener set in init, which calls refresh and
        // loadAction. The top ads are requested only here, once per created view.
        if (!hasStart) {
            refreshLayout.autoRefresh();
            mPresenter.obtainTopAds();
            hasStart = true;
        }

    }

    /**
     * 当渲染顶部广告数据
     */
    @Override
    public void setAds(@NotNull List<? extends TopAdsBean> list) {
        // A null or empty list leaves the pager, title and dots unchanged.
        if (null == list || list.size() == 0) {
            return;
        }
        // Holds one view per ad, plus a second copy of each when exactly two ads arrive: two ads A
        // and B give the pages A, B, A, B.
        ArrayList<ImageView> imgList = new ArrayList<>();//轮播图集合

        for (int i = 0; i < list.size(); i++) {
            //初始化轮播图index小圆点
            if (i < 10) {
                ImageView imgIndex = (ImageView) adsIndex.getChildAt(i);
                imgIndex.setVisibility(View.VISIBLE);
                imgIndex.setImageResource(R.drawable.top_line_ads_index_unchecked);
            }
            final TopAdsBean bean = list.get(i);
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            ImageView view = (ImageView) inflater.inflate(R.layout.item_top_line_ads, null);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Type "1" treats the link url as a numeric article id. A value that fails to
                    // parse shows a toast and is reported to Bugly. Type "2" opens the url in
                    // WebActivity with the ad name as title, and any other type does nothing. A
                    // click event is logged only for type "1".
                    if ("1".equals(bean.getHrefBean().getType())) {
                        InformationBean.DataBean article = new InformationBean.DataBean();
                        String articleId = bean.getHrefBean().getUrl();
                        Map<String, String> param = new HashMap<>();
                        param.put("key_banner_id", articleId);
                        EventCountManager.onEvent(getContext(), "click_banner", param);
                        try {
                            int id = Integer.parseInt(articleId);
                            article.setId(id);
                            ArticleDetailActivity.startActivity(getActivity(), article);
                        } catch (Exception e) {
                            toast(getString(R.string.articleNoId));
                            e.printStackTrace();
                            CrashReport.postCatchedException(e);
                        }
                    } else if ("2".equals(bean.getHrefBean().getType())) {
                        Intent intent = new Intent(getActivity(), WebActivity.class);
                        intent.putExtra("title", bean.getName());
                        intent.putExtra("url", bean.getHrefBean().getUrl());
                        startActivity(intent);
                    }
                }
            });
            ((ImageView) adsIndex.getChildAt(0)).setImageResource(R.drawable.top_line_ads_index_checked);
            ImageHelper.showImg(getActivity(), bean.getUrl(), view, R.drawable.icon_news_defualt);
            imgList.add(view);
        }
        // The copies get the same click handling. Pages map back to ads with position %
        // list.size(), so page 3 of A, B, A, B shows ad 1.
        if (list.size() == 2) {//两张时再复制一份轮播图
            for (int i = 0; i < list.size(); i++) {
                final TopAdsBean bean = list.get(i);
                LayoutInflater inflater = LayoutInflater.from(getActivity());
                ImageView view = (ImageView) inflater.inflate(R.layout.item_top_line_ads, null);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if ("1".equals(bean.getHrefBean().getType())) {
                            InformationBean.DataBean article = new InformationBean.DataBean();
                            String articleId = bean.getHrefBean().getUrl();
                            Map<String, String> param = new HashMap<>();
                            param.put("key_banner_id", articleId);
                            EventCountManager.onEvent(getContext(), "click_banner", param);
                            try {
                                int id = Integer.parseInt(articleId);
                                article.setId(id);
                                ArticleDetailActivity.startActivity(getActivity(), article);
                            } catch (Exception e) {
                                toast(getString(R.string.articleNoId));
                                e.printStackTrace();
                                CrashReport.postCatchedException(e);
                            }
                        } else if ("2".equals(bean.getHrefBean().getType())) {
                            Intent intent = new Intent(getActivity(), WebActivity.class);
                            intent.putExtra("title", bean.getName());
                            intent.putExtra("url", bean.getHrefBean().getUrl());
                            startActivity(intent);
                        }
                    }

                });
                ImageHelper.showImg(getActivity(), bean.getUrl(), view, R.drawable.icon_news_defualt);
                imgList.add(view);
            }
        }
        ImageVpAdapter adapter = new ImageVpAdapter(imgList);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // The first selection, fired by the setCurrentItem call below, is not reported to the
            // handler, whose counter already starts at the same value.
            boolean first = true;

            @Override
            public void onPageSelected(int position) {
                tv_title.setText(list.get(position % list.size()).getName());
                // Folds the pager position back into the ad list. With three ads, position 31
                // gives 31 % 3 = 1, the second ad, and the check below keeps the index
                // non-negative.
                int newPosition = position % list.size();
                if (newPosition < 0) {
                    newPosition += list.size();
                }
                // Dots exist only for the first ten ads, so selecting a later ad leaves the dots
                // as they are.
                if (newPosition < 10) {
                    for (int i = 0; i < adsIndex.getChildCount(); i++) {
                        ((ImageView) adsIndex.getChildAt(i)).setImageResource(R.drawable.top_line_ads_index_unchecked);
                    }
                    ((ImageView) adsIndex.getChildAt(newPosition)).setImageResource(R.drawable.top_line_ads_index_checked);
                }
                //首次选中时不记录页号
                if (first) {
                    first = false;
                } else {
                    // Each later selection, manual or automatic, sends its position to the
                    // handler. The next automatic step then continues from the page shown rather
                    // than from a stale counter.
                    handler.sendMessage(Message.obtain(handler, ImageHandler.MSG_PAGE_CHANGED, position, 0));
                }

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Dragging sends MSG_KEEP_SILENT. Like every message, it cancels the pending
                // update in handleMessage, so autoplay stops while the finger is down. Reaching
                // the idle state schedules the next step five seconds later.
                switch (state) {
                    case ViewPager.SCROLL_STATE_DRAGGING:// 手势滑动中
                        handler.sendEmptyMessage(ImageHandler.MSG_KEEP_SILENT);
                        break;
                    case ViewPager.SCROLL_STATE_SETTLING:// 界面切换中
                        break;
                    case ViewPager.SCROLL_STATE_IDLE:// 滑动结束，即切换完毕或者加载完毕
                        // start next play
                        handler.sendEmptyMessageDelayed(ImageHandler.MSG_UPDATE_IMAGE, ImageHandler.MSG_DELAY);
                        break;
                }
            }
        });
        // With a single ad, no autoplay message is posted here and the pager stays on its first
        // page.
        if (list.size() != 1) {
            // 设置一个合适的初始值自动向右滑动
            viewPager.setCurrentItem(ImageHandler.FAKE_MNI_LOOP_LINE);
            // Starts autoplay. The first tick moves the counter from 30 to 31.
            handler.sendEmptyMessageDelayed(ImageHandler.MSG_UPDATE_IMAGE, ImageHandler.MSG_DELAY);
        }
    }


    @Override
    public void zanClick(@NotNull Object objBean, int id) {
        // Assumes the adapter passes an InformationBean.DataBean; any other type throws
        // ClassCastException. The manager reports back through thumbUpNotify.
        InformationBean.DataBean bean = (InformationBean.DataBean) objBean;
        ThmbUpManager.Companion.get().thmbUp(bean.getArticleBeanEvent(), this);
    }

    @Override
    public void followClick(KolBean kolBean) {
        // Passes this fragment as the callback object, just as zanClick does.
        KolFollowManager.Companion.get().followKol(kolBean, this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void kolFlEvent(KolBean kolBean) {
        // Both event handlers only redraw the rows; they don't change the adapter's list.
        mAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void articleEvent(ArticleBeanEvent event) {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void thumbUpNotify() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters once per fragment lifetime, matching the guarded register in onCreateView,
        // which can run several times.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 轮播图handler
     */
    private static class ImageHandler extends Handler {
        /**
         * 请求更新显示的View。
         */
        protected static final int MSG_UPDATE_IMAGE = 1;
        /**
         * 请求暂停轮播。
         */
        protected static final int MSG_KEEP_SILENT = 2;
        /**
         * 请求恢复轮播。
         */
        protected static final int MSG_BREAK_SILENT = 3;
        /**
         * 记录最新的页号，当用户手动滑动时需更新此变量。
         */
        protected static final int MSG_PAGE_CHANGED = 4;

        // 轮播间隔时间
        protected static final long MSG_DELAY = 5000;

        /**
         * 轮播初始页号
         */
        private static final int FAKE_MNI_LOOP_LINE = 30;
        // 使用弱引用避免Handler泄露
        private WeakReference<TopLineFragment> weakReference;
        /**
         * Starts equal to the first page set in setAds, so the first automatic step goes to page
         * 31.
         */
        private int currentItem = FAKE_MNI_LOOP_LINE;

        protected ImageHandler(WeakReference<TopLineFragment> wk) {
            weakReference = wk;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The weak reference lets the fragment be collected while messages are still queued;
            // after that, messages are dropped.
            TopLineFragment baseFragment = weakReference.get();
            if (baseFragment == null) {
                //Fragment已经回收，无需再处理UI了
                return;
            }

            //检查消息队列并移除未发的更新消息
            if (baseFragment.handler.hasMessages(MSG_UPDATE_IMAGE)) {
                baseFragment.handler.removeMessages(MSG_UPDATE_IMAGE);
            }
            // Every message cancels any pending update first, and only the update and break-silent
            // cases post a new one. During autoplay, the page-changed message from onPageSelected
            // therefore cancels the tick just scheduled. The next tick comes from the pager's idle
            // state callback.
            switch (msg.what) {
                case MSG_UPDATE_IMAGE:
                    // The counter only grows, and the pager position it yields is mapped back to
                    // an ad with the modulo in onPageSelected.
                    currentItem++;
                    baseFragment.viewPager.setCurrentItem(currentItem);
                    //准备下次播放
                    baseFragment.handler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
                    break;
                case MSG_KEEP_SILENT:
                    //只要不发送消息就暂停了
                    break;
                case MSG_BREAK_SILENT:
                    baseFragment.handler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
                    break;
                case MSG_PAGE_CHANGED:
                    //记录当前的页号，避免播放的时候页面显示不正确。
                    currentItem = msg.arg1;
                    break;
                default:
                    break;
            }
        }
    }

    public boolean shouldOverrideUrlLoadingH5(WebView mWebView, String url) {
        if (url.startsWith("tocion://")) {
            toCoin(url.replace("tocion://", ""));
        } else {
            Intent intent = new Intent(getContext(), WebActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("title", "");
            startActivity(intent);
        }
        return true;
    }

    private void toCoin(String symbol) {
        // Posts the symbol with tab value 4 to the event bus, for whatever subscriber handles
        // TabEvent.
        EventBus.getDefault().post(new TabEvent(4, symbol));
    }

    /**
     * JavaScript is on, and the cache is off, so each loadUrl fetches the page again. Scrollbars
     * and scroll-container behaviour are off because the WebView sits inside the list header.
     */
    private void initWebViewSet() {
        WebSettings settings = webView.getSettings();
        webView.setWebViewClient(new MyWebViewClient());
        webView.setScrollContainer(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        settings.setJavaScriptEnabled(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(false);
        // The plugin setting is applied only on API levels above 8.
        if (Build.VERSION.SDK_INT > 8)
            settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // 关闭缩放
        settings.setSupportZoom(false);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
    }

    /**
     * It is an inner, non-static class so that it can call the fragment's
     * shouldOverrideUrlLoadingH5.
     */
    public class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return shouldOverrideUrlLoadingH5(view, url);

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            // Logs each page start with an empty tag and does nothing else before the default
            // handling.
            Log.d("", "web:start:url:" + url);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            super.onPageFinished(view, url);

        }
    }
}
