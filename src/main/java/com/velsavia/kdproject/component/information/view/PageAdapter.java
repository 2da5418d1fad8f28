/*
 * Renders the rows of an information feed list, choosing one of four row layouts from each
 * DataBean's resources_type: an article card, an ad banner, a horizontal strip of KOL profiles, or
 * an empty placeholder. Each content layout is inflated only when no recycled view is supplied;
 * its child views are cached in a ViewHolder kept as the view's tag and rebound on every getView
 * call. Ad and KOL rows convert the bean's raw Gson map data into typed beans and store them back
 * on the bean, so later binds reuse them. Follow and like taps go to the listener from
 * setListener, and setParent and setListView must be called before the first KOL row is built,
 * because their values are handed to that row's RefreshableView only at inflation.
 */
package com.velsavia.kdproject.component.information.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.internal.LinkedTreeMap;
import com.velsavia.kdproject.R;
import com.velsavia.kdproject.base.BaseListAdapter;
import com.velsavia.kdproject.component.articleDetail.view.ArticleDetailActivity;
import com.velsavia.kdproject.component.information.InformationContract;
import com.velsavia.kdproject.component.information.bean.InformationBean;
import com.velsavia.kdproject.component.information.bean.KolBean;
import com.velsavia.kdproject.component.information.bean.TopAdsBean;
import com.velsavia.kdproject.component.kol.view.KolActivity;
import com.velsavia.kdproject.component.kol.view.RecKolActivity;
import com.velsavia.kdproject.custom.RefreshableView;
import com.velsavia.kdproject.manager.EventCountManager;
import com.velsavia.kdproject.utils.GsonUtils;
import com.velsavia.kdproject.utils.ImageHelper;
import com.velsavia.kdproject.utils.NumUtils;
import com.velsavia.kdproject.utils.PraiseWindow;
import com.velsavia.kdproject.utils.TimeUtil;
import com.velsavia.kdproject.utils.ToastUtils;
import com.tencent.bugly.crashreport.CrashReport;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses mList and mContext from BaseListAdapter; every element of mList must be an
 * InformationBean.DataBean, since getItemViewType and each row builder cast to it.
 */
public class PageAdapter extends BaseListAdapter {

    /**
     * These values are compared directly with each bean's resources_type, and ListView requires
     * every type to lie in 0 up to getViewTypeCount minus one, here 0 to 3.
     */
    public final static int TYPE_NEW=0;
    public final  static int TYPE_AD=1;
    public final static int TYPE_HOLDER=2;
    /**
     * May be null, in which case follow and like taps are ignored.
     */
    private InformationContract.ArticleItemClickListener articleItemClickListener;


    /**
     * Read by getKolListView, which has no parent argument of its own, so it sees this field
     * rather than the ViewGroup passed to getView.
     */
    private ViewGroup parent;

    private ListView listView;



    public PageAdapter(Context context) {
        super(context);
    }


    public void setListener(InformationContract.ArticleItemClickListener listener){
        this.articleItemClickListener=listener;
    }

    public final  static int TYPE_KOL=3;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        switch (getItemViewType(position)){
            case TYPE_AD:
                convertView=getAdView(position,convertView);
                break;
            case TYPE_NEW:
                convertView=getNewsView(position,convertView);
                break;
            case TYPE_KOL:
                convertView=getKolListView(position,convertView);
                break;
            case TYPE_HOLDER:
                // a holder row shows nothing
                if (convertView == null) {
                    // A bare View has no tag, and ListView only hands it back for rows of this
                    // same type, so the cast in other branches never sees it.
                    convertView = new View(mContext);
                }
                break;
        }
        return convertView;
    }



    /**
     * Builds the KOL strip row: a RecyclerView of profiles with a more link and a RefreshableView
     * whose load-more gesture also opens the recommended KOL screen.
     */
    private View getKolListView(int position, View convertView) {
        RecyclerView kolList;
        TextView tv_more;
        RefreshableView refreshable;
        if (convertView == null) {
            convertView= LayoutInflater.from(mContext).inflate(R.layout.list_follow,null);
            convertView.findViewById(R.id.v_follow_block).setVisibility(View.GONE);
            convertView.findViewById(R.id.v_follow_line).setVisibility(View.VISIBLE);

            ViewHolder viewHolder=new ViewHolder();
            viewHolder.kolList = (RecyclerView) convertView.findViewById(R.id.rv_follow_kol);
            viewHolder.tv_more= (TextView) convertView.findViewById(R.id.tv_more);
            viewHolder.refreshable= (RefreshableView) convertView.findViewById(R.id.refreshable);
            // These are applied once when the row is inflated, so later calls to setParent or
            // setListView do not reach rows that already exist.
            viewHolder.refreshable.setParent(parent);
            viewHolder.refreshable.setListView(listView);

            kolList=viewHolder.kolList;
            tv_more=viewHolder.tv_more;

            refreshable=viewHolder.refreshable;

            convertView.setTag(viewHolder);
            AutoUtils.auto(convertView);
        }else{
            ViewHolder viewHolder= (ViewHolder) convertView.getTag();
            kolList=viewHolder.kolList;
            tv_more=viewHolder.tv_more;
            refreshable=viewHolder.refreshable;
        }
        // The inner adapter stays with the recycled row view, so the layout manager, adapter and
        // follow listener are created once per view; later binds only replace the data.
        FollowKolAdapter kolAdapter = (FollowKolAdapter) kolList.getAdapter();
        if (kolAdapter == null) {
            RecyclerView.LayoutManager manager = new LinearLayoutManager(mContext);
            ((LinearLayoutManager) manager).setOrientation(LinearLayoutManager.HORIZONTAL);
            kolList.setLayoutManager(manager);
            kolAdapter = new FollowKolAdapter(mContext);
            kolList.setAdapter(kolAdapter);
            kolAdapter.setListener(new FollowKolAdapter.KolClickListener() {
                @Override
                public void followClick(KolBean kolBean) {
                    if (articleItemClickListener!=null){
                        articleItemClickListener.followClick(kolBean);
                    }
                }
            });
        }
        InformationBean.DataBean bean= (InformationBean.DataBean) mList.get(position);

        List<KolBean> kolBeanList=bean.getKolBeanList();
        // Raw Gson maps are converted to KolBeans once and cached on the bean
        if (bean.getListStr()!=null&&kolBeanList==null){
            try {
                // Here listStr must hold a list of Gson maps; each map is wrapped in a JSONObject
                // to read img, nick, is_v and kol_id, and a missing key throws JSONException.
                ArrayList<LinkedTreeMap<String,String>> jsonStr= (ArrayList) bean.getListStr();
                kolBeanList=new ArrayList<>();
                for (int i=0;i<jsonStr.size();i++){
                    JSONObject item = new JSONObject(jsonStr.get(i));
                    KolBean kolBean=new KolBean();
                    kolBean.setImg(item.getString("img"));
                    kolBean.setNick(item.getString("nick"));
                    kolBean.setIs_v(item.getInt("is_v"));
                    kolBean.setKol_id(item.getInt("kol_id"));
                    kolBeanList.add(kolBean);
                    // The list is stored on the bean after its first entry, so once anything is
                    // cached the parse is not repeated. With an empty source list the loop never
                    // runs, the bean keeps a null list and the parse repeats on each bind, while
                    // the strip is reset to empty.
                    bean.setKolBeanList(kolBeanList);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Only a bean with neither a cached list nor listStr skips resetData.
        if (kolBeanList!=null){
            kolAdapter.resetData(kolBeanList);
        }
        // Listeners are set again on every bind so they belong to the current row; both the more
        // link and the load-more gesture open RecKolActivity.
        tv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(mContext, RecKolActivity.class);
                mContext.startActivity(intent);
            }
        });
        refreshable.setListener(new RefreshableView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                Intent intent=new Intent(mContext, RecKolActivity.class);
                mContext.startActivity(intent);
            }
        });
        // A click listener makes the row clickable, so taps on the row itself are absorbed here
        // instead of reaching a ListView item click handler.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        return convertView;
    }

    @NonNull
    private View getAdView(int position, View convertView) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_page_ad, null);

             viewHolder = new ViewHolder();
            viewHolder.adImg = (ImageView) convertView.findViewById(R.id.iv_page_ad);
            viewHolder.adTxt = (TextView) convertView.findViewById(R.id.tv_page_adTxt);

            convertView.setTag(viewHolder);
            AutoUtils.auto(convertView);
        }else{
             viewHolder= (ViewHolder) convertView.getTag();
        }
        InformationBean.DataBean bean= (InformationBean.DataBean) mList.get(position);

        TopAdsBean topAdsBean=bean.getTopAdsBean();
        // listStr is treated as a single map with name, type, url and href; the result is stored
        // with setTopAdsBean so later binds skip this block.
        if (topAdsBean==null && bean.getListStr()!=null){
            topAdsBean=new TopAdsBean();
            try {
                Map<String, Object> adMap = (Map<String, Object>) bean.getListStr();
                JSONObject job=new JSONObject(adMap);
                topAdsBean.setName(job.getString("name"));
                topAdsBean.setType(job.getInt("type"));
                topAdsBean.setUrl(job.getString("url"));
                topAdsBean.setHrefStr(job.getString("href"));
                // href is itself a JSON string, decoded by Gson into the HrefBean that decides
                // what a tap does.
                TopAdsBean.HrefBean hrefBean=GsonUtils.parseJsonWithGson(topAdsBean.getHrefStr(),TopAdsBean.HrefBean.class);
                topAdsBean.setHrefBean(hrefBean);
                bean.setTopAdsBean(topAdsBean);
            } catch (JSONException e) {
                e.printStackTrace();

                // On a parse failure the partly filled bean is still stored, with an empty
                // HrefBean, so the click handler below gets a non-null HrefBean and the failed
                // parse is not retried.
                bean.setTopAdsBean(topAdsBean);
                topAdsBean.setHrefBean(new TopAdsBean.HrefBean());
            }
        }

        final TopAdsBean adsBean=bean.getTopAdsBean();
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TopAdsBean.HrefBean hrefBean = adsBean.getHrefBean();
                // Only href type "1" acts; its url must be a numeric article id, which is put on a
                // new DataBean for ArticleDetailActivity. For example, url "42" opens article 42,
                // while "abc" shows the articleNoId toast and reports the exception to Bugly. Any
                // other type leaves the tap with no effect.
                if ("1".equals(hrefBean.getType())){
                    InformationBean.DataBean newBean=new InformationBean.DataBean();
                    String data = hrefBean.getUrl();
                    try{
                        int id=Integer.parseInt(data);
                        newBean.setId(id);
                        // mContext must be an Activity here, or the cast fails.
                        ArticleDetailActivity.startActivity((Activity)mContext,newBean);
                    }catch(Exception e){
                        ToastUtils.showToast(R.string.articleNoId);
                        e.printStackTrace();
                        CrashReport.postCatchedException(e);
                    }
                }

            }
        });
        viewHolder.adTxt.setText(adsBean.getName());
        ImageHelper.showImg(mContext, adsBean.getUrl(), viewHolder.adImg, R.drawable.icon_ads_defualt);
        return convertView;
    }
    /**
     * One holder class serves all three content layouts; each builder fills only the fields its
     * layout has and leaves the rest null.
     */
    class ViewHolder{

        public ImageView img;
        public ImageView ivHot;
        public ImageView vdoFlg;

        public ImageView authorImg;
        public ImageView isV;
        public TextView tv_more;


        public TextView author;
        public TextView title;
        public RecyclerView kolList;
        public TextView content;

        public RefreshableView refreshable;
        public TextView watch;
        public ImageView ivZan;
        public TextView tvZan;
        public TextView publishTime;
        public LinearLayout llZan;

        public ImageView adImg;
        public TextView adTxt;
        public ImageView kolFollow;

    }
    /**
     * Builds an article card, binding text, images, state flags and the click handlers for author,
     * follow, like and the whole row.
     */
    @NonNull
    private View getNewsView(int position, View convertView) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_page, null);

            viewHolder = new ViewHolder();
            viewHolder.img = (ImageView) convertView.findViewById(R.id.item_page_img);
            viewHolder.vdoFlg = (ImageView) convertView.findViewById(R.id.item_page_vdoFlg);
            viewHolder.authorImg = (ImageView) convertView.findViewById(R.id.iv_page_authorImg);
            viewHolder.isV = (ImageView) convertView.findViewById(R.id.iv_page_v);
            viewHolder.kolFollow = (ImageView) convertView.findViewById(R.id.iv_page_follow);
            viewHolder.ivZan = (ImageView) convertView.findViewById(R.id.iv_page_zan);
            viewHolder.tvZan = (TextView) convertView.findViewById(R.id.tv_page_zan);
            viewHolder.content = (TextView) convertView.findViewById(R.id.tv_page_content);
            viewHolder.watch = (TextView) convertView.findViewById(R.id.tv_page_watch);
            viewHolder.author = (TextView) convertView.findViewById(R.id.item_page_author);
            viewHolder.publishTime = (TextView) convertView.findViewById(R.id.item_page_publishTime);
            viewHolder.title = (TextView) convertView.findViewById(R.id.item_page_title);
            viewHolder.llZan = (LinearLayout) convertView.findViewById(R.id.ll_page_zan);
            viewHolder.ivHot = (ImageView) convertView.findViewById(R.id.iv_page_hot);

            convertView.setTag(viewHolder);
            AutoUtils.auto(convertView);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final InformationBean.DataBean bean= (InformationBean.DataBean) mList.get(position);

        viewHolder.title.setText(NumUtils.filterTitle(bean.getTitle()));

        if (bean.getIs_hot()==1){
            viewHolder.ivHot.setVisibility(View.VISIBLE);
        }else{
            viewHolder.ivHot.setVisibility(View.GONE);
        }

        viewHolder.publishTime.setText(TimeUtil.getTimeDifference(bean.getRelease_date()));
        viewHolder.author.setText(bean.getAuthor());

        ImageHelper.showImgCricle(mContext, bean.getAuthor_img(), viewHolder.authorImg, R.drawable.icon_user_defualt);
        viewHolder.authorImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Again requires mContext to be an Activity; opens the author's KOL page by
                // kol_id.
                KolActivity.startActivity((Activity) mContext,bean.getKol_id());
            }
        });
        // Both branches set colours because a recycled row keeps the previous item's colours.
        if (bean.getArticleBeanEvent().isHasVisit()){

            viewHolder.title.setTextColor(mContext.getResources().getColor(R.color.newsVisited));
            viewHolder.content.setTextColor(mContext.getResources().getColor(R.color.newsVisited));
            viewHolder.author.setTextColor(mContext.getResources().getColor(R.color.newsVisited));
        }else{
            viewHolder.title.setTextColor(mContext.getResources().getColor(R.color.newsNtVisited));
            viewHolder.content.setTextColor(mContext.getResources().getColor(R.color.newsNtVisited));
            viewHolder.author.setTextColor(mContext.getResources().getColor(R.color.newsNtVisited));
        }

        if(bean.getIs_v()==1){
            viewHolder.isV.setVisibility(View.VISIBLE);
        }else{
            // INVISIBLE keeps the badge's space in the layout, unlike the GONE used for the hot
            // and video flags.
            viewHolder.isV.setVisibility(View.INVISIBLE);
        }

        // getKolBean must not return null; an is_watch equal to KolBean.FOLLOWED shows the
        // followed icon, any other value the unfollowed one.
        if (bean.getKolBean().getIs_watch()==KolBean.FOLLOWED){
            viewHolder.kolFollow.setImageResource(R.drawable.kol_followed);
        }else{
            viewHolder.kolFollow.setImageResource(R.drawable.kol_unfollow);
        }
        viewHolder.kolFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (articleItemClickListener!=null){
                    articleItemClickListener.followClick(bean.getKolBean());
                }
            }
        });
        viewHolder.watch.setText(bean.getArticleBeanEvent().getPvFmt());

        // Emptiness is checked on the full content but the brief is shown; the else branch clears
        // text left over from a recycled row.
        if(!TextUtils.isEmpty(bean.getContent())){
            viewHolder.content.setText(bean.getContentBrief());
        }else{
            viewHolder.content.setText("");
        }
        viewHolder.tvZan.setText(bean.getArticleBeanEvent().getLikeNumFmt());

        // An is_zan of 0 means not liked; any other value shows the checked icon.
        if(bean.getArticleBeanEvent().getIs_zan()==0){
            viewHolder.ivZan.setImageResource(R.drawable.item_page_zan_uncheck);
        }else{
            viewHolder.ivZan.setImageResource(R.drawable.item_page_zan_check);
        }
        if (bean.getIs_video()==1){
            viewHolder.vdoFlg.setVisibility(View.VISIBLE);
        }else{
            viewHolder.vdoFlg.setVisibility(View.GONE);
        }

        // Show the praise animation once when the like state changed elsewhere
        if (bean.getIs_zan()!=bean.getArticleBeanEvent().getIs_zan()){
            // Copying the event's value onto the bean first means this block runs only on the bind
            // where the two first differ, and zanConsumed limits one change to at most one popup.
            bean.setIs_zan(bean.getArticleBeanEvent().getIs_zan());
            final View zanIcon=viewHolder.ivZan;
            if (!bean.getArticleBeanEvent().isZanConsumed()){
                bean.getArticleBeanEvent().setZanConsumed(true);
                // Posting defers the popup until after this bind returns, so it is anchored to the
                // icon once the row is in place.
                viewHolder.ivZan.post(new Runnable() {
                    @Override
                    public void run() {
                        PraiseWindow praiseWindow = new PraiseWindow(mContext);
                        praiseWindow.show(zanIcon);
                    }
                });
            }

        }
        viewHolder.llZan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (articleItemClickListener!=null){
                    // The listener receives both the bean and its id to carry out the like.
                    articleItemClickListener.zanClick(bean,bean.getId());
                }
            }
        });

        ImageHelper.showImg(mContext, bean.getCover(), viewHolder.img,R.drawable.icon_news_defualt);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The visit flag and view count are updated and the list redrawn before the detail
                // screen opens, so the row shows the visited colour on return.
                bean.getArticleBeanEvent().setHasVisit(true);
                bean.setPv(bean.getPv()+1);
                notifyDataSetChanged();
                ArticleDetailActivity.startActivity(mContext,bean);

                // The news id is sent as a string in the click_news analytics event.
                Map<String, String> tempMap = new HashMap<String, String>();
                tempMap.put("key_news_id", bean.getId()+"");
                EventCountManager.onEvent(mContext, "click_news", tempMap);

            }
        });
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        // Must count every resources_type value in use; the four TYPE constants cover 0 to 3.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        InformationBean.DataBean bean= (InformationBean.DataBean) mList.get(position);
        // The bean's resources_type is used unchanged, so it must equal one of the TYPE constants.
        return bean.getResources_type();
    }

    /**
     * Must be called before the first KOL row is inflated to take effect on it.
     */
    public void setParent(ViewGroup view) {
        this.parent=view;
    }

    public void setListView(ListView listView) {
        this.listView=listView;
    }
}
