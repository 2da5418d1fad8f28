/*
 * Builds the news screen's tabbed pager from stored categories. It reads the children of parent 2
 * once, sorted by index, and derives both the tab titles and the feed fragments from that list.
 * Only categories named as the flash-news, Twitter or mini-blog feeds become pages, and Twitter is
 * dropped for channels set to hide it. Each page gets its presenter, wired with the category id,
 * when it is created.
 */
package com.velsavia.kdproject.component.news

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View
import com.velsavia.kdproject.R
import com.velsavia.kdproject.base.BaseMoudleList
import com.velsavia.kdproject.base.BaseTabLayoutFragment
import com.velsavia.kdproject.base.ChannelConfig
import com.velsavia.kdproject.component.information.bean.CategoryBean
import com.velsavia.kdproject.component.miniBlog.presenter.MiniBlogPresenter
import com.velsavia.kdproject.component.miniBlog.view.MiniBlogFragment
import com.velsavia.kdproject.component.newsFlash.presenter.NewsFlashPresenter
import com.velsavia.kdproject.component.newsFlash.view.NewsFlashFragment
import com.velsavia.kdproject.component.twitter.presenter.TwitterPresenter
import com.velsavia.kdproject.component.twitter.view.TwitterFragment
import com.velsavia.kdproject.component.db.DataBaseHelper
import com.velsavia.kdproject.utils.WalleChannelReader

class NewsFragment : BaseTabLayoutFragment() {


    /**
     * This is read from the database on first access and kept for the fragment's lifetime, so
     * later category changes are not seen by this instance.
     */
    val tabList: List<CategoryBean.CategoryChildBean> by lazy {
        val categoryDao = DataBaseHelper.getHelper().categoryDao
        val findAll = categoryDao.queryForAll()
        findAll.filter {
            it.parent_id == 2
        }.sortedBy {
            it.index
        }
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Keeps pages within two positions of the current one alive, so with three feeds no page
        // is recreated while swiping.
        vp.offscreenPageLimit = 2
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun inflateViewId(): Int {
        return R.layout.fragment_news
    }

    override fun findTabLayoutId(): Int {
        return R.id.tl_news_navigation
    }

    override fun findViewPagerId(): Int {
        return R.id.vp_news_pages
    }

    /**
     * This walks tabList with the same filters and in the same order as obtainFragments, so title
     * i names fragment i. Changing one filter without the other would misalign them.
     */
    override fun obtainNavigationArr(): ArrayList<String> {
        val arrayList = ArrayList<String>()
        for (tab in tabList) {
            //判断如果是隐藏twitter渠道，则不显示twitter
            if(ChannelConfig.isHideTwitter(WalleChannelReader.getChannel(context))){
                if(tab.name.equals(getString(R.string.Twitter))){
                    continue
                }
            }
            // Only the feeds obtainFragments makes a page for get a title.
            if (tab.name !in listOf(getString(R.string.newFlash), getString(R.string.Twitter), getString(R.string.miniBolg))) {
                continue
            }
            arrayList.add(tab.name)
        }
        return arrayList
    }

    override fun obtainFragments(): MutableList<Fragment> {
        val fragments = ArrayList<Fragment>()
        for (tab in tabList) {
            val id = tab.id.toString()
            val name = tab.name
            if (name == getString(R.string.newFlash)) {
                val newsFlashFragment = NewsFlashFragment()
                // The presenter is not kept in a variable; it is built only to pair the new
                // fragment with a module carrying this category id as a string.
                NewsFlashPresenter(newsFlashFragment, BaseMoudleList("http://api.example/api/v1/new", id))
                fragments.add(newsFlashFragment)
            } else if (name == getString(R.string.Twitter)) {
                //判断如果是隐藏twitter渠道，则不显示twitter
                if(!ChannelConfig.isHideTwitter(WalleChannelReader.getChannel(context))){
                    val twitterFragment = TwitterFragment()
                    TwitterPresenter(twitterFragment, BaseMoudleList("http://api.example/api/v1/new", id))
                    fragments.add(twitterFragment)
                }
            } else if (name == getString(R.string.miniBolg)) {
                val miniBlogFragment = MiniBlogFragment()
                MiniBlogPresenter(miniBlogFragment, BaseMoudleList("http://api.example/api/v1/new", id))
                fragments.add(miniBlogFragment)
            }
        }
        return fragments
    }

    /**
     * item indexes the built page list, not tabList, since skipped categories have no page.
     */
    fun setTab(item: Int) {

        vp.currentItem = item
    }
}
