/*
 * Edits the nickname. The field starts with the stored nick, and the title bar's right button
 * validates the trimmed text and posts it to the server as nick. Only after the server accepts is
 * the cached User updated and saved and a RefreshUserInfoEvent posted so listening screens redraw,
 * and then the screen closes.
 */
package com.velsavia.kdproject.component.my.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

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
import org.jetbrains.annotations.NotNull;

public class SetNickActivity extends BaseActivity{
    private EditText et_nick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_nick);
        initView();
    }

    private void initView() {
        setCustomTitle("昵称");
        setTitleRightText("确定");
        et_nick = (EditText) findViewById(R.id.et_nick);
        et_nick.setText(UserManager.getInstance().getNick());
    }

    @Override
    public void onTitleBarRightBtnClick(@NotNull View v) {
        super.onTitleBarRightBtnClick(v);
        // The text is trimmed first, so input of only spaces counts as empty and edge spaces do
        // not count toward the limit. For example, " abc " is sent as "abc".
        final String nick = et_nick.getText().toString().trim();
        if (TextUtils.isEmpty(nick)){
            ToastUtils.showToast(this,"请输入昵称");
        }else{
            // The limit counts String length in UTF-16 units. Ten Chinese characters pass, and
            // eleven are rejected before any request.
            if (nick.length() > 10) {
                ToastUtils.showToast(this,"昵称长度超过限制");
            } else {
                showProgress("请稍后");
                HttpResposeUtils httpResposeUtils = new HttpResposeUtils("http://api.example/api/v1/upMe",new HttpResposeUtils.HttpCallBack<UpMeBackData>() {
                    @Override
                    public void onSuccess(UpMeBackData response) {
                        hideProgress();
                        User user = UserManager.getInstance().getUser();
                        user.setNick(nick);
                        UserManager.getInstance().saveUserData(user);
                        EventBus.getDefault().post(new RefreshUserInfoEvent());
                        ToastUtils.showToast(getApplicationContext(),"修改成功");
                        // Same rule as the avatar update: when is_perfect is "1", a
                        // ShowZuanEvent(2) is posted as well.
                        if (response.getIs_perfect().equals("1")){
                            EventBus.getDefault().post(new ShowZuanEvent(2));
                        }
                        // The screen closes only on success. On error it stays open with the typed
                        // text so the user can try again.
                        finish();
                    }

                    @Override
                    public void onError(String error) {
                        hideProgress();
                        ToastUtils.showToast(getApplicationContext(),error);
                    }
                });
                httpResposeUtils.addParams("nick",nick);
                httpResposeUtils.post(UpMeBackData.class);
            }
        }
    }
}
