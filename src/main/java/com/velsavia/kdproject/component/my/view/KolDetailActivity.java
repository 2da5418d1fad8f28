/*
 * Shows the state of a creator application from values cached in UserManager: the status flag, the
 * phone number and the refusal reason. The status picks which of three layouts is visible, and the
 * confirm button opens ApplyKolActivity.
 */
package com.velsavia.kdproject.component.my.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.velsavia.kdproject.R;
import com.velsavia.kdproject.base.BaseActivity;
import com.velsavia.kdproject.manager.UserManager;

public class KolDetailActivity extends BaseActivity {

    private View layout1, layout2, layout3;
    private TextView tv_mobile;
    private TextView tv_reason;
    private TextView tv_yes, tv_url;
    private View backLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kol_detail);
        initView();
    }

    private void initView() {
        setCustomTitle("我要成为创作者");
        layout1 = findViewById(R.id.layout1);
        layout2 = findViewById(R.id.layout2);
        layout3 = findViewById(R.id.layout3);
        tv_mobile = (TextView) findViewById(R.id.tv_mobile);
        tv_reason = (TextView) findViewById(R.id.tv_reason);
        tv_yes = (TextView) findViewById(R.id.tv_yes);
        tv_url = (TextView) findViewById(R.id.tv_url);
        tv_url.setText(Html.fromHtml("<u>http://www.portal.example</u>"));
        backLayout=findViewById(R.id.backLayout);

        // Both texts are filled whatever the status; which of them can be seen depends on the
        // visible layout.
        tv_reason.setText(UserManager.getInstance().getRefuse());
        tv_mobile.setText(UserManager.getInstance().getPhone());
        // The stored status string is compared against "1", "2" and "3". Any other value leaves
        // all three layouts as the layout file sets them.
        final String is_kol = UserManager.getInstance().getKol();
        tv_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ApplyKolActivity.class);
                startActivity(intent);
                // finish() takes this screen off the back stack, so leaving the apply screen does
                // not return here.
                finish();
            }
        });

        if (is_kol.equals("1")) {//待审核
            layout1.setVisibility(View.GONE);
            layout2.setVisibility(View.VISIBLE);
            layout3.setVisibility(View.GONE);
            // Only status "1" also changes the background of backLayout; the other branches keep
            // its default.
            backLayout.setBackgroundResource(R.drawable.bg_kol_2);
        } else if (is_kol.equals("2")) {//不通过
            layout1.setVisibility(View.VISIBLE);
            layout2.setVisibility(View.GONE);
            layout3.setVisibility(View.GONE);
        } else if (is_kol.equals("3")) {//通过
            layout1.setVisibility(View.GONE);
            layout2.setVisibility(View.GONE);
            layout3.setVisibility(View.VISIBLE);
        }
    }
}
