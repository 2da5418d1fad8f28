/*
 * Browse-history screen. initData reads the stored browse records newest first and flattens them
 * into one list, inserting a TimeData header each time the formatted date changes, then hands that
 * list to HistoryAdapter. The title-bar right button opens a confirm dialog that deletes the
 * listed records through the Dao, clears the list and shows the empty state. The adapter holds
 * this same list object, so clearing mData and notifying the adapter refreshes the view.
 */
package com.velsavia.kdproject.component.history;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.velsavia.kdproject.R;
import com.velsavia.kdproject.base.BaseActivity;
import com.velsavia.kdproject.component.db.DataBaseHelper;
import com.velsavia.kdproject.component.information.bean.InformationBean;
import com.velsavia.kdproject.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class HistoryActivity extends BaseActivity {
    /**
     * Mixed list of TimeData headers and browse records, shared by reference with the adapter.
     */
    private ArrayList<InformationBean.DataBean> mData = new ArrayList<>();
    private ListView mListView;
    private HistoryAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        initView();
        // initView must run first, because initData attaches the adapter to mListView.
        initData();
    }

    private void initView() {
        setCustomTitle("历史足迹");
        mListView = findViewById(R.id.mListView);
        setTitleRightText("清空历史");
    }

    @Override
    public void onTitleBarRightBtnClick(@NotNull View view) {
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.dialog_default);

        TextView tv_no = (TextView) window.findViewById(R.id.tv_no);
        TextView tv_yes = (TextView) window.findViewById(R.id.tv_yes);
        TextView tv_msg = (TextView) window.findViewById(R.id.tv_msg);
        tv_msg.setText("确定要清空历史记录吗");

        tv_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        tv_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                try {
                    // If the delete throws, the exception is swallowed and the list and view stay
                    // as they were; otherwise the shared list is emptied and the adapter redraws
                    // it.
                    DataBaseHelper.getHelper().getBrowseHistoryDao().delete(mData);
                    mData.clear();
                    mAdapter.notifyDataSetChanged();
                    showEmpty("没有记录");
                } catch (Exception e) {
                }
            }
        });
    }

    private void initData() {
        try {
            // Sorting descending by browse_at keeps records with the same formatted time next to
            // each other, so comparing each one with the previous time gives one header per group:
            // times A, A, B become header A, record, record, header B, record.
            List<InformationBean.DataBean> mList = DataBaseHelper.getHelper().getBrowseHistoryDao().queryBuilder().orderBy("browse_at", false).query();
            String timeTemp = "";
            for (int i = 0; i < mList.size(); i++) {
                String time = TimeUtil.formatTime(mList.get(i).getBrowse_at());
                // 日期变化时插入一条日期分组标题
                if (!time.equals(timeTemp)) {
                    mData.add(new TimeData(time));
                    timeTemp = time;
                }
                Log.d("", "dev:time:-" + i + "-:" + mList.get(i).toString());
                mData.add(mList.get(i));
            }

            // With no records the empty state is shown, but the adapter is still attached to the
            // empty list so a later refresh works.
            if (mData.size() == 0) {
                showEmpty("没有记录");
            }
            mAdapter = new HistoryAdapter(this, mData);
            mListView.setAdapter(mAdapter);
        } catch (Exception e) {
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mData.clear();
    }
}
