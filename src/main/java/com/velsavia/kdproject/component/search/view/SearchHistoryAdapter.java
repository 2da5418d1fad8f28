/*
 * Shows each DBSearchHistoryBean key as a history row with a delete icon. Deleting asks the
 * presenter to remove the record, drops the item from the in-memory list and redraws. When the
 * list becomes empty, the optional DataClearListener is notified. The bottom divider is hidden on
 * the last row.
 */
package com.velsavia.kdproject.component.search.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velsavia.kdproject.R;
import com.velsavia.kdproject.base.BaseListAdapter;
import com.velsavia.kdproject.component.search.SearchContract;
import com.velsavia.kdproject.component.search.bean.DBSearchHistoryBean;
import com.zhy.autolayout.utils.AutoUtils;

/**
 * 搜索历史的adapter
 */

public class SearchHistoryAdapter extends BaseListAdapter {

    /**
     * Receives delete requests; it is supplied through the constructor.
     */
    SearchContract.SearchHistoryPresenter mPresenter;
    public SearchHistoryAdapter(Context context, SearchContract.SearchHistoryPresenter presenter) {
        super(context);
        mPresenter = presenter;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is ignored, so no state carries
        // over from an earlier binding.
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_search_history, null);
        TextView textView = (TextView) itemView.findViewById(R.id.text);
        final DBSearchHistoryBean bean = (DBSearchHistoryBean) mList.get(position);
        textView.setText(bean.getKey());
        itemView.findViewById(R.id.iv_searchHistory_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order of steps: the presenter deletes the stored record, the entry is
                // removed from mList at the captured position, the list is redrawn, and then the
                // size is checked for the empty case.
                mPresenter.deleteHistory(bean);
                mList.remove(position);
                notifyDataSetChanged();
                // The listener is optional; when none has been set, emptying the list only redraws
                // it.
                if (mList.size() == 0 && clearListener != null){
                    clearListener.dataClear();
                }
            }
        });

        View line = itemView.findViewById(R.id.v_searchHistory_btmLine);
        // Only the final row hides its divider. For example, with 3 items only position 2 has no
        // bottom line.
        if (position == getCount() - 1){
            line.setVisibility(View.GONE);
        }else{
            line.setVisibility(View.VISIBLE);
        }
        // AutoUtils.auto rescales the row's layout sizes for the screen before it is returned.
        AutoUtils.auto(itemView);
        return itemView;
    }

    /**
     * Lets the owner react when the last history entry has been deleted.
     */
    interface DataClearListener {
        void dataClear();
    }

    private DataClearListener clearListener;
    public void setClearListener(DataClearListener clearListener) {
        this.clearListener = clearListener;
    }
}
