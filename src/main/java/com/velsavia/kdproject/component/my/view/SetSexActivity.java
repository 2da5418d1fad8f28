/*
 * Lets the user pick a sex by tapping one of two views, then sends the choice to the profile
 * update endpoint. The man view sends "1" and the woman view sends "2". On success the cached User
 * is updated and saved, other screens are told to refresh via EventBus, and the screen closes. On
 * error the server message is shown and the screen stays open.
 */
package com.velsavia.kdproject.component.my.view;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velsavia.kdproject.R;
import com.velsavia.kdproject.base.BaseActivity;
import com.velsavia.kdproject.component.my.bean.UpMeBackData;
import com.velsavia.kdproject.event.RefreshUserInfoEvent;
import com.velsavia.kdproject.event.ShowZuanEvent;
import com.velsavia.kdproject.manager.User;
import com.velsavia.kdproject.manager.UserManager;
import com.velsavia.kdproject.utils.HttpResposeUtils;
import com.velsavia.kdproject.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

public class SetSexActivity extends BaseActivity {


    private TextView tv_man;
    private TextView tv_woman;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_sex);
        initView();
        initListener();
    }


    private void initView() {
        setCustomTitle("性别");
        tv_man = findViewById(R.id.tv_man);
        tv_woman = findViewById(R.id.tv_woman);
    }

    private void initListener() {
        tv_man.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSex("1");
            }
        });
        tv_woman.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSex("2");
            }
        });
    }


    /*-----------------------业务部分---------------------------------------------------------------------------*/

    //修改性别
    private void setSex(final String sex) {
        showProgress("请稍后");
        HttpResposeUtils mHttp = new HttpResposeUtils("http://app.example/api/v1/upMe", new HttpResposeUtils.HttpCallBack<UpMeBackData>() {
            @Override
            public void onSuccess(UpMeBackData upMeBackData) {
                hideProgress();
                // The local copy changes only after the server succeeds, so a failed request
                // leaves the cached user as it was.
                User user = UserManager.getInstance().getUser();
                user.setSex(sex);
                UserManager.getInstance().saveUserData(user);

                EventBus.getDefault().post(new RefreshUserInfoEvent());
                ToastUtils.showToast(getApplicationContext(), "修改成功");
                // When the response's is_perfect field equals "1", a ShowZuanEvent with argument 2
                // is posted before the screen finishes.
                if (upMeBackData.getIs_perfect().equals("1")) {
                    //提示套钻
                    EventBus.getDefault().post(new ShowZuanEvent(2));
                }
                finish();
            }

            @Override
            public void onError(String s) {
                hideProgress();
                ToastUtils.showToast(getApplicationContext(), s);
            }
        });
        mHttp.addParams("sex", sex);
        mHttp.post(UpMeBackData.class);
    }
}
