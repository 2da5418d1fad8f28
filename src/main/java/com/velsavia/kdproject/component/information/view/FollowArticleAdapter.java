/*
 * PageAdapter subclass that adds nothing and passes the context to its constructor.
 */
package com.velsavia.kdproject.component.information.view;

import android.content.Context;

public class FollowArticleAdapter extends PageAdapter {
    public FollowArticleAdapter(Context context) {
        super(context);
    }
}
