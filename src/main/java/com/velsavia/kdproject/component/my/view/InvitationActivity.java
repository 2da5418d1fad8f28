/*
 * Shows the user's invite code and an image fetched from the server, and offers two actions. The
 * copy action puts the code on the clipboard. The title-bar share icon asks for storage permission
 * and draws the ScrollView into a bitmap on the UI thread. A background thread then writes the
 * bitmap as a JPEG to a path built from the code. That thread messages mHandler, which hides the
 * progress indicator on the main thread and opens SharePop with the same file. The code field
 * links these steps: initData sets it, and getPath uses it to name the screenshot.
 */
package com.velsavia.kdproject.component.my.view;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velsavia.kdproject.MyApplication;
import com.velsavia.kdproject.R;
import com.velsavia.kdproject.base.BasePmActivity;
import com.velsavia.kdproject.component.menu.SharePop;
import com.velsavia.kdproject.component.my.bean.InvitationData;
import com.velsavia.kdproject.utils.FileUtils;
import com.velsavia.kdproject.utils.HttpResposeUtils;
import com.velsavia.kdproject.utils.ScreenShot;
import com.velsavia.kdproject.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public class InvitationActivity extends BasePmActivity {
    private TextView tv_code;
    private TextView tv_copy;
    private ScrollView layout;
    private ImageView vi_logo;
    /**
     * Created with the no-arg constructor during activity construction, so it runs on the main
     * thread. Any message it receives hides progress and opens the share popup.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            hideProgress();
            share();
        }
    };

    /**
     * Invite code returned by the server; getPath also uses it as the screenshot's file name.
     */
    private String code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitation);
        initView();
        loadData();
        initListener();
    }

    private void initView() {
        setCustomTitle("邀请好友");
        setTitleRightImg(R.drawable.share);
        tv_code = (TextView) findViewById(R.id.tv_code);
        tv_copy = (TextView) findViewById(R.id.tv_copy);
        layout = (ScrollView) findViewById(R.id.scroller);
        vi_logo = (ImageView) findViewById(R.id.vi_logo);
    }

    private void initListener() {
        tv_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the displayed text, which initData sets to the same invite code.
                cm.setText(tv_code.getText());
                ToastUtils.showToast("已复制到剪切板");
            }
        });
    }

    @Override
    public void onTitleRightImgClick(@NotNull View v) {
        super.onTitleRightImgClick(v);
        checkPermission(new CheckPermListener() {
                            @Override
                            public void superPermission() {
                                // Any earlier image at this path is removed before a new
                                // screenshot is taken.
                                File file = new File(getPath());
                                if (file.exists()) {
                                    file.delete();
                                }
                                showProgress("");
                                // The view is drawn into the bitmap here on the UI thread, where
                                // Android requires view drawing; only the file write moves to the
                                // background thread.
                                final Bitmap bitmap = ScreenShot.getBitmapByView(layout);
                                FileUtils.initFolder();
                                new Thread() {
                                    @Override
                                    public void run() {
                                        super.run();
                                        saveBitmap(InvitationActivity.this, bitmap);
                                        // Once written, the bitmap is recycled. The message is
                                        // then posted whether or not saveBitmap succeeded, so the
                                        // share popup always opens after a save attempt.
                                        if (bitmap != null)
                                            bitmap.recycle();
                                        mHandler.sendEmptyMessage(0);
                                    }
                                }.start();

                            }
                        }, R.string.ask_again,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private void share() {
        SharePop sharePop = new SharePop(this, new File(getPath()));
        sharePop.initPopuptWindow();
        sharePop.showPopupWindow();
    }

    /**
     * Creates missing parent directories and the file, then writes the bitmap as JPEG at quality
     * 100. Returns the absolute path, or null if an IOException occurs.
     */
    public String saveBitmap(Context context, Bitmap mBitmap) {
        File filePic = null;
        try {
            filePic = new File(getPath());
            if (!filePic.exists()) {
                filePic.getParentFile().mkdirs();
                filePic.createNewFile();
            }
            // try-with-resources closes the stream even if compress or flush throws.
            try (FileOutputStream fos = new FileOutputStream(filePic)) {
                mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return filePic.getAbsolutePath();
    }

    /**
     * 获取邀请信息
     */
    private void loadData() {
        // A failed load finishes the activity, so the page is never left open without an invite
        // code.
        HttpResposeUtils httpResposeUtils = new HttpResposeUtils("http://api.example/api/v1/invite", new HttpResposeUtils.HttpCallBack<InvitationData>() {
            @Override
            public void onSuccess(InvitationData data) {
                hideProgress();
                initData(data);
            }

            @Override
            public void onError(String msg) {
                hideProgress();
                finish();
                ToastUtils.showToast(MyApplication.getInstance(), msg);
            }
        }, true);
        httpResposeUtils.post(InvitationData.class);
    }

    private void initData(InvitationData be) {
        // Setting code here is what lets a later share build a file name from the real invite
        // code.
        code = be.getCode();
        tv_code.setText(be.getCode());
        Glide.with(this).load(be.getUrl()).into(vi_logo);
    }

    /**
     * Draws the view into an RGB_565 bitmap of its current size. The view must already be laid
     * out: a width or height of 0 makes createBitmap throw IllegalArgumentException.
     */
    private Bitmap loadBitmapFromView(View view) {
        int width = view.getWidth();
        int height = view.getHeight();
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas c = new Canvas(bmp);
        view.draw(c);
        return bmp;
    }

    /**
     * For example, the code "AB12" gives FileUtils.TEMP + "AB12.jpg". The delete, save and share
     * steps all use this one path.
     */
    private String getPath() {
        return FileUtils.TEMP + code + ".jpg";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
