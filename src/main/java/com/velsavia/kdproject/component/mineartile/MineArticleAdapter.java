/*
 * Turns each article bean into an item_collection row, reusing row views through a ViewHolder
 * stored in the view's tag. The list it draws is the caller's own ArrayList, so the activity's
 * appends and clears appear once notifyDataSetChanged runs. A tap on the like area posts a like
 * request and, on success, changes the bean's like count and flag in place and redraws. The follow
 * and favorite-removal handlers follow the same pattern: post, hide progress, update local state,
 * notify. The context is cast to BaseActivity for the progress dialog, so the adapter must be
 * created with a BaseActivity.
 */
package com.velsavia.kdproject.component.mineartile;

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
import com.velsavia.kdproject.utils.HttpResposeUtils;
import com.velsavia.kdproject.utils.ImageHelper;
import com.velsavia.kdproject.utils.NumUtils;
import com.velsavia.kdproject.utils.PraiseWindow;
import com.velsavia.kdproject.utils.TimeUtil;
import com.velsavia.kdproject.utils.ToastUtils;

import java.util.ArrayList;

public class MineArticleAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The list passed to the constructor, held by reference, so this adapter and the activity read
     * and change one list.
     */
    private ArrayList<InformationBean.DataBean> mData;

    public MineArticleAdapter(Context context, ArrayList<InformationBean.DataBean> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no recycled row is available, so the views are inflated and
        // looked up once and cached in the tag.
        if (convertView == null) {
            // Inflated with a null parent, so the layout parameters on the item's root are not
            // applied from a parent.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_collection, null);
            holder = new ViewHolder();
            holder.iv_logo = (ImageView) convertView.findViewById(R.id.iv_logo);
            holder.iv_head = (UserHeadView) convertView.findViewById(R.id.view_head);
            holder.iv_attention = (ImageView) convertView.findViewById(R.id.iv_attention);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.iv_hot = (ImageView) convertView.findViewById(R.id.iv_hot);
            holder.tv_look = (TextView) convertView.findViewById(R.id.tv_look);
            holder.view_agree = convertView.findViewById(R.id.view_agree);
            holder.iv_agree = (ImageView) convertView.findViewById(R.id.iv_agree);
            holder.tv_agree = (TextView) convertView.findViewById(R.id.tv_agree);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Set on every bind because a recycled row may come from any position.
        holder.iv_attention.setVisibility(View.GONE);//我的作品隐藏关注
        final InformationBean.DataBean bean = mData.get(position);
        // When the bean is null the recycled row keeps the text and images from its previous
        // position.
        if (bean != null) {
            holder.tv_name.setText(bean.getAuthor());
            holder.tv_time.setText(TimeUtil.getTimeDifference(bean.getRelease_date()));
            holder.tv_title.setText(NumUtils.filterTitle(bean.getTitle()));
            // Any exception here is caught so the rest of the row still binds; the content view
            // then keeps its old text.
            try {
                holder.tv_content.setText(bean.getContentBrief());
            } catch (Exception e) {

            }
            holder.tv_look.setText("" + NumUtils.formatSuperNum(bean.getPv()));
            holder.tv_agree.setText("" + NumUtils.formatSuperNum(bean.getLike_num()));
            ImageHelper.showNewsImg(mContext, bean.getCover(), holder.iv_logo);
            holder.iv_head.setImg(bean.getAuthor_img());
            holder.iv_head.setV(bean.getIs_v());
            // Only 0 shows the unchecked icon; any other value shows the checked one.
            if (bean.getIs_zan() == 0) {
                holder.iv_agree.setImageResource(R.drawable.item_page_zan_uncheck);
            } else {
                holder.iv_agree.setImageResource(R.drawable.item_page_zan_check);
            }
            // Only the value 1 shows the hot badge; anything else hides it.
            if (bean.getIs_hot()==1){
                holder.iv_hot.setVisibility(View.VISIBLE);
            }else {
                holder.iv_hot.setVisibility(View.GONE);
            }
        }
        // Listeners are set again on each bind so they capture this row's position and bean rather
        // than those of the row the view last showed.
        holder.iv_attention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //关注
                attention(position, bean);
            }
        });
        holder.view_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点赞
                agree(position, bean, v);
            }
        });
        // Tapping anywhere else on the row opens the detail screen for this bean.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArticleDetailActivity.startActivity(mContext, bean);
            }
        });
        return convertView;
    }

    /**
     * 点赞
     */
    private void agree(final int position, final InformationBean.DataBean bean, final View view) {
        // A bean already flagged 1 sends nothing, so the request is only made for an item not yet
        // liked.
        if (bean.getIs_zan() == 1) {
        } else {
            ((BaseActivity) mContext).showProgress("请稍后");
            HttpResposeUtils utils = new HttpResposeUtils("http://app.example/api/v1/zan", new HttpResposeUtils.HttpCallBack<String>() {
                @Override
                public void onSuccess(String data) {
                    if (mContext != null) {
                        ((BaseActivity) mContext).hideProgress();
                    }
                    // The branch follows the flag as it is when the response arrives; example:
                    // like_num 7 with flag 0 becomes 8 with flag 1 and a PraiseWindow shown over
                    // the tapped view.
                    if (bean.getIs_zan() == 1) {
                        int like_num = bean.getLike_num() - 1;
                        // Keeps the count from going below zero, so a count of 0 stays 0.
                        if (like_num < 0) {
                            like_num = 0;
                        }
                        bean.setLike_num(like_num);
                        bean.setIs_zan(0);
                    } else {
                        PraiseWindow pop = new PraiseWindow(mContext);
                        pop.show(view);
                        int like_num = bean.getLike_num() + 1;
                        if (like_num < 0) {
                            like_num = 0;
                        }
                        bean.setLike_num(like_num);
                        bean.setIs_zan(1);
                    }
                    // The bean was changed in place, so a redraw is enough for the new icon and
                    // count to appear.
                    notifyDataSetChanged();
                }

                @Override
                public void onError(String data) {
                    if (mContext != null) {
                        ((BaseActivity) mContext).hideProgress();
                    }
                }
            });
            // The server identifies the article by the bean's id sent as new_id.
            utils.addParams("new_id", "" + bean.getId());
            utils.post(String.class);
        }
    }

    /**
     * 关注
     */
    private void attention(int position, final InformationBean.DataBean data) {
        ((BaseActivity) mContext).showProgress("请稍后");
        HttpResposeUtils utils = new HttpResposeUtils("http://app.example/api/v1/watch", new HttpResposeUtils.HttpCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                if (mContext != null) {
                    ((BaseActivity) mContext).hideProgress();
                }
                // Flips the follow flag: 1 becomes 0 with the cancel toast, any other value
                // becomes 1.
                if (data.getIs_watch() == 1) {
                    ToastUtils.showToast(R.string.toast_attention_cancel);
                    data.setIs_watch(0);
                } else {
                    ToastUtils.showToast(R.string.toast_attention);
                    data.setIs_watch(1);
                }
                // Redraws so rows bound to this bean pick up its changed follow state.
                notifyDataSetChanged();
            }

            @Override
            public void onError(String error) {
                if (mContext != null) {
                    ((BaseActivity) mContext).hideProgress();
                }
            }
        });
        // The followed author is identified by the bean's kol_id.
        utils.addParams("kol_id", "" + data.getKol_id());
        utils.post(String.class);
    }

    /**
     * Asks for confirmation first; only the positive button posts the favorite request, and the
     * negative button closes the dialog with no change.
     */
    private void colection(final int position, final InformationBean.DataBean data) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage("确定要取消收藏吗")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        ((BaseActivity) mContext).showProgress("请稍后");
                        HttpResposeUtils utils = new HttpResposeUtils("http://app.example/api/v1/favor", new HttpResposeUtils.HttpCallBack<String>() {
                            @Override
                            public void onSuccess(String data) {
                                if (mContext != null) {
                                    ((BaseActivity) mContext).hideProgress();
                                }
                                // Removes by the position captured when the dialog opened; since
                                // the list is shared, the activity's mData shrinks too.
                                mData.remove(position);
                                notifyDataSetChanged();
                            }

                            @Override
                            public void onError(String data) {
                                if (mContext != null) {
                                    ((BaseActivity) mContext).hideProgress();
                                }
                            }
                        });
                        utils.addParams("new_id", "" + data.getId());
                        utils.post(String.class);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        //不需要作处理
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Caches one row's child views so a recycled row skips the findViewById lookups.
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
