/*
 * Builds and shows a full-screen popup at the bottom of the window that lists caller-supplied
 * strings and offers a cancel action. initPopuptWindow must be called before either
 * showPopupWindow overload, because popupWindow is only created there. The stored Context is cast
 * to Activity both for inflation and for the window anchor, so it must be an Activity.
 */
package com.velsavia.kdproject.component.menu;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velsavia.kdproject.R;

import java.util.ArrayList;

public class PopupWindowUtils {
    private Context mContext;
    private PopupWindow popupWindow;

    public PopupWindowUtils(Context mContext) {
        this.mContext = mContext;
    }
    /**
     * Anchors to the activity's decor view; a call while the popup is already visible does
     * nothing.
     */
    public void showPopupWindow(){
        if(!popupWindow.isShowing()){
            popupWindow.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0); //显示窗口
        }
    }

    /**
     * Same as the other overload, but placed in the window of the given view.
     */
    public void showPopupWindow(View view){
        if(!popupWindow.isShowing()){
            popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0); //显示窗口
        }
    }
    /**
     * Item taps go straight to the caller's listener, and nothing here dismisses the popup on a
     * selection, so the caller closes it with hidePopupWindow when needed.
     */
    public void initPopuptWindow(ArrayList<String> menuList, AdapterView.OnItemClickListener itemClickListener) {

        View popupWindow_view = ((Activity) mContext).getLayoutInflater().inflate(R.layout.menu_pop, null, false);
        ListView listView = (ListView) popupWindow_view.findViewById(R.id.listView);
        TextView cancel = (TextView)popupWindow_view.findViewById(R.id.cancel);
        MenuListAdapter adapter = new MenuListAdapter(mContext, menuList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        // Returning false leaves every key event to normal handling.
        listView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                return false;
            }
        });
        // 创建一个PopuWidow对象
        popupWindow = new PopupWindow(popupWindow_view,  ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT,true);
        //这个是为了点击“返回Back”也能使其消失，并且并不会影响你的背景
        ColorDrawable dw = new ColorDrawable(0x00000000);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setOutsideTouchable(true); //设置可以点击
        // Any touch that reaches the root view, such as one on the area around the list that no
        // child consumes, closes the popup; returning false lets the event continue.
        popupWindow_view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                return false;
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
    }
    /**
     * The null check lets this be called before initPopuptWindow.
     */
    public void hidePopupWindow(){
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
