/*
 * Hosts a tabbed pager of news channels and a slide-in channel selector that can add, remove,
 * reorder and jump to channels. The selector reports changes through the ChannelChangeListener
 * callbacks. Each callback edits navigationArr and fragmentList at the same index, then notifies
 * the pager adapter and rebuilds the tabs, so titles and pages stay paired. The controller icon
 * toggles the selector together with a fading guide bar, and channelSelectorIsShow and channelEdit
 * carry that state between onClick and showChannleGuide. Each page is bound to a presenter and
 * module when it is created, and every page selection is logged as an analytics event.
 */
package com.velsavia.kdproject.component.information.view

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.velsavia.kdproject.R
import com.velsavia.kdproject.base.BaseMoudleList
import com.velsavia.kdproject.base.BasePresenter
import com.velsavia.kdproject.base.BaseTabStateLayoutFragment
import com.velsavia.kdproject.base.BaseView
import com.velsavia.kdproject.component.information.bean.CategoryBean
import com.velsavia.kdproject.component.information.moudle.ChannelMoudleImpl
import com.velsavia.kdproject.component.information.moudle.FollowMoudleImpl
import com.velsavia.kdproject.component.information.moudle.TopLineMoudleImpl
import com.velsavia.kdproject.component.information.presenter.ChannelPresenterImpl
import com.velsavia.kdproject.component.information.presenter.FollowPresenterImpl
import com.velsavia.kdproject.component.information.presenter.InformationPresenter
import com.velsavia.kdproject.component.information.presenter.PagePresenter
import com.velsavia.kdproject.component.information.presenter.TopLinePresenterImpl
import com.velsavia.kdproject.component.information.view.channel.ChannelChangeListener
import com.velsavia.kdproject.custom.FragmentController
import com.velsavia.kdproject.manager.EventCountManager
import com.velsavia.kdproject.utils.ToastUtils

class InformationFragment : BaseTabStateLayoutFragment(), BaseView, ChannelChangeListener, View.OnClickListener {

    var channelController: ImageView? = null
    /**
     * True while the selector is in edit mode; the edit button flips it, and it is reset to false
     * when the guide finishes fading out.
     */
    var channelEdit = false
    /**
     * Flipped on each tap of the controller icon; it decides whether that tap shows or dismisses
     * the selector.
     */
    var channelSelectorIsShow = false
    private lateinit var channleSelector: ChannelSelector
    var llChannelGuide: LinearLayout? = null


    lateinit var mPresenter: InformationPresenter
    override fun setPresenter(presenter: BasePresenter) {
        // Any presenter that is not an InformationPresenter fails here with ClassCastException.
        this.mPresenter = presenter as InformationPresenter
    }

    override fun showProgress(msg: String) {
    }

    override fun hideProgress() {
    }

    override fun toast(msg: String?) {
        ToastUtils.showToast(msg)
    }


    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        llChannelGuide = view?.findViewById(R.id.ll_information_channelGuide)
        llChannelGuide?.setOnClickListener(this)
        view?.findViewById<TextView?>(R.id.tv_information_channelEdit)?.setOnClickListener(this)
        // A new selector is built for each created view, and every channel change it reports
        // arrives in the ChannelChangeListener methods below.
        channleSelector = ChannelSelector(activity)
        channleSelector.setChannelChangeListener(this)
        // The presenter is created only to wire the selector to its module; this fragment keeps no
        // reference to it.
        ChannelPresenterImpl(channleSelector, ChannelMoudleImpl())
        channleSelector.attach(view?.findViewById(R.id.fl_information_channelContainer))
        channelController = view?.findViewById(R.id.iv_information_channelController)
        channelController?.setOnClickListener(this)

    }

    override fun onClick(v: View?) {
        val id = v?.id
        if (id == R.id.iv_information_channelController) {
            // The flag is flipped first so the guide fade, the selector and the icon rotation all
            // follow the new state.
            channelSelectorIsShow = !channelSelectorIsShow
            showChannleGuide(channelSelectorIsShow)
            val anim: Animation
            if (channelSelectorIsShow) {
                channleSelector.show()
                anim = AnimationUtils.loadAnimation(activity, R.anim.rotate_start)
            } else {
                anim = AnimationUtils.loadAnimation(activity, R.anim.rotate_end)
                channleSelector.dismiss()

            }
            // fillAfter keeps the icon at the end pose of the rotation, so it stays turned while
            // the selector is open.
            anim.setFillAfter(true)
            v?.startAnimation(anim)
        } else if (id == R.id.tv_information_channelEdit) {
            channelEdit = !channelEdit
            (v as TextView).text = if (channelEdit) getString(R.string.finish) else getString(R.string.edit)
            // The selector mode and the button label switch together, so the label reads finish
            // while editing and edit otherwise.
            channleSelector.edit(channelEdit)

        }

    }

    fun showChannleGuide(show: Boolean) {
        val animation: AlphaAnimation
        if (show) {
            // INVISIBLE keeps the space of the line in the layout, so nothing below it shifts
            // while the guide fades in.
            view!!.findViewById<View>(R.id.channelLine).setVisibility(View.INVISIBLE)
            animation = AlphaAnimation(0F, 1F)
            animation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(anim: Animation?) {
                }

                override fun onAnimationEnd(anim: Animation?) {
                }

                override fun onAnimationStart(anim: Animation?) {
                    // The guide is made visible as the fade starts, so it is seen going from
                    // transparent to opaque.
                    llChannelGuide?.visibility = View.VISIBLE
                }

            })


        } else {
            view!!.findViewById<View>(R.id.channelLine).visibility = View.VISIBLE
            animation = AlphaAnimation(1F, 0F)
            animation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(anim: Animation?) {
                }

                override fun onAnimationEnd(anim: Animation?) {
                    // The guide is removed and edit mode is reset only after the fade-out ends, so
                    // the label and the flag return to edit even when the guide was closed
                    // mid-edit.
                    llChannelGuide?.visibility = View.GONE
                    view?.findViewById<TextView?>(R.id.tv_information_channelEdit)?.text = getString(R.string.edit)
                    channelEdit = false
                }

                override fun onAnimationStart(anim: Animation?) {

                }

            })
        }
        // Both the fade-in and the fade-out last 300 ms.
        animation.duration = 300
        llChannelGuide?.startAnimation(animation)
    }


    override fun onStart() {
        super.onStart()

    }


    override fun inflateViewId(): Int {
        return R.layout.fragment_information
    }

    override fun findTabLayoutId(): Int {
        return R.id.tl_information_navigation
    }

    override fun findViewPagerId(): Int {
        return R.id.vp_information_pages
    }

    /**
     * Both lists start empty, and the addChannel callbacks fill navigationArr and fragmentList
     * later.
     */
    override fun obtainNavigationArr(): ArrayList<String> {
        return ArrayList()
    }

    override fun obtainFragments(): MutableList<Fragment> {
        return ArrayList()
    }

    override fun addChannel(channel: CategoryBean.CategoryChildBean?) {
        // A null channel or a null name throws NullPointerException before either list changes, so
        // titles and pages stay in step.
        navigationArr.add(channel?.name ?: throw NullPointerException())
        val page = Page()
        PagePresenter(page, BaseMoudleList("http://news.example/api/v1/new", channel!!.id.toString()))
        fragmentList.add(page)
        tabLayouViewPagerAdapter.notifyDataSetChanged()
        // The limit equals the page count, so every page stays alive; with 5 pages the pager keeps
        // all 5 instead of recreating them on swipes.
        vp.offscreenPageLimit = fragmentList.size
        initTabView()
        if (fragmentList[vp.currentItem] is FragmentController) {
            (fragmentList[vp.currentItem] as FragmentController).firstVisible()
        }
    }

    override fun addChannel(channels: MutableList<CategoryBean.CategoryChildBean>?) {
        // An empty or null list only shows a toast; the adapter is still notified, the current
        // item is still set and the tabs are still rebuilt.
        if (channels == null || channels.size == 0) {
            toast(getString(R.string.initFail))
        }

        channels?.forEach {
            navigationArr.add(it.name)
            // The page type is chosen by comparing the channel name with string resources. The
            // topLine name gets a TopLineFragment, and the follow name gets a FollowFragment whose
            // module is given "1" instead of the channel id. Any other name gets a plain Page
            // keyed by its channel id.
            when (it.name) {
                getString(R.string.topLine) -> {
                    val page = TopLineFragment()
                    page.setParent(vp)
                    TopLinePresenterImpl(page, TopLineMoudleImpl("http://news.example/api/v1/new", it.id.toString()))
                    fragmentList.add(page)
                }
                getString(R.string.follow) -> {
                    val page = FollowFragment()
                    page.parent = vp
                    FollowPresenterImpl(page, FollowMoudleImpl("http://news.example/api/v1/new_watch", "1"))
                    fragmentList.add(page)

                }

                else -> {
                    val page = Page()
                    page.parent = vp
                    PagePresenter(page, BaseMoudleList("http://news.example/api/v1/new", it.id.toString()))
                    fragmentList.add(page)
                }
            }

        }
        tabLayouViewPagerAdapter.notifyDataSetChanged()
        vp.offscreenPageLimit = fragmentList.size
        // The pager opens on the second tab rather than the first.
        vp.currentItem = 1
        initTabView()
    }

    override fun deleteChannel(channel: CategoryBean.CategoryChildBean?, position: Int) {
        // Index 1 must still exist after the removal, so at least two pages have to remain.
        vp.currentItem = 1
        // Removing at the same position from both lists keeps title i matched with page i.
        navigationArr.removeAt(position)
        fragmentList.removeAt(position)
        tabLayouViewPagerAdapter.notifyDataSetChanged()
        initTabView()
        if (fragmentList[1] is FragmentController

        ) {
            (fragmentList[1] as FragmentController).firstVisible()
        }
    }

    override fun clickChannel(channel: CategoryBean.CategoryChildBean?, position: Int) {
        // The channel is looked up by name. If two channels share a name, the first one wins, and
        // a name that is not present leaves the current page unchanged.
        val index = navigationArr.indexOf(channel?.name)
        if (index != -1) {
            vp.currentItem = index
        }
        // The call goes through the controller's click path, which flips channelSelectorIsShow.
        // This closes the selector when it is open, with the guide fade and the icon rotation.
        onClick(channelController)
    }

    override fun positionChange(beforePosition: Int, afterPosition: Int, beforeBean: CategoryBean.CategoryChildBean, afterBean: CategoryBean.CategoryChildBean) {
        // Moves one item: with names A,B,C,D, before 2 and after 0, removing C gives A,B,D and
        // inserting at 0 gives C,A,B,D. The fragment list gets the same move so each title stays
        // with its page.
        val beforeName = navigationArr.removeAt(beforePosition)
        navigationArr.add(afterPosition, beforeName)


        val beforeFragment = fragmentList.removeAt(beforePosition) as Page
        fragmentList.add(afterPosition, beforeFragment)
        tabLayouViewPagerAdapter.notifyDataSetChanged()
        vp.currentItem = 1
        initTabView()
        if (fragmentList[1] is FragmentController

        ) {
            (fragmentList[1] as FragmentController).firstVisible()
        }


    }

    /**
     * Each page selection logs a click_sub_tab event that carries the tab title at that position.
     */
    override fun onPageSelected(position: Int) {
        super.onPageSelected(position)
        val args = mapOf("key_sub_tab" to navigationArr[position])
        EventCountManager.onEvent(activity, "click_sub_tab", args)
    }


}
