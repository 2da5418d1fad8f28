/*
 * The same tab host as BaseTabLayoutFragment, but its pages come from
 * TabLayouStateViewPagerAdapter; everything else is inherited.
 */
package com.velsavia.kdproject.base

import android.support.v4.view.PagerAdapter

import com.velsavia.kdproject.common.TabLayouStateViewPagerAdapter

abstract class BaseTabStateLayoutFragment : BaseTabLayoutFragment() {

    override fun getViewPagerAdapter(): PagerAdapter {
        return TabLayouStateViewPagerAdapter(childFragmentManager, fragmentList, navigationArr)
    }

}
