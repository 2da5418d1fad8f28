package com.velsavia.kdproject.news;

import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.velsavia.kdproject.R;
import com.velsavia.kdproject.base.BaseListFragment;
import com.velsavia.kdproject.component.news.NewsFragment;
import com.velsavia.kdproject.component.newsFlash.view.NewsFlashFragment;
import com.velsavia.kdproject.information.InformationScreens;

/**
 * The news tab in a host activity, made as MainActivity makes it, on the channels the start stores.
 */
public abstract class NewsScreens extends InformationScreens {

    public NewsFragment openNews() throws Exception {
        storeChannels();
        FragmentActivity host = open(FragmentActivity.class, null);
        host.setTheme(R.style.AppTheme);
        NewsFragment tab = new NewsFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        return tab;
    }

    /** The list of the tab's page, once the tab is on that page and the list holds count items. */
    public static ListView feed(NewsFragment tab, int page, int count) {
        tab.getVp().setCurrentItem(page);
        Object fragment = tab.getFragmentList().get(page);
        ListView list = fragment instanceof NewsFlashFragment
                ? ((NewsFlashFragment) fragment).getMListView().getWrappedList()
                : ((BaseListFragment<?>) fragment).getListView();
        settle(() -> list.getAdapter() != null && list.getAdapter().getCount() == count && list.getChildCount() > 0);
        return list;
    }
}
