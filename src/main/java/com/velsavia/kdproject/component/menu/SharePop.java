/*
 * Share sheet for one image file: a grid of share targets from ShareAdapter, a cancel icon, and a
 * full-screen transparent popup that closes on any touch outside the grid. Picking a cell
 * dismisses the popup and passes the cell position to share, which maps it to a SHARE_MEDIA
 * platform and, for the first three positions, sends the file as an image through ShareAction.
 * initPopuptWindow must run before showPopupWindow, since popupWindow is only created there. Of
 * the share callbacks, only a successful result is acted on: it is reported to UserActionManager
 * and shown in a toast.
 */
package com.velsavia.kdproject.component.menu;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.velsavia.kdproject.R;
import com.velsavia.kdproject.manager.UserActionManager;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;

public class SharePop {
    private Activity mContext;
    private PopupWindow popupWindow;
    /**
     * The image to share, fixed at construction and read on every share.
     */
    private File file;

    public SharePop(Activity mContext, File file) {
        this.mContext = mContext;
        this.file = file;
    }

    /**
     * Placed at the bottom of the activity's decor view; a call while the popup is already visible
     * does nothing.
     */
    public void showPopupWindow() {
        if (!popupWindow.isShowing()) {
            popupWindow.showAtLocation(mContext.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0); //显示窗口
        }
    }

    public void initPopuptWindow() {

        View popupWindow_view = mContext.getLayoutInflater().inflate(R.layout.pop_share, null, false);
        GridView listView = (GridView) popupWindow_view.findViewById(R.id.mGridView);
        ImageView iv_cancel = (ImageView) popupWindow_view.findViewById(R.id.iv_cancel);
        ShareAdapter adapter = new ShareAdapter(mContext);
        listView.setAdapter(adapter);
        // Returning false leaves every key event to normal handling.
        listView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                return false;
            }
        });
        // 创建一个PopuWidow对象
        popupWindow = new PopupWindow(popupWindow_view, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, true);
        //这个是为了点击“返回Back”也能使其消失，并且并不会影响你的背景
        ColorDrawable dw = new ColorDrawable(0x00000000);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setOutsideTouchable(true); //设置可以点击
        // Any touch that no child consumes closes the popup, and the event keeps propagating.
        popupWindow_view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                return false;
            }
        });
        // The popup is dismissed first, then the cell position is the only value passed on, so the
        // mapping in share has to follow the grid's order.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                share(i);
            }
        });
        iv_cancel.setOnClickListener(new View.OnClickListener() {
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
     * The default matches case 0, so a position outside 0 to 4 keeps that platform. For example,
     * tapping the second cell gives i = 1, which picks the case 1 constant, and since 1 < 3 the
     * file is shared as an image.
     */
    private void share(int i) {
        Log.d("", "dev:share:" + i);
        SHARE_MEDIA type = SHARE_MEDIA.WEIXIN_CIRCLE;
        switch (i) {
            case 0:
                type = SHARE_MEDIA.WEIXIN_CIRCLE;
                break;
            case 1:
                type = SHARE_MEDIA.WEIXIN;
                break;
            case 2:
                type = SHARE_MEDIA.SINA;
                break;
            case 3:
                type = SHARE_MEDIA.QQ;
                break;
            case 4:
                type = SHARE_MEDIA.QZONE;
                break;
        }
        if (i < 3) {
            // The image is built from the local file and set as its own thumbnail; the outcome
            // arrives through shareListener.
            UMImage image = new UMImage(mContext, file);//本地图片
            image.compressStyle = UMImage.CompressStyle.SCALE;//大小压缩，默认为大小压缩，适合普通很大的图
            image.setThumb(image);  //缩略图
            new ShareAction(mContext).setPlatform(type)
                    .withMedia(image)
                    .setCallback(shareListener)
                    .share();
        } else if (i == 3) {
            Toast.makeText(mContext, "已下载到本地", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only onResult does anything; start, error and cancel are ignored, so a failed or cancelled
     * share gives no feedback and is not reported to UserActionManager.
     */
    private UMShareListener shareListener = new UMShareListener() {
        /**
         * @descrption 分享开始的回调
         * @param share_media 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            UserActionManager.onShare();
            Toast.makeText(mContext, "分享成功", Toast.LENGTH_LONG).show();
        }

        /**
         * @descrption 分享失败的回调
         * @param share_media 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA share_media, Throwable t) {
        }

        /**
         * @descrption 分享取消的回调
         * @param share_media 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA share_media) {
        }
    };

    /**
     * The null check allows a call even if the popup was never built.
     */
    public void hidePopupWindow() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
