/*
 * Registration screen: it checks the phone number, requests an SMS code, then posts phone, code,
 * password and optional invite code to the register endpoint. A successful code request starts a
 * 60-second countdown driven by mHandler, and tv_get_code stays disabled until the countdown ends.
 * A successful registration stores the returned token in UserManager, announces the login over
 * EventBus and closes the screen. Both server calls go through HttpResposeUtils with a callback,
 * and each shows a progress indicator first and hides it in both the success and the error path.
 */
package com.velsavia.kdproject.component.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.velsavia.kdproject.R;
import com.velsavia.kdproject.base.BaseActivity;
import com.velsavia.kdproject.component.my.view.WebActivity;
import com.velsavia.kdproject.event.LoginEvent;
import com.velsavia.kdproject.event.ShowZuanEvent;
import com.velsavia.kdproject.manager.UserManager;
import com.velsavia.kdproject.utils.ClickUtils;
import com.velsavia.kdproject.utils.HttpResposeUtils;
import com.velsavia.kdproject.utils.NumUtils;
import com.velsavia.kdproject.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Describe:注册
 */
public class RegisterActivity extends BaseActivity {
    private EditText et_phone, et_code, et_pwd1, et_pwd2,et_invicode;
    private TextView tv_get_code, tv_yes,tv_agree;
    private CheckBox checkbox;
    /**
     * Message code for one countdown tick; it is the only what-value mHandler handles.
     */
    private final int UP_TIME = 0;
    /**
     * Seconds left on the countdown; reset to 60 on each successful code request and decremented
     * once per tick.
     */
    private int time=60;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_register);
        initView();
        initListener();
    }

    private void initView() {
        setCustomTitle("注册");
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_code = (EditText) findViewById(R.id.et_code);
        tv_get_code = (TextView) findViewById(R.id.tv_get_code);
        et_pwd1 = (EditText) findViewById(R.id.et_pwd1);
        et_pwd2 = (EditText) findViewById(R.id.et_pwd2);
        et_invicode = (EditText) findViewById(R.id.et_invicode);
        tv_yes = (TextView) findViewById(R.id.tv_yes);
        tv_agree = (TextView) findViewById(R.id.tv_agree);
        checkbox = (CheckBox) findViewById(R.id.checkbox);
    }

    /**
     * Wires the three clickable views, so initView must already have bound the fields.
     */
    private void initListener(){
        tv_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtils.isFastDoubleClick()) {
                    return;
                }
                Intent intent=new Intent(RegisterActivity.this, WebActivity.class);
                intent.putExtra("title","快链星球服务条款");
                intent.putExtra("url","http://h5-server.example/phoneMerge/protocol.html");
                startActivity(intent);
            }
        });

        // There is no double-click guard here; once a request succeeds the view is disabled, and a
        // disabled view delivers no clicks, so repeats are blocked only after the countdown has
        // started.
        tv_get_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = et_phone.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showToast(RegisterActivity.this, R.string.toast_login_mobile_empty);
                    return;
                }
                if (!NumUtils.isMobile(phone)) {
                    ToastUtils.showToast(getApplicationContext(), R.string.toast_login_mobile_error);
                    return;
                }
                getCode(phone);
            }
        });

        // Checks run in a fixed order and stop at the first failure with its toast: phone present,
        // phone format, code present, first password present, both passwords equal, terms box
        // ticked. A blank second password fails the equality test whenever the first is filled.
        // The invite code is never checked and may be sent empty.
        tv_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = et_code.getText().toString().trim();
                // Passwords are trimmed like the other fields, so leading or trailing spaces are
                // not part of the password that is sent.
                String pwd1 = et_pwd1.getText().toString().trim();
                String pwd2 = et_pwd2.getText().toString().trim();
                String pone = et_phone.getText().toString().trim();
                String nvicode = et_invicode.getText().toString().trim();

                if (TextUtils.isEmpty(pone)) {
                    ToastUtils.showToast(RegisterActivity.this, R.string.toast_login_mobile_empty);
                    return;
                }
                if (!NumUtils.isMobile(pone)) {
                    ToastUtils.showToast(getApplicationContext(), R.string.toast_login_mobile_error);
                    return;
                }
                if (TextUtils.isEmpty(code)){
                    ToastUtils.showToast(RegisterActivity.this, R.string.toast_register_code_empty);
                    return;
                }

                if (TextUtils.isEmpty(pwd1)){
                    ToastUtils.showToast(RegisterActivity.this, R.string.toast_register_pwd_empty);
                    return;
                }
                if (!pwd1.equals(pwd2)){
                    ToastUtils.showToast(RegisterActivity.this, R.string.toast_register_pwd_diff);
                    return;
                }
                if (!checkbox.isChecked()){
                    ToastUtils.showToast(RegisterActivity.this, R.string.toast_register_agree_unchecked);
                    return;
                }
                register(pone,code,pwd1,nvicode);
            }
        });
    }


    /**
     * 获取验证码
     *
     * @param phone
     */
    private void getCode(String phone) {
        // The button is disabled and the countdown started only on success, so a failed request
        // leaves the button enabled for an immediate retry.
        showProgress("请稍后");
        HttpResposeUtils utils = new HttpResposeUtils("http://api-server.example/api/v1/sendsms", new HttpResposeUtils.HttpCallBack<String>() {

            @Override
            public void onSuccess(String data) {

                hideProgress();
                tv_get_code.setEnabled(false);
                time=60;
                mHandler.sendEmptyMessage(UP_TIME);

                ToastUtils.showToast(getApplicationContext(), R.string.toast_login_code_send);

            }

            @Override
            public void onError(String error) {
                hideProgress();
                ToastUtils.showToast(getApplicationContext(), error);
            }
        });
        utils.addParams("code", "86");
        utils.addParams("phone", phone);
        utils.addParams("type", "5");
        utils.post(String.class);

    }

    /**
     * Each tick shows the current value, decrements it and re-posts itself one second later until
     * time drops below zero. Starting from 60, the label reads 60秒, 59秒 and so on down to 0秒. Then
     * time becomes -1, the view is re-enabled with its text restored, and no further message is
     * posted. The isFinishing check ignores ticks after the screen closes, which also ends the
     * chain because nothing is re-posted.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!isFinishing()) {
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
        }
    };


    /**
     * On success the response is parsed as TokenData and handed to iniTData before the screen
     * closes. On error the server's message is shown and the form stays filled in for a retry.
     */
    private void register(String phone, String code, String pwd, String nvicode) {
        showProgress("请稍后");
        HttpResposeUtils utils = new HttpResposeUtils("https://api-server.example/api/v1/register", new HttpResposeUtils.HttpCallBack<TokenData>() {

            @Override
            public void onSuccess(TokenData data) {
                hideProgress();
                iniTData(data);
                ToastUtils.showToast(getApplicationContext(), "注册成功");
                finish();
            }

            @Override
            public void onError(String error) {
                hideProgress();
                ToastUtils.showToast(getApplicationContext(), error);
            }
        });
        utils.addParams("code", code);
        utils.addParams("phone", phone);
        utils.addParams("password", pwd);
        utils.addParams("invite_code", nvicode);
        utils.post(TokenData.class);
    }

    /**
     * The token is set before either event is posted, so every subscriber runs after UserManager
     * already holds it.
     */
    private void iniTData(TokenData token) {
        UserManager.getInstance().setToken(token.getToken());
        EventBus.getDefault().post(new LoginEvent(true));
        EventBus.getDefault().post(new ShowZuanEvent(1));
        finish();
    }
}
