/*
 * Shows a full-screen popup with a title, a "+points" line and a frame animation, and closes it on
 * any touch or after a timer. The constructor inflates the view and starts the two-second timer at
 * once, so show should be called right after construction; the timer may already have fired if
 * show comes later. Every dismiss path ends in the dismiss listener, which cancels the timer and
 * stops the animation.
 */
package com.velsavia.kdproject.utils;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velsavia.kdproject.R;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class IntegralPop {
    private Activity mContext;
    private PopupWindow popupWindow;
    private AnimationDrawable animLoading;
    private String integral;
    private String title;
    /**
     * Timer subscription from initPopuptWindow; it is cancelled on dismiss so it cannot fire after
     * the popup has closed.
     */
    Subscription subscription;
    public IntegralPop(Activity mContext,String title, String integral){
        this.mContext = mContext;
        this.integral = integral;
        this.title = title;
        initPopuptWindow();
    }

    /**
     * 显示popupWindow
     */
    public void show() {
        // 判断popupWindow是否在显示
        if (!popupWindow.isShowing()) {
            // 第一个参数是父View对象(只要是activity中的View对象即可)
            popupWindow.showAtLocation(mContext.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

            // The animation starts only once the window is on screen, and only if it is not
            // already running.
            if(animLoading!=null){
                if(!animLoading.isRunning()){
                    animLoading.start();
                }
            }
        }
    }

    /**
     * 初始化popupWindow
     */
    @SuppressWarnings("deprecation")
    private void initPopuptWindow() {
        View popupWindow_view = mContext.getLayoutInflater().inflate(R.layout.pop_integral, null, false);
        ImageView image = (ImageView) popupWindow_view.findViewById(R.id.image);
        TextView tv_points = (TextView) popupWindow_view.findViewById(R.id.tv_points);
        TextView tv_title = (TextView) popupWindow_view.findViewById(R.id.tv_title);
        tv_points.setText("+"+integral);
        tv_title.setText(title);
        // The layout's image must hold an AnimationDrawable, or this cast throws
        // ClassCastException while the popup is built.
        animLoading = (AnimationDrawable)image.getDrawable();
        // Full-size and focusable, so the window takes touches and key input while it is shown.
        popupWindow = new PopupWindow(popupWindow_view,
                WindowManager.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        // A fully transparent background drawable (color 0); PopupWindow needs a background
        // drawable for outside touches and the back key to dismiss it.
        ColorDrawable dw = new ColorDrawable(0);
        popupWindow.setBackgroundDrawable(dw);
        // 设置点击popupWindow外屏幕其它地方消失
        popupWindow.setOutsideTouchable(true);
        // 设置动画
        popupWindow.setAnimationStyle(R.style.jiFenPopAnim);
        // Any touch on the content closes the popup and stops the animation. Returning false
        // leaves the event unconsumed for the view's own handling.
        popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow != null) {
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    if (animLoading != null) {
                        if (animLoading.isRunning()) {
                            animLoading.stop();
                        }
                    }
                }
                return false;
            }
        });
        // 设置popupWindow可点击
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        // 设置popupWindow消失监听方法
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (subscription!=null) {
                    if (!subscription.isUnsubscribed()) {
                        subscription.unsubscribe();
                    }
                }
                if(animLoading!=null){
                    if(animLoading.isRunning()){
                        animLoading.stop();
                    }
                }
            }
        });
        // 2秒后自动关闭
        subscription =  Observable.empty().delay(2, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Object>() {
            @Override
            public void onCompleted() {
                popupWindow.dismiss();
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Object o) {

            }
        });
    }
    /**
     * May be called while the popup is hidden; in that case it only stops the animation if it is
     * still running.
     */
    public void hide(){
        if(popupWindow!=null){
            if(popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            if(animLoading!=null){
                if(animLoading.isRunning()){
                    animLoading.stop();
                }
            }
        }
    }
}
