package com.velsavia.kdproject;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.velsavia.kdproject.manager.User;
import com.velsavia.kdproject.manager.UserManager;
import com.velsavia.kdproject.utils.HttpResposeUtils;

import org.robolectric.Robolectric;

/** Market screens: a user whose profile is saved, and fragments hosted as the home screen hosts them. */
public abstract class MarketTestBase extends ServerTestBase {

    /** Registers, then saves the profile from /me the way the "my" tab does. */
    protected void logInWithProfile(String phone) {
        register(phone, "secret1");
        new HttpResposeUtils("http://api.app.example/api/v1/me", new HttpResposeUtils.HttpCallBack<User>() {
            @Override
            public void onSuccess(User user) {
                UserManager.getInstance().saveUserData(user);
            }

            @Override
            public void onError(String msg) {
                throw new AssertionError(msg);
            }
        }).post(User.class);
        waitFor(() -> MyApplication.getInstance().getLoginUser() != null);
    }

    protected static FragmentActivity host(Fragment fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return activity;
    }
}
