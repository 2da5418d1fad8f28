/*
 * Serves as a shared base for activities: it fills in a common title bar by view id, shows a
 * loading HUD and an empty-state layout, keeps a hidden network-failure overlay on the window, and
 * reports resume and pause to the JPush and Umeng libraries. The title setters look their views up
 * on each call and treat a resource id of -1 as a request to hide the view. Each finger release is
 * broadcast locally with its MotionEvent, and a receiver registered between onStart and onStop
 * walks the window's view tree to find the visible view under that point.
 */
package com.velsavia.kdproject.base

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.support.constraint.ConstraintLayout
import android.support.v4.content.LocalBroadcastManager
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.jpush.android.api.JPushInterface
import com.velsavia.kdproject.R
import com.velsavia.kdproject.custom.svprogress.SVProgressHUD
import com.velsavia.kdproject.utils.L
import com.velsavia.kdproject.utils.ToastUtils
import com.umeng.analytics.MobclickAgent
import com.zhy.autolayout.AutoLayoutActivity
import com.zhy.autolayout.utils.AutoUtils
import com.zhy.autolayout.utils.ScreenUtils

open class BaseActivity : AutoLayoutActivity() {
    /**
     * Lazily built: the first read inflates the overlay, attaches it to the window's decor view
     * and leaves it hidden, so later reads return that same view without adding another.
     */
    val netBorkenView: ConstraintLayout by lazy { inflateNetBroken() }
    /**
     * Created on first use by showProgress or hideProgress and bound to this activity.
     */
    val progress: SVProgressHUD by lazy {SVProgressHUD(this)}

    fun setCenterImg(resourceId: Int) {
        val centerImg = findViewById<ImageView>(R.id.title_center_img)
        // -1 is the hide signal here and in the other title setters; any other value is treated as
        // a drawable or string resource id.
        if (resourceId == -1) {
            centerImg?.visibility = View.GONE
        } else {
            centerImg?.setImageResource(resourceId)
            centerImg?.visibility = View.VISIBLE
        }
    }

    /**
     * Used both as the broadcast action and as the extra key that holds the MotionEvent.
     */
    val VIEW_CLICK = "view click"
    /**
     * Action and extra key for the start broadcast, whose extra is the toString() of
     * getActivity().
     */
    val ACTIVITY_START = "activity start"

    fun inflateNetBroken():ConstraintLayout{
        // Assumes the decor view is a FrameLayout; the cast throws otherwise.
        val parent = window.decorView as FrameLayout
        val overlay = layoutInflater.inflate(R.layout.pop_net_broken, null) as ConstraintLayout
        parent.addView(overlay)
        var statusBarHeight = ScreenUtils.getStatusBarHeight(getActivity())
        // The status bar height in pixels is divided by AutoUtils' per-pixel height ratio so that
        // AutoUtils.auto(overlay), which rescales layout params, turns it back into screen pixels,
        // while the added 110 is scaled like any other design value.
        statusBarHeight = (statusBarHeight / AutoUtils.getPercentHeight1px()).toInt()
        val layoutParams = overlay.layoutParams as FrameLayout.LayoutParams
        layoutParams.topMargin = statusBarHeight + 110
        AutoUtils.auto(overlay)
        // Stays hidden until a caller gets it through connectFail or netBorkenView and shows it.
        overlay.visibility = View.GONE
        return overlay
    }

    /**
     * Subclasses may override this to return another failure view; the default forces the lazy
     * overlay into existence.
     */
    open fun connectFail(): View? {
        return netBorkenView
    }


    fun setCustomTitle(string: String) {
        val titleText = findViewById<TextView>(R.id.title_text)
        titleText?.text= string
    }

    fun setCustomTitle(resourceId: Int) {
        val titleText = findViewById<TextView>(R.id.title_text)
        if (resourceId == -1) {
            titleText?.visibility = View.GONE
        } else {
            // The string overload only sets the text, so visibility is restored here.
            setCustomTitle(getString(resourceId))
            titleText?.visibility = View.VISIBLE
        }
    }


    fun setTitleRightText(resourceId: Int) {
        val btnText = findViewById<TextView>(R.id.title_right_btn)
        if (resourceId == -1) {
            btnText?.visibility = View.GONE
        } else {
            // The string overload already makes the button visible, so the next line only repeats
            // that.
            setTitleRightText(getString(resourceId))
            btnText?.visibility = View.VISIBLE
        }
    }

    fun setTitleRightText(string: String) {
        val titleRightBtn = findViewById<TextView>(R.id.title_right_btn)
        titleRightBtn?.visibility = View.VISIBLE
        titleRightBtn?.text = string
    }

    fun setTitleRightImg(resourceId: Int) {
        val rightImg = findViewById<ImageView>(R.id.title_right_img)
        if (resourceId == -1) {
            rightImg?.visibility = View.GONE
        } else {
            rightImg?.setImageResource(resourceId)
            rightImg?.visibility = View.VISIBLE
        }
    }

    fun setTitleRightImg(resourceId: Int, scaleType: ImageView.ScaleType) {
        val rightImg = findViewById<ImageView>(R.id.title_right_img)
        if (resourceId == -1) {
            rightImg?.visibility = View.GONE
        } else {
            rightImg?.setImageResource(resourceId)
            rightImg?.scaleType = scaleType
            rightImg?.visibility = View.VISIBLE
        }
    }

    fun setTitleRightCopyImg(resourceId: Int) {
        val rightImg = findViewById<ImageView>(R.id.title_right_img_copy)
        if (resourceId == -1) {
            rightImg?.visibility = View.GONE
        } else {
            // Unlike the other image setters, this sets the background rather than the image
            // source.
            rightImg?.setBackgroundResource(resourceId)
            rightImg?.visibility = View.VISIBLE
        }
    }

    fun setTitleLeftImg(resourceId: Int) {
        val leftImg = findViewById<ImageView>(R.id.title_left_img_btn)
        if (resourceId == -1) {
            leftImg?.visibility = View.GONE
        } else {
            leftImg?.setImageResource(resourceId)
            leftImg?.visibility = View.VISIBLE
        }
    }

    /**
     * Takes View.VISIBLE, View.INVISIBLE or View.GONE and applies it to the whole bar, if the bar
     * is present.
     */
    fun setTitleVisibility(visibility: Int) {
        val titleLay = findViewById<View>(R.id.title_bar_web_custom)
        titleLay?.visibility = visibility
    }

    open fun onTitleRightImgClick(view: View) {

    }
    open fun onTitleRightImgCopyClick(view: View) {

    }
    /**
     * By default the left button closes the activity; subclasses override this to change it.
     */
    open fun onTitleBarLeftImgBtnClick(view: View) {
        finish()
    }

    /**
     * Open so that subclasses can supply another Activity; the status bar lookup and the start
     * broadcast both use it.
     */
    open fun getActivity(): Activity {
        return this
    }

    open fun onTitleBarRightBtnClick(view:View) {

    }

    fun toast(s: String?) {
        ToastUtils.showToast(s)
    }

    open fun hideProgress(){
        if (progress.isShowing){
            progress.dismiss()
        }
    }

    /**
     * When the HUD is already up, only its text changes; otherwise it is shown with a black mask
     * and s is not applied.
     */
    open fun showProgress(s:String){
        if (progress.isShowing){
            progress.setText(s)
        }else{
            progress.showWithMaskType(SVProgressHUD.SVProgressHUDMaskType.Black)
        }
    }

    override fun onResume() {
        super.onResume()
        // Paired with the calls in onPause, so each resume report is matched by a pause report.
        JPushInterface.onResume(this)
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        JPushInterface.onPause(this)
        MobclickAgent.onPause(this)
    }

    fun showEmpty(msg:String){
        val viewById = findViewById<LinearLayout>(R.id.layout_empty)
        val tv = findViewById<TextView>(R.id.tv_empty)
        // The text is set only when the empty layout exists in the current content view.
        if (viewById != null) {
            viewById.visibility = View.VISIBLE
            tv?.text=msg
        }
    }
    fun hideEmpty(){
        val viewById = findViewById<LinearLayout>(R.id.layout_empty)
        // Uses INVISIBLE rather than GONE, so the layout keeps its space.
        viewById?.visibility = View.INVISIBLE
    }

    /**
     * Runs on every start; onStop unregisters the receiver.
     */
    override fun onStart() {
        // The receiver is registered after super.onStart and removed in onStop, so it listens only
        // while the activity is started.
        super.onStart()

        val filter = IntentFilter(VIEW_CLICK)
        registerReceiver(re,filter)
        val instance = LocalBroadcastManager.getInstance(this)
        val intent = Intent(ACTIVITY_START)
        intent.putExtra(ACTIVITY_START,getActivity().toString())
        // Sent through LocalBroadcastManager, so the broadcast stays inside this app's process.
        instance.sendBroadcast(intent)
    }
    val re: AutoMonitorReceiver by lazy { AutoMonitorReceiver() }
    override fun onStop() {
        // Must mirror the registration in onStart, because unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        unregisterReceiver(re)
        super.onStop()
    }
    /**
     * Compares raw screen coordinates with the view's on-screen rectangle using strict bounds, so
     * edges count as outside: a 50x40 view at (100, 200) contains (120, 230) but not (100, 230) or
     * (150, 230).
     */
    fun isInView(view: View,event: MotionEvent): Boolean {
        val eventX = event.rawX.toInt()
        val eventY = event.rawY.toInt()
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        val viewX = location[0]
        val viewY = location[1]
        val width = view.width
        val height = view.height
        if (eventX > viewX && eventX < viewX + width && eventY > viewY && eventY < viewY + height) {
            return true
        }
        return false
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Only finger releases are reported, and every event still reaches normal dispatch through
        // super.
        if(ev.action == MotionEvent.ACTION_UP) {
            val instance = LocalBroadcastManager.getInstance(this)
            val intent = Intent(VIEW_CLICK)
            // MotionEvent is Parcelable, so the whole event travels inside the intent.
            intent.putExtra(VIEW_CLICK,ev)
            instance.sendBroadcast(intent)
            val decorView = window.decorView
            searchClickView(decorView,ev)
        }
        return super.dispatchTouchEvent(ev)
    }
    inner class AutoMonitorReceiver: BroadcastReceiver(){
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            // Only the two actions this class defines are handled; any other action is ignored.
            if (action == VIEW_CLICK) {
                val ev: MotionEvent = intent.getParcelableExtra(VIEW_CLICK)
                val decorView = window.decorView
                // The hit view is looked up again in the receiving activity's own window, and its
                // string form is passed to L.eSgl.
                val clickView = searchClickView(decorView, ev)
                L.eSgl(""+clickView)
            } else if (action == ACTIVITY_START) {
                L.eSgl(""+intent.getStringExtra(ACTIVITY_START))
            }
        }
        /**
         * Depth-first hit test: returns null if the point lies outside the view or the view is not
         * VISIBLE, otherwise the deepest matching descendant, else the view itself. Children are
         * tried from the last index down, so the child drawn on top wins: if overlapping children
         * at index 0 and 1 both contain the point, child 1 is returned.
         */
        private fun searchClickView(view: View,event: MotionEvent): View? {
            var clickView: View? = null
            if (!isInView(view,event) || view.visibility != View.VISIBLE) {
                return clickView
            }
            if (view is ViewGroup) {
                for (i in view.childCount-1 downTo 0) {
                    val childAt = view.getChildAt(i)
                    clickView = searchClickView(childAt,event)
                    if (clickView != null) {
                        break
                    }
                }
            }
            if (clickView == null) {
                clickView = view
            }
            return clickView
        }
    }
    /**
     * Same hit test as the receiver's copy, called directly from dispatchTouchEvent.
     */
    private fun searchClickView(view: View,event: MotionEvent): View? {
        var clickView: View? = null
        if (!isInView(view,event) || view.visibility != View.VISIBLE) {
            return clickView
        }
        if (view is ViewGroup) {
            for (i in view.childCount-1 downTo 0) {
                val childAt = view.getChildAt(i)
                clickView = searchClickView(childAt,event)
                if (clickView != null) {
                    break
                }
            }
        }
        if (clickView == null) {
            clickView = view
        }
        return clickView
    }

}
