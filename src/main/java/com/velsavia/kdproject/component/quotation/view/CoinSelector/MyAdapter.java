/*
 * Binds a list of AddSelfBean coins into grid cells and reports taps, deletions and drag moves to
 * a CoinChangeListener. The list is held by reference, so the caller and the adapter edit the same
 * list. A long press turns on delete mode for the whole grid, and drag moves arrive through
 * onMove, which refuses locked coins. Two flags blank cells during animations: isVisible hides the
 * last cell and remove_position hides one chosen position.
 */
package com.velsavia.kdproject.component.quotation.view.CoinSelector;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsavia.kdproject.R;
import com.velsavia.kdproject.component.addSelfCoin.bean.AddSelfBean;
import com.velsavia.kdproject.component.information.view.channel.DataUtils;
import com.velsavia.kdproject.component.information.view.channel.TouchInterface;

import java.util.Collections;
import java.util.List;

public class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> implements TouchInterface{

    private List<AddSelfBean> list;
    private Context context;
    public boolean isShow;
    /**
     * -1 means no cell is pending removal; remove must follow setRemove, since list.remove(-1)
     * throws IndexOutOfBoundsException.
     */
    public int remove_position=-1;
    boolean isVisible = true;
    private CoinChangeListener changeListener;

    private boolean isUser = false;

    public MyAdapter(Context context, List<AddSelfBean> list){
        this.context = context;
        this.list = list;
    }

    public List<AddSelfBean> getList() {
        return list;
    }

    public void setList(List<AddSelfBean> list) {
        this.list = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder viewHolder = new MyViewHolder(LayoutInflater.from(context).
                inflate(R.layout.item_layout,parent,false));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        final AddSelfBean categoryBean = list.get(position);

        // Locked coins (COIN_EDIT_UNABLE) lose the rounded background, and below they never get a
        // delete icon.
        if (categoryBean.getEditable() == AddSelfBean.COIN_EDIT_UNABLE) {
            holder.tv_des.setBackground(null);
        } else {
            holder.tv_des.setBackgroundResource(R.drawable.rl_shape);
        }
        holder.tv_des.setText(categoryBean.getName());
        holder.tv_des.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (changeListener != null) {
                    changeListener.clickChannel(categoryBean, position);
                }
            }
        });
        //item长按点击事件
        holder.tv_des.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press on any cell turns on delete mode for all cells, not only the
                // pressed one.
                isShow = true;
                notifyDataSetChanged();
                return true;
            }
        });

        holder.iv_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (changeListener != null) {
                    // The listener is told first, while the bean is still in the list;
                    // getAdapterPosition gives the current position even after drags.
                    changeListener.deleteChannel(categoryBean, holder.getAdapterPosition());
                }
                list.remove(holder.getAdapterPosition());
                notifyDataSetChanged();
            }
        });
        if (isShow && categoryBean.getEditable() == AddSelfBean.COIN_EDIT_ENABLE) {
            holder.iv_icon.setVisibility(View.VISIBLE);
        } else {
            holder.iv_icon.setVisibility(View.GONE);
        }

        // While a coin flies in, its cell is the last one because addItem appends, and it shows no
        // name.
        if (!isVisible && (position == list.size() - 1)) {
            holder.tv_des.setText("");
            holder.tv_des.setSelected(true);
            holder.tv_des.setEnabled(true);
        }


        //动画未执行完的处理，动画钟隐藏，动画完成恢复
        if (remove_position == position) {
            holder.tv_des.setText("");
        }

        if (isUser) {
            if (position == 0 || position == 1) {
                holder.tv_des.setEnabled(false);
            }
        }

    }

    public void setCoinChangeListener(CoinChangeListener listener){
        changeListener = listener;
    }

    public void setShow(boolean show){
        isShow = show;
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Refuses the move when either coin is locked. Otherwise it swaps the two, so current 1 and
     * target 3 in [A,B,C,D] give [A,D,C,B]. The run between them, positions 1..2 (or 2..3 when
     * moving from 3 to 1), goes to DataUtils; subList is a view, so its changes land in list.
     */
    @Override
    public boolean onMove(int currentPosition, int targetPosition) {
        AddSelfBean categoryBean = list.get(targetPosition);
        if (categoryBean.getEditable() == AddSelfBean.COIN_EDIT_UNABLE) {
            return false;
        }
        AddSelfBean cur = list.get(currentPosition);
        if (cur.getEditable() == AddSelfBean.COIN_EDIT_UNABLE) {
            return false;
        }
        Collections.swap(list, currentPosition, targetPosition);
        if (targetPosition < currentPosition) {
            List<AddSelfBean> subList = list.subList(targetPosition + 1, currentPosition + 1);
            DataUtils.rightStepList(0, subList);
        } else {
            List<AddSelfBean> subList = list.subList(currentPosition, targetPosition);
            DataUtils.leftStepList(0, subList);
        }
        // Reports the beans now at both positions, after the reshuffle.
        if(changeListener!=null){
            changeListener.positionChange(currentPosition, targetPosition, list.get(currentPosition),list.get(targetPosition));
        }
        notifyItemMoved(currentPosition, targetPosition);
        return true;
    }

    public List<AddSelfBean> getChannnelLst(){
        return list;
    }

    /**
     * Appends the coin and forwards it to addChannel, which is how a coin moved in by CoinSelector
     * gets flagged and saved.
     */
    public void addItem(AddSelfBean channel){
        list.add(channel);
        this.notifyDataSetChanged();
        if(changeListener!=null){
            changeListener.addChannel(channel);
        }
    }

    public void setRemove(int position){
        remove_position = position;
        this.notifyDataSetChanged();
    }

    public void remove(){
        list.remove(remove_position);
        remove_position = -1;
        this.notifyDataSetChanged();
    }


    /**
     * Replaces the list reference without a notify; like setList, the grid redraws only after
     * notifyDataSetChanged.
     */
    public void setListDate(List<AddSelfBean> list){
        this.list = list;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public void setVisible(boolean visible) {
        isVisible = visible;
    }


    class MyViewHolder extends RecyclerView.ViewHolder{
        public TextView tv_des;
        public ImageView iv_icon;

        public MyViewHolder(View itemView) {
            super(itemView);
            iv_icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            tv_des = (TextView) itemView.findViewById(R.id.tv_des);

        }
    }

}
