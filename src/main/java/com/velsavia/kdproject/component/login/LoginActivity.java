/*
 * Login screen offering three ways to get a token: phone plus SMS code, phone plus password, and
 * third-party authorization through the Umeng share SDK for WeChat, Weibo and QQ. Two tabs swap
 * the phone and password layouts, and the login button picks the route from whichever layout is
 * visible. Each successful route ends in iniTData, which stores the token and posts a LoginEvent.
 * This activity is registered on EventBus from onCreate to onDestroy and finishes on any
 * LoginEvent. For third-party login, the authorization callback first copies the platform profile
 * into fields, which bind forwards to the phone-binding screen when the server asks for binding.
 */
package com.velsavia.kdproject.component.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velsavia.kdproject.R;
import com.velsavia.kdproject.base.BaseActivity;
import com.velsavia.kdproject.component.my.view.BindPhoneActivity;
import com.velsavia.kdproject.event.LoginEvent;
import com.velsavia.kdproject.event.ShowZuanEvent;
import com.velsavia.kdproject.manager.UserManager;
import com.velsavia.kdproject.utils.HttpResposeUtils;
import com.velsavia.kdproject.utils.NumUtils;
import com.velsavia.kdproject.utils.ToastUtils;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginActivity extends BaseActivity {

    private TextView tv_type_phone, tv_type_account, tv_get_code, tv_forget, tv_register, tv_login;
    private View view_type_phone, view_type_account;
    private ImageView iv_weixin, iv_weibo, iv_qq;
    private LinearLayout layout_phone, layout_account;
    private EditText et_phone, et_code, et_invicode1, et_account, et_pwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Registration has to happen before any login can complete so that the LoginEvent posted
        // by iniTData reaches Event and closes this screen; onDestroy undoes it.
        EventBus.getDefault().register(this);
        initView();
        initListener();
    }


    private void initView() {
        setCustomTitle("快捷登录");
        // Kept in a field for the social buttons; initView runs before initListener, so it is set
        // before any click.
        mShareAPI = UMShareAPI.get(this);
        tv_type_phone = (TextView) findViewById(R.id.tv_type_phone);
        view_type_phone = findViewById(R.id.view_type_phone);
        layout_phone = (LinearLayout) findViewById(R.id.layout_phone);
        tv_type_account = (TextView) findViewById(R.id.tv_type_account);
        view_type_account = findViewById(R.id.view_type_account);
        layout_account = (LinearLayout) findViewById(R.id.layout_account);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_code = (EditText) findViewById(R.id.et_code);
        et_invicode1 = (EditText) findViewById(R.id.et_invicode1);
        tv_get_code = (TextView) findViewById(R.id.tv_get_code);
        et_account = (EditText) findViewById(R.id.et_account);
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        tv_forget = (TextView) findViewById(R.id.tv_forget);
        tv_register = (TextView) findViewById(R.id.tv_register);
        tv_register.setText(Html.fromHtml("<u>注册新账号</u>"));
        tv_login = (TextView) findViewById(R.id.tv_login);
        iv_weixin = (ImageView) findViewById(R.id.iv_weixin);
        iv_weibo = (ImageView) findViewById(R.id.iv_weibo);
        iv_qq = (ImageView) findViewById(R.id.iv_qq);

    }

    private void initListener() {
        iv_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //是否安装了微信
                if (!UMShareAPI.get(getActivity()).isInstall(getActivity(), SHARE_MEDIA.WEIXIN)) {
                    toast(getString(R.string.winXinUnstalll));
                } else {
                    // The outcome arrives at authListener, which all three platforms share and
                    // which tells them apart by the SHARE_MEDIA value it receives.
                    mShareAPI.getPlatformInfo(LoginActivity.this, SHARE_MEDIA.WEIXIN, authListener);
                }
            }
        });
        iv_weibo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mShareAPI.getPlatformInfo(LoginActivity.this, SHARE_MEDIA.SINA, authListener);
            }
        });
        iv_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mShareAPI.getPlatformInfo(LoginActivity.this, SHARE_MEDIA.QQ, authListener);
            }
        });
        tv_forget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, ForgetPwdActivity.class);
                startActivity(intent);
            }
        });
        tv_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                startActivity(intent);
            }
        });
        tv_type_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching to the phone tab hides the register link and leaves any running
                // countdown untouched.
                tv_type_phone.setTextColor(getResources().getColor(R.color.text_theme));
                tv_type_account.setTextColor(getResources().getColor(R.color.text_gray));
                view_type_phone.setVisibility(View.VISIBLE);
                view_type_account.setVisibility(View.INVISIBLE);
                layout_phone.setVisibility(View.VISIBLE);
                layout_account.setVisibility(View.GONE);
                tv_register.setVisibility(View.INVISIBLE);
            }
        });
        tv_type_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_type_phone.setTextColor(getResources().getColor(R.color.text_gray));
                tv_type_account.setTextColor(getResources().getColor(R.color.text_theme));
                view_type_phone.setVisibility(View.INVISIBLE);
                view_type_account.setVisibility(View.VISIBLE);
                layout_phone.setVisibility(View.GONE);
                layout_account.setVisibility(View.VISIBLE);
                // Leaving the phone tab cancels the countdown. Removing every pending message on
                // mHandler stops the chain, and the button is re-enabled and relabelled so a new
                // code can be requested on return. time itself is not reset here; getCode resets
                // it on its next success.
                tv_get_code.setEnabled(true);
                tv_register.setVisibility(View.VISIBLE);
                tv_get_code.setText("获取验证码");
                mHandler.removeCallbacksAndMessages(null);
            }
        });
        tv_get_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the reset screen, input here is not trimmed, so surrounding spaces reach
                // NumUtils.isMobile unchanged.
                String phone = et_phone.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showToast(getApplicationContext(), R.string.toast_login_mobile_empty);
                } else if (!NumUtils.isMobile(phone)) {
                    ToastUtils.showToast(getApplicationContext(), R.string.toast_login_mobile_error);
                } else {
                    getCode(phone);
                }
            }
        });
        tv_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The visible layout is the only record of the chosen tab, so this check must stay
                // in step with the two tab handlers.
                if (layout_phone.getVisibility() == View.VISIBLE) {
                    loginByPhone();
                } else {
                    loginByAccount();
                }
            }
        });
    }

    //手机验证码登录
    private void loginByPhone() {
        String phone = et_phone.getText().toString();
        String code = et_code.getText().toString();
        // The invite code is optional: it is not validated and is sent even when empty.
        String invicode = et_invicode1.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast(getApplicationContext(), R.string.toast_login_mobile_empty);
        } else if (!NumUtils.isMobile(phone)) {
            ToastUtils.showToast(getApplicationContext(), R.string.toast_login_mobile_error);
        } else if (TextUtils.isEmpty(code)) {
            ToastUtils.showToast(getApplicationContext(), R.string.toast_register_code_empty);
        } else {
            phoneLogin(phone, code, invicode);
        }
    }

    //获取验证码
    private void getCode(String phone) {
        showProgress("请稍后");
        HttpResposeUtils res = new HttpResposeUtils("http://api.example/api/v1/sendsms", new HttpResposeUtils.HttpCallBack<String>() {
            @Override
            public void onError(String msg) {
                hideProgress();
                ToastUtils.showToast(getApplicationContext(), msg);
            }

            @Override
            public void onSuccess(String data) {
                hideProgress();
                // Same lock-and-countdown as the reset screen; only the request type differs.
                tv_get_code.setEnabled(false);
                time = 60;
                mHandler.sendEmptyMessage(UP_TIME);
                ToastUtils.showToast(getApplicationContext(), R.string.toast_login_code_send);
            }
        });
        res.addParams("code", "86");
        res.addParams("phone", phone);
        res.addParams("type", "1");// 登录时传1
        res.post(String.class);
    }


    //手机验证码登录
    private void phoneLogin(String phone, String code, String invicode) {
        showProgress("请稍后");
        HttpResposeUtils res = new HttpResposeUtils("https://api.example/api/v1/fastLogin", new HttpResposeUtils.HttpCallBack<TokenData>() {
            @Override
            public void onError(String msg) {
                hideProgress();
                ToastUtils.showToast(getApplicationContext(), msg);
            }

            @Override
            public void onSuccess(TokenData data) {
                hideProgress();
                // Success hands the token to iniTData, which ends with this activity finishing
                // through the LoginEvent it posts.
                iniTData(data);
            }
        });
        res.addParams("code", code);
        res.addParams("phone", phone);
        res.addParams("invite_code", invicode);
        res.post(TokenData.class);
    }


    //密码登录
    private void loginByAccount() {
        String account = et_account.getText().toString();
        String pwd = et_pwd.getText().toString();
        if (TextUtils.isEmpty(account)) {
            // The account must also pass the mobile-number check, so the mobile-number toasts are
            // reused for it.
            ToastUtils.showToast(getApplicationContext(), R.string.toast_login_mobile_empty);
        } else if (!NumUtils.isMobile(account)) {
            ToastUtils.showToast(getApplicationContext(), R.string.toast_login_mobile_error);
        } else if (TextUtils.isEmpty(pwd)) {
            ToastUtils.showToast(getApplicationContext(), R.string.toast_login_pwd_empty);
        } else {
            accountLogin(account, pwd);
        }
    }

    //密码登录
    private void accountLogin(String account, String pwd) {
        showProgress("请稍后");
        HttpResposeUtils res = new HttpResposeUtils("https://api.example/api/v1/accountLogin", new HttpResposeUtils.HttpCallBack<TokenData>() {
            @Override
            public void onError(String msg) {
                hideProgress();
                ToastUtils.showToast(getApplicationContext(), msg);
            }

            @Override
            public void onSuccess(TokenData data) {
                hideProgress();
                iniTData(data);
            }
        });
        // The account is sent under the key phone, the same key the code login uses.
        res.addParams("phone", account);
        res.addParams("password", pwd);
        res.post(TokenData.class);
    }

    /**
     * These fields are filled by authListener.onComplete just before thirdLogin runs, and bind
     * reads them later if the server asks for the account to be bound.
     */
    private String access_token;//	平台返回的access_token
    private String uid;//	平台返回的uid
    private String name;//用户昵称
    private String gender;//性别 1男，2女，0未知
    private String iconurl;//头像地址

    //第三方登录
    private void thirdLogin(final String token, final String openid, final String platform) {
        showProgress("请稍后");
        HttpResposeUtils res = new HttpResposeUtils("https://api.example/api/v1/platformLogin", new HttpResposeUtils.HttpCallBack<TokenData>() {
            @Override
            public void onError(String msg) {
                hideProgress();
                // The server reports an unbound third-party account with this exact error text;
                // any other text is just shown as a toast.
                if (msg.equals("需要绑定")) {//需要绑定
                    bind(token, openid, platform);
                } else {
                    ToastUtils.showToast(getApplicationContext(), msg);
                }
            }

            @Override
            public void onSuccess(TokenData data) {
                hideProgress();
                iniTData(data);
            }
        });
        res.addParams("token", token);// 第三方返回的token
        res.addParams("openid", openid);//第三方openid
        res.addParams("platform", platform);// weixin weibo qq
        res.post(TokenData.class);
    }


    private void bind(String token, String openid, String platform) {
        // Extras come from the profile fields that onComplete stored, plus the server-side
        // platform name from getPlatform, such as weixin.
        Intent intent = new Intent(LoginActivity.this, BindPhoneActivity.class);
        intent.putExtra("access_token", access_token);
        intent.putExtra("uid", uid);
        intent.putExtra("name", name);
        intent.putExtra("gender", gender);
        intent.putExtra("iconurl", iconurl);
        intent.putExtra("platform", platform);
        startActivity(intent);
    }


    /**
     * Runs on the main thread for any LoginEvent posted while registered, including the one from
     * iniTData, so every successful login route closes this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(LoginEvent event) {
        finish();
    }


    private void iniTData(TokenData token) {
        // The token is stored before LoginEvent is posted, so it is already set when subscribers
        // run.
        UserManager.getInstance().setToken(token.getToken());
        EventBus.getDefault().post(new LoginEvent(true));
        //新人
        if (token.getIs_reg().equals("1")) {
            EventBus.getDefault().post(new ShowZuanEvent(1));
        }
    }


    //获取验证码倒计时
    private final int UP_TIME = 0;
    private int time = 60;
    /**
     * Same countdown as the reset screen: each UP_TIME tick shows time, decrements it and reposts
     * after 1000 ms. From 60 it shows 60秒 down to 0秒, and at -1 it re-enables the button. The
     * account tab can cut it short with removeCallbacksAndMessages.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Ends the chain once the activity is finishing.
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                case UP_TIME:
                    tv_get_code.setText(time + "秒");
                    time--;
                    if (time < 0) {
                        tv_get_code.setEnabled(true);
                        tv_get_code.setText("获取验证码");
                    } else {
                        mHandler.sendEmptyMessageDelayed(UP_TIME, 1000);
                    }
                    break;
            }
        }
    };

    //-----------第三方登录--------------
    private UMShareAPI mShareAPI;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The share SDK needs the activity result to finish the authorization started by
        // getPlatformInfo and to report it to authListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }


    private UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            Log.d("", "auth:onComplete");
            // Logs only the keys the platform returned, not their values.
            for (Map.Entry<String, String> entry : data.entrySet()) {
                Object key = entry.getKey();
                Log.d("", "auth:key=" + key);
            }
            // The platform's access_token and uid are what thirdLogin sends as token and openid.
            access_token = data.get("access_token");
            uid = data.get("uid");
            name = data.get("name");
            String sex = data.get("gender");//String型:性别
            // Maps the platform's gender text to the codes listed on the gender field; any other
            // value, including null, becomes 0.
            if ("男".equals(sex)) {
                gender = "1";
            } else if ("女".equals(sex)) {
                gender = "2";
            } else {
                gender = "0";
            }
            iconurl = data.get("iconurl");// String型:头像引用地址
            // getPlatform turns the SDK value into the name the server expects, for example
            // SHARE_MEDIA.SINA becomes weibo.
            thirdLogin(access_token, uid, getPlatform(platform));
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            // Authorization failures are only logged and cancellations do nothing, so the user
            // sees no message and no request is made.
            Log.d("", "auth:onError:" + t.getMessage());
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Returns an empty string for any platform other than the three the buttons use.
     */
    private String getPlatform(SHARE_MEDIA platform) {
        if (platform == SHARE_MEDIA.WEIXIN) {
            return "weixin";
        } else if (platform == SHARE_MEDIA.QQ) {
            return "qq";
        } else if (platform == SHARE_MEDIA.SINA) {
            return "weibo";
        }
        return "";
    }
}
