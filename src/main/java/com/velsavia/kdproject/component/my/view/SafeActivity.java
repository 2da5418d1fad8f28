/*
 * Shows the account's phone number and linked accounts and links a new account through the Umeng
 * UMShareAPI. A click on an unlinked WEIXIN or SINA row requests that platform's profile.
 * authListener keeps the returned token, uid and name in fields and calls bind. bind posts token,
 * openid and the platform name to the server, and on success initData(String) writes the uid and
 * name into the cached User and its row. onActivityResult forwards results to UMShareAPI so the
 * platform's answer can reach authListener.
 */
package com.velsavia.kdproject.component.my.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velsavia.kdproject.R;
import com.velsavia.kdproject.base.BaseActivity;
import com.velsavia.kdproject.manager.User;
import com.velsavia.kdproject.manager.UserManager;
import com.velsavia.kdproject.utils.HttpResposeUtils;
import com.velsavia.kdproject.utils.ToastUtils;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public class SafeActivity extends BaseActivity{
    private LinearLayout layout_phone;
    private LinearLayout layout_weixin;
    private LinearLayout layout_weibo;
    private LinearLayout layout_qq;
    private LinearLayout layout_pwd;

    private TextView tv_phone;
    private TextView tv_weixin;
    private TextView tv_weibo;
    private TextView tv_qq;
    private UMShareAPI mShareAPI;
    /**
     * These are filled by authListener.onComplete from the platform's profile map. bind sends
     * access_token and uid, and initData(String) shows and saves name.
     */
    private String access_token;
    private String uid;//openid
    private String name;
    private String gender;//1:男 2:女 0其他
    private String iconurl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safe);
        initView();
        initData();
        initListener();
    }

    /**
     * Each linked-account row shows 未绑定 when its id field is empty. Otherwise it shows the
     * nickname, not the id, while the phone row shows the number itself. With no cached User the
     * rows keep their layout text.
     */
    private void initData() {
        User user = UserManager.getInstance().getUser();
        if (user!=null){
            tv_phone.setText(TextUtils.isEmpty(user.getPhone())?"未绑定":user.getPhone());
            tv_weixin.setText(TextUtils.isEmpty(user.getWechat_uid())?"未绑定":user.getWechat_nick());
            tv_weibo.setText(TextUtils.isEmpty(user.getSina_id())?"未绑定":user.getSina_nick());
            tv_qq.setText(TextUtils.isEmpty(user.getQq_id())?"未绑定":user.getQq_nick());

        }
    }

    private void initView() {
        setCustomTitle("账号安全");
        // mShareAPI is obtained here, before initListener attaches the listeners that use it.
        mShareAPI = UMShareAPI.get(this);
        layout_phone = (LinearLayout) findViewById(R.id.layout_phone);
        layout_weixin = (LinearLayout) findViewById(R.id.layout_weixin);
        layout_weibo = (LinearLayout) findViewById(R.id.layout_weibo);
        layout_qq = (LinearLayout) findViewById(R.id.layout_qq);
        layout_pwd = (LinearLayout) findViewById(R.id.layout_pwd);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_weixin = (TextView) findViewById(R.id.tv_weixin);
        tv_weibo = (TextView) findViewById(R.id.tv_weibo);
        tv_qq = (TextView) findViewById(R.id.tv_qq);
    }

    private void initListener() {
        layout_pwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The password screen opens only when a phone number is stored. Otherwise the
                // click does nothing.
                if (!TextUtils.isEmpty(UserManager.getInstance().getPhone())) {
                    Intent intent = new Intent(SafeActivity.this, SetPwdActivity.class);
                    startActivity(intent);
                }
            }
        });
        layout_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                User user = UserManager.getInstance().getUser();
                if (user==null){
                    return;
                }
                // An already linked account stops here with a toast, so no second authorization is
                // started for it.
                if (!TextUtils.isEmpty(user.getWechat_uid())){
                    ToastUtils.showToast("微信已绑定");
                    return;
                }
                // WEIXIN needs its app installed, and a missing app gets a toast instead of an
                // authorization. The SINA row below starts the request without this check.
                if (!UMShareAPI.get(getActivity()).isInstall(getActivity(), SHARE_MEDIA.WEIXIN)) {
                    toast(getString(R.string.winXinUnstalll));
                } else {
                    mShareAPI.getPlatformInfo(SafeActivity.this, SHARE_MEDIA.WEIXIN, authListener);
                }
            }
        });
        layout_weibo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                User user = UserManager.getInstance().getUser();
                if (user==null){
                    return;
                }
                if (!TextUtils.isEmpty(user.getSina_id())){
                    ToastUtils.showToast("微博已绑定");
                    return;
                }
                mShareAPI.getPlatformInfo(SafeActivity.this, SHARE_MEDIA.SINA, authListener);
            }
        });
        layout_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                User user = UserManager.getInstance().getUser();
                if (user==null){
                    return;
                }
                if (!TextUtils.isEmpty(user.getQq_id())){
                    ToastUtils.showToast("QQ已绑定");
                    return;
                }
            }
        });
    }

    /**
     * 授权。如果授权成功，则获取用户信息
     */
    private UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        // Maps the profile's gender text to the codes noted on the gender field: 男 becomes 1, 女
        // becomes 2, and anything else, including a missing key, becomes 0. The platform's server
        // name then goes to bind.
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            access_token = data.get("access_token");
            uid = data.get("uid");
            name = data.get("name");
            String sex = data.get("gender");
            if ("男".equals(sex)){
                gender="1";
            }else if ("女".equals(sex)){
                gender="2";
            }else{
                gender="0";
            }
            iconurl = data.get("iconurl");
            bind(getPlatform(platform));
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            Log.d("","dev:onError:"+t.getMessage());
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Log.d("","dev:onCancel:");
        }
    };

    /**
     * Gives the server name for a platform: WEIXIN becomes weixin, QQ becomes qq and SINA becomes
     * weibo. Any other platform gives an empty string, which matches no branch in
     * initData(String).
     */
    private String getPlatform(SHARE_MEDIA platform){
        String str="";
        if (platform==SHARE_MEDIA.WEIXIN){
            str="weixin";
        }else if (platform==SHARE_MEDIA.QQ){
            str="qq";
        }else if (platform==SHARE_MEDIA.SINA){
            str="weibo";
        }
        return str;
    }

    /**
     * The view and the cached User change only after the server accepts the binding. On error the
     * message is toasted and nothing is saved.
     */
    private void bind(final String platform){
        showProgress("请稍后");
        HttpResposeUtils httpResposeUtils = new HttpResposeUtils("https://api.example/api/v1/bind",new HttpResposeUtils.HttpCallBack<String>() {
            @Override
            public void onSuccess(String response) {
                hideProgress();
                initData(platform);
            }
            @Override
            public void onError(String error) {
                hideProgress();
                ToastUtils.showToast(getApplicationContext(),error);
            }
        });
        httpResposeUtils.addParams("token",access_token);
        httpResposeUtils.addParams("openid",uid);
        httpResposeUtils.addParams("platform",platform);

        httpResposeUtils.post(String.class);
    }

    /**
     * Copies the uid and name taken in onComplete into the matching id and nick fields and row. An
     * unmatched platform still re-saves the User unchanged.
     */
    private void initData(String platform){
        User user = UserManager.getInstance().getUser();
        if (platform.equals("weixin")){
            tv_weixin.setText(name);
            user.setWechat_uid(uid);
            user.setWechat_nick(name);
        }else if (platform.equals("qq")){
            tv_qq.setText(name);
            user.setQq_id(uid);
            user.setQq_nick(name);
        }else if (platform.equals("weibo")){
            tv_weibo.setText(name);
            user.setSina_id(uid);
            user.setSina_nick(name);
        }
        UserManager.getInstance().saveUserData(user);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding to UMShareAPI lets a platform's authorization result reach authListener.
        mShareAPI.onActivityResult(requestCode, resultCode, data);
    }
}
