package com.velsavia.kdproject.common;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;

/**
 * The home screen's pages, which have no titles.
 */
public class TabViewPagerAdapter extends TabLayouViewPagerAdapter {
    public TabViewPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm, fragments, null);
    }
}
