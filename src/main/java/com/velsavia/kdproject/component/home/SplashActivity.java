/*
 * Launch screen that starts the switch request and the presenter init, then one second later opens
 * the guide pages on first launch or MainActivity otherwise, and finishes itself. The switch
 * request saves five server values into preferences; routing does not wait for it to finish.
 */
package com.velsavia.kdproject.component.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.velsavia.kdproject.MyApplication;
import com.velsavia.kdproject.R;
import com.velsavia.kdproject.base.BaseActivity;
import com.velsavia.kdproject.base.BasePresenter;
import com.velsavia.kdproject.base.BaseView;
import com.velsavia.kdproject.component.home.presenter.InitPresenter;
import com.velsavia.kdproject.component.my.bean.SwitchData;
import com.velsavia.kdproject.utils.HttpResposeUtils;
import com.velsavia.kdproject.utils.PrefUtils;

import org.jetbrains.annotations.NotNull;

import rx.Subscription;

public class SplashActivity extends BaseActivity implements BaseView {

    private InitPresenter presenter;
    private Subscription subscription;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        getSwitch();
        initChannels();
        // Posting to the decor view runs the check on the main thread after a 1000 ms delay.
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The user left the splash screen (Back) before the delay: open nothing.
                if (isFinishing()) return;
                // The default true makes a missing key count as a first launch, so a fresh install
                // opens BannerActivity; this code only reads the key.
                boolean first = PrefUtils.getPrefBoolean(SplashActivity.this, "isFirst", true);
         /*如果是第一次启动进入引导页面 否则直接进入主界面*/
                if (first) {
                    startActivity(new Intent(getActivity(), BannerActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), MainActivity.class));
                }
                // Finishing here keeps Back on the next screen from returning to the splash.
                finish();
            }
        }, 1000);
    }

    private void initChannels() {
        // The presenter is created per call, not kept in a field, and is started at once with this
        // activity as its view.
        new InitPresenter(this).init();
    }

    /**
     * The BaseView callbacks are left empty, so progress requests from the presenter have no
     * visible effect.
     */
    @Override
    public void showProgress(@NotNull String msg) {

    }

    @Override
    public void hideProgress() {
    }

    @Override
    public void setPresenter(@NotNull BasePresenter presenter) {

    }

    /**
     * 获取配置信息并保存
     */
    private void getSwitch() {
        HttpResposeUtils httpResposeUtils = new HttpResposeUtils("http://app.example/api/v1/logintype", new HttpResposeUtils.HttpCallBack<SwitchData>() {
            @Override
            public void onSuccess(SwitchData switchData) {
                // The application context is used because the reply can arrive after this activity
                // has finished.
                PrefUtils.setPrefString(MyApplication.getInstance(), "huawei", switchData.getHuawei());
                PrefUtils.setPrefString(MyApplication.getInstance(), "tecent", switchData.getTecent());
                PrefUtils.setPrefString(MyApplication.getInstance(), "baidu", switchData.getBaidu());
                PrefUtils.setPrefString(MyApplication.getInstance(), "exponent", switchData.getExponent());
                PrefUtils.setPrefString(MyApplication.getInstance(), "qq_group", switchData.getQq_group());
            }

            @Override
            public void onError(String errorMsg) {
            }
        }, true);
        // The class passed here is the same type the callback is declared for.
        httpResposeUtils.post(SwitchData.class);
    }
}
