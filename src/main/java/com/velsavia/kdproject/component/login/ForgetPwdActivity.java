/*
 * Lets a user reset a forgotten password with an SMS code. One button checks the phone number,
 * requests a code and starts a 60-second countdown on mHandler. The confirm button checks the
 * phone, the code and that both passwords match, then posts the reset. Both requests show a
 * progress dialog and hide it in either callback, and a successful reset closes the screen. The
 * counter time and the code button's enabled state are shared between getCode's success callback
 * and mHandler.
 */
package com.velsavia.kdproject.component.login;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velsavia.kdproject.R;
import com.velsavia.kdproject.base.BaseActivity;
import com.velsavia.kdproject.utils.HttpResposeUtils;
import com.velsavia.kdproject.utils.NumUtils;
import com.velsavia.kdproject.utils.ToastUtils;

public class ForgetPwdActivity extends BaseActivity {

    private EditText et_phone, et_code, et_pwd1, et_pwd2;
    private TextView tv_get_code, tv_yes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd);
        initView();
        initListener();
    }

    private void initView() {
        setCustomTitle("找回密码");
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_code = (EditText) findViewById(R.id.et_code);
        tv_get_code = (TextView) findViewById(R.id.tv_get_code);
        et_pwd1 = (EditText) findViewById(R.id.et_pwd1);
        et_pwd2 = (EditText) findViewById(R.id.et_pwd2);
        tv_yes = (TextView) findViewById(R.id.tv_yes);
    }

    private void initListener() {
        tv_get_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input is trimmed, so a phone number made only of spaces counts as empty and gets
                // the empty-number toast rather than the format one.
                String phone = et_phone.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showToast(ForgetPwdActivity.this,R.string.toast_login_mobile_empty);
                } else if (!NumUtils.isMobile(phone)) {
                    ToastUtils.showToast(getApplicationContext(),R.string.toast_login_mobile_error);
                } else {
                    getCode(phone);
                }
            }
        });
        tv_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = et_code.getText().toString().trim();
                String pwd1 = et_pwd1.getText().toString().trim();
                String pwd2 = et_pwd2.getText().toString().trim();
                String phone = et_phone.getText().toString().trim();
                // Checks run in this order and stop at the first failure, so only one toast shows.
                // An empty pwd2 with a non-empty pwd1 is caught by the equality check, not by an
                // empty check.
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showToast(ForgetPwdActivity.this,R.string.toast_login_mobile_empty);
                } else if (!NumUtils.isMobile(phone)) {
                    ToastUtils.showToast(getApplicationContext(),R.string.toast_login_mobile_error);
                } else if (TextUtils.isEmpty(code)) {
                    ToastUtils.showToast(ForgetPwdActivity.this,R.string.toast_register_code_empty);
                } else if (TextUtils.isEmpty(pwd1)) {
                    ToastUtils.showToast(ForgetPwdActivity.this,R.string.toast_register_pwd_empty);
                } else if (!pwd1.equals(pwd2)) {
                    ToastUtils.showToast(ForgetPwdActivity.this,R.string.toast_register_pwd_diff);

                } else {
                    setPwd(phone, code, pwd1);
                }
            }
        });
    }

    /**
     * 获取验证码
     */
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
                // The button stays disabled until the countdown in mHandler drops below zero, so
                // no second code can be requested while it runs. A failed request leaves the
                // button enabled.
                tv_get_code.setEnabled(false);
                // Reset before each new countdown because mHandler leaves time at -1 when it
                // finishes.
                time = 60;
                mHandler.sendEmptyMessage(UP_TIME);
                ToastUtils.showToast(getApplicationContext(),R.string.toast_login_code_send);
            }
        });
        res.addParams("code", "86");
        res.addParams("phone", phone);
        res.addParams("type", "2");// 找回密码时传2
        res.post(String.class);
    }

    private void setPwd(String phone, String code, String pwd1) {
        showProgress("请稍后");
        HttpResposeUtils res = new HttpResposeUtils("https://api.example/api/v1/resetPwd", new HttpResposeUtils.HttpCallBack<TokenData>() {
            @Override
            public void onError(String msg) {
                hideProgress();
                ToastUtils.showToast(getApplicationContext(), msg);
            }

            @Override
            public void onSuccess(TokenData data) {
                hideProgress();
                ToastUtils.showToast(getApplicationContext(), "设置成功");
                // On success the screen simply closes; the returned token is not used here.
                finish();
            }
        });
        res.addParams("code", code);
        res.addParams("phone", phone);
        res.addParams("password", pwd1);
        // The same value fills both fields because pwd1 was already compared with pwd2 before
        // setPwd was called.
        res.addParams("password_confirmation", pwd1);
        res.post(TokenData.class);
    }


    //获取验证码倒计时
    private final int UP_TIME = 0;
    private int time = 60;
    /**
     * Each UP_TIME message shows the current count, decrements it and reposts itself after 1000
     * ms. Starting from 60 the label reads 60秒, 59秒 … 0秒. On the tick that shows 0秒, time becomes
     * -1, so the button is re-enabled and relabelled instead of rescheduled, about 60 seconds
     * after the first tick.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Once the activity is finishing, no further message is posted, which ends the chain.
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
}
