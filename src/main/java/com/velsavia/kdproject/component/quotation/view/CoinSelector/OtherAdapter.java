package com.velsavia.kdproject.component.quotation.view.CoinSelector;

import android.content.Context;

import com.velsavia.kdproject.component.addSelfCoin.bean.AddSelfBean;
import com.velsavia.kdproject.component.information.view.channel.UnselectedGridAdapter;

import java.util.List;

/**
 * The coins not selected, in a grid (see UnselectedGridAdapter).
 */
public class OtherAdapter extends UnselectedGridAdapter<AddSelfBean> {
    /** The flag is not used by this grid. */
    public OtherAdapter(Context context, List<AddSelfBean> list, boolean isUser) {
        super(context, list);
    }

    @Override
    protected String nameOf(AddSelfBean item) {
        return item.getName();
    }
}
