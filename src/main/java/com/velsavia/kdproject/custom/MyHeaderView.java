/*
 * Pull-to-refresh header for the SmartRefreshLayout library: a centred TextView whose text is
 * swapped for each pull, release, refreshing and finished state.
 */
package com.velsavia.kdproject.custom;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.simple.SimpleComponent;

/**
 * The pull-to-refresh header: a line of text that follows the pull.
 */
public class MyHeaderView extends SimpleComponent implements RefreshHeader {
    private final TextView text;

    public MyHeaderView(Context context) {
        super(context, null, 0);
        text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        // The 30 is in pixels, not dp.
        text.setPadding(0, 30, 0, 30);
        addView(text, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout layout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        switch (newState) {
            case PullDownToRefresh:
                text.setText("下拉刷新");
                break;
            case ReleaseToRefresh:
                text.setText("释放立即刷新");
                break;
            case Refreshing:
                text.setText("正在刷新…");
                break;
            case RefreshFinish:
                text.setText("刷新完成");
                break;
            // States not listed keep the last text shown.
            default:
                break;
        }
    }
}
