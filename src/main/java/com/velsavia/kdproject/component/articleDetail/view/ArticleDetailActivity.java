/*
 * Shows one article: it reads the list item passed in the launching Intent, asks the presenter for
 * the full article and for recommendations, and binds the detail into a header view placed above a
 * list of recommended items. Like and follow taps go through shared managers, and the results
 * return as EventBus events. Each event updates the header only when it concerns the shown article
 * or author; otherwise only the list is refreshed. A bottom popup offers share targets, and
 * sharing builds a web card whose thumbnail is the cover image loaded as bytes. Time on screen
 * between resume and pause is reported as a counted event.
 */
package com.velsavia.kdproject.component.articleDetail.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.databinding.DataBindingUtil;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.velsavia.kdproject.MyApplication;
import com.velsavia.kdproject.R;
import com.velsavia.kdproject.base.BaseActivity;
import com.velsavia.kdproject.base.BasePresenter;
import com.velsavia.kdproject.component.articleDetail.ArticleDetailContract;
import com.velsavia.kdproject.component.articleDetail.bean.ArticleDetailBean;
import com.velsavia.kdproject.component.articleDetail.moudle.ArticleDetailMoudleImpl;
import com.velsavia.kdproject.component.articleDetail.presenter.ArticleDetailPresenterImpl;
import com.velsavia.kdproject.component.information.InformationContract;
import com.velsavia.kdproject.component.information.ThmbUpManager;
import com.velsavia.kdproject.component.information.bean.ArticleBeanEvent;
import com.velsavia.kdproject.component.information.bean.InformationBean;
import com.velsavia.kdproject.component.information.bean.KolBean;
import com.velsavia.kdproject.component.information.view.PageAdapter;
import com.velsavia.kdproject.component.kol.KolFollowManager;
import com.velsavia.kdproject.component.kol.view.KolActivity;
import com.velsavia.kdproject.databinding.ActivityArticleDetailBinding;
import com.velsavia.kdproject.databinding.ActivityArticleDetailContentBinding;
import com.velsavia.kdproject.manager.EventCountManager;
import com.velsavia.kdproject.manager.UserActionManager;
import com.velsavia.kdproject.manager.UserManager;
import com.velsavia.kdproject.utils.AnimationUtils;
import com.velsavia.kdproject.utils.ImageHelper;
import com.velsavia.kdproject.utils.IntegralPop;
import com.velsavia.kdproject.utils.NumUtils;
import com.velsavia.kdproject.utils.PraiseWindow;
import com.velsavia.kdproject.utils.TimeUtil;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

public class ArticleDetailActivity extends BaseActivity

        implements ArticleDetailContract.ArticleDetailView, ArticleDetailContract.ThumbUpView, InformationContract.ArticleItemClickListener


{
    private static final String CONTENT_PRE="<link rel='stylesheet' href='http://static.example/admin/css/quick-link-news-styles.min.css'>";
    /**
     * Extra key under which startActivity stores the serialized list item and onCreate reads it
     * back; both sides must use this constant.
     */
    public static final String BEAN_KEY = "article_data_bean";
    ActivityArticleDetailBinding binding;
    ActivityArticleDetailContentBinding contentBinding;
    private ArticleDetailContract.ArticleDetailPresenter mPresenter;
    private ArticleDetailContract.ThumbUpPresenter zanPresenter;
    /**
     * Built when the instance is constructed, not in onCreate; this one adapter backs the
     * recommendation list and is refreshed by every like and follow event.
     */
    private PageAdapter adapter = new PageAdapter(getActivity());
    /**
     * Set in onResume; onPause subtracts it from the current time to get whole seconds on screen.
     */
    private long startTime = 0;
    /**
     * Web view height recorded while in landscape; 0 means nothing was recorded yet, so a switch
     * to portrait leaves the layout params alone.
     */
    private int height = 0;

    /**
     * The bean travels as a Serializable extra and onCreate casts it back, so its type must stay
     * serializable.
     */
    public static void startActivity(Context context, InformationBean.DataBean bean) {
        Intent intent = new Intent(context, ArticleDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(BEAN_KEY, bean);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * String form of the article id, set in onCreate; it is used for recommendations, share
     * reporting and the stay-time event.
     */
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(getActivity(), R.layout.activity_article_detail);
        // Inflated with no parent and not attached, because its root becomes a list header rather
        // than part of the activity layout.
        contentBinding = DataBindingUtil.inflate(LayoutInflater.from(getActivity()), R.layout.activity_article_detail_content, null, false);

        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        setCenterImg(R.drawable.home_top_logo);
        // The header is added before setAdapter, which ListView on older platform versions
        // requires; it occupies list position 0.
        binding.lvArticleDetailRcmd.addHeaderView(contentBinding.getRoot());
        binding.lvArticleDetailRcmd.setAdapter(adapter);
        binding.lvArticleDetailRcmd.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the article header, so position p maps to adapter index p - 1; for
                // example, tapping position 3 opens adapter item 2 in a new instance of this
                // activity.
                if (position != 0) {
                    ArticleDetailActivity.startActivity(getActivity(), (InformationBean.DataBean) adapter.getItem(position - 1));
                }
            }
        });

        Intent intent = getIntent();
        if (intent != null) {
            InformationBean.DataBean bean = (InformationBean.DataBean) intent.getSerializableExtra(BEAN_KEY);
            // Without a bean, nothing else is set up: no presenter, no event subscription and no
            // data requests.
            if (bean != null) {
                setTitleRightImg(R.drawable.title_right_img_more);
                id = "" + bean.getId();
                // the presenter registers itself through setPresenter
                new ArticleDetailPresenterImpl(new ArticleDetailMoudleImpl(bean.getId()), this);
                initWebView();

                binding.llArtilceShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showShareWindow();
                    }
                });

                // Subscribes kolFlEvent and thumbUpNotify to follow and like events; onDestroy
                // unregisters.
                EventBus.getDefault().register(this);

                // mPresenter is non-null here only because the presenter constructor above called
                // setPresenter; the two requests answer through setBean and setRcmd.
                mPresenter.obtainArticleDetailData();
                mPresenter.obtainRcmd(id);
            }
        }
    }

    private void initWebView() {
        // Sets over-scroll on the inner view returned by getView() of the web view wrapper.
        contentBinding.wvArticleContent.getView().setOverScrollMode(View.OVER_SCROLL_ALWAYS);
    }

    @Override
    public void onTitleRightImgClick(@NotNull View view) {
        // The title's right image opens the same share popup as the bottom share button.
        showShareWindow();
    }

    @Override
    public void setBean(@NotNull final ArticleDetailBean bean) {
        // A positive score shows a points popup with that score.
        if (bean.getScore() > 0) {
            IntegralPop pop = new IntegralPop(getActivity(), "阅读文章", "" + bean.getScore());
            pop.show();
        }
        // Only when the manager already holds a like event for this article are its page views
        // updated and the event re-posted to other subscribers.
        ArticleBeanEvent articleBeanEvent = ThmbUpManager.Companion.get().getArticleBeanEvent(bean.getId());
        if (articleBeanEvent != null) {
            articleBeanEvent.setPv(bean.getPv());
            EventBus.getDefault().post(articleBeanEvent);
        }

        // Records the article in browsing history through the presenter, converted to the
        // list-item bean type.
        mPresenter.putBorseHistory(new InformationBean.DataBean(bean));
        // Both bindings get the same bean: kolFlEvent, sharing and the popup read it from binding,
        // while thumbUpNotify reads it from contentBinding.
        binding.setArticle(bean);
        contentBinding.setArticle(bean);
        ImageHelper.showImgCricle(getActivity(), bean.getAuthor_img(), contentBinding.ivArticleAuthorImg, R.drawable.icon_user_defualt);
        contentBinding.tvArticleTime.setText(TimeUtil.getTimeDifference(bean.getRelease_date()));
        // The body is wrapped by getHtmlData before loading, so the page gets its viewport,
        // scripts and stylesheet.
        contentBinding.wvArticleContent.loadData(getHtmlData(bean.getNews_content().getContent()), "text/html ; charset=utf-8", "UTF-8");
        // Is_favors 1 shows the stored icon; any other value shows the not-stored icon.
        if (bean.getIs_favors() == 1) {//收藏
            binding.ivArticleStore.setImageResource(R.drawable.article_store);
        } else {
            binding.ivArticleStore.setImageResource(R.drawable.article_not_store);
        }
        // Is_zan 0 shows the unchecked like icon; any other value shows the checked one.
        if (bean.getIs_zan() == 0) {
            contentBinding.ivArticleDetailZan.setImageResource(R.drawable.item_page_zan_uncheck);
        } else {
            contentBinding.ivArticleDetailZan.setImageResource(R.drawable.item_page_zan_check);
        }

        // Both the like icon and the like count hand this article's like event to ThmbUpManager;
        // the outcome returns later in thumbUpNotify, which redraws the icon and count.
        contentBinding.ivArticleDetailZan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ThmbUpManager.Companion.get().thmbUp(bean.getArticleBeanEvent(), ArticleDetailActivity.this);
            }
        });

        contentBinding.tvArticleDetailZan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ThmbUpManager.Companion.get().thmbUp(bean.getArticleBeanEvent(), ArticleDetailActivity.this);
            }
        });

        contentBinding.ivArticleAuthorImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KolActivity.startActivity(getActivity(), bean.getKol_id());
            }
        });
        contentBinding.tvArticleAuthor.setText(bean.getAuthor());
        if (bean.getIs_v() == 1) {
            contentBinding.ivArticleV.setVisibility(View.VISIBLE);
        } else {
            contentBinding.ivArticleV.setVisibility(View.GONE);
        }

        if (bean.getIs_watch() == 1) {
            contentBinding.ivArticleFollow.setImageResource(R.drawable.kol_followed);
        } else {
            contentBinding.ivArticleFollow.setImageResource(R.drawable.kol_unfollow);
        }
        contentBinding.tvArticleDetailZan.setText(bean.getLikeNumFmt());

        contentBinding.ivArticleFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The follow outcome returns through kolFlEvent, which adjusts the fan count shown
                // below.
                KolFollowManager.Companion.get().followKol(bean.getKolBean(), ArticleDetailActivity.this);
            }
        });

        // The fan count is shortened by NumUtils.formatSuperNumEng and placed into the
        // articleDtlFloNum format string.
        contentBinding.tvArticleDetailFollowNum.setText(String.format(getString(R.string.articleDtlFloNum), NumUtils.formatSuperNumEng(bean.getFans_num())));

        binding.llArtilceStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Storing is attempted only when logged in; the presenter reports the new state
                // through storeSuccess.
                if (UserManager.getInstance().isLogin(getActivity())) {
                    mPresenter.store(bean.getId(), view);
                }
            }
        });
    }

    //替换处理html
    private String getHtmlData(String bodyHTML) {
        // The viewport is fixed to device width with zooming disabled, and the scripts and
        // stylesheet load from fixed remote addresses. The body goes inside a div of class
        // js-article, so markup for that class applies to it.
        String head = "<head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> " +
                "<script src=\"http://code.jquery.com/jquery-2.1.1.min.js\"></script>" +
                "<script type=\"text/javascript\" src=\"http://static.example/admin/css/video.js\"></script>" +
                "<link rel='stylesheet' href='http://static.example/admin/css/quick-link-news-styles.min.css'>" +
                "</head>";
        return "<html>" + head + "<body><div class=\"js-article\">" + bodyHTML + "</div></body></html>";
    }

    /**
     * 关注事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void kolFlEvent(KolBean bean) {
        //设置关注数
        Log.d("", "dev:kolFlEvent:");
        // Reads the article bound through binding; it stays null until setBean has run.
        ArticleDetailBean article = binding.getArticle();
        // Another author (a recommended item's), or no article yet: only the list rows change.
        if (article == null || article.getKol_id() != bean.getKol_id()) {
            adapter.notifyDataSetChanged();
            return;
        }
        // The author's watch state picks the branch: FOLLOWED adds one fan, and anything else
        // removes one. For example, 99 fans shows 100 after a follow and 99 again after an
        // unfollow.
        if (article.getKolBean().getIs_watch() == KolBean.FOLLOWED) {
            Log.d("", "dev:getFans_num:" + article.getFans_num());
            article.setFans_num(article.getFans_num() + 1);
            contentBinding.ivArticleFollow.setImageResource(R.drawable.kol_followed);
        } else {
            article.setFans_num(article.getFans_num() - 1);
            contentBinding.ivArticleFollow.setImageResource(R.drawable.kol_unfollow);
        }
        contentBinding.tvArticleDetailFollowNum.setText(String.format(getString(R.string.articleDtlFloNum), NumUtils.formatSuperNumEng(article.getFans_num())));
        adapter.notifyDataSetChanged();
    }


    /**
     * 点赞
     */
    @Override
    public void thumbUpNotify() {

    }

    @Override
    public void setPresenter(@NotNull BasePresenter presenter) {
        if (presenter instanceof ArticleDetailContract.ArticleDetailPresenter) {
            this.mPresenter = (ArticleDetailContract.ArticleDetailPresenter) presenter;
        }
        if (presenter instanceof ArticleDetailContract.ThumbUpPresenter)
            this.zanPresenter = (ArticleDetailContract.ThumbUpPresenter) presenter;
    }


    @Override
    public void storeSuccess(int status) {
        String msg = "";
        // Status 0 means the article was removed from favorites, and any other value means it was
        // stored; a short toast centered on screen confirms the result.
        if (status == 0) {
            binding.ivArticleStore.setImageResource(R.drawable.article_not_store);
            msg = "取消收藏成功";
        } else {
            binding.ivArticleStore.setImageResource(R.drawable.article_store);
            msg = "收藏成功";
        }
        Toast toast = Toast.makeText(MyApplication.getInstance(), msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    @Override
    public void setRcmd(@NotNull List<? extends InformationBean.DataBean> list) {
        // This activity becomes the listener for like and follow buttons on rows, then the rows
        // are replaced with the new list.
        adapter.setListener(this);
        adapter.reset(list);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void thumbUpNotify(ArticleBeanEvent event) {
        ArticleDetailBean article = contentBinding.getArticle();
        // Another article (a recommended item's), or this one before its data is bound (setBean
        // posts the page views first): only the list rows change.
        if (article == null || article.getId() != event.getArticleId()) {
            adapter.notifyDataSetChanged();
            return;
        }
        // The event has already been toggled by the manager. Is_zan 0 restores the unchecked icon;
        // otherwise a praise popup is anchored on the icon and the checked icon is set.
        if (article.getArticleBeanEvent().getIs_zan() == 0) {
            contentBinding.ivArticleDetailZan.setImageResource(R.drawable.item_page_zan_uncheck);
        } else {
            PraiseWindow pop = new PraiseWindow(getActivity());
            pop.show(contentBinding.ivArticleDetailZan);
            contentBinding.ivArticleDetailZan.setImageResource(R.drawable.item_page_zan_check);
        }
        // The count text comes from the event, not the bound article, so it shows the number after
        // the toggle.
        contentBinding.tvArticleDetailZan.setText(event.getLikeNumFmt());
        event.setZanConsumed(true);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void zanClick(@NotNull Object obj, int id) {
        // Row like buttons follow the same manager path as the header, so their outcome also
        // returns through thumbUpNotify.
        InformationBean.DataBean b = (InformationBean.DataBean) obj;
        ThmbUpManager.Companion.get().thmbUp(b.getArticleBeanEvent(), ArticleDetailActivity.this);
    }

    @Override
    public void followClick(KolBean bean) {
        KolFollowManager.Companion.get().followKol(bean, this);
    }

    public void shareWeChatCircle(View view) {
        // Both chat share actions check that the base chat platform's app is installed; if it is
        // not, a toast shows and nothing is shared.
        if (!checkInstall(SHARE_MEDIA.WEIXIN)) {
            toast(getString(R.string.winXinUnstalll));
        } else {
            getShareUrl(SHARE_MEDIA.WEIXIN_CIRCLE, null);
        }
    }

    public void shareWeChat(View view) {
        if (!checkInstall(SHARE_MEDIA.WEIXIN)) {
            toast(getString(R.string.winXinUnstalll));
        } else {
            getShareUrl(SHARE_MEDIA.WEIXIN, null);
        }
    }

    void getShareUrl(final SHARE_MEDIA platform, final String preDescribe) {
        // Dismisses the popup first, so it must already exist; share buttons live only in that
        // popup. Nothing is shared without a bound article.
        window.dismiss();
        final ArticleDetailBean article = binding.getArticle();
        if (article != null) {
            final ShareAction shareAction = new ShareAction(getActivity())
                    .setPlatform(platform)//传入平台
                    .setCallback(new UMShareListener() {
                        @Override
                        public void onStart(SHARE_MEDIA share_media) {
                        }

                        @Override
                        public void onResult(SHARE_MEDIA share_media) {
                            Toast.makeText(ArticleDetailActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
                            // A share reported as successful is recorded against this article's
                            // id.
                            UserActionManager.onShare(id);
                        }

                        @Override
                        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA share_media) {
                        }
                    });
            final UMWeb web = new UMWeb(article.getShare_url());
            web.setTitle(article.getTitle());//标题
            if (preDescribe != null) {
                web.setDescription(preDescribe);
            } else {
                // Without a given description, one is taken from the body: the text is cut,
                // stripped of HTML, then spaces, line breaks, carriage returns and U+FFFC object
                // characters (which Html.fromHtml leaves for images) are removed.
                String description = Html.fromHtml(NumUtils.cutString(article.getNews_content().getContent())).toString();
                description = description.replaceAll("[ ]", "").replaceAll("[\n]", "")
                        .replaceAll("[\r]", "").replaceAll("[\uFFFC]", "").trim();
                web.setDescription(description);//描述
            }

            // The cover is loaded as bytes, with a progress indicator while loading. On success
            // the bytes become the thumbnail and the share starts; on failure the app logo is used
            // instead.
            Glide.with(getActivity()).load(article.getCover()).asBitmap().toBytes().error(R.drawable.logo).into(new SimpleTarget<byte[]>() {
                boolean hasError = false;

                @Override
                public void onLoadCleared(Drawable placeholder) {
                    super.onLoadCleared(placeholder);
                    // A cleared load also hides the progress indicator, so it does not stay on
                    // screen.
                    hideProgress();
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    super.onLoadFailed(e, errorDrawable);
                    // hasError lets only the first failure callback share, so a repeated failure
                    // cannot start a second share.
                    if (!hasError) {
                        hasError = true;
                        hideProgress();
                        UMImage image = new UMImage(getActivity(), BitmapFactory.decodeResource(getResources(), R.drawable.logo));
                        web.setThumb(image);
                        shareAction.withMedia(web).share();
                    }
                }

                @Override
                public void onLoadStarted(Drawable placeholder) {
                    super.onLoadStarted(placeholder);
                    showProgress("");
                }

                @Override
                public void onResourceReady(byte[] resource, GlideAnimation<? super byte[]> glideAnimation) {
                    hideProgress();
                    UMImage image = new UMImage(getActivity(), resource);
                    web.setThumb(image);
                    shareAction.withMedia(web).share();
                }
            });
        }
    }

    public void shareQQ(View view) {
        if (!checkInstall(SHARE_MEDIA.QQ)) {
            toast(getString(R.string.qqUnstalll));
        }

    }

    public boolean checkInstall(SHARE_MEDIA platform) {
        // Asks the share API whether the given platform's app is installed on the device.
        return UMShareAPI.get(getActivity()).isInstall(getActivity(), platform);
    }

    public void shareQQZone(View view) {
        if (!checkInstall(SHARE_MEDIA.QQ)) {
            toast(getString(R.string.qqUnstalll));
        }
    }

    public void shareBlog(View view) {
        // The microblog share uses the article title as its description instead of text cut from
        // the body.
        getShareUrl(SHARE_MEDIA.SINA, binding.getArticle().getTitle());
    }

    public void shareCopyUrl(View view) {
        // Copies the share URL to the clipboard; a null or empty URL shows a hint toast instead.
        if (binding.getArticle() != null) {
            ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            String reflink = binding.getArticle().getShare_url();
            window.dismiss();
            if (TextUtils.isEmpty(reflink)) {
                toast("暂无分享链接，试试截屏分享吧");
            } else {
                cm.setText(reflink);
                toast("复制链接成功");
            }
        }
    }



    /**
     * Created lazily by the first showShareWindow call and reused afterwards.
     */
    PopupWindow window;

    void showShareWindow() {
        // Opens only once an article is bound. Showing the popup fades the window from 1 to 0.5,
        // and dismissing it fades back to 1.
        if (binding.getArticle() != null) {
            if (window == null) {
                View view = LayoutInflater.from(this).inflate(R.layout.pop_article_share, null);
                window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                window.setFocusable(true);
                ColorDrawable dw = new ColorDrawable(0xffffff);
                // A background drawable is set, which older platform versions need before a
                // focusable popup dismisses on outside touches.
                window.setBackgroundDrawable(dw);
                int[] location = new int[2];
                binding.llArtilceStore.getLocationOnScreen(location);
                window.setAnimationStyle(R.style.btmPopAnim);
                window.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        AnimationUtils.windowFadeAnimation(0.5f, 1f, getActivity());
                    }
                });

                view.findViewById(R.id.iv_share_cancle).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        window.dismiss();
                    }
                });
            }
            AnimationUtils.windowFadeAnimation(1f, 0.5f, getActivity());
            window.showAtLocation(binding.llArtilceStore, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    public class MyWebViewClient extends WebViewClient {
        /**
         * Returning true keeps the web view from loading a tapped link itself.
         */
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return true;
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Loading a blank page first stops any playing page content before the activity is gone;
        // then events are unsubscribed and the share API is released.
        contentBinding.wvArticleContent.loadUrl("about:blank");
        EventBus.getDefault().unregister(this);
        UMShareAPI.get(this).release();
    }

    @Override
    protected void onResume() {
        super.onResume();
        startTime = System.currentTimeMillis();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Whole seconds since onResume; for example, resuming at 10 000 ms and pausing at 73 500
        // ms reports 63.
        long stayTime = (System.currentTimeMillis() - startTime) / 1000;
        Map<String, String> map = new HashMap<>();
        map.put("key_article_id", id);
        EventCountManager.onEventValue(this, "stay_article", map, (int) stayTime);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // In landscape the web view's current height is recorded; back in portrait that height is
        // written to the layout params. For example, 1200 px measured in landscape gives
        // params.height 1200 in portrait. Any exception is printed and ignored.
        try {
            super.onConfigurationChanged(newConfig);
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                height = contentBinding.wvArticleContent.getHeight();
            } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (height != 0) {
                    ViewGroup.LayoutParams params = contentBinding.wvArticleContent.getLayoutParams();
                    if (null != params) {
                        params.height = height;
                        contentBinding.wvArticleContent.setLayoutParams(params);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
