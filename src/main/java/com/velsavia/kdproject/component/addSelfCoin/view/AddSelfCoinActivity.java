/*
 * Hosts one of two fragments in fl_addSelf_container, chosen by whether a coin_id extra came in.
 * Without an id it shows AddSelfCoinFragment for adding several coins; with an id it shows
 * SelfPageFragment, driven by a SelfPagePresenter built on SelfPageMoudle("", id). multiAdd
 * records the mode, and both onResume and the title-bar finish button branch on it, so they only
 * touch the objects that mode created.
 */
package com.velsavia.kdproject.component.addSelfCoin.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.velsavia.kdproject.R;
import com.velsavia.kdproject.base.BaseActivity;
import com.velsavia.kdproject.component.addSelfCoin.moudle.SelfPageMoudle;
import com.velsavia.kdproject.component.addSelfCoin.presenter.SelfPagePresenter;

import org.jetbrains.annotations.NotNull;

public class AddSelfCoinActivity extends BaseActivity {

    private AddSelfCoinFragment addSelfCoinFragment;

    private SelfPageFragment fragment;

    private SelfPagePresenter selfPagePresenter;

    private static final String COIN_ID = "coin_id";

    private boolean multiAdd = true;

    public static void startActivity(Activity activity, String id) {
        Intent intent = new Intent(activity, AddSelfCoinActivity.class);
        intent.putExtra(COIN_ID, id);
        activity.startActivity(intent);
    }

    public static void startActivity(Activity acivity) {
        Intent intent = new Intent(acivity, AddSelfCoinActivity.class);
        acivity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_self_coin);
        setCustomTitle(R.string.selfAddTitle);
        setTitleRightText(getString(R.string.finish));
        Intent intent = getIntent();
        if (intent != null) {
            String id = intent.getStringExtra(COIN_ID);
            // TextUtils.isEmpty treats a missing extra and an empty string alike, so the
            // one-argument startActivity lands in multi-add mode.
            if (TextUtils.isEmpty(id)) {
                // 多个币种添加
                addSelfCoinFragment = new AddSelfCoinFragment();
                getSupportFragmentManager().beginTransaction().replace(R.id.fl_addSelf_container, addSelfCoinFragment).commit();
                multiAdd = true;
            } else {
                // 单个币种添加
                multiAdd = false;
                fragment = new SelfPageFragment();
                selfPagePresenter = new SelfPagePresenter(fragment, new SelfPageMoudle("", id));
                getSupportFragmentManager().beginTransaction().replace(R.id.fl_addSelf_container, fragment).commit();
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // selfPagePresenter exists only in single mode; onResume also follows onCreate, so the
        // refresh runs on first display and on every return to the screen.
        if (!multiAdd)
            selfPagePresenter.refresh();
    }

    @Override
    public void onTitleBarRightBtnClick(@NotNull View v) {
        // Multi mode delegates the finish action to the fragment, and single mode to the
        // presenter.
        if (multiAdd) {
            addSelfCoinFragment.onTitleBarRightBtnClick();
        } else {
            selfPagePresenter.finish();
        }
    }


}
