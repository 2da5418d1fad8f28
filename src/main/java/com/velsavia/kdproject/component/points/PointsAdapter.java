/*
 * Binds the ranking list. Each row shows a rank marker, the user's nick, a head image with its V
 * flag, and the score followed by 枚. Rows are inflated once and then reused through a ViewHolder
 * kept in the view's tag. The list is shared by reference with PointsActivity, so getCount follows
 * its changes after notifyDataSetChanged.
 */
package com.velsavia.kdproject.component.points;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsavia.kdproject.R;
import com.velsavia.kdproject.base.UserHeadView;

import java.util.ArrayList;

public class PointsAdapter extends BaseAdapter {

    private ArrayList<RankData> mData;
    private Context mContext;

    public PointsAdapter(Context mContext, ArrayList<RankData> mData) {
        this.mContext = mContext;
        this.mData = mData;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rank is taken from the row position: 0, 1 and 2 get medal images, and later rows show a
        // number.
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_points_sort, null);
            holder = new ViewHolder();
            holder.iv_head = convertView.findViewById(R.id.view_head);
            holder.iv_mark = convertView.findViewById(R.id.iv_mark);
            holder.tv_mark = convertView.findViewById(R.id.tv_mark);
            holder.tv_title = convertView.findViewById(R.id.tv_title);
            holder.tv_points = convertView.findViewById(R.id.tv_points);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        RankData data = mData.get(position);

        // Every branch sets both marker visibilities because a recycled row may come from a
        // different rank. For example, position 5 reusing the row from position 0 would otherwise
        // still show the medal.
        if (position==0){
            holder.iv_mark.setVisibility(View.VISIBLE);
            holder.tv_mark.setVisibility(View.GONE);
            holder.iv_mark.setImageResource(R.drawable.rank1);
        }else if (position==1){
            holder.iv_mark.setVisibility(View.VISIBLE);
            holder.tv_mark.setVisibility(View.GONE);
            holder.iv_mark.setImageResource(R.drawable.rank2);
        }else if (position==2){
            holder.iv_mark.setVisibility(View.VISIBLE);
            holder.tv_mark.setVisibility(View.GONE);
            holder.iv_mark.setImageResource(R.drawable.rank3);
        }else{
            holder.iv_mark.setVisibility(View.GONE);
            holder.tv_mark.setVisibility(View.VISIBLE);
        }
        // The number is set even when it is hidden; position 3 shows 4.
        holder.tv_mark.setText((position + 1)+"");
        holder.tv_title.setText(data.getNick());
        holder.tv_points.setText(data.getScore_sum()+"枚");
        holder.iv_head.setV(data.getIs_v());
        holder.iv_head.setImg(data.getImg());



        return convertView;
    }

    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated.
     */
    private class ViewHolder {
        private UserHeadView iv_head;
        private ImageView iv_mark;
        private TextView tv_mark;
        private TextView tv_points;
        private TextView tv_title;
    }
}
