/*
 * Form for applying to become a creator. The user picks an avatar from the gallery or the camera
 * and crops it. The user then fills in nickname, email and description, and, when no phone is
 * stored, a phone number plus an SMS code. Submitting checks the fields in a fixed order, uploads
 * the cropped avatar if one exists, posts the form, and closes on success. When the reply marks
 * the profile complete, it also posts ShowZuanEvent(2) first. A Handler counts down after a code
 * is sent and re-enables the code button at the end. Image picking chains through
 * onActivityResult: capture or gallery, then crop, then the stored path.
 */
package com.velsavia.kdproject.component.my.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.velsavia.kdproject.MyApplication;
import com.velsavia.kdproject.R;
import com.velsavia.kdproject.base.BasePmActivity;
import com.velsavia.kdproject.component.menu.PopupWindowUtils;
import com.velsavia.kdproject.component.my.bean.FileData;
import com.velsavia.kdproject.component.my.bean.KolResultData;
import com.velsavia.kdproject.custom.GlideCircleTransform;
import com.velsavia.kdproject.event.ShowZuanEvent;
import com.velsavia.kdproject.manager.User;
import com.velsavia.kdproject.manager.UserManager;
import com.velsavia.kdproject.utils.CropUtils;
import com.velsavia.kdproject.utils.FileUtils;
import com.velsavia.kdproject.utils.HttpResposeUtils;
import com.velsavia.kdproject.utils.ImageHelper;
import com.velsavia.kdproject.utils.NumUtils;
import com.velsavia.kdproject.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 申请kol
 */

public class ApplyKolActivity extends BasePmActivity{
    private TextView tv_get_code,tv_yes;
    private EditText et_phone,et_code,et_emil,et_des,et_nick;
    private CheckBox checkbox;
    private ImageView iv_head;

    private LinearLayout layout_code;
    private View line;
    /**
     * Path of the cropped avatar, set only after a successful crop; while it is null or empty, the
     * submitted img is empty.
     */
    private String path;

    /**
     * These request codes route results in onActivityResult: 1 and 2 start a crop, and 3 stores
     * the cropped file.
     */
    private static final int PHOTO_REQUEST_TAKEPHOTO = 1;// 拍照
    private static final int PHOTO_REQUEST_GALLERY = 2;
    private static final int PHOTO_REQUEST_CUT = 3;// 结果
    /**
     * Fixed when the activity is created; the camera writes here and the crop step reads the same
     * path, so both must use this one value.
     */
    private String tempFile = FileUtils.TEMP + FileUtils.getPhotoFileName();

    /**
     * Message code for one countdown tick.
     */
    private final int UP_TIME = 0x0000;
    /**
     * Seconds left on the code countdown, reset to 60 each time a code is sent successfully.
     */
    private int time = 60;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_kol);
        initView();
        initData();
        initListener();
    }

    private void initData() {
        // When the account already has a phone, it is shown as a hint and the field is locked, and
        // the code row and its divider are hidden; the submit handler then skips the phone and
        // code checks.
        if(!TextUtils.isEmpty(UserManager.getInstance().getPhone())){
            et_phone.setHint(UserManager.getInstance().getPhone());
            et_phone.setEnabled(false);
            line.setVisibility(View.GONE);
            layout_code.setVisibility(View.GONE);
        }
    }

    private void initView() {
        setCustomTitle("我要成为创作者");
        tv_get_code = (TextView) findViewById(R.id.tv_get_code);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_code = (EditText) findViewById(R.id.et_code);
        et_emil = (EditText) findViewById(R.id.et_emil);
        tv_yes = (TextView) findViewById(R.id.tv_yes);
        checkbox = (CheckBox) findViewById(R.id.checkbox);
        line = findViewById(R.id.line);
        layout_code = (LinearLayout) findViewById(R.id.layout_code);
        et_nick = (EditText) findViewById(R.id.et_nick);
        et_des = (EditText) findViewById(R.id.et_des);
        iv_head = (ImageView) findViewById(R.id.iv_head);
        User user = UserManager.getInstance().getUser();
        if(user!=null){
            et_nick.setText(user.getNick());
            et_des.setText(user.getIntroduction());
            et_emil.setText(user.getEmail());
            // The stored avatar is shown cropped to a circle until a new crop replaces it in
            // onActivityResult.
            ImageHelper.showUserCricle(this,UserManager.getInstance().getHead(),iv_head);
        }
    }

    private void initListener() {
        iv_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final PopupWindowUtils utils = new PopupWindowUtils(ApplyKolActivity.this);
                ArrayList<String> array = new ArrayList<>();
                array.add("相册");
                array.add("相机");
                // Item position 0 is the gallery and 1 is the camera, matching the order the
                // labels were added.
                utils.initPopuptWindow(array, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        utils.hidePopupWindow();
                        switch (i){
                            case 0://相册
                                // The gallery picker is started from the callback given to
                                // checkPermission, which requests write-storage permission.
                                checkPermission(new BasePmActivity.CheckPermListener() {
                                    @Override
                                    public void superPermission() {
                                        // 激活系统图库，选择一张图片
                                        FileUtils.initFolder();
                                        Intent intent = new Intent(Intent.ACTION_PICK, null);
                                        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                                        startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
                                    }
                                }, R.string.ask_again, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                break;
                            case 1://相机


                                checkPermission(new BasePmActivity.CheckPermListener() {
                                    @Override
                                    public void superPermission() {
                                        FileUtils.initFolder();
                                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        // The photo is written to tempFile through the URI from
                                        // getUriForFile, so the crop step can later read the same
                                        // file.
                                        intent.putExtra(MediaStore.EXTRA_OUTPUT, getUriForFile(ApplyKolActivity.this, new File(tempFile)));
                                        startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);// 启动照相
                                    }
                                }, R.string.ask_again, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                break;
                        }
                    }
                });
                utils.showPopupWindow();
            }
        });
        tv_get_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String phone = et_phone.getText().toString().trim();
                if(TextUtils.isEmpty(phone)){
                    Toast.makeText(ApplyKolActivity.this,R.string.toast_login_mobile_empty,Toast.LENGTH_SHORT).show();
                }else if(phone.length()!=11) {
                    Toast.makeText(ApplyKolActivity.this, R.string.toast_login_mobile_error, Toast.LENGTH_SHORT).show();
                }else{
                    getCode(phone);
                }

            }
        });
        tv_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String phone = et_phone.getText().toString().trim();
                String code = et_code.getText().toString().trim();
                String emil = et_emil.getText().toString().trim();
                String nick = et_nick.getText().toString().trim();
                String des = et_des.getText().toString().trim();
                // With no stored phone, the checks run in this order: avatar, nickname, phone
                // present, length 11, code, email present, email format, description. The first
                // failure shows its toast and nothing is sent.
                if(TextUtils.isEmpty(UserManager.getInstance().getPhone())){//手机号为空
                    // The avatar check passes if either an avatar already exists for the user or a
                    // crop has produced path.
                    if(TextUtils.isEmpty(UserManager.getInstance().getHead()) && TextUtils.isEmpty(path)){
                        Toast.makeText(ApplyKolActivity.this,R.string.toast_login_head_empty,Toast.LENGTH_SHORT).show();
                    }else if(TextUtils.isEmpty(nick)){
                        Toast.makeText(ApplyKolActivity.this,R.string.toast_login_nick_empty,Toast.LENGTH_SHORT).show();
                    }else if(TextUtils.isEmpty(phone)){
                        Toast.makeText(ApplyKolActivity.this,R.string.toast_login_mobile_empty,Toast.LENGTH_SHORT).show();
                    }else if(phone.length()!=11){
                        Toast.makeText(ApplyKolActivity.this,R.string.toast_login_mobile_error,Toast.LENGTH_SHORT).show();
                    }else if(TextUtils.isEmpty(code)) {
                        Toast.makeText(ApplyKolActivity.this, R.string.toast_register_code_empty, Toast.LENGTH_SHORT).show();
                    }else if(TextUtils.isEmpty(emil)){
                        Toast.makeText(ApplyKolActivity.this,R.string.toast_emial_empty,Toast.LENGTH_SHORT).show();
                    }else if(!NumUtils.checkEmail(emil)){
                        Toast.makeText(ApplyKolActivity.this,R.string.toast_emial_error,Toast.LENGTH_SHORT).show();
                    }else if(TextUtils.isEmpty(des)){
                        Toast.makeText(ApplyKolActivity.this,R.string.toast_login_des_empty,Toast.LENGTH_SHORT).show();
                    }else{
                        apply(phone,code,emil,nick,des);
                    }
                }else{
                    // With a stored phone, phone and code are neither checked nor sent, and both
                    // go out as empty strings.
                    phone="";
                    code="";
                    if(TextUtils.isEmpty(UserManager.getInstance().getHead()) && TextUtils.isEmpty(path)){
                        Toast.makeText(ApplyKolActivity.this,R.string.toast_login_head_empty,Toast.LENGTH_SHORT).show();
                    }else if(TextUtils.isEmpty(nick)){
                        Toast.makeText(ApplyKolActivity.this,R.string.toast_login_nick_empty,Toast.LENGTH_SHORT).show();
                    }else if(TextUtils.isEmpty(emil)){
                        Toast.makeText(ApplyKolActivity.this,R.string.toast_emial_empty,Toast.LENGTH_SHORT).show();
                    }else if(!NumUtils.checkEmail(emil)){
                        Toast.makeText(ApplyKolActivity.this,R.string.toast_emial_error,Toast.LENGTH_SHORT).show();
                    }else if(TextUtils.isEmpty(des)){
                        Toast.makeText(ApplyKolActivity.this,R.string.toast_login_des_empty,Toast.LENGTH_SHORT).show();
                    }else{
                        apply(phone,code,emil,nick,des);
                    }
                }
            }
        });

    }

    private void getCode(String phone){
        showProgress("请稍后");
        // On success the button is disabled and the countdown starts at once with an immediate
        // first tick; on error only a toast is shown and the button stays usable.
        HttpResposeUtils utils = new HttpResposeUtils("http://api.example/api/v1/sendsms", new HttpResposeUtils.HttpCallBack<String>(){
            @Override
            public void onSuccess(String data) {
                hideProgress();
                tv_get_code.setEnabled(false);
                time = 60;
                mHandler.sendEmptyMessage(UP_TIME);
                ToastUtils.showToast(getApplicationContext(),R.string.toast_login_code_send);
            }

            @Override
            public void onError(String error) {
                hideProgress();
                ToastUtils.showToast(getApplicationContext(),error);
            }
        });
        // The country code is sent as "86" together with the phone.
        utils.addParams("code","86");//国家代号
        utils.addParams("phone",phone);//用户手机号
        utils.addParams("type","0");
        utils.post(String.class);
    }

    private void apply(final String phone, final String code, final String emil, final String nick, final String des) {
        showProgress("请稍后");
        // An empty img is sent when no crop was made or the cropped file no longer exists.
        // Otherwise the file is uploaded first and its returned URL is sent.
        if(TextUtils.isEmpty(path)){//用户头像未修改
            upDate(phone,code,emil,nick,des,"");
        }else{//用户修改了头像
            File file = new File(path);
            if(!file.exists()){
                upDate(phone,code,emil,nick,des,"");
            }else{
                showProgress("上传中");
                HttpResposeUtils utils = new HttpResposeUtils("http://api.example/api/v1/upload", new HttpResposeUtils.HttpCallBack<FileData>() {

                    @Override
                    public void onSuccess(FileData data) {
                        hideProgress();
                        // The URL from the upload becomes the img parameter; if the upload fails,
                        // the form is never submitted.
                        upDate(phone,code,emil,nick,des,data.getUrl());
                    }

                    @Override
                    public void onError(String error) {
                        hideProgress();
                        ToastUtils.showToast(getApplicationContext(),error);
                    }
                });
                utils.addFileParams("file",new File(path));
                utils.post(FileData.class);
            }
        }

    }

    private void upDate(String phone,String code,String emil,String nick,String des,String img){
        HttpResposeUtils utils = new HttpResposeUtils("http://api.example/api/v1/becomeKol", new HttpResposeUtils.HttpCallBack<KolResultData>(){
            @Override
            public void onSuccess(KolResultData data) {
                ToastUtils.showToast(ApplyKolActivity.this,"提交成功");
                hideProgress();
                // Only "1" triggers the event, but the activity finishes after any successful
                // reply.
                if(data.getIs_perfect().equals("1")){//  已完善
                    EventBus.getDefault().post(new ShowZuanEvent(2));
                }
                finish();
            }

            @Override
            public void onError(String error) {
                hideProgress();
                ToastUtils.showToast(MyApplication.getInstance(), error);
            }
        });

        utils.addParams("phone",phone);
        utils.addParams("code",code);
        utils.addParams("email",emil);
        utils.addParams("introduction",des);
        utils.addParams("nick",nick);
        utils.addParams("img",img);
        utils.post(KolResultData.class);
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler=new Handler(){

        @Override
        public void handleMessage(Message msg) {
            // Once the activity is finishing, ticks stop and nothing more is queued.
            if(isFinishing()){
                return;
            }
            switch (msg.what){
                case UP_TIME:
                    // For example, with time at 60 the label shows "60秒", time drops to 59 and the
                    // next tick is queued a second later. After "0秒" is shown, time becomes -1 and
                    // the button is restored, for 61 ticks in all.
                    tv_get_code.setText(time+"秒");
                    time--;
                    if(time<0){
                        tv_get_code.setEnabled(true);
                        tv_get_code.setText("获取验证码");
                    }else{
                        mHandler.sendEmptyMessageDelayed(UP_TIME,1000);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK is ignored, including a cancelled crop, so path keeps
        // its previous value.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == PHOTO_REQUEST_TAKEPHOTO) {// 当选择拍照时调用
                // A camera result carries no data; the crop reads the photo back from tempFile.
                startActivityForResult(CropUtils.invokeSystemCrop(getUriForFile(this, new File(tempFile))), PHOTO_REQUEST_CUT);
            } else {
                if (requestCode == PHOTO_REQUEST_GALLERY) {// 当选择从本地获取图片时
                    // 做非空判断
                    if (data != null) {
                        // The gallery's chosen image URI goes straight to the crop, and a null
                        // result is skipped.
                        startActivityForResult(CropUtils.invokeSystemCrop(data.getData()), PHOTO_REQUEST_CUT);
                    }
                } else if (requestCode == PHOTO_REQUEST_CUT) { // 返回的结果
                    // The cropped image's path is taken from CropUtils and shown in a circle.
                    path = CropUtils.getPath();
                    Glide.with(this)
                            .load(new File(path))
                            .crossFade()
                            .bitmapTransform(new GlideCircleTransform(getBaseContext()))
                            .into(iv_head);
                }
            }
        }
    }

    /**
     * Throws NullPointerException for a null context or file. On Android 7.0 and later the file is
     * shared through the FileProvider authority, because plain file URIs can't be passed to other
     * apps there. Older versions use the file URI directly.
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
}
