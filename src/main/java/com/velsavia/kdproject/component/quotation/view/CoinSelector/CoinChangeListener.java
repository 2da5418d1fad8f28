package com.velsavia.kdproject.component.quotation.view.CoinSelector;

import com.velsavia.kdproject.component.addSelfCoin.bean.AddSelfBean;

import java.util.List;

/**
 * Callbacks for adding, deleting, tapping and reordering selected coin channels.
 */
public interface CoinChangeListener {

    void addChannel(AddSelfBean bean);

    void addChannel(List<AddSelfBean> beans);

    void deleteChannel(AddSelfBean opticalTypeBean, int count);

    void clickChannel(AddSelfBean opticalTypeBean, int position);

    void positionChange(int item1, int item2, AddSelfBean model1, AddSelfBean model2);
}
