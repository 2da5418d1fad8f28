package com.velsavia.kdproject.event;

import com.velsavia.kdproject.component.addSelfCoin.bean.AddSelfBean;
import com.velsavia.kdproject.component.quotation.bean.CoinBean;
import com.velsavia.kdproject.utils.NumUtils;

/**
 * A coin chosen for the quotation tab: its name and currency id.
 */
public class CoinSelectEvent {
    public String name;
    public int currencyId;

    public CoinSelectEvent(CoinBean bean) {
        name = bean.getName();
        currencyId = bean.getCurrencyId();
    }

    /** A coin tab's entry, whose id is the currency id as text. */
    public CoinSelectEvent(AddSelfBean bean) {
        name = bean.getName();
        currencyId = NumUtils.stringToInt(bean.getId());
    }
}
