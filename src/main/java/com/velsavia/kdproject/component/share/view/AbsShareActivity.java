/*
 * Base share screen that turns a bitmap drawn by a subclass into either a platform share through
 * the Umeng social SDK or a saved image file, which it then opens and sends through system
 * intents. Each button handler stores a ShareAction in shareAction, or clears it, and then calls
 * reqeustPermission. From Android M on, the share resumes only in onRequestPermissionsResult once
 * every requested permission is granted; on older versions startShare runs at once. startShare
 * saves the image when there is no action or the action targets QQ, and otherwise sends it with a
 * listener that reports success to UserActionManager.
 */
package com.velsavia.kdproject.component.share.view;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.velsavia.kdproject.R;
import com.velsavia.kdproject.base.BaseActivity;
import com.velsavia.kdproject.manager.UserActionManager;
import com.velsavia.kdproject.utils.FileUtils;
import com.velsavia.kdproject.utils.L;
import com.velsavia.kdproject.utils.ScreenShot;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Subclasses supply getShareBitmap and may fill id or exchange before a share completes; both
 * default to empty, which selects the generic onShare report.
 */
public abstract class AbsShareActivity extends BaseActivity implements  View.OnClickListener, ShareAdapter {
    public String id = "";
    public String exchange = "";
    /**
     * The pending platform share; null means save to file instead. The handlers set or clear it
     * before each permission request, and every terminal SDK callback resets it to null.
     */
    ShareAction shareAction;

    @Override
    public void onClick(View v) {
        // Only the back button is handled here; any other view id falls through and is ignored.
        switch (v.getId()) {
            case R.id.iv_share_back:
                finish();
                break;
        }
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Writes the bitmap to a fresh file under FileUtils.ROOT/share and registers it with the media
     * database on the io scheduler. It then toasts the path and starts the open and share intents
     * from FileUtils on the main thread. Without external storage it only toasts; if the empty
     * file cannot be created it returns without a message.
     */
    void phoneShare(final Bitmap bitmap) {
        if (!FileUtils.isExistSDCard()) {
            toast("没有检测到SD卡");
        } else {
            String sharePath = FileUtils.ROOT + File.separator + "share";
            final String filepath = sharePath + File.separator + FileUtils.getPhotoFileName();
            final File imgF = new File(filepath);
            if (!imgF.exists()) {
                try {
                    // mkdirs creates the share directory before the empty file, so savePic later
                    // has a path to write to.
                    imgF.getParentFile().mkdirs();
                    imgF.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
            }

            Observable.create(new Observable.OnSubscribe<String>() {
                @Override
                public void call(Subscriber<? super String> subscriber) {
                    ScreenShot.savePic(bitmap, filepath);
                    FileUtils.updateMediaDataBase(filepath);
                    // onNext is emitted before onCompleted, so the saved-path toast shows before
                    // the two activities are started.
                    subscriber.onNext(filepath);
                    subscriber.onCompleted();
                }
            }).delay(200, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<String>() {
                        @Override
                        public void onCompleted() {
                            startActivity(FileUtils.openImg(filepath));
                            startActivity(FileUtils.shareImg(filepath));
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(String s) {
                            toast("已保存到:" + s);
                        }
                    });
        }

    }

    /**
     * Matched in onRequestPermissionsResult to pick this request out of any other permission
     * results the activity receives.
     */
    final int REQUEST_CODE = 123;

    /**
     * Below Android M, permissions are granted at install, so the share proceeds synchronously.
     * From M on, control returns here at once and startShare runs later from
     * onRequestPermissionsResult.
     */
    void reqeustPermission() {
        //申请文件读写权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] mPermissionList = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            };
            ActivityCompat.requestPermissions(this, mPermissionList, REQUEST_CODE);
        } else {
            startShare();
        }
    }

    private void startShare() {

        if (shareAction != null) {
            // A stored QQ action is not sent through the SDK; it falls back to saving the image,
            // the same as a null action.
            if (shareAction.getPlatform() == SHARE_MEDIA.QQ) {
                phoneShare(getShareBitmap());
            } else {
                shareAction.setCallback(new UMShareListener() {

                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                        L.e("share onStart");
                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        shareAction = null;
                        Toast.makeText(AbsShareActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
                        L.e("share onResult : " + share_media.toString());
                        // exchange takes precedence over id. With exchange "1", as
                        // QuotationShareActivity sets it, onShareExchange is reported even when id
                        // is also filled.
                        if (!TextUtils.isEmpty(exchange)) {
                            UserActionManager.onShareExchange();
                        } else if(!TextUtils.isEmpty(id)) {
                            UserActionManager.onShare(id);
                        } else {
                            UserActionManager.onShare();
                        }
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        throwable.printStackTrace();
                        shareAction = null;
                        L.e("share onError : " + share_media.toString());
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        shareAction = null;
                        L.e("share onCancel : " + share_media.toString());
                    }
                }).share();
            }
        } else {
            phoneShare(getShareBitmap());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CODE) {
            boolean isAllPermissionsGranted = true;
            // A single denied entry is enough to refuse the share. With empty arrays the loop
            // never runs, the flag stays true, and startShare is called.
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    isAllPermissionsGranted = false;
                }
            }
            if (isAllPermissionsGranted) {
                startShare();
            } else {
                toast("没有权限");
            }
        }
    }

    /**
     * Rendered on each call: the platform handlers capture it when the button is pressed, while
     * the save path calls it again inside startShare after permission is granted.
     */
    abstract Bitmap getShareBitmap();


    /**
     * Builds no action and clears any pending one (a WeChat share whose permission was denied), so
     * startShare saves via phoneShare.
     */
    public void onQqShare(View view) {
        shareAction = null;
        reqeustPermission();
    }


    /**
     * Builds a WeChat friend share whose image is also its own thumbnail, then requests
     * permission; if the app is not installed, only a toast is shown.
     */
    public void onWeChatShare(View view) {
        if (!checkInstall(SHARE_MEDIA.WEIXIN)) {
            toast(getString(R.string.winXinUnstalll));
        } else {
            UMImage image = new UMImage(getActivity(), getShareBitmap());
            image.setThumb(image);
            shareAction = new ShareAction(getActivity())
                    .setPlatform(SHARE_MEDIA.WEIXIN)
                    .withMedias(image);
            reqeustPermission();
        }
    }

    /**
     * Builds a SINA share the same way as onWeChatShare, but also attaches a single-space text
     * body alongside the image.
     */
    public void onBlogShare(View view) {
        if (!checkInstall(SHARE_MEDIA.SINA)) {
            toast(getString(R.string.blogUnstalll));
        } else {
            UMImage image = new UMImage(getActivity(), getShareBitmap());
            image.setThumb(image);
            shareAction = new ShareAction(getActivity())
                    .setPlatform(SHARE_MEDIA.SINA)
                    .withText(" ")
                    .withMedias(image);
            reqeustPermission();
        }
    }


    /**
     * Builds a share like onWeChatShare, but for WEIXIN_CIRCLE and with no thumbnail set;
     * installation is still checked against the WEIXIN platform.
     */
    public void onWeChatCircleShare(View view) {
        if (!checkInstall(SHARE_MEDIA.WEIXIN)) {
            toast(getString(R.string.winXinUnstalll));
        } else {
            UMImage image = new UMImage(getActivity(), getShareBitmap());
            shareAction = new ShareAction(getActivity())
                    .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                    .withMedias(image);
            reqeustPermission();
        }
    }


    /**
     * Behaves exactly like onQqShare: the action is cleared, so startShare takes the save-and-open
     * path.
     */
    public void onDownloadShare(View view) {
        shareAction = null;
        reqeustPermission();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UMShareAPI.get(this).release();
    }

    @Override
    public boolean checkInstall(SHARE_MEDIA type) {
        return UMShareAPI.get(getActivity()).isInstall(getActivity(), type);
    }
}
