/*
 * RecyclerView adapter with the same code as FollowKolAdapter, except that it inflates
 * item_follow_kol_attention with the same view ids. Each row gets a round avatar, nickname, follow
 * icon and v badge. An avatar tap opens KolActivity for the bean's kol id, and a follow tap hands
 * the bean to the listener. Rows are replaced with resetData or extended with addData, and each
 * ends in one full refresh.
 */
package com.velsavia.kdproject.component.information.view;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsavia.kdproject.R;
import com.velsavia.kdproject.component.information.bean.KolBean;
import com.velsavia.kdproject.component.kol.view.KolActivity;
import com.velsavia.kdproject.utils.ImageHelper;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

public class FollowKolAdapterAttention extends RecyclerView.Adapter<FollowKolAdapterAttention.MyViewHolder>{

    /**
     * Starts empty and changes only through addData, so nothing shows until data arrives.
     */
    private List<KolBean> mList;
    private Context mContext;

    public FollowKolAdapterAttention(Context mContext) {
        this.mContext = mContext;
        mList = new ArrayList<>();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(
                LayoutInflater.from(mContext).
                        inflate(R.layout.item_follow_kol_attention, null));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final KolBean bean = mList.get(position);
        // Both follow states and both badge states are set on every bind because holders are
        // reused; skipping either branch would leave the previous bean's icon in place.
        if (bean.getIs_watch() == KolBean.FOLLOWED) {
            holder.follow.setImageResource(R.drawable.kol_followed);
        } else {
            holder.follow.setImageResource(R.drawable.kol_unfollow);
        }
        ImageHelper.showImgCricle(mContext, bean.getImg(),
                holder.img, R.drawable.icon_user_defualt);
        holder.name.setText(bean.getNick());

        holder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tap casts mContext to Activity, so the adapter needs an Activity to be built
                // with or this throws ClassCastException.
                KolActivity.startActivity((Activity) mContext, bean.getKol_id());
            }
        });

        holder.follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) listener.followClick(bean);
            }
        });
        if (bean.getIs_v() == KolBean.IS_V) {
            holder.v.setVisibility(View.VISIBLE);
        } else {
            holder.v.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder{

        ImageView img;
        ImageView follow;
        TextView name;
        ImageView v;

        public MyViewHolder(View view) {
            super(view);
            AutoUtils.auto(view);
            img = view.findViewById(R.id.iv_follow_img);
            follow = view.findViewById(R.id.iv_follow_flag);
            name = view.findViewById(R.id.tv_follow_name);
            v = view.findViewById(R.id.iv_follow_v);
        }
    }

    /**
     * Clears first so the one notifyDataSetChanged in addData covers the reset.
     */
    public void resetData(List list) {
        mList.clear();
        addData(list);
    }

    /**
     * Raw List: non-KolBean elements fail with ClassCastException in onBindViewHolder, and a null
     * list fails with NullPointerException in addAll.
     */
    public void addData(List list) {
        mList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * The listener type is FollowKolAdapter.KolClickListener, so one listener object can be set on
     * both adapters.
     */
    private FollowKolAdapter.KolClickListener listener;
    public void setListener(FollowKolAdapter.KolClickListener listener) {
        this.listener = listener;
    }
    public interface KolClickListener {
        void followClick(KolBean bean);
    }
}
