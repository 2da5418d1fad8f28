/*
 * Checks a remote endpoint for a higher version code and, if one is found, downloads the APK to a
 * fixed file with OkGo. It then verifies that the package's signatures match the installed app
 * before handing the file to the system installer. Control runs from the button tap through the
 * storage-permission check to getVersion, then initData, then upDate, then
 * matchesInstalledSignature and getUriForFile. The shared download flag blocks a second check
 * while one is running. Every path that ends the flow without leaving a download in progress
 * resets the flag so the button works again.
 */
package com.velsavia.kdproject.component.update;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.TextView;

import com.velsavia.kdproject.MyApplication;
import com.velsavia.kdproject.R;
import com.velsavia.kdproject.base.BasePmActivity;
import com.velsavia.kdproject.utils.FileUtils;
import com.velsavia.kdproject.utils.HttpResposeUtils;
import com.velsavia.kdproject.utils.PackageAndDeviceUtils;
import com.velsavia.kdproject.utils.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.request.GetRequest;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import okhttp3.Call;
import okhttp3.Response;

public class UpdateActivity extends BasePmActivity {
    private TextView tv_update;
    private TextView tv_msg;
    private TextView tv_verson;
    /**
     * True from the accepted tap until the check fails, finds no newer version, or the download
     * finishes or errors; if any of those paths stopped resetting it, taps would be ignored until
     * the activity is recreated.
     */
    private boolean download = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);

        initView();

        initListener();

    }

    private void initView() {

        setCustomTitle("版本升级");

        tv_update = (TextView) findViewById(R.id.tv_update);
        tv_msg = (TextView) findViewById(R.id.tv_msg);

        tv_verson = (TextView) findViewById(R.id.tv_verson);
        tv_verson.setText("当前版本" + PackageAndDeviceUtils.getVersionName(getBaseContext()));

    }

    private void initListener() {

        tv_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPermission(new UpdateActivity.CheckPermListener() {
                    @Override
                    public void superPermission() {
                        // Repeated taps while a check or download is already running fall through
                        // here and do nothing.
                        if (!download){
                            download = true;
                            getVersion();
                        }


                    }
                }, R.string.ask_again, Manifest.permission.WRITE_EXTERNAL_STORAGE);

            }
        });
    }


    /**
     * 检查版本
     */
    public void getVersion() {

        // Paired with hideProgress in both callbacks below, so the indicator closes on success and
        // on failure.
        showProgress("");
        HttpResposeUtils mHttpResposeUtils = new HttpResposeUtils("https://update.example/api/v1/update",
                new HttpResposeUtils.HttpCallBack<UpDate>() {
                    @Override
                    public void onSuccess(final UpDate upDate) {
                        hideProgress();
                        initData(upDate);
                    }

                    @Override
                    public void onError(String error) {
                        hideProgress();
                        // Cleared on a failed check so the user can tap again to retry.
                        download = false;
                        ToastUtils.showToast(MyApplication.getInstance(), error);
                    }
                }, true);

        mHttpResposeUtils.post(UpDate.class);

    }

    private void initData(UpDate upDate) {
        int version = PackageAndDeviceUtils.getVersionCode(this);

        // Compares the installed version code with the server's; for example, installed 12 and
        // server 13 starts a download, while server 12 or lower shows the up-to-date message.
        if (version < upDate.getVersion()) {
            upDate(upDate.getUrl());
            ToastUtils.showToast("已添加下载");
        } else {
            // No download follows this branch, so the flag is released here.
            download = false;
            ToastUtils.showToast("已是最新版本");
            tv_msg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 下载、安装
     */
    private void upDate(String url) {

        FileUtils.initFolder();
        // The same directory and name are given to FileCallback below; deleting a leftover file
        // first means an older package is not reused.
        File file = new File(FileUtils.DOWNLOAD + "update.apk");
        if (file.exists()) {
            file.delete();
        }

        // Tags the request with this activity so it can be looked up by that tag in OkGo.
        GetRequest getRequest = OkGo.get(url).tag(this);

        getRequest.execute(new FileCallback(FileUtils.DOWNLOAD, "update.apk") {  //文件下载时，可以指定下载的文件目录和文件名
            @Override
            public void onSuccess(File file, Call call, Response response) {
                // file 即为文件数据，文件保存在指定目录
                download = false;
                // The flag is already cleared, so a package that fails verification is deleted and
                // the user can start again.
                if (!matchesInstalledSignature(file)) {
                    file.delete();
                    ToastUtils.showToast("安装包校验失败");
                    return;
                }
                Intent intent = new Intent();
                // NEW_TASK is set on the intent; the read grant lets the installer open the
                // content URI produced by FileProvider on Android N and above.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(getUriForFile(UpdateActivity.this, file), "application/vnd.android.package-archive");
                startActivity(intent);
            }

            @Override
            public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                //这里回调下载进度
                super.downloadProgress(currentSize, totalSize, progress, networkSpeed);

            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // Releases the flag so another tap can retry; no message is shown here beyond the
                // superclass handling.
                download = false;

            }
        });

    }

    /**
     * Returns true only when the file parses as a package, has at least one signature, carries
     * this app's package name, and has exactly the same set of signatures as the installed app;
     * comparing as sets ignores order, and a missing installed package gives false.
     */
    private boolean matchesInstalledSignature(File file) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            Signature[] installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            return installed != null && installed.length > 0
                    && new HashSet<>(Arrays.asList(installed)).equals(new HashSet<>(Arrays.asList(archive.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private Uri getUriForFile(Context context, File file) {
        // Both arguments are required; a null throws before any URI is built.
        if (context == null || file == null) {
            throw new NullPointerException();
        }
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context.getApplicationContext(), "com.velsavia.kdproject" + ".fileprovider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }

}
