package com.velsavia.kdproject.component.information.view.channel;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsavia.kdproject.R;
import com.velsavia.kdproject.component.information.bean.CategoryBean;

import java.util.Collections;
import java.util.List;

/**
 * The selected channels. Its list is ChannelSelector's list. A tap opens the channel, a long press
 * turns on edit mode, where the editable channels show a delete icon. Channels with editable 0
 * (关注, 头条) can be neither deleted nor dragged, nor passed by a drag.
 */
public class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> implements TouchInterface {

    private List<CategoryBean.CategoryChildBean> list;
    private Context context;
    public boolean isShow;
    boolean isVisible = true;
    private ChannelChangeListener changeListener;

    public MyAdapter(Context context, List<CategoryBean.CategoryChildBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_channel, parent, false));
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final CategoryBean.CategoryChildBean bean = list.get(position);
        if (bean.getEditable() == 0) {
            holder.tv_des.setBackground(null);
        } else {
            holder.tv_des.setBackgroundResource(R.drawable.rl_shape);
        }
        holder.tv_des.setText(bean.getName());
        holder.tv_des.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (changeListener != null) {
                    changeListener.clickChannel(bean, holder.getAdapterPosition());
                }
            }
        });
        holder.tv_des.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                isShow = true;
                notifyDataSetChanged();
                return true;
            }
        });
        holder.iv_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener runs while the channel is still in the list: it saves it as not
                // selected, moves it to the other grid and removes its tab.
                int at = holder.getAdapterPosition();
                if (changeListener != null) {
                    changeListener.deleteChannel(bean, at);
                }
                list.remove(at);
                notifyDataSetChanged();
            }
        });
        holder.iv_icon.setVisibility(isShow && bean.getEditable() == 1 ? View.VISIBLE : View.GONE);
        // The last cell waits, blank, for the copy of a channel that is flying in.
        if (!isVisible && position == list.size() - 1) {
            holder.tv_des.setText("");
        }
    }

    public void setChannelChangeListener(ChannelChangeListener listener) {
        changeListener = listener;
    }

    public void setShow(boolean show) {
        isShow = show;
        notifyDataSetChanged();
    }

    public void setVisible(boolean visible) {
        isVisible = visible;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public boolean onMove(int currentPosition, int targetPosition) {
        if (list.get(targetPosition).getEditable() == 0 || list.get(currentPosition).getEditable() == 0) {
            return false;
        }
        Collections.swap(list, currentPosition, targetPosition);
        if (targetPosition < currentPosition) {
            DataUtils.rightStepList(0, list.subList(targetPosition + 1, currentPosition + 1));
        } else {
            DataUtils.leftStepList(0, list.subList(currentPosition, targetPosition));
        }
        if (changeListener != null) {
            changeListener.positionChange(currentPosition, targetPosition, list.get(currentPosition), list.get(targetPosition));
        }
        notifyItemMoved(currentPosition, targetPosition);
        return true;
    }

    public List<CategoryBean.CategoryChildBean> getChannnelLst() {
        return list;
    }

    /** Adds the channel at the end and tells the listener, which saves it and adds its tab. */
    public void addItem(CategoryBean.CategoryChildBean channel) {
        list.add(channel);
        notifyDataSetChanged();
        if (changeListener != null) {
            changeListener.addChannel(channel);
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_des;
        ImageView iv_icon;

        MyViewHolder(View itemView) {
            super(itemView);
            tv_des = itemView.findViewById(R.id.tv_des);
            iv_icon = itemView.findViewById(R.id.iv_icon);
        }
    }
}
