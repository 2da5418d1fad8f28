/*
 * Quote share screen. The launcher passes a bitmap through the static bmp field, and onCreate
 * shows it scaled to the image view's width under a timestamp of the moment the screen opened.
 * Setting exchange to "1" makes AbsShareActivity report completed shares as exchange shares, and
 * getShareBitmap renders the whole scroll view.
 */
package com.velsavia.kdproject.component.share.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velsavia.kdproject.R;
import com.velsavia.kdproject.utils.ScreenShot;

import java.text.SimpleDateFormat;
import java.util.Date;

public class QuotationShareActivity extends AbsShareActivity {

    public static final String BITMAP_KEY = "share_bitmap_key";
    /**
     * Read in onCreate and again by the delayed runnable, so it has to stay set until the picture
     * has been shown.
     */
    public static Bitmap bmp = null;
    private ImageView iv;

    public static void startActivity(Activity activity, Bitmap bitmap) {
        Intent intent = new Intent(activity, QuotationShareActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtras(bundle);
        QuotationShareActivity.bmp = bitmap;
        activity.startActivity(intent);
    }

    private ScrollView scrollView;

    @Override
    Bitmap getShareBitmap() {
        return ScreenShot.getBitmapByView(scrollView);
    }




    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_share_quotation);
        this.exchange = "1";
        findViewById(R.id.iv_share_back).setOnClickListener(this);
        scrollView = ((ScrollView) findViewById(R.id.scroller));
        Intent intent = getIntent();

        if (intent != null) {
            Date date = new Date();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            String d = dateFormat.format(date);

            TextView tvTime = (TextView) findViewById(R.id.tv_share_time);
            tvTime.setText(d);
            iv = (ImageView) findViewById(R.id.iv_share_content);
            if (bmp != null) {
                // The width is read 200 ms after creation, since getWidth returns 0 before layout
                // and would give a height of 0. Multiplying before dividing keeps the bitmap's
                // aspect in integer maths: a 1080×540 bitmap in a 720 px view gets 720×360.
                iv.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        iv.setImageBitmap(bmp);
                        ViewGroup.LayoutParams lp = iv.getLayoutParams();
                        lp.width = iv.getWidth();
                        lp.height = (iv.getWidth() * bmp.getHeight()) / bmp.getWidth();
                        iv.setLayoutParams(lp);
                    }
                }, 200);

            } else {
                // With no picture handed over, the view is hidden rather than left as an empty
                // frame.
                iv.setVisibility(View.GONE);
            }


        }
    }

    @Override
    public void finish() {
        super.finish();
    }
}
