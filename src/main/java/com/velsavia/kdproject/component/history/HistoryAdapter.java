/*
 * ListView adapter that draws two kinds of rows from one list: TimeData entries become date header
 * rows, and other DataBean entries become article rows with author, time, title, brief, counts,
 * cover, and the follow, like and hot marks. A row tap opens the article detail, and the avatar
 * opens the author's page. For a logged-in user the follow and like icons post to the server, then
 * update the bean, save it through HistoryManager and redraw the list. A recycled view is reused
 * only when its tag holds the holder type matching the row kind.
 */
package com.velsavia.kdproject.component.history;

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
import com.velsavia.kdproject.manager.HistoryManager;
import com.velsavia.kdproject.manager.UserManager;
import com.velsavia.kdproject.utils.HttpResposeUtils;
import com.velsavia.kdproject.utils.ImageHelper;
import com.velsavia.kdproject.utils.NumUtils;
import com.velsavia.kdproject.utils.PraiseWindow;
import com.velsavia.kdproject.utils.TimeUtil;
import com.velsavia.kdproject.utils.ToastUtils;

import java.util.List;

public class HistoryAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Same list object the activity owns; changes made there appear after notifyDataSetChanged.
     */
    private List<InformationBean.DataBean> mData;

    public HistoryAdapter(Context context, List<InformationBean.DataBean> mData) {
        mContext = context;
        this.mData = mData;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the bean; code here reads beans from mData directly.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The row kind follows the runtime type, since TimeData extends DataBean and shares this
        // list.
        final InformationBean.DataBean bean = mData.get(position);
        if (bean instanceof TimeData) {
            TimeViewHolder timeHolder = null;
            if (convertView != null) {
                // The adapter reports BaseAdapter's default single view type, so a recycled view
                // may belong to the other row kind; checking the tag's type avoids a bad cast, and
                // a mismatch falls through to inflating a new view.
                Object object = convertView.getTag();
                if (object != null && object instanceof TimeViewHolder) {
                    timeHolder = (TimeViewHolder) object;
                }
            }

            if (timeHolder == null) {
                timeHolder = new TimeViewHolder();
                convertView = View.inflate(mContext, R.layout.item_history_time, null);
                timeHolder.tv_time = convertView.findViewById(R.id.tv_time);
                convertView.setTag(timeHolder);
            }
            timeHolder.tv_time.setText(((TimeData) bean).time);
        } else {
            ViewHolder holder = null;
            if (convertView != null) {
                Object object = convertView.getTag();
                if (object != null && object instanceof ViewHolder) {
                    holder = (ViewHolder) object;
                }
            }

            if (holder == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_collection, null);
                holder.iv_logo = convertView.findViewById(R.id.iv_logo);
                holder.iv_head = convertView.findViewById(R.id.view_head);
                holder.iv_attention = convertView.findViewById(R.id.iv_attention);
                holder.tv_name = convertView.findViewById(R.id.tv_name);
                holder.tv_time = convertView.findViewById(R.id.tv_time);
                holder.tv_title = convertView.findViewById(R.id.tv_title);
                holder.tv_content = convertView.findViewById(R.id.tv_content);
                holder.iv_hot = convertView.findViewById(R.id.iv_hot);
                holder.tv_look = convertView.findViewById(R.id.tv_look);
                holder.view_agree = convertView.findViewById(R.id.view_agree);
                holder.iv_agree = convertView.findViewById(R.id.iv_agree);
                holder.tv_agree = convertView.findViewById(R.id.tv_agree);
                convertView.setTag(holder);
            }
            // Fields are filled only for a non-null bean, but the listeners below are still
            // attached.
            if (bean != null) {
                holder.tv_name.setText(bean.getAuthor());
                holder.tv_time.setText(TimeUtil.getTimeDifference(bean.getRelease_date()));
                holder.tv_title.setText(NumUtils.filterTitle(bean.getTitle()));
                try {
                    holder.tv_content.setText(bean.getContentBrief());
                }catch (Exception e){ }
                holder.tv_look.setText(NumUtils.formatSuperNum(bean.getPv())+"");
                holder.tv_agree.setText(""+NumUtils.formatSuperNum(bean.getLike_num()));
                ImageHelper.showNewsImg(mContext, bean.getCover(), holder.iv_logo);
                holder.iv_head.setImg(bean.getAuthor_img());
                holder.iv_head.setV(bean.getIs_v());
                // Flags are ints: is_watch 1 means followed, is_zan 0 means not liked, and is_hot
                // 1 shows the hot badge.
                if (bean.getIs_watch() == 1) {
                    holder.iv_attention.setImageResource(R.drawable.kol_followed);
                } else {
                    holder.iv_attention.setImageResource(R.drawable.kol_unfollow);
                }
                if (bean.getIs_zan() == 0) {
                    holder.iv_agree.setImageResource(R.drawable.item_page_zan_uncheck);
                } else {
                    holder.iv_agree.setImageResource(R.drawable.item_page_zan_check);
                }
                if (bean.getIs_hot() == 1) {
                    holder.iv_hot.setVisibility(View.VISIBLE);
                } else {
                    holder.iv_hot.setVisibility(View.GONE);
                }
            }
            // Listeners are set again on every bind, so a recycled row acts on the bean at its
            // current position, not its previous one.
            holder.iv_head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bean != null) {
                        KolActivity.startActivity(mContext, bean.getKol_id());
                    }
                }
            });
            holder.iv_attention.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (UserManager.getInstance().isLogin(mContext) && bean != null) {
                        attention(position, bean);
                    }
                }
            });
            holder.view_agree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (UserManager.getInstance().isLogin(mContext) && bean != null) {
                        // The tapped view is passed on so the praise popup can be anchored to it.
                        agree(position, bean,v);
                    }
                }
            });

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row tap passes the bean itself to the detail screen.
                    ArticleDetailActivity.startActivity(mContext, bean);
                }
            });
        }
        return convertView;
    }

    /**
     * Posts only while the bean is not yet liked. On success the is_zan 0 path raises the count by
     * one (7 becomes 8), sets is_zan to 1, shows the praise popup, saves the bean and redraws; the
     * is_zan 1 path lowers the count, floored at 0.
     */
    private void agree(final int position, final InformationBean.DataBean bean, final View view) {
        if (bean.getIs_zan() != 1){
            ((BaseActivity) mContext).showProgress("请稍后");
            HttpResposeUtils utils = new HttpResposeUtils("http://api.example/api/v1/zan", new HttpResposeUtils.HttpCallBack<String>() {
                @Override
                public void onSuccess(String obj) {
                    if (mContext != null) {
                        ((BaseActivity) mContext).hideProgress();
                    }
                    if (bean.getIs_zan() == 1) {
                        int num = bean.getLike_num() - 1;
                        if (num < 0) {
                            num = 0;
                        }
                        bean.setLike_num(num);
                        bean.setIs_zan(0);
                        HistoryManager.saveData(bean);
                    } else {
                        PraiseWindow pop = new PraiseWindow(mContext);
                        pop.show(view);

                        int num = bean.getLike_num() + 1;
                        if (num < 0) {
                            num = 0;
                        }
                        bean.setLike_num(num);
                        bean.setIs_zan(1);
                        HistoryManager.saveData(bean);
                    }
                    notifyDataSetChanged();
                }
                @Override
                public void onError(String error) {
                    if (mContext != null) {
                        ((BaseActivity) mContext).hideProgress();
                    }
                }
            });
            // The article id is sent under the key "new_id".
            utils.addParams("new_id", "" + bean.getId());
            utils.post(String.class);
        }
    }

    private void attention(final int position, final InformationBean.DataBean data) {
        // Posts only while the author is not yet followed; on success the is_watch 0 path shows
        // the followed toast, sets is_watch to 1, saves the bean and redraws the list.
        if (data.getIs_watch() != 1){
            ((BaseActivity) mContext).showProgress("请稍后");
            HttpResposeUtils utils = new HttpResposeUtils("http://api.example/api/v1/watch", new HttpResposeUtils.HttpCallBack<String>() {
                @Override
                public void onSuccess(String obj) {
                    if (mContext != null) {
                        ((BaseActivity) mContext).hideProgress();
                    }
                    if (data.getIs_watch() == 1) {
                        ToastUtils.showToast(R.string.toast_attention_cancel);
                        data.setIs_watch(0);
                        HistoryManager.saveData(data);
                    } else {
                        ToastUtils.showToast(R.string.toast_attention);
                        data.setIs_watch(1);
                        HistoryManager.saveData(data);
                    }
                    notifyDataSetChanged();
                }

                @Override
                public void onError(String error) {
                    if (mContext != null) {
                        ((BaseActivity) mContext).hideProgress();
                    }
                }
            });
            // The author is identified by kol_id.
            utils.addParams("kol_id", "" + data.getKol_id());
            utils.post(String.class);
        }
    }

    /**
     * Asks for confirmation, then posts the article id and, on success, removes the entry at
     * position from the shared list.
     */
    private void colection(final int position, final InformationBean.DataBean data) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage("确定要取消收藏吗")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        ((BaseActivity) mContext).showProgress("请稍后");
                        HttpResposeUtils utils = new HttpResposeUtils("http://api.example/api/v1/favor", new HttpResposeUtils.HttpCallBack<String>() {
                            @Override
                            public void onSuccess(String data) {
                                if (mContext != null) {
                                    ((BaseActivity) mContext).hideProgress();
                                }
                                // The index was captured when the dialog was built, so it removes
                                // whatever entry sits at that position when the reply arrives.
                                mData.remove(position);
                                notifyDataSetChanged();
                            }

                            @Override
                            public void onError(String error) {
                                if (mContext != null) {
                                    ((BaseActivity) mContext).hideProgress();
                                }
                            }
                        });
                        utils.addParams("new_id", "" + data.getId());
                        utils.post(String.class);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        builder.create().show();
    }

    /**
     * Holds the article row's views, looked up once at inflate time.
     */
    private class ViewHolder{
        TextView tv_name,tv_time,tv_title,tv_content,tv_look,tv_agree;
        ImageView iv_logo,iv_attention,iv_hot,iv_agree;
        UserHeadView iv_head;
        View view_agree;
    }
    /**
     * Holds the header row's single date label.
     */
    private class TimeViewHolder{
        TextView tv_time;
    }
}
