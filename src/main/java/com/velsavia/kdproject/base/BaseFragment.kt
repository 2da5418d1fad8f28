/*
 * Gives fragments a shared wrapper: their content view is placed in a full-size FrameLayout with a
 * hidden network-failure view stacked above it. The loading HUD is shown or hidden only while the
 * fragment is attached. Subclasses supply their content through the four-argument onCreateView
 * instead of the framework one.
 */
package com.velsavia.kdproject.base

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.velsavia.kdproject.R
import com.velsavia.kdproject.custom.svprogress.SVProgressHUD
import com.velsavia.kdproject.utils.ToastUtils
import com.zhy.autolayout.utils.AutoUtils

open class BaseFragment : Fragment() {
    /**
     * Bound to the host activity on first use; the isAttach checks keep that first use to attached
     * periods.
     */
    val progress: SVProgressHUD by lazy {SVProgressHUD(activity)}
    /**
     * Set only in onCreateView, so calling connectFail before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var netBorkenView: View
    var isAttach = false

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Subclasses receive a function that calls connectFail, which gives them a way to reach
        // the failure view.
        val contentView = onCreateView(inflater, container, savedInstanceState) { connectFail() }
        val layout = FrameLayout(activity)
        val layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        layout.layoutParams = layoutParams
        // Forces the content to fill the wrapper; this is skipped when the content has no layout
        // params yet.
        contentView?.layoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
        contentView?.layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
        layout.addView(contentView)
        netBorkenView =
                layoutInflater.inflate(R.layout.pop_net_broken, null)
        // Added after the content, so it draws above it when shown.
        layout.addView(netBorkenView)
        netBorkenView.visibility = View.GONE
        return layout
    }

    open fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?, connectFail: () -> Unit): View? {
        // By default this falls back to Fragment's own onCreateView.
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    fun connectFail(): View? {
        return netBorkenView
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        isAttach = true
    }

    override fun onDetach() {
        super.onDetach()
        isAttach = false
    }

    open fun hideProgress(){
        // The attached check comes first, so a detached fragment never creates the HUD here.
        if (isAttach&&progress.isShowing){
            progress.dismiss()
        }
    }

    open fun showProgress(s:String){
        if (!isAttach) return
        if (progress.isShowing){
            progress.setText(s)
        }else{
            progress.showWithMaskType(SVProgressHUD.SVProgressHUDMaskType.Black)
        }
    }
    open fun toast(s:String?){
        ToastUtils.showToast(s)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scales the wrapper returned from onCreateView through AutoUtils.
        AutoUtils.auto(view)
    }
}
