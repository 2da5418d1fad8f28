/*
 * Binds a list of MyCoinBean rows to swipeable list items through BaseSwipeAdapter. generateView
 * inflates and scales a row, and fillValues caches its child views in a ViewHolder tag, then fills
 * in the name, volume, logo, signed change rate and yuan price. Row, delete and top taps pass the
 * position and bean to the one OnMyCoinItemClickListener given to setListener. resetData swaps in
 * a new list, and every data change first closes any rows that were swiped open.
 */
package com.velsavia.kdproject.component.quotation.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.velsavia.kdproject.R;
import com.velsavia.kdproject.component.quotation.bean.MyCoinBean;
import com.velsavia.kdproject.utils.ImageHelper;
import com.velsavia.kdproject.utils.NumUtils;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的币种适配器
 */
public class MyCoinAdapter extends BaseSwipeAdapter {

    Context mContext;
    /**
     * resetData replaces this reference with the caller's list as is, so getCount and getItem read
     * that same list.
     */
    List<MyCoinBean> mList = new ArrayList<>();
    /**
     * The single receiver for row, delete and top taps; the row tap checks it for null before
     * calling it.
     */
    private OnMyCoinItemClickListener listener;

    public MyCoinAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getSwipeLayoutResourceId(int i) {
        // The id of the SwipeLayout inside item_my_coin, which the swipe library opens and closes
        // per position.
        return R.id.swipe;
    }

    @Override
    public View generateView(int i, ViewGroup viewGroup) {
        // The row is inflated without a parent, then AutoUtils.auto rescales its dimensions for
        // the screen.
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_my_coin, null);
        AutoUtils.auto(inflate);
        return inflate;
    }

    @Override
    public void fillValues(final int position, View convertView) {
        // The holder is kept as the view's tag after the first bind, so recycled views skip the
        // findViewById lookups.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            holder.cnyPrice = (TextView) convertView.findViewById(R.id.tv_myCoin_cnyPrice);
            holder.cnyName = (TextView) convertView.findViewById(R.id.tv_myCoin_cnyName);
            holder.del = (TextView) convertView.findViewById(R.id.tv_myCoin_del);
            holder.top = (TextView) convertView.findViewById(R.id.tv_myCoin_top);
            holder.name = (TextView) convertView.findViewById(R.id.tv_myCoin_name);
            holder.rate = (TextView) convertView.findViewById(R.id.tv_myCoin_rate);
            holder.eName = (TextView) convertView.findViewById(R.id.tv_myCoin_eName);
            holder.price = (TextView) convertView.findViewById(R.id.tv_myCoin_price);
            holder.item = convertView.findViewById(R.id.ll_myCoin_item);
            holder.logo = (ImageView) convertView.findViewById(R.id.iv_coin_img);
            holder.toKLine = (ImageView) convertView.findViewById(R.id.iv_myCoin_toKLine);
            holder.vol = (TextView) convertView.findViewById(R.id.tv_myCoin_vol);
            convertView.setTag(holder);
        }
        // The click listeners below capture this bean and position and are replaced on every bind,
        // so a recycled row always reports its current item.
        final MyCoinBean bean = mList.get(position);
        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onKLineClick(position,bean);
                }
                // Closing the item collapses the row if it was swiped open when tapped.
                closeItem(position);
            }
        });
        holder.name.setText(bean.getName());
        holder.cnyName.setText(bean.getIntroduce());
        holder.vol.setText(String.format(mContext.getString(R.string.myCoinDealVol), NumUtils.volFormat(bean.getcVolume())));
        holder.eName.setText(bean.getE_name());
        ImageHelper.showImgCricle(mContext, bean.getLogo(), holder.logo, R.drawable.self_paltform_holder);
        int changeColor;
        // A rate below zero gets the riseLo colour and no added sign; zero or above gets riseHi
        // and a leading "+". For example, "-1.5" parses negative and is shown in riseLo, while "2"
        // is shown in riseHi with "+". The price text takes the same colour.
        try {
            Float s = Float.parseFloat(bean.getRate());
            String rate = NumUtils.rateFormat(bean.getRate());
            if (s < 0) {
                changeColor = mContext.getResources().getColor(R.color.riseLo);
                holder.rate.setText(rate + "%");
            } else {
                changeColor = mContext.getResources().getColor(R.color.riseHi);
                holder.rate.setText("+" + rate + "%");
            }
            holder.rate.setTextColor(changeColor);
            holder.cnyPrice.setTextColor(changeColor);
        } catch (Exception e) {
            // Float.parseFloat throws on a null or non-numeric rate; the raw string is then shown
            // with "%" in the riseHi colour.
            holder.rate.setText(bean.getRate() + "%");
            changeColor = mContext.getResources().getColor(R.color.riseHi);
            holder.rate.setTextColor(changeColor);
            holder.cnyPrice.setTextColor(changeColor);

        }

        String cnyPrice = NumUtils.priceFormat(bean.getCny_price());
        // Prefixes the formatted price with the yen/yuan sign and a space.
        holder.cnyPrice.setText("\u00A5 " + cnyPrice);
        holder.del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDel(position, bean);
            }
        });
        holder.top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onTop(position, bean);
            }
        });
    }

    class ViewHolder {
        public TextView cnyName;
        public TextView cnyPrice;
        public TextView del;
        public TextView top;
        public TextView name;
        public TextView rate;
        public TextView eName;
        public TextView price;
        public View item;
        public ImageView logo;
        public ImageView toKLine;
        public TextView vol;

    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable across resetData.
        return position;
    }

    public void resetData(List<MyCoinBean> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    public void setListener(OnMyCoinItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        // Open swipe rows are closed before the refresh, so an open state is not carried over to
        // different data at the same position.
        closeAllItems();
        super.notifyDataSetChanged();
    }

    /**
     * Row-tap callback; setPage is declared here but never called by this adapter.
     */
    public interface KLineClickListener {
        void onKLineClick(int position,MyCoinBean bean);

        void setPage(int page);
    }

    /**
     * The listener type setListener takes; it adds delete and pin-to-top taps to the row tap.
     */
    public interface OnMyCoinItemClickListener extends KLineClickListener {

        void onDel(int position, MyCoinBean bean);

        void onTop(int position, MyCoinBean bean);
    }


}
