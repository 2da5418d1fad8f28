/*
 * Backs a ViewPager with the caller's fragment and title lists, kept by reference, so the page
 * count is the fragment list's size at the moment the pager asks.
 */
package com.velsavia.kdproject.common;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages with titles, read from the lists it is given.
 */
public class TabLayouViewPagerAdapter extends FragmentPagerAdapter {
    private final ArrayList<Fragment> fragments;
    private final ArrayList<String> titles;

    public TabLayouViewPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments, ArrayList<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are matched to pages by index, so the titles list needs an entry at every page
        // position.
        return titles.get(position);
    }
}
