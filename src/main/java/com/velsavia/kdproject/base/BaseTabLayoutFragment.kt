/*
 * Base fragment that shows a TabLayout bound to a ViewPager of child fragments. The subclass
 * supplies the layout ids, the tab titles and the pages, with titles matched to fragments by
 * index. onCreateView builds the adapter and links the tabs to the pager. initTabView must run
 * after that link exists, because that is when the tabs exist. It gives each tab a custom title
 * view and sizes the tab to its text. Selecting a tab enlarges its title and resizes its
 * indicator. The page being left is paused directly, and it is resumed when it is selected again,
 * as tracked in pausedPages.
 */
package com.velsavia.kdproject.base

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.velsavia.kdproject.R
import com.velsavia.kdproject.common.TabLayouViewPagerAdapter
import com.velsavia.kdproject.custom.FragmentController
import com.velsavia.kdproject.custom.TabFragmentController
import com.velsavia.kdproject.utils.LvDPUtil

abstract class BaseTabLayoutFragment : BaseFragment(), ViewPager.OnPageChangeListener, TabLayout.OnTabSelectedListener {

    lateinit var tabLayout: TabLayout
    lateinit var vp: ViewPager

    /**
     * Titles in tab order. They are rebuilt in every onCreateView from obtainNavigationArr().
     */
    var navigationArr = ArrayList<String>()
    var navigationArrID = ArrayList<String>()

    lateinit var fragmentList: ArrayList<Fragment>

    lateinit var tabLayouViewPagerAdapter: PagerAdapter

    /**
     * Pages paused by onTabUnselected and not resumed since: onTabSelected resumes them, and a
     * resume of this fragment, which resumes every page, forgets them.
     */
    private val pausedPages = HashSet<Fragment>()

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?, connectFail: () -> Unit): View? {
        val view = inflater?.inflate(inflateViewId(),  null)

        // Throws TypeCastException when the inflated view or the TabLayout with that id is
        // missing.
        tabLayout = view?.findViewById<TabLayout>(findTabLayoutId()) ?: throw TypeCastException("null cannot be cast to non-null type android.support.design.widget.TabLayout")
        vp = view!!.findViewById(findViewPagerId())


        // A view made again (e.g. back from the back stack) starts from fresh titles, as
        // fragmentList does.
        navigationArr.clear()
        navigationArr.addAll(obtainNavigationArr())

        // A new list each time, so pages from an earlier view are not kept. The adapter receives
        // this same list instance.
        fragmentList = ArrayList()

        fragmentList.addAll(obtainFragments())

        tabLayouViewPagerAdapter = getViewPagerAdapter()

        vp.adapter = tabLayouViewPagerAdapter
        tabLayout.setupWithViewPager(vp)
        // Must follow setupWithViewPager, because getTabAt returns null before then and tab!! in
        // initTabView would throw.
        initTabView()
        // A limit equal to the page count keeps every page created. For example, 4 tabs keep all 4
        // alive, so pages are paused by the tab callbacks and not destroyed.
        vp.offscreenPageLimit = fragmentList.size

        vp.addOnPageChangeListener(this)
        return view
    }

    /**
     * Open so subclasses can supply a different adapter, as BaseTabStateLayoutFragment does.
     */
    open fun getViewPagerAdapter(): PagerAdapter {
        return TabLayouViewPagerAdapter(childFragmentManager, fragmentList, navigationArr)
    }

    fun initTabView() {
        //设置父Item间隔
        val mTabStrip = tabLayout.getChildAt(0) as LinearLayout
        // Applied as both the left and the right margin, so adjacent tabs are 20dp apart.
        val padding = LvDPUtil.dip2px(tabLayout.context, 10f)

        navigationArr.forEachIndexed { index, s ->
            val tab = tabLayout.getTabAt(index)
            val inflate = layoutInflater.inflate(R.layout.item_tab, null)
            tab?.customView = inflate
            val mTextView = inflate!!.findViewById<TextView>(R.id.tab_name)
            mTextView.text = s

            // Only the tab that is already selected starts at 16sp. The others keep the item_tab
            // size until onTabUnselected sets 15sp.
            if (tab!!.isSelected) {
                mTextView.textSize = 16f
            }

            var width = mTextView.width

            // Before layout the width is 0. measure(0, 0) passes an unspecified spec, so
            // measuredWidth is the text's natural width.
            if (width == 0) {
                mTextView.measure(0, 0)
                width = mTextView.measuredWidth
            }

            val tabView = mTabStrip.getChildAt(index)
            tabView.setPadding(0, 0, 0, 0)
            val layoutParams = tabView.layoutParams as LinearLayout.LayoutParams
            // Clearing the padding and making the tab exactly as wide as its title keeps the
            // indicator under the text only.
            layoutParams.width = width
            layoutParams.leftMargin = padding
            layoutParams.rightMargin = padding
            tabView.layoutParams = layoutParams
            tabView.invalidate()
        }
        tabLayout.setOnTabSelectedListener(this)
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {

    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
        val mTextView = tab?.customView?.findViewById<TextView>(R.id.tab_name)
        mTextView?.isSelected = false
        mTextView?.textSize = 15f
        // tab!! throws if the callback delivers a null tab.
        resizeTabIndicator(tab!!.position)

        val fragment = fragmentList[tab!!.position]
        // The page being left is paused by a direct onPause call, and resumed by onTabSelected.
        // Its controller hook runs only while it is attached.
        fragment.onPause()
        pausedPages.add(fragment)
        if (fragment is TabFragmentController) {
            if (fragment.isAdded)
                fragment?.onTabUnselected()
        }
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        val mTextView = tab?.customView?.findViewById<TextView>(R.id.tab_name)
        mTextView?.isSelected = true
        mTextView?.textSize = 16f
        resizeTabIndicator(tab!!.position)
        val fragment = fragmentList[tab!!.position]
        // onResume is called only when this class paused the page. A page selected for the first
        // time gets no extra onResume.
        if (pausedPages.remove(fragment)) fragment.onResume()
        if (fragment is TabFragmentController) {
            if (fragment.isAdded)
                fragment.onTabSelected()
        }
    }

    override fun onResume() {
        super.onResume()
        pausedPages.clear()
    }

    /**
     * 重新设置TabLayout指示器宽度
     */
    fun resizeTabIndicator(index: Int) {
        val mTabStrip = tabLayout.getChildAt(0) as LinearLayout
        val tab = tabLayout.getTabAt(index)
        if (tab != null) {

            val mTextView = tab.customView?.findViewById<TextView>(R.id.tab_name)
            if (mTextView != null) {
                // The width comes from the paint's measure of the title text, which works even
                // before layout. Measuring the view is the fallback when the text width is 0.
                var width = mTextView.paint.measureText(mTextView.text.toString()).toInt()
                if (width == 0) {
                    mTextView.measure(0, 0)
                    width = mTextView.measuredWidth
                }
                // Only the width changes here. The margins and the cleared padding from
                // initTabView remain.
                val tabView = mTabStrip.getChildAt(index)
                val layoutParams = tabView.layoutParams as LinearLayout.LayoutParams
                layoutParams.width = width
                tabView.layoutParams = layoutParams
                tabView.invalidate()
            }
        }
    }

    abstract fun findTabLayoutId(): Int

    abstract fun findViewPagerId(): Int

    abstract fun obtainNavigationArr(): ArrayList<String>

    abstract fun obtainFragments(): List<Fragment>

    abstract fun inflateViewId(): Int

    override fun onPageScrollStateChanged(state: Int) {

    }

    /**
     * Runs for swipes and for tab clicks alike, and calls firstVisible on pages that implement
     * FragmentController.
     */
    override fun onPageSelected(position: Int) {
        val item = fragmentList[position]
        if (item is FragmentController) {
            item.firstVisible()
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

}
