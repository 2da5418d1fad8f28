/*
 * Shows a static screen titled "我的家族": it inflates its layout and sets the title bar, passing -1
 * to setCenterImg, with no data or listeners.
 */
package com.velsavia.kdproject.component.wallet;

import android.os.Bundle;

import com.velsavia.kdproject.R;
import com.velsavia.kdproject.base.BaseActivity;

public class MineGroupActivity extends BaseActivity {



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_group);
        initView();
    }

    private void initView(){
        setCenterImg(-1);
        setCustomTitle("我的家族");
    }
}
