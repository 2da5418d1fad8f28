/*
 * Links a third-party account to a phone number and logs the user in. The account is identified by
 * the access_token, uid and platform intent extras. The get-code button validates the number and
 * requests an SMS code. On success, a Handler countdown keeps that button disabled for about a
 * minute, using the time field that both the callback and the handler change. The confirm button
 * checks the number and code, then posts the bind request. A successful reply stores the returned
 * token, posts LoginEvent and ShowZuanEvent on EventBus, and closes the screen.
 */
package com.velsavia.kdproject.component.my.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velsavia.kdproject.R;
import com.velsavia.kdproject.base.BaseActivity;
import com.velsavia.kdproject.component.login.TokenData;
import com.velsavia.kdproject.event.LoginEvent;
import com.velsavia.kdproject.event.ShowZuanEvent;
import com.velsavia.kdproject.manager.UserManager;
import com.velsavia.kdproject.utils.HttpResposeUtils;
import com.velsavia.kdproject.utils.NumUtils;
import com.velsavia.kdproject.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 描述：绑定手机
 */

public class BindPhoneActivity extends BaseActivity {
    private EditText et_phone;
    private EditText et_code;
    private TextView tv_get_code;
    private EditText et_invicode;//邀请码
    private TextView tv_yes;//确定
    /**
     * Filled from intent extras in initView; access_token, uid and platform become the token,
     * openid and platform parameters of the bind request.
     */
    private String access_token, uid, name, gender, iconurl, platform;
    /**
     * Message code used for every countdown tick.
     */
    private final int UP_TIME = 0;
    /**
     * Seconds left on the countdown; each successful SMS request resets it to 60 and each tick
     * decrements it once.
     */
    private int time = 60;
    /**
     * Each tick shows the current value, decrements it and re-posts itself after 1000 ms until the
     * value drops below zero. Starting at 60, the label shows 60 down to 0 over 61 ticks, about a
     * minute, before the button comes back.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Once the activity is finishing, the chain stops here: no further tick is posted and
            // no view is touched.
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                case UP_TIME:
                    tv_get_code.setText(time + "秒");
                    time--;
                    // After "0秒" is shown, time becomes -1, so the label reverts, the button is
                    // re-enabled and no further message is posted.
                    if (time < 0) {
                        tv_get_code.setEnabled(true);
                        tv_get_code.setText("获取验证码");
                    } else {
                        mHandler.sendEmptyMessageDelayed(UP_TIME, 1000);
                    }
                    break;
            }
        }

        ;
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        initView();
        initListener();
    }

    private void initView() {
        setCustomTitle("绑定手机号");
        // The extras must be read before any click, because bindPhone sends these fields.
        access_token = getIntent().getStringExtra("access_token");
        uid = getIntent().getStringExtra("uid");
        name = getIntent().getStringExtra("name");
        gender = getIntent().getStringExtra("gender");
        iconurl = getIntent().getStringExtra("iconurl");
        platform = getIntent().getStringExtra("platform");
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_code = (EditText) findViewById(R.id.et_code);
        tv_get_code = (TextView) findViewById(R.id.tv_get_code);
        et_invicode = (EditText) findViewById(R.id.et_invicode);
        tv_yes = (TextView) findViewById(R.id.tv_yes);
    }

    private void initListener() {
        tv_get_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons apply the same checks in the same order: empty first, then
                // NumUtils.isMobile. Only a number passing both reaches a request.
                String phone = et_phone.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showToast(BindPhoneActivity.this,R.string.toast_login_mobile_empty);
                }  else if (!NumUtils.isMobile(phone)) {
                    ToastUtils.showToast(getApplicationContext(), R.string.toast_login_mobile_error);
                } else {
                    getCode(phone);
                }
            }
        });
        tv_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = et_code.getText().toString().trim();
                String phone = et_phone.getText().toString().trim();
                // The invite code is optional: it is not validated and is sent even when empty.
                String nvicode = et_invicode.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showToast(BindPhoneActivity.this,R.string.toast_login_mobile_empty);
                }  else if (!NumUtils.isMobile(phone)) {
                    ToastUtils.showToast(getApplicationContext(), R.string.toast_login_mobile_error);
                } else if (TextUtils.isEmpty(code)) {
                    ToastUtils.showToast(BindPhoneActivity.this,R.string.toast_register_code_empty);
                } else {
                    bindPhone(phone, code, nvicode);
                }
            }
        });
    }

    private void bindPhone(String phone, String code, String invicode) {
        // Both callbacks hide this progress indicator, so it closes whether the request succeeds
        // or fails.
        showProgress("请稍后");
        HttpResposeUtils utils = new HttpResposeUtils("https://api.example/api/v1/bind", new HttpResposeUtils.HttpCallBack<TokenData>() {
            @Override
            public void onSuccess(TokenData data) {
                hideProgress();
                iniTData(data);
            }

            @Override
            public void onError(String msg) {
                hideProgress();
                ToastUtils.showToast(getApplicationContext(), msg);
            }

        });
        utils.addParams("code", code);
        utils.addParams("phone", phone);
        utils.addParams("invite_code", invicode);
        utils.addParams("token", access_token);
        utils.addParams("openid", uid);
        utils.addParams("platform", platform);
        // The reply is parsed as TokenData and passed to iniTData; on error, the message text from
        // HttpResposeUtils is shown as a toast.
        utils.post(TokenData.class);
    }

    /**
     * 获取验证码
     *
     * @param mobile
     */
    private void getCode(String mobile) {
        showProgress("请稍后");
        HttpResposeUtils utils = new HttpResposeUtils("http://api.example/api/v1/sendsms", new HttpResposeUtils.HttpCallBack<String>() {
            @Override
            public void onSuccess(String data) {
                hideProgress();
                // The button is disabled only after the server accepts the request, so a failed
                // send leaves it clickable for a retry.
                tv_get_code.setEnabled(false);
                time = 60;
                // The first tick is sent immediately so the label changes at once; later ticks are
                // delayed.
                mHandler.sendEmptyMessage(UP_TIME);
                ToastUtils.showToast(getApplicationContext(), "验证码已发送");
            }

            @Override
            public void onError(String msg) {
                hideProgress();
                ToastUtils.showToast(getApplicationContext(), msg);
            }
        });
        // The code and type parameters are fixed literals; only the phone number varies between
        // calls.
        utils.addParams("code", "86");
        utils.addParams("phone", mobile);
        utils.addParams("type", "0");
        utils.post(String.class);
    }

    /* 收到消息，登录成功 */
    private void iniTData(TokenData data) {
        //token
        UserManager.getInstance().setToken(data.getToken());
        // The token is stored before the events are posted, so a subscriber that reads it from
        // UserManager when an event arrives finds the new value.
        EventBus.getDefault().post(new LoginEvent(true));
        EventBus.getDefault().post(new ShowZuanEvent(1));
        finish();
    }
}
