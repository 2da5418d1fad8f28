/*
 * Shows one KOL's profile as a header above a paged article list, and keeps the follow button, fan
 * count and list rows in step with follow and like events. One presenter object serves as both the
 * list presenter and the detail presenter. onViewCreated inflates the header, adds it to the list
 * and registers with EventBus. firstVisible, also called from every onResume, loads the list and
 * the detail only once. The detail comes back through notifyKolDtlData, and EventBus handlers then
 * patch the header in place.
 */
package com.velsavia.kdproject.component.kol.view

import android.content.Context
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import com.velsavia.kdproject.R
import com.velsavia.kdproject.base.BaseListAdapter
import com.velsavia.kdproject.base.BasePresenter
import com.velsavia.kdproject.common.ArticleListFragment
import com.velsavia.kdproject.component.articleDetail.view.ArticleDetailActivity
import com.velsavia.kdproject.component.information.InformationContract
import com.velsavia.kdproject.component.information.ThmbUpManager
import com.velsavia.kdproject.component.information.bean.ArticleBeanEvent
import com.velsavia.kdproject.component.information.bean.InformationBean
import com.velsavia.kdproject.component.information.bean.KolBean
import com.velsavia.kdproject.component.information.view.PageAdapter
import com.velsavia.kdproject.component.kol.KolContract
import com.velsavia.kdproject.component.kol.KolFollowManager
import com.velsavia.kdproject.databinding.FragmentKolDtlBinding
import com.velsavia.kdproject.utils.ImageHelper
import com.zhy.autolayout.utils.AutoUtils

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class KolFragment : ArticleListFragment<InformationBean.DataBean>(),KolContract.KolDtlView,KolContract.KolView,InformationContract.ArticleItemClickListener {
    override fun zanClick(obj: Any, id: Int) {
        // obj must be an InformationBean.DataBean, or the cast throws ClassCastException.
        var dataBean: InformationBean.DataBean = obj as InformationBean.DataBean
        ThmbUpManager.get().thmbUp(dataBean.articleBeanEvent,this)
    }

    override fun followClick(kolBean: KolBean?) {
        KolFollowManager.get().followKol(kolBean,this)
    }

    override fun kolDataNotify() {
    }

    /**
     * Holds the same object as mPresenter, cast in setPresenter.
     */
    lateinit var dtlPresenter: KolContract.KolDtlPresenter
    lateinit var dtlBinding: FragmentKolDtlBinding
    /**
     * Set in onAttach only when the host Context implements KolTitleInflater. Otherwise it stays
     * uninitialized, and notifyKolDtlData throws when it reaches setKolName.
     */
    lateinit var titleInflater: KolTitleInflater
    /**
     * Read only when getAdapter builds the adapter, so a later setParentView call does not reach
     * an adapter that already exists.
     */
    var  parent : ViewGroup? = null

    override fun firstVisible() {
        // hasStart keeps repeated onResume calls from reloading: only the first call fetches.
        if(!hasStart) {
            hasStart = true
            mPresenter.refresh()
            dtlPresenter.obtainKolDtl()
        }
    }

    override fun onResume() {
        super.onResume()
        firstVisible()
    }

    override fun notifyKolDtlData(kolBean: KolBean) {
        dtlBinding.kol = kolBean
        titleInflater.setKolName(kolBean.nick)
        ImageHelper.showImgCricle(activity,kolBean.img,dtlBinding.ivKolImg,R.drawable.icon_user_defualt)
        // The listener captures this kolBean, so each rebind replaces the KOL that a tap follows.
        dtlBinding.tvKolFollow.setOnClickListener(){
            KolFollowManager.get().followKol(kolBean,this)
        }
        // Any is_watch value other than FOLLOWED gets the "plus follow" styling.
        if( kolBean.is_watch == KolBean.FOLLOWED) {
            dtlBinding.tvKolFollow.setBackgroundResource(R.drawable.shape_kol_dtl_followed)
            dtlBinding.tvKolFollow.text = getString(R.string.followed)
            dtlBinding.tvKolFollow.setTextColor(resources.getColor(R.color.gray999))
        }else{
            dtlBinding.tvKolFollow.setBackgroundResource(R.drawable.shape_kol_dtl_follow)
            dtlBinding.tvKolFollow.text = getString(R.string.plusFollow)
            dtlBinding.tvKolFollow.setTextColor(resources.getColor(R.color.tabSelectedTextColor))
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun kolFlEvent( beanEvent: KolBean){
        if(beanEvent.is_watch == KolBean.FOLLOWED) {
            // The bound count is changed by one per event: with fans_num 10, a FOLLOWED event
            // gives 11 and any other event gives 9.
            dtlBinding.kol.fans_num += 1
            dtlBinding.tvKolFollow.setBackgroundResource(R.drawable.shape_kol_dtl_followed)
            dtlBinding.tvKolFollow.text = getString(R.string.followed)
            dtlBinding.tvKolFollow.setTextColor(resources.getColor(R.color.gray999))
        }else{
            dtlBinding.kol.fans_num -= 1
            dtlBinding.tvKolFollow.setBackgroundResource(R.drawable.shape_kol_dtl_follow)
            dtlBinding.tvKolFollow.text = getString(R.string.plusFollow)
            dtlBinding.tvKolFollow.setTextColor(resources.getColor(R.color.tabSelectedTextColor))
        }
        // The count text is set by hand after the field change so the header shows the new number.
        dtlBinding.tvKolFansNum.text = dtlBinding.kol.fansNumFmt()
        // Redraws the rows so they show the new follow state.
        mAdapter.notifyDataSetChanged()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun articleEvent( beanEvent: ArticleBeanEvent){
        mAdapter.notifyDataSetChanged()
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Pull-to-refresh is turned off.
        refreshLayout?.setEnableRefresh(false)
        showEmtpy = true
        // Inflated with no parent and not attached, because addHeaderView attaches it. AutoUtils
        // then scales it to the screen.
        dtlBinding = DataBindingUtil.inflate(layoutInflater,R.layout.fragment_kol_dtl,null,false)
        val header =  dtlBinding.root
        AutoUtils.auto(header)
        listView?.addHeaderView(header)
        // Clears any item click listener set earlier before this one is set.
        listView?.onItemClickListener = null
        listView?.setOnItemClickListener { adapterView, view, i, l ->
            // position 0 is the header view
            if(i!=0) {
                // The header shifts adapter positions by one: tapping list position 1 opens item
                // 0.
                ArticleDetailActivity.startActivity(activity,mAdapter.getItem(i-1) as InformationBean.DataBean)
            }
        }
        // The view can be made again while the fragment lives.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    override fun getAdapter(): BaseListAdapter {

        val adapter = PageAdapter(activity)
        adapter.setParent(parent)
        adapter.setListener(this)
        return adapter
    }

    override fun setPresenter(presenter: BasePresenter) {
        super.setPresenter(presenter)
        // The presenter must implement KolContract.KolDtlPresenter as well, or this cast throws
        // ClassCastException.
        dtlPresenter  = presenter as KolContract.KolDtlPresenter
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        if(context is KolTitleInflater) {
            titleInflater = context
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the (first) register call in onViewCreated.
        EventBus.getDefault().unregister(this)
    }

    public fun setParentView( parent : ViewGroup){
        this.parent = parent
    }

    public interface KolTitleInflater{
        fun setKolName(name : String)
    }
    override fun setEmpty(msg: String) {
        if(showEmtpy!!) {
            // The header's height becomes the top margin, so the empty view sits below the header.
            // If the header has not been laid out yet, this height is 0.
            val height = dtlBinding.root.height
            layout_empty?.visibility = View.VISIBLE
            // This cast needs layout_empty to sit inside a FrameLayout.
            val param = layout_empty?.layoutParams as android.widget.FrameLayout.LayoutParams
            param.topMargin = height
            layout_empty?.setPadding(0,80,0,0)
            iv_emtpy?.setImageResource(R.drawable.icon_default_empty)
            tv_empty?.text = "暂无作品"
        }
    }
}
