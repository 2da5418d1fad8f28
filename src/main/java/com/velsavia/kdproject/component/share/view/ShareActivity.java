/*
 * Standalone share screen built on BaseActivity rather than AbsShareActivity. It shows a bitmap
 * handed over statically, under the current time, in the quotation layout, and handles its buttons
 * in onClick. The circle button opens the Umeng share board with the text "hello" and reports
 * completed shares to UserActionManager, while the WeChat and download buttons only toast. This
 * screen owns the bitmap's lifetime: finish detaches, recycles and clears it.
 */
package com.velsavia.kdproject.component.share.view;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsavia.kdproject.R;
import com.velsavia.kdproject.base.BaseActivity;
import com.velsavia.kdproject.manager.UserActionManager;
import com.velsavia.kdproject.utils.L;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ShareActivity extends BaseActivity implements View.OnClickListener {
    public static final String BITMAP_KEY = "share_bitmap_key";
    /**
     * Set by the launcher and read by onCreate; null means no picture is shown, and finish resets
     * it to null.
     */
    public static Bitmap bmp = null;

    public static void startActivity(Activity activity, Bitmap bitmap) {
        Intent intent = new Intent(activity, ShareActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtras(bundle);
        // The bitmap is handed over statically. finish takes it off this screen, then recycles and
        // clears it, so the caller must not draw it after this screen closes.
        ShareActivity.bmp = bitmap;
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_quotation);
        findViewById(R.id.iv_share_back).setOnClickListener(this);
        findViewById(R.id.iv_share_circle).setOnClickListener(this);
        findViewById(R.id.iv_share_wechat).setOnClickListener(this);
        findViewById(R.id.iv_share_download).setOnClickListener(this);
        Intent intent = getIntent();
        if (intent != null) {
            // The timestamp is the moment the screen opens, not a time carried in the intent.
            Date date = new Date();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            String d = dateFormat.format(date);

            TextView tvTime = (TextView) findViewById(R.id.tv_share_time);
            tvTime.setText(d);
            ImageView iv = (ImageView) findViewById(R.id.iv_share_content);
            if (bmp != null) {
                iv.setImageBitmap(bmp);
            }

        }
    }

    @Override
    public void finish() {
        super.finish();
        // Recycling after finish frees the pixels for every holder of this Bitmap, not just this
        // screen; the image view lets go of it first, since the screen is drawn while it leaves.
        if (bmp != null) {
            ((ImageView) findViewById(R.id.iv_share_content)).setImageDrawable(null);
            bmp.recycle();
            bmp = null;
        }
    }


    @Override
    public void onClick(View v) {
        // Apart from back, every button only toasts, except the circle button, which toasts and
        // then opens the share board.
        switch (v.getId()) {
            case R.id.iv_share_back:
                finish();
                break;
            case R.id.iv_share_circle:
                toast("没有微信开发者账号");
                share();
                break;
            case R.id.iv_share_download:
                toast("下载到本地");
                break;
            case R.id.iv_share_wechat:
                toast("没有微信开发者账号");
                break;
        }
    }

    /**
     * open() shows the SDK's board with SINA, QQ and WEIXIN choices instead of sending to one
     * fixed platform. The listener only logs, except onResult, which records a generic share.
     */
    void share() {
        new ShareAction(this).withText("hello")
                .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                        L.e("start " + share_media.toString());
                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        L.e("result " + share_media.toString());
                        UserActionManager.onShare();
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        L.e("error " + share_media.toString());
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        L.e("cancel " + share_media.toString());
                    }
                }).open();
    }

    /**
     * Same value as in AbsShareActivity; only this activity's own callback checks it.
     */
    final int REQUEST_CODE = 123;

    /**
     * Below Android M it does nothing. From M on it asks for the listed set, and the user's answer
     * only leads to a toast.
     */
    void reqeustPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] mPermissionList = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.CALL_PHONE, Manifest.permission.READ_LOGS,
                    Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.SET_DEBUG_APP, Manifest.permission.SYSTEM_ALERT_WINDOW,
                    Manifest.permission.GET_ACCOUNTS, Manifest.permission.WRITE_APN_SETTINGS
            };

            ActivityCompat.requestPermissions(this, mPermissionList, REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The grant results are not inspected, so any answer to this request code gives the same
        // toast.
        if (requestCode == REQUEST_CODE) {
            toast("申请权限");
        }
    }
}
