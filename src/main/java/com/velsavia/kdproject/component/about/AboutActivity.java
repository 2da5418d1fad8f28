/*
 * Static screen: it shows the activity_about layout and sets the custom title to "关于我们" (About us)
 * through BaseActivity.
 */
package com.velsavia.kdproject.component.about;

import android.os.Bundle;

import com.velsavia.kdproject.R;
import com.velsavia.kdproject.base.BaseActivity;

public class AboutActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initView();
    }

    private void initView() {
        setCustomTitle("关于我们");
    }
}
