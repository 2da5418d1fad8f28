package com.velsavia.kdproject.component.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.velsavia.kdproject.R;
import com.velsavia.kdproject.base.BaseActivity;
import com.velsavia.kdproject.common.TabViewPagerAdapter;
import com.velsavia.kdproject.utils.PrefUtils;

import java.util.ArrayList;

/**
 * The first-run guide: three BannerItemFragment pages (argument "index" 0 to 2); the last page's
 * button opens the main screen. Once shown, the splash screen goes straight to the main screen.
 */
public class BannerActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banner);
        PrefUtils.setPrefBoolean(this, "isFirst", false);
        ArrayList<Fragment> pages = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            Bundle bundle = new Bundle();
            bundle.putInt("index", i);
            BannerItemFragment page = new BannerItemFragment();
            page.setArguments(bundle);
            pages.add(page);
        }
        ViewPager pager = (ViewPager) findViewById(R.id.vp_banner);
        pager.setAdapter(new TabViewPagerAdapter(getSupportFragmentManager(), pages));
    }
}
