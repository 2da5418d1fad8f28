/*
 * Load-more footer for the SmartRefreshLayout library: a centred TextView whose text follows the
 * load states until setNoMoreData(true), after which the no-more text stays.
 */
package com.velsavia.kdproject.custom;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.simple.SimpleComponent;

/**
 * The load-more footer: a line of text that follows the pull, or says there is no more.
 */
public class MyFooterView extends SimpleComponent implements RefreshFooter {
    private final TextView text;
    private boolean noMoreData;

    public MyFooterView(Context context) {
        super(context, null, 0);
        text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        // The 30 is in pixels, not dp.
        text.setPadding(0, 30, 0, 30);
        addView(text, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        if (noMoreData) {
            // Clearing the flag does not change the text, which stays until the next handled state
            // change.
            text.setText("没有更多了");
        }
        // Returning true tells the refresh layout the footer handles the no-more state itself.
        return true;
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout layout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        // Once no-more is set, state changes leave the no-more text in place.
        if (noMoreData) {
            return;
        }
        switch (newState) {
            case PullUpToLoad:
                text.setText("上拉加载更多");
                break;
            case ReleaseToLoad:
                text.setText("释放立即加载");
                break;
            case Loading:
                text.setText("正在加载…");
                break;
            // Other states keep whatever text was last set.
            default:
                break;
        }
    }
}
