/*
 * Shows the stored user's nickname, sex and round avatar, opens the edit screens, and lets the
 * user replace the avatar from the gallery or the camera. A picked or captured image goes through
 * onActivityResult to a crop step. initHeadImage then uploads the cropped file, and upHead sends
 * the returned URL as the new img value before saving it into the cached User. The activity stays
 * registered on EventBus from onCreate to onDestroy, and each RefreshUserInfoEvent re-runs
 * initData to redraw the fields, including the one upHead posts itself. When no User is cached,
 * initData loads one through getUserDetail and then draws again.
 */
package com.velsavia.kdproject.component.my.view;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velsavia.kdproject.MyApplication;
import com.velsavia.kdproject.R;
import com.velsavia.kdproject.base.BasePmActivity;
import com.velsavia.kdproject.component.menu.PopupWindowUtils;
import com.velsavia.kdproject.component.my.bean.FileData;
import com.velsavia.kdproject.component.my.bean.UpMeBackData;
import com.velsavia.kdproject.event.RefreshUserInfoEvent;
import com.velsavia.kdproject.event.ShowZuanEvent;
import com.velsavia.kdproject.manager.User;
import com.velsavia.kdproject.manager.UserManager;
import com.velsavia.kdproject.utils.CropUtils;
import com.velsavia.kdproject.utils.FileUtils;
import com.velsavia.kdproject.utils.HttpResposeUtils;
import com.velsavia.kdproject.utils.ImageHelper;
import com.velsavia.kdproject.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MineActivity extends BasePmActivity{
    private ImageView iv_head;
    private TextView tv_name;
    private TextView tv_sex;
    private LinearLayout layout_head;
    private LinearLayout layout_name;
    private LinearLayout layout_sex;
    private LinearLayout layout_safe;

    /**
     * These request codes route onActivityResult: camera and gallery results both feed the crop
     * step, and the crop result is uploaded.
     */
    private static final int PHOTO_REQUEST_TAKEPHOTO = 1;// 拍照
    private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    private static final int PHOTO_REQUEST_CUT = 3;// 结果
    /**
     * This is the camera's output file. It is fixed once, when the activity is created, so the
     * camera intent and the later crop intent point at the same path.
     */
    private String tempFile = FileUtils.TEMP+FileUtils.getPhotoFileName();
    /**
     * Holds the cropped image path from CropUtils. It is set only on a crop result and read by
     * initHeadImage.
     */
    private String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine);
        // Registering before initData lets refresh events posted by this class, SetNickActivity or
        // others reach the Event handler for as long as the activity lives.
        EventBus.getDefault().register(this);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        setCustomTitle("个人信息");
        layout_head = (LinearLayout) findViewById(R.id.layout_head);
        layout_name = (LinearLayout) findViewById(R.id.layout_name);
        layout_sex = (LinearLayout) findViewById(R.id.layout_sex);
        layout_safe = (LinearLayout) findViewById(R.id.layout_safe);
        iv_head = (ImageView) findViewById(R.id.iv_head);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
    }

    /**
     * Fills the views from the cached User. When none is cached it fetches one, and that fetch's
     * success calls this method again, which then takes the first branch.
     */
    private void initData() {
        User user = UserManager.getInstance().getUser();
        if (user!=null){
            tv_name.setText(user.getNick());
            tv_sex.setText(UserManager.getInstance().getSex());
            ImageHelper.showUserCricle(this,UserManager.getInstance().getHead(),iv_head);
        }else{
            getUserDetail();
        }
    }

    private void initListener() {
        layout_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The order of the list matters: position 0 is the gallery and position 1 the
                // camera, matching the switch below.
                final PopupWindowUtils popupWindowUtils = new PopupWindowUtils(MineActivity.this);
                ArrayList<String> strList = new ArrayList<>();
                strList.add("相册");
                strList.add("相机");
                popupWindowUtils.initPopuptWindow(strList, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The popup is dismissed for either choice before the permission check, so
                        // it is gone whether or not the permission is granted.
                        popupWindowUtils.hidePopupWindow();//隐藏弹窗
                        switch (position){
                            case 0:
                                // The gallery is launched from the superPermission callback that
                                // checkPermission is given, together with WRITE_EXTERNAL_STORAGE
                                // and R.string.ask_again.
                                checkPermission(new CheckPermListener() {
                                    @Override
                                    public void superPermission() {
                                        FileUtils.initFolder();
                                        Intent intent = new Intent(Intent.ACTION_PICK, null);
                                        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                                        startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
                                    }
                                }, R.string.ask_again,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                break;
                            case 1:
                                checkPermission(new CheckPermListener() {
                                    @Override
                                    public void superPermission() {
                                        FileUtils.initFolder();
                                        // The camera request passes both CAMERA and
                                        // WRITE_EXTERNAL_STORAGE to checkPermission. The picture
                                        // is written into tempFile through EXTRA_OUTPUT, which is
                                        // why the camera branch of onActivityResult reopens
                                        // tempFile instead of reading the returned intent.
                                        Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                        intentFromCapture.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, getUriForFile(MineActivity.this,new File(tempFile)));
                                        startActivityForResult(intentFromCapture, PHOTO_REQUEST_TAKEPHOTO);
                                    }
                                }, R.string.ask_again,
                                        Manifest.permission.CAMERA,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                break;
                        }
                    }
                });
                popupWindowUtils.showPopupWindow();
            }
        });
        layout_safe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MineActivity.this,SafeActivity.class);
                startActivity(intent);
            }
        });
        layout_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MineActivity.this,SetNickActivity.class);
                startActivity(intent);
            }
        });
        layout_sex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MineActivity.this,SetSexActivity.class);
                startActivity(intent);
            }
        });


    }
    /**
     * Runs on the main thread because initData writes to views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(RefreshUserInfoEvent event) {
        initData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any cancelled result is ignored, leaving the avatar unchanged and path untouched.
        if (resultCode == RESULT_OK) {
            if (requestCode == PHOTO_REQUEST_TAKEPHOTO) {//拍照
                Log.d("","dev:tempFile:"+tempFile);
                // The crop's input is the same tempFile URI that the camera wrote to.
                Intent cropIntent = CropUtils.invokeSystemCrop(getUriForFile(this,new File(tempFile)));
                startActivityForResult(cropIntent, PHOTO_REQUEST_CUT);
            } else if (requestCode == PHOTO_REQUEST_GALLERY) {//相册
                // A gallery result without an intent is dropped. Otherwise its URI goes straight
                // to the crop.
                if (data != null) {
                    Intent cropIntent = CropUtils.invokeSystemCrop(data.getData());
                    startActivityForResult(cropIntent, PHOTO_REQUEST_CUT);
                }
            } else if (requestCode == PHOTO_REQUEST_CUT) {
                // CropUtils.getPath gives the cropped output file, and the two-step upload starts
                // from it.
                path = CropUtils.getPath();
                initHeadImage();
            }
        }
    }
    /**
     * Maps a URI to a filesystem path. A URI with no scheme or with the file scheme yields its
     * path. A content URI is queried for the MediaStore DATA column of its first row. A null URI,
     * any other scheme, an empty cursor or a missing column yields null.
     */
    public static String getRealFilePath( final Context context, final Uri uri ) {
        if ( null == uri ) return null;
        final String scheme = uri.getScheme();
        String data = null;
        if ( scheme == null )
            data = uri.getPath();
        else if ( ContentResolver.SCHEME_FILE.equals( scheme ) ) {
            data = uri.getPath();
        } else if ( ContentResolver.SCHEME_CONTENT.equals( scheme ) ) {
            Cursor cursor = context.getContentResolver().query( uri, new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null );
            if ( null != cursor ) {
                if ( cursor.moveToFirst() ) {
                    int index = cursor.getColumnIndex( MediaStore.Images.ImageColumns.DATA );
                    if ( index > -1 ) {
                        data = cursor.getString( index );
                    }
                }
                // The cursor is closed inside the null check whether or not a row was found.
                cursor.close();
            }
        }
        return data;
    }

    /**
     * First of two requests: it uploads the file at path as the multipart field file and, on
     * success, hands the returned URL to upHead. If the file does not exist, nothing is sent and
     * no progress is shown.
     */
    private void initHeadImage(){
        File file = new File(path);
        if (file.exists()){
            showProgress("上传中");
            HttpResposeUtils httpResposeUtils = new HttpResposeUtils("http://api.example/api/v1/upload",new HttpResposeUtils.HttpCallBack<FileData>() {
                @Override
                public void onSuccess(FileData response) {
                    hideProgress();
                    upHead(response.getUrl());
                }

                @Override
                public void onError(String error) {
                    hideProgress();
                    ToastUtils.showToast(getApplicationContext(),error);
                }
            });
            httpResposeUtils.addFileParams("file",new File(path));
            httpResposeUtils.post(FileData.class);
        }
    }

    /**
     * Second request: it posts the uploaded URL as img. Only on success is the URL written into
     * the cached User, saved, and announced with RefreshUserInfoEvent, which redraws this screen
     * through Event.
     */
    private void upHead(final String url){
        showProgress("上传中");
        HttpResposeUtils httpResposeUtils = new HttpResposeUtils("http://api.example/api/v1/upMe",new HttpResposeUtils.HttpCallBack<UpMeBackData>() {
            @Override
            public void onSuccess(UpMeBackData response) {
                hideProgress();
                User user = UserManager.getInstance().getUser();
                user.setImg(url);
                UserManager.getInstance().saveUserData(user);
                EventBus.getDefault().post(new RefreshUserInfoEvent());
                ToastUtils.showToast(getApplicationContext(),"设置成功");
                // When is_perfect is "1", a ShowZuanEvent(2) is also posted. Any other value posts
                // nothing extra.
                if (response.getIs_perfect().equals("1")){
                    EventBus.getDefault().post(new ShowZuanEvent(2));
                }
            }

            @Override
            public void onError(String error) {
                hideProgress();
                ToastUtils.showToast(getApplicationContext(),error);
            }
        });
        httpResposeUtils.addParams("img",url);
        httpResposeUtils.post(UpMeBackData.class);
    }

    /**
     * Chooses how a file URI is handed to another app. From Build.VERSION_CODES.N on, it is a
     * FileProvider content URI under the authority com.velsavia.kdproject.fileprovider, which must
     * match the provider declared for the app. Before N it is a plain file URI. A null context or
     * file throws NullPointerException.
     */
    private Uri getUriForFile(Context context, File file) {
        if (context == null || file == null) {
            throw new NullPointerException();
        }
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context.getApplicationContext(), "com.velsavia.kdproject.fileprovider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }
    /**
     * 获取用户详情
     */
    public void getUserDetail() {
        // Fetches the profile from the server. On success it is saved and initData runs again, now
        // finding a cached User. On error only a toast is shown and the views keep their layout
        // defaults.
        showProgress("加载中");
        HttpResposeUtils httpResposeUtils = new HttpResposeUtils("http://api.example/api/v1/me", new HttpResposeUtils.HttpCallBack<User>() {
            @Override
            public void onSuccess(User response) {
                hideProgress();
                UserManager.getInstance().saveUserData(response);
                initData();
            }
            @Override
            public void onError(String error) {
                hideProgress();
                ToastUtils.showToast(MyApplication.getInstance(), error);
            }
        },true);
        httpResposeUtils.post(User.class);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register in onCreate so the bus keeps no reference to a destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
