/*
 * Displays a fixed screen titled 星球建设规划 whose single image view Glide fills with the icon_plan
 * drawable. It holds no other state and takes no input.
 */
package com.velsavia.kdproject.component.my.view;

import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.velsavia.kdproject.R;
import com.velsavia.kdproject.base.BaseActivity;

public class PlanActivity extends BaseActivity{
    private ImageView iv_logo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan);
        initView();
    }

    private void initView() {
        setCustomTitle("星球建设规划");
        iv_logo = (ImageView) findViewById(R.id.iv_logo);
        Glide.with(this).load(R.drawable.icon_plan).into(iv_logo);
    }
}
