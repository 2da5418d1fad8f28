/*
 * Lets the signed-in user set a new password using an SMS code sent to the phone number held by
 * UserManager. Tapping the get-code view posts a send request. On success that view is disabled
 * and a Handler counts down once per second until it is re-enabled. Tapping confirm checks the
 * three fields in order, and only then posts the code, phone and password to the reset endpoint,
 * closing the screen on success. The countdown value lives in the time field, which the send
 * callback resets and the Handler decrements.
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
import com.velsavia.kdproject.manager.UserManager;
import com.velsavia.kdproject.utils.HttpResposeUtils;
import com.velsavia.kdproject.utils.ToastUtils;

public class SetPwdActivity extends BaseActivity {


    private EditText et_code;
    private EditText et_pwd1;
    private EditText et_pwd2;
    private TextView tv_get_code;
    private TextView tv_yes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_pwd);
        initView();
        initListener();
    }

    private void initView() {
        setCustomTitle("设置密码");
        et_code = findViewById(R.id.et_code);
        et_pwd1 = findViewById(R.id.et_pwd1);
        et_pwd2 = findViewById(R.id.et_pwd2);
        tv_get_code = findViewById(R.id.tv_get_code);
        tv_yes = findViewById(R.id.tv_yes);
    }

    private void initListener() {
        tv_get_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //获取验证码
                getCode(UserManager.getInstance().getPhone());
            }
        });
        tv_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inputs are trimmed, so a field holding only spaces counts as empty and fails the
                // checks below.
                String code = et_code.getText().toString().trim();
                String pwd1 = et_pwd1.getText().toString().trim();
                String pwd2 = et_pwd2.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    ToastUtils.showToast(SetPwdActivity.this, R.string.toast_register_code_empty);
                } else if (TextUtils.isEmpty(pwd1)) {
                    ToastUtils.showToast(SetPwdActivity.this, R.string.toast_register_pwd_empty);
                } else if (!pwd1.equals(pwd2)) {
                    ToastUtils.showToast(SetPwdActivity.this, R.string.toast_register_pwd_diff);
                } else {
                    //修改
                    setPwd(UserManager.getInstance().getPhone(), code, pwd1);
                }
            }
        });
    }


    /*-----------------------------业务部分---------------------------------------------------------*/

    private void setPwd(String phone, String code, String pwd) {
        showProgress("请稍后");
        HttpResposeUtils mHttp = new HttpResposeUtils("https://app.example/api/v1/resetPwd", new HttpResposeUtils.HttpCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                hideProgress();
                ToastUtils.showToast(getApplicationContext(), "设置成功");
                finish();
            }

            @Override
            public void onError(String s) {
                hideProgress();
                ToastUtils.showToast(getApplicationContext(), s);
            }
        });
        mHttp.addParams("code", code);
        mHttp.addParams("phone", phone);
        mHttp.addParams("password", pwd);
        // Both fields carry the same value, which the confirm listener has already checked against
        // the second entry.
        mHttp.addParams("password_confirmation", pwd);
        mHttp.post(String.class);
    }

    /**
     * Seconds left in the resend countdown; getCode resets it to 60 before each run.
     */
    private int time = 60;
    private final int UP_TIME = 0;
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Once the screen is finishing, messages are ignored and nothing is rescheduled, which
            // ends the chain.
            if (!isFinishing()) {
                switch (msg.what) {
                    case UP_TIME:
                        // The value is shown before it is decremented. Starting at 60, the view
                        // reads 60秒 down to 0秒, then time becomes -1 and the get-code view is
                        // restored, about 61 ticks in all.
                        tv_get_code.setText(time + "秒");
                        time--;
                        if (time < 0) {
                            tv_get_code.setEnabled(true);
                            tv_get_code.setText("获取验证码");
                        } else {
                            // Each tick schedules the next one a second later, so a single message
                            // drives the whole countdown.
                            mHandler.sendEmptyMessageDelayed(UP_TIME, 1000);
                        }
                        break;
                }
            }
        }
    };

    private void getCode(String phone) {
        showProgress("请稍后");
        HttpResposeUtils mHttp = new HttpResposeUtils("http://app.example/api/v1/sendsms", new HttpResposeUtils.HttpCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                hideProgress();
                // Disabled while counting down, so a new code cannot be requested until the
                // Handler re-enables it.
                tv_get_code.setEnabled(false);
                // Resets the counter so a later request counts from 60 again rather than from -1.
                time = 60;
                mHandler.sendEmptyMessage(UP_TIME);
                ToastUtils.showToast(getApplicationContext(), "验证码已发送");
            }

            @Override
            public void onError(String s) {
                hideProgress();
                ToastUtils.showToast(getApplicationContext(), s);
            }
        });
        mHttp.addParams("code", "86");
        mHttp.addParams("phone", phone);
        mHttp.addParams("type", "2");
        mHttp.post(String.class);
    }
}
