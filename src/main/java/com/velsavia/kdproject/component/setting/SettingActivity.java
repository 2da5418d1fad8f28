/*
 * Settings screen with four rows that share one item layout. onCreate sets the content, initView
 * fills the row titles and the cache size, and then initListener makes this activity the click
 * handler for every row. onClick dispatches by view id to the about web page, feedback, the update
 * screen, or a confirmation dialog for clearing the cache. After the cache is cleared, the
 * displayed size is read again.
 */
package com.velsavia.kdproject.component.setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.velsavia.kdproject.R;
import com.velsavia.kdproject.base.BaseActivity;
import com.velsavia.kdproject.component.feedback.FeedbackActivity;
import com.velsavia.kdproject.component.my.view.WebActivity;
import com.velsavia.kdproject.component.update.UpdateActivity;
import com.velsavia.kdproject.utils.DataCleanManager;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The rows reuse one layout containing tv_title, so each row's title is set in code.
     */
    private View view_feedback, view_update, view_clear_cache, view_about;
    private TextView tv_cache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initView();
        initListener();
    }

    private void initView() {
        setCustomTitle("设置");
        view_feedback = findViewById(R.id.view_feedback);
        view_update = findViewById(R.id.view_update);
        view_clear_cache = findViewById(R.id.view_clear_cache);
        // tv_cache is the right-hand text inside the clear-cache row and holds the cache size.
        tv_cache = (TextView) view_clear_cache.findViewById(R.id.tv_right);
        view_about = findViewById(R.id.view_about);

        ((TextView)(view_feedback.findViewById(R.id.tv_title))).setText("意见反馈");
        ((TextView)(view_update.findViewById(R.id.tv_title))).setText("版本升级");
        ((TextView)(view_clear_cache.findViewById(R.id.tv_title))).setText("清除缓存");
        ((TextView)(view_about.findViewById(R.id.tv_title))).setText("关于我们");

        // Shows the text returned by DataCleanManager.getApplicationCache.
        tv_cache.setText(DataCleanManager.getApplicationCache(this));
    }

    /**
     * Must run after initView, because the row fields are assigned there.
     */
    private void initListener() {
        view_feedback.setOnClickListener(this);
        view_update.setOnClickListener(this);
        view_clear_cache.setOnClickListener(this);
        view_about.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Ids other than these four fall through and do nothing.
        switch (view.getId()){
            case R.id.view_about:
                // WebActivity receives the page title and address as "title" and "url" extras.
                Intent aboutIntent = new Intent(getActivity(), WebActivity.class);
                aboutIntent.putExtra("title", "关于我们");
                aboutIntent.putExtra("url", "http://h5.company.example/phoneMerge/about.html");
                startActivity(aboutIntent);
                break;
            case R.id.view_clear_cache:
                clearCache();
                break;
            case R.id.view_feedback:
                Intent feedbackIntent = new Intent(getActivity(), FeedbackActivity.class);
                startActivity(feedbackIntent);
                break;
            case R.id.view_update:
                Intent intent = new Intent(getActivity(), UpdateActivity.class);
                startActivity(intent);
                break;
        }
    }

    private void clearCache() {
        // The dialog is shown before its window's content is replaced with dialog_default. tv_no,
        // tv_yes and tv_msg are then found on that window.
        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.dialog_default);
        TextView tv_no = (TextView) window.findViewById(R.id.tv_no);
        TextView tv_yes = (TextView) window.findViewById(R.id.tv_yes);
        TextView tv_msg = (TextView) window.findViewById(R.id.tv_msg);
        tv_msg.setText("是否清除缓存");
        tv_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        tv_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On confirm, the dialog is closed, application data is cleaned through
                // DataCleanManager, and the cache size is re-read into tv_cache.
                alertDialog.dismiss();
                DataCleanManager.cleanApplicationData(SettingActivity.this);
                tv_cache.setText(DataCleanManager.getApplicationCache(SettingActivity.this));
            }
        });
    }
}
