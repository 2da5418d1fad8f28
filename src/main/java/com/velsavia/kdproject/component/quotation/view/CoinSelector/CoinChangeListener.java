/*
 * Callback contract for a coin channel selector: single or bulk additions, deletion and clicks
 * with the item's position, and moves reported with both positions and beans.
 */
package com.velsavia.kdproject.component.quotation.view.CoinSelector;

import com.velsavia.kdproject.component.addSelfCoin.bean.AddSelfBean;

import java.util.List;

public interface CoinChangeListener {

    void addChannel(AddSelfBean bean);

    void addChannel(List<AddSelfBean> beans);

    void deleteChannel(AddSelfBean bean, int position);

    void clickChannel(AddSelfBean bean, int position);

    void positionChange(int beforePosition, int afterPosition, AddSelfBean beforeBean, AddSelfBean afterBean);
}
