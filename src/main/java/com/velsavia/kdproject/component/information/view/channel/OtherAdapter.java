package com.velsavia.kdproject.component.information.view.channel;

import android.content.Context;

import com.velsavia.kdproject.component.information.bean.CategoryBean;

import java.util.List;

/**
 * The channels not selected, in a grid (see UnselectedGridAdapter).
 */
public class OtherAdapter extends UnselectedGridAdapter<CategoryBean.CategoryChildBean> {
    /** The flag is not used by this grid. */
    public OtherAdapter(Context context, List<CategoryBean.CategoryChildBean> list, boolean isUser) {
        super(context, list);
    }

    @Override
    protected String nameOf(CategoryBean.CategoryChildBean item) {
        return item.getName();
    }
}
