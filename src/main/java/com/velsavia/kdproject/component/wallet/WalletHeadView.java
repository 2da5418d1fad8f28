package com.velsavia.kdproject.component.wallet;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsavia.kdproject.R;

/**
 * The wallet list's header: the total in yuan over a picture. While the list scrolls the screen
 * moves the picture and fades the total out as the title bar takes it over.
 */
public class WalletHeadView extends FrameLayout {
    private ImageView iv_bg;
    private TextView tv_money;

    public WalletHeadView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_wallet_head, this);
        iv_bg = (ImageView) findViewById(R.id.iv_bg);
        tv_money = (TextView) findViewById(R.id.tv_money);
    }

    public void moveImage(float y) {
        iv_bg.setTranslationY(y);
    }

    public void setMoney(String money) {
        tv_money.setText(money);
    }

    public void setMoneyAlpha(float alpha) {
        tv_money.setAlpha(alpha);
    }
}
