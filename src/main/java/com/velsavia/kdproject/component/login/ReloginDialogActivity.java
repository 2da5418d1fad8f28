/*
 * Shows a one-button screen styled as a dialog and signs the user out. It clears the stored token
 * and user data as soon as it is created, then waits for a tap on its single button, which calls
 * UserManager.isLogin with the application instance and closes the screen. Back presses are
 * swallowed, so that button is the only way out.
 */
package com.velsavia.kdproject.component.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velsavia.kdproject.MyApplication;
import com.velsavia.kdproject.R;
import com.velsavia.kdproject.event.LoginEvent;
import com.velsavia.kdproject.manager.UserManager;
import com.velsavia.kdproject.utils.LvDPUtil;

import org.greenrobot.eventbus.EventBus;

public class ReloginDialogActivity extends Activity {

    public static void startAct(Activity activity) {
        Intent intent = new Intent(activity, ReloginDialogActivity.class);
        // SINGLE_TOP reuses an instance already on top instead of stacking a second one, and
        // CLEAR_TOP removes anything above an existing instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(final @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_default);
        // A transparent decor background lets the screen behind show around the dialog layout.
        getWindow().getDecorView().setBackgroundResource(R.color.transparent);

        TextView tvMsg = findViewById(R.id.tv_msg);
        LinearLayout.LayoutParams tvLp = (LinearLayout.LayoutParams) tvMsg.getLayoutParams();
        tvLp.leftMargin = LvDPUtil.dip2px(this, 20);
        tvLp.rightMargin = LvDPUtil.dip2px(this, 20);
        tvMsg.setText(R.string.reloginTip);
        // The shared dialog layout has two buttons; hiding the negative one and its divider leaves
        // only the confirm button.
        findViewById(R.id.tv_no).setVisibility(View.GONE);
        findViewById(R.id.btn_divider).setVisibility(View.GONE);
        TextView okBtn = findViewById(R.id.tv_yes);
        okBtn.setText(R.string.iKnow);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserManager.getInstance().isLogin(MyApplication.instance);
                finish();
            }
        });

        // Runs on every creation before any tap, so the sign-out has already taken effect even if
        // the button is never pressed.
        clearLogin();
    }

    @Override
    public void onBackPressed() {

    }

    /**
     * Blanks the token, drops the saved user data and posts LoginEvent(false) so subscribers can
     * react to the sign-out.
     */
    void clearLogin() {
        UserManager.getInstance().setToken("");
        UserManager.getInstance().saveUserData(null);
        EventBus.getDefault().post(new LoginEvent(false));
    }

}
