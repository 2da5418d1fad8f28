/*
 * Compound LinearLayout that inflates view_user_head into itself and drives its two ImageViews,
 * the user head image and a badge. Each of the three constructors ends in init(Context), which
 * stores the context, inflates the layout, then looks up both views, so setImg and setV depend on
 * construction having finished. setImg passes the URL to ImageHelper.showUserCricle; setV shows
 * the badge for the value 1 (int or string) and hides it otherwise.
 */
package com.velsavia.kdproject.base;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velsavia.kdproject.R;
import com.velsavia.kdproject.utils.ImageHelper;

public class UserHeadView extends LinearLayout {

    private Context mContext;

    private ImageView iv_head;

    private ImageView iv_v;

    public UserHeadView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public UserHeadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public UserHeadView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the inflated children to this layout, which is why the
        // findViewById calls in init() can find them.
        inflater.inflate(R.layout.view_user_head, this);
        init();
    }

    private void init() {
        iv_head = (ImageView) findViewById(R.id.iv_head);
        iv_v = (ImageView) findViewById(R.id.iv_v);
    }

    public void setImg(String url) {
        ImageHelper.showUserCricle(mContext, url, iv_head);
    }

    public void setV(int isAuthentication) {
        if (isAuthentication == 1) {
            iv_v.setVisibility(View.VISIBLE);
        } else {
            iv_v.setVisibility(View.GONE);
        }
    }

    public void setV(String isAuthentication) {
        if (isAuthentication.equals("1")) {
            iv_v.setVisibility(View.VISIBLE);
        } else {
            iv_v.setVisibility(View.GONE);
        }
    }

}
