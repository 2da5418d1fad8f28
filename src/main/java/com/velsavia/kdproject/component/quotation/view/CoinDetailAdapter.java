/*
 * Binds price-detail rows for CoinBean items held by BaseListAdapter, recycling row views through
 * a ViewHolder tag. The rise rate decides one color, which is applied to the CNY price, the dollar
 * price and the rate.
 */
package com.velsavia.kdproject.component.quotation.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velsavia.kdproject.R;
import com.velsavia.kdproject.base.BaseListAdapter;
import com.velsavia.kdproject.component.quotation.bean.CoinBean;
import com.zhy.autolayout.utils.AutoUtils;

public class CoinDetailAdapter extends BaseListAdapter
{
	public CoinDetailAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder ;
		if(convertView==null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_coin_price_detail, null);
			holder=new ViewHolder();
			holder.cnyPrice=(TextView) convertView.findViewById(R.id.tv_coin_cnyprice);
			holder.price=(TextView) convertView.findViewById(R.id.tv_coin_price);
			holder.cnyVulumn=(TextView) convertView.findViewById(R.id.tv_coin_volumn);
			holder.cnyHiPrice=(TextView) convertView.findViewById(R.id.tv_coin_high);
			holder.cnyLowPrice=(TextView) convertView.findViewById(R.id.tv_coin_low);
			holder.rate=(TextView) convertView.findViewById(R.id.tv_coin_price_rose);
			convertView.setTag(holder);
		}else {
			holder=(ViewHolder) convertView.getTag();
		}
		
		CoinBean item=(CoinBean) getItem(position);
		// Starts as riseHi, so a rise rate that fails to parse keeps the rising color: "-0.8"
		// picks riseLo, while "1.2", "0" or "abc" pick riseHi.
		int txtClr=R.color.riseHi;
		try {
			if(Float.parseFloat(item.getRiseRate()) <0 ){
				txtClr=R.color.riseLo;
			}else
			{
				txtClr=R.color.riseHi;
			}
		} catch (Exception e) {
		}
		int clr=mContext.getResources().getColor(txtClr);
		
		
		holder.cnyPrice.setText("￥"+item.getCnyprice());
		holder.price.setText("$"+item.getPrice());
		holder.cnyVulumn.setText(item.getCnyVolume());
		holder.cnyHiPrice.setText(item.getCnyHightPrice());
		holder.cnyLowPrice.setText(item.getCnyLowPrice());
		holder.rate.setText(item.getRiseRate()+"%");
		
		// Volume, high and low keep their layout colors; only these three views are tinted.
		holder.price.setTextColor(clr);
		holder.cnyPrice.setTextColor(clr);
		holder.rate.setTextColor(clr);
		
		// AutoUtils is applied on every bind, to recycled rows as well as new ones.
		AutoUtils.auto(convertView);
		return convertView;
	}
	
	class ViewHolder{
		public TextView cnyPrice;
		public TextView price;
		public TextView cnyVulumn;
		public TextView cnyHiPrice;
		public TextView cnyLowPrice;
		public TextView rate;
		
	}
}
