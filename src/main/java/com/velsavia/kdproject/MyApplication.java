package com.velsavia.kdproject;

import android.app.Application;

import com.lzy.okgo.OkGo;
import com.velsavia.kdproject.manager.User;
import com.velsavia.kdproject.manager.UserActionManager;
import com.velsavia.kdproject.manager.UserManager;

public class MyApplication extends Application {

    public static MyApplication instance;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        OkGo.init(this);
        // Reports the start to the server when a user is signed in.
        UserActionManager.onStartApp();
    }

    /**
     * The signed-in user whose id the market calls send as userId; null when logged out.
     */
    public User getLoginUser() {
        return UserManager.getInstance().getUser();
    }
}
