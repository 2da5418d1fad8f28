/*
 * Shows a full-screen popup with an image loaded from a URL. Tapping the image dismisses the popup
 * and opens WebActivity on the link, while the close icon only dismisses it. The constructor
 * builds the window once, so show and hide can be called repeatedly. show does nothing while the
 * popup is already visible, and hide does nothing while it is hidden.
 */
package com.velsavia.kdproject.component.my.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.bumptech.glide.Glide;
import com.velsavia.kdproject.R;

/**
 * 广告pop
 */

public class AdActionPop {
    private PopupWindow popupWindow;
    private Activity mContext;
    /**
     * The activity is kept to inflate the layout, to give Glide its context and to start the web
     * page.
     */
    public AdActionPop(Activity context, final String imageUrl, final String url){
        this.mContext = context;
        initPopuptWindow(imageUrl, url);
    }

    public void show() {
        if (!popupWindow.isShowing()) {
            // The popup is anchored at the bottom of the activity's decor view; with MATCH_PARENT
            // width and height it covers the whole window.
            popupWindow.showAtLocation(mContext.getWindow().getDecorView(),
                    Gravity.BOTTOM, 0, 0);
        }
    }

    @SuppressLint("InflateParams")
    private void initPopuptWindow(String imageUrl, final String url) {
        View popupWindow_view = mContext.getLayoutInflater().inflate(R.layout.pop_adaction, null,
                false);
        ImageView image = (ImageView) popupWindow_view.findViewById(R.id.image);
        ImageView iv_close = (ImageView) popupWindow_view.findViewById(R.id.iv_close);

        Glide.with(mContext)
                .load(imageUrl)
                .into(image);

        popupWindow = new PopupWindow(popupWindow_view,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // A fully transparent background is set so that touches outside the content can dismiss
        // the popup, while the image still shows through.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        popupWindow.setBackgroundDrawable(dw);

        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.jiFenPopAnim);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hide();
                Intent intent = new Intent(mContext, WebActivity.class);
                intent.putExtra("url", url);
                // The web page is opened with an empty title, and only the link is passed.
                intent.putExtra("title", "");
                mContext.startActivity(intent);
            }
        });
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hide();
            }
        });
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // hide checks isShowing first, so calling it from the dismiss callback does
                // nothing once the window is already gone.
                hide();
            }
        });
    }

    public void hide() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
