/*
 * Builds the share sheet's four fixed targets, each a title and an icon resource, and shows each
 * one as an item_share cell. The position of a cell is the only link to the action taken, so the
 * order of the adds in the constructor decides which target a tap triggers.
 */
package com.velsavia.kdproject.component.menu;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsavia.kdproject.R;

import java.util.ArrayList;

/**
 * The targets of the share sheet (SharePop), in the order its share(position) reads them:
 * WeChat Moments, WeChat and Weibo share the picture, the fourth keeps it on the phone.
 */
public class ShareAdapter extends BaseAdapter {
    private Activity mContext;
    private ArrayList<ShareData> mData = new ArrayList<>();

    public ShareAdapter(Activity mContext) {
        this.mContext = mContext;
        // The order is fixed: position 0 is Moments, 1 WeChat, 2 Weibo, 3 save. Inserting or
        // reordering entries shifts which action each position maps to.
        mData.add(new ShareData("朋友圈", R.drawable.share_circle));
        mData.add(new ShareData("微信", R.drawable.login_weixin));
        mData.add(new ShareData("微博", R.drawable.login_weibo));
        mData.add(new ShareData("保存到本地", R.drawable.share_download));
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflates through the activity's own inflater, which is why the constructor takes an
            // Activity rather than a plain Context.
            convertView = mContext.getLayoutInflater().inflate(R.layout.item_share, parent, false);
        }
        // The icon and title are set on every call, so a recycled cell shows the right target.
        ShareData data = mData.get(position);
        ((ImageView) convertView.findViewById(R.id.iv_icon)).setImageResource(data.res);
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(data.title);
        return convertView;
    }
}
