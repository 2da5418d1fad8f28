/*
 * Adapter that binds favourite rows, reading CollectionActivity's mData by reference. getView
 * reuses a ViewHolder stored in the view tag, fills it from the row's news bean and attaches click
 * handlers. The avatar opens the author page. The follow icon and the like area post to the server
 * when a user is logged in. A tap marks the row visited and opens the article. A long press offers
 * to remove the favourite. Each server success changes bean objects or rows inside mData and calls
 * notifyDataSetChanged, so the list redraws from the changed data.
 */
package com.velsavia.kdproject.component.collction;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsavia.kdproject.R;
import com.velsavia.kdproject.base.BaseActivity;
import com.velsavia.kdproject.base.UserHeadView;
import com.velsavia.kdproject.component.articleDetail.view.ArticleDetailActivity;
import com.velsavia.kdproject.component.information.bean.InformationBean;
import com.velsavia.kdproject.component.kol.view.KolActivity;
import com.velsavia.kdproject.manager.UserManager;
import com.velsavia.kdproject.utils.HttpResposeUtils;
import com.velsavia.kdproject.utils.ImageHelper;
import com.velsavia.kdproject.utils.NumUtils;
import com.velsavia.kdproject.utils.PraiseWindow;
import com.velsavia.kdproject.utils.TimeUtil;
import com.velsavia.kdproject.utils.ToastUtils;

import java.util.ArrayList;

public class CollectionAdapter extends BaseAdapter {
    /**
     * Same list object that CollectionActivity fills. Removing a row here also removes it from the
     * activity's list.
     */
    private ArrayList<NewsListData.NewsData> mData;
    private Context mContext;

    public CollectionAdapter(Context context, ArrayList<NewsListData.NewsData> mData) {
        this.mContext = context;
        this.mData = mData;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position as an Integer, not the row's NewsData.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // A view with no tag is new and gets its child views looked up once. A recycled view
        // brings its cached holder back through getTag.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_collection, null);
            holder = new ViewHolder();
            holder.iv_logo = (ImageView) view.findViewById(R.id.iv_logo);
            holder.iv_head = (UserHeadView) view.findViewById(R.id.view_head);
            holder.iv_attention = (ImageView) view.findViewById(R.id.iv_attention);
            holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
            holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
            holder.tv_content = (TextView) view.findViewById(R.id.tv_content);
            holder.iv_hot = (ImageView) view.findViewById(R.id.iv_hot);
            holder.tv_look = (TextView) view.findViewById(R.id.tv_look);
            holder.view_agree = view.findViewById(R.id.view_agree);
            holder.iv_agree = view.findViewById(R.id.iv_agree);
            holder.tv_agree = (TextView) view.findViewById(R.id.tv_agree);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final NewsListData.NewsData data = mData.get(position);
        // The news bean can be null. In that case no field is set during binding, and each click
        // handler checks for null before acting.
        final InformationBean.DataBean bean = data.getNews();
        if (bean != null) {
            holder.tv_name.setText(bean.getAuthor());//作者(KOL)
            holder.tv_time.setText(TimeUtil.getTimeDifference(bean.getRelease_date()));//发布时间
            holder.tv_title.setText(NumUtils.filterTitle(bean.getTitle()));//标题
            try {
                holder.tv_content.setText(bean.getContentBrief());//内容简介
            } catch (Exception e) {

            }
            // The empty-string prefix makes sure a String reaches setText.
            holder.tv_look.setText("" + NumUtils.formatSuperNum(bean.getPv()));//阅读量
            holder.tv_agree.setText("" + NumUtils.formatSuperNum(bean.getLike_num()));//点赞数
            ImageHelper.showNewsImg(mContext, bean.getCover(), holder.iv_logo);
            holder.iv_head.setImg(bean.getAuthor_img());
            holder.iv_head.setV(bean.getIs_v());
            // A watch value of exactly 1 shows the followed icon, and any other value shows the
            // unfollowed one. Likes and the hot badge use the same rule.
            if (bean.getIs_watch() == 1) {
                holder.iv_attention.setImageResource(R.drawable.kol_followed);//已关注
            } else {
                holder.iv_attention.setImageResource(R.drawable.kol_unfollow);//未关注
            }
            //根据是否是热点显示与隐藏
            if (bean.getIs_hot() == 1) {
                holder.iv_hot.setVisibility(View.VISIBLE);
            } else {
                holder.iv_hot.setVisibility(View.GONE);
            }
            if (bean.getIs_zan() == 1) {
                holder.iv_agree.setImageResource(R.drawable.item_page_zan_check);
            } else {
                holder.iv_agree.setImageResource(R.drawable.item_page_zan_uncheck);
            }
            //设置点击后文章字体变化
            if (bean.isHasVisit()) {
                holder.tv_title.setTextColor(mContext.getResources().getColor(R.color.newsVisited));
                holder.tv_content.setTextColor(mContext.getResources().getColor(R.color.newsVisited));
                holder.tv_name.setTextColor(mContext.getResources().getColor(R.color.newsVisited));
            } else {
                holder.tv_title.setTextColor(mContext.getResources().getColor(R.color.newsNtVisited));
                holder.tv_content.setTextColor(mContext.getResources().getColor(R.color.newsNtVisited));
                holder.tv_name.setTextColor(mContext.getResources().getColor(R.color.newsNtVisited));
            }
        }
        // Listeners are replaced on every bind so that they capture this row's bean and position
        // rather than those of the row the view last showed.
        holder.iv_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (bean != null) {
                    KolActivity.startActivity(mContext, bean.getKol_id());
                }
            }
        });
        holder.iv_attention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Follow and like do nothing unless UserManager reports a login.
                if (UserManager.getInstance().isLogin(mContext)) {
                    if (bean != null) {
                        attention(position, bean);
                    }
                }
            }
        });
        holder.view_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (UserManager.getInstance().isLogin(mContext)) {
                    if (bean != null) {
                        agree(position, bean, view);
                    }
                }
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InformationBean.DataBean news = data.getNews();
                if (news != null) {
                    // The visited flag is set before opening the detail page and the list is
                    // redrawn, so the row shows the visited colour when the user returns.
                    news.setHasVisit(true);
                    notifyDataSetChanged();
                    ArticleDetailActivity.startActivity(mContext, data.getNews());
                }
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                InformationBean.DataBean news = data.getNews();
                if (news != null) {
                    colection(data, news);
                }
                // Returning true consumes the long press, so the tap handler does not also open
                // the article.
                return true;
            }
        });
        return view;
    }

    private void agree(final int position, final InformationBean.DataBean bean, final View view) {
        // A request is sent only for an article not yet liked, with the article id as new_id. A
        // progress dialog stays up until either callback hides it.
        if (bean.getIs_zan() != 1) {
            ((BaseActivity) mContext).showProgress("请稍后");
            HttpResposeUtils httpResposeUtils = new HttpResposeUtils("http://api.example/api/v1/zan", new HttpResposeUtils.HttpCallBack<String>() {
                @Override
                public void onSuccess(String s) {
                    // The cast relies on the adapter's context being a BaseActivity, as
                    // CollectionActivity provides.
                    if (mContext != null) {
                        ((BaseActivity) mContext).hideProgress();
                    }
                    int agree;
                    // The toggle direction is decided from the bean's state when the response
                    // arrives, not from the tap.
                    if (bean.getIs_zan() == 1) {
                        agree = bean.getLike_num() - 1;
                        if (agree < 0) {
                            agree = 0;
                        }
                        bean.setLike_num(agree);
                        bean.setIs_zan(0);
                    } else {
                        PraiseWindow pop = new PraiseWindow(mContext);
                        pop.show(view);
                        // Example: like_num 5 becomes 6 and is_zan becomes 1. The praise popup is
                        // shown anchored at the tapped like view.
                        agree = bean.getLike_num() + 1;
                        if (agree < 0) {
                            agree = 0;
                        }
                        bean.setLike_num(agree);
                        bean.setIs_zan(1);
                    }
                    notifyDataSetChanged();
                }

                @Override
                public void onError(String msg) {
                    if (mContext != null) {
                        ((BaseActivity) mContext).hideProgress();
                    }
                }
            });
            httpResposeUtils.addParams("new_id", "" + bean.getId());
            httpResposeUtils.post(String.class);
        }
    }

    private void attention(final int position, final InformationBean.DataBean data) {
        // Only an author not yet followed triggers the watch request, with the bean's kol_id as
        // the parameter.
        if (data.getIs_watch() != 1) {
            ((BaseActivity) mContext).showProgress("请稍后");
            HttpResposeUtils httpResposeUtils = new HttpResposeUtils("http://api.example/api/v1/watch", new HttpResposeUtils.HttpCallBack<String>() {
                @Override
                public void onSuccess(String s) {
                    if (mContext != null) {
                        ((BaseActivity) mContext).hideProgress();
                    }
                    if (data.getIs_watch() == 1) {
                        ToastUtils.showToast(R.string.toast_attention_cancel);
                        // setAttention updates every row by this author, so all of that author's
                        // articles show the same follow state.
                        setAttention(data.getKol_id(), 0);
                    } else {
                        ToastUtils.showToast(R.string.toast_attention);
                        setAttention(data.getKol_id(), 1);
                    }
                    notifyDataSetChanged();
                }

                @Override
                public void onError(String msg) {
                    if (mContext != null) {
                        ((BaseActivity) mContext).hideProgress();
                    }
                }
            });
            httpResposeUtils.addParams("kol_id", "" + data.getKol_id());
            httpResposeUtils.post(String.class);
        }
    }

    private void colection(final NewsListData.NewsData row, final InformationBean.DataBean data) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        // Only the positive button sends the removal request. The negative button just closes the
        // dialog.
        builder.setMessage("确定要取消收藏吗")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        //取消收藏
                        ((BaseActivity) mContext).showProgress("请稍后");
                        HttpResposeUtils httpResposeUtils = new HttpResposeUtils("http://api.example/api/v1/favor", new HttpResposeUtils.HttpCallBack<String>() {
                            @Override
                            public void onSuccess(String data) {
                                if (mContext != null) {
                                    ((BaseActivity) mContext).hideProgress();
                                }
                                // Removes this row itself: its position may have changed
                                // since it was bound.
                                mData.remove(row);
                                notifyDataSetChanged();
                            }

                            @Override
                            public void onError(String msg) {
                                if (mContext != null) {
                                    ((BaseActivity) mContext).hideProgress();
                                }
                            }
                        });
                        // Posts the article id as new_id to the same favor endpoint the activity
                        // uses for paging. The row is dropped only when the call succeeds.
                        httpResposeUtils.addParams("new_id", "" + data.getId());
                        httpResposeUtils.post(String.class);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        builder.create().show();
    }

    /**
     * Changes beans in place without redrawing the list, so each caller calls notifyDataSetChanged
     * afterwards.
     */
    private void setAttention(int kol_id, int is_watch) {
        for (int i = 0; i < mData.size(); i++) {
            InformationBean.DataBean bean = mData.get(i).getNews();
            if (bean != null) {
                if (bean.getKol_id() == kol_id) {
                    bean.setIs_watch(is_watch);
                }
            }
        }
    }

    /**
     * Holds the child views looked up once per inflated row view and reused through the view tag.
     */
    private class ViewHolder {
        ImageView iv_logo;
        UserHeadView iv_head;
        ImageView iv_attention;
        TextView tv_name;
        TextView tv_time;
        TextView tv_title;
        TextView tv_content;
        ImageView iv_hot;
        TextView tv_look;
        View view_agree;
        ImageView iv_agree;
        TextView tv_agree;

    }
}
