/*
 * Binds InformationBean.DataBean articles to result rows showing title, update time, author and
 * cover image, reusing rows through a ViewHolder tag. Tapping a row opens ArticleDetailActivity
 * for that row's bean.
 */
package com.velsavia.kdproject.component.search.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsavia.kdproject.R;
import com.velsavia.kdproject.base.BaseListAdapter;
import com.velsavia.kdproject.component.articleDetail.view.ArticleDetailActivity;
import com.velsavia.kdproject.component.information.bean.InformationBean;
import com.velsavia.kdproject.utils.ImageHelper;
import com.velsavia.kdproject.utils.NumUtils;
import com.zhy.autolayout.utils.AutoUtils;

/**
 * 搜索结果适配器
 */

public class SearchResultAdapter extends BaseListAdapter {

    public SearchResultAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // New rows are inflated and their views cached with setTag. Recycled rows take the cached
        // holder back with getTag.
        if (convertView == null)
        {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_search_result, null);
            holder = new ViewHolder();
            holder.img = (ImageView) convertView.findViewById(R.id.item_search_img);
            holder.author = (TextView) convertView.findViewById(R.id.item_search_author);
            holder.publishTime = (TextView) convertView.findViewById(R.id.item_search_publishTime);
            holder.title = (TextView) convertView.findViewById(R.id.tv_search_title);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        final InformationBean.DataBean bean = (InformationBean.DataBean) mList.get(position);
        // The title passes through NumUtils.filterTitle before display, and the time shown is the
        // updated_at value.
        holder.title.setText(NumUtils.filterTitle(bean.getTitle()));
        holder.publishTime.setText(bean.getUpdated_at());
        holder.author.setText(bean.getAuthor());
        // ImageHelper loads the cover into img, using icon_news_defualt as the fallback drawable.
        ImageHelper.showImg(mContext, bean.getCover(), holder.img, R.drawable.icon_news_defualt);


        // The listener is rebound on each call, so a recycled row opens its current article rather
        // than an earlier one.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArticleDetailActivity.startActivity(mContext, bean);
            }
        });
        // AutoUtils.auto runs on every bind, including on recycled rows.
        AutoUtils.auto(convertView);
        return convertView;
    }

    /**
     * Caches the row's views so they are looked up only when the row is first inflated.
     */
    class ViewHolder {
        public ImageView img;
        // 资讯标题
        public TextView title;
        // 资讯发布时间
        public TextView publishTime;
        // 作者名字
        public TextView author;
    }
}
