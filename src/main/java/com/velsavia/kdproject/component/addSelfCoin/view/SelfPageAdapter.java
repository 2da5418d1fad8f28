/*
 * List adapter for platform rows, each showing a platform's name, its logo (with a placeholder
 * image) and a check mark. The check state is likeTmp when the user has set it and is_like
 * otherwise. Tapping a row writes the opposite of what is shown into likeTmp and calls
 * notifyDataSetChanged to redraw, leaving is_like as received so PlatformBean.hasNotChange can
 * compare the two.
 */
package com.velsavia.kdproject.component.addSelfCoin.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsavia.kdproject.R;
import com.velsavia.kdproject.base.BaseListAdapter;
import com.velsavia.kdproject.component.addSelfCoin.bean.PlatformBean;
import com.velsavia.kdproject.utils.ImageHelper;
import com.zhy.autolayout.utils.AutoUtils;

/**
 *  description: 平台适配器<br/>
 */

public class SelfPageAdapter extends BaseListAdapter {
    public SelfPageAdapter(Context context) {
        super(context);
    }

    class ViewHolder {
        public ImageView img;
        public ImageView flag;
        public TextView name;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are inflated once and reused, with the ViewHolder kept in the view tag to skip
        // repeated findViewById calls.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_selfadd_platform, null);
            holder = new ViewHolder();
            holder.img = convertView.findViewById(R.id.iv_platform_icon);
            holder.flag = convertView.findViewById(R.id.iv_platform_checkFlag);
            holder.name = convertView.findViewById(R.id.tv_platform_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PlatformBean bean = (PlatformBean) mList.get(position);
        holder.name.setText(bean.getName());
        ImageHelper.showImg(mContext,bean.getLogo(),holder.img, R.drawable.self_paltform_holder);
        // likeTmp 未被修改(TEMP)时使用 is_like,否则使用本地临时选中状态
        int finalLikeFlag = bean.getLikeTmp() != PlatformBean.TEMP ? bean.getLikeTmp() : bean.getIs_like();
        if (finalLikeFlag == PlatformBean.LIKE) {
            holder.flag.setImageResource(R.drawable.self_platform_checked);
        } else {
            holder.flag.setImageResource(R.drawable.self_paltform_unchecked);
        }
        // The listener is replaced on every bind so a recycled row acts on its current bean.
        // Example: is_like 1 with likeTmp TEMP shows checked; a tap sets likeTmp to 0 (unchecked),
        // and a second tap sets it back to 1, matching is_like again.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (finalLikeFlag == PlatformBean.LIKE) {
                    bean.setLikeTmp(PlatformBean.UNLIKE);
                } else {
                    bean.setLikeTmp(PlatformBean.LIKE);
                }
                notifyDataSetChanged();
            }
        });
        AutoUtils.auto(convertView);
        return convertView;
    }
}
