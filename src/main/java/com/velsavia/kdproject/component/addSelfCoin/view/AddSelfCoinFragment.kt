/*
 * A tab-and-pager screen that asks the presenter for coin categories once its view is created,
 * then builds one SelfPageFragment tab per category in addCoins. The presenter receives this
 * fragment as its view, so its list results arrive through the BaseViewList overrides. Those
 * overrides forward each result to the current page, which is held in baseListView. Switching
 * pages copies the matching category id into the module's type_id and refreshes, so each refresh
 * runs with the selected category. Page indexes line up with addSelfList only after addCoins has
 * run.
 */
package com.velsavia.kdproject.component.addSelfCoin.view

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View

import com.velsavia.kdproject.R
import com.velsavia.kdproject.base.BasePresenter
import com.velsavia.kdproject.base.BaseTabLayoutFragment
import com.velsavia.kdproject.base.BaseViewList
import com.velsavia.kdproject.component.addSelfCoin.bean.AddSelfBean
import com.velsavia.kdproject.component.addSelfCoin.bean.PlatformBean
import com.velsavia.kdproject.component.addSelfCoin.moudle.SelfPageMoudle
import com.velsavia.kdproject.component.addSelfCoin.presenter.SelfPagePresenter
import com.velsavia.kdproject.utils.ToastUtils

class AddSelfCoinFragment : BaseTabLayoutFragment(), AddSelfCionView {

    /**
     * The page that list callbacks are forwarded to. It is null until addCoins builds the pages,
     * so forwarding before then does nothing.
     */
    var baseListView: BaseViewList<PlatformBean>? = null

    val mMoudle: SelfPageMoudle by lazy {
        SelfPageMoudle("", "")
    }

    /**
     * Created on first use with this fragment as its view.
     */
    val mPresenter: SelfPagePresenter by lazy {
        SelfPagePresenter(this, mMoudle)
    }

    /**
     * Categories in tab order: index i matches fragmentList[i] and navigationArr[i] as built in
     * addCoins.
     */
    var addSelfList: List<AddSelfBean>? = null


    override fun inflateViewId(): Int {
        return R.layout.fragment_self_page
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mPresenter.obtainCoins()
    }

    override fun findTabLayoutId(): Int {
        return R.id.tl_selfPage_navigation
    }

    override fun findViewPagerId(): Int {
        return R.id.vp_selfPage_pages
    }

    override fun obtainNavigationArr(): ArrayList<String> {
        return arrayListOf()
    }

    override fun obtainFragments(): MutableList<Fragment> {
        return mutableListOf()
    }

    override fun onPageSelected(position: Int) {
        super.onPageSelected(position)
        baseListView = fragmentList[position] as BaseViewList<PlatformBean>
        // If addCoins has not run yet, addSelfList is null and type_id becomes the text "null".
        mMoudle.type_id = addSelfList?.get(position)?.id.toString()
        mPresenter.refresh()
    }

    override fun finish() {
        activity.finish()
    }

    override fun refreshFinish(success: Boolean) {
        baseListView?.refreshFinish(success)
    }

    override fun loadMore(hasMore: Boolean) {
        baseListView?.loadMore(hasMore)
    }

    override fun add(list: List<PlatformBean>) {
        baseListView?.add(list)
    }

    override fun toast(s: String?) {
        ToastUtils.showToast(s)
    }

    override fun reset(list: List<PlatformBean>) {
        baseListView?.reset(list)
    }

    fun onTitleBarRightBtnClick() {
        mPresenter.finish()
    }

    override fun firstVisible() {

    }

    override fun setPresenter(presenter: BasePresenter) {

    }

    /*
    * 设置添加自选的类型
    * */
    override fun addCoins(list: List<AddSelfBean>) {
        addSelfList = list
        //有数据时候再添加
        if (list.size > 0) {
            // Each category adds one tab title and one page. The first category's id becomes the
            // starting type_id, which matches page 0 being selected below.
            list.forEachIndexed { index, it ->
                if (index == 0) {
                    mMoudle.type_id = it?.id.toString()
                }
                navigationArr.add(it?.name.toString())
                val baseAddSelf = SelfPageFragment()
                fragmentList.add(baseAddSelf)
                // The adapter is notified after every addition so the pager sees the new page
                // count.
                tabLayouViewPagerAdapter.notifyDataSetChanged()
            }
            // Keeps every page alive. For example, with 4 categories the limit is 4, so no page is
            // destroyed while switching tabs.
            vp.offscreenPageLimit = fragmentList.size
            baseListView = fragmentList[0] as BaseViewList<PlatformBean>
            vp.currentItem = 0
            initTabView()
            // Loads data for the first category into page 0. onPageSelected does the same for
            // later tab switches.
            mPresenter.refresh()
        }
    }

    override fun onDestroy() {
        mPresenter.onDestroy()
        super.onDestroy()
    }
}
