package com.velsavia.kdproject.event;

import com.velsavia.kdproject.component.addSelfCoin.bean.AddSelfBean;
import com.velsavia.kdproject.component.quotation.bean.CoinBean;

/**
 * Asks the quotation tab to show a coin's page: the coin's name and its currency id.
 */
public class CoinSelectEvent {
    public String name;
    public int currencyId;

    public CoinSelectEvent(AddSelfBean bean) {
        this.name = bean.getName();
        this.currencyId = Integer.parseInt(bean.getId());
    }

    public CoinSelectEvent(CoinBean bean) {
        this.name = bean.getName();
        this.currencyId = bean.getCurrencyId();
    }
}
