package com.velsavia.kdproject.component.information.view.channel;

import com.velsavia.kdproject.component.information.bean.CategoryBean;

import java.util.List;

/**
 * Changes to the selected channels: one added, the initial list, one deleted, one tapped, and one
 * dragged from beforePosition to afterPosition.
 */
public interface ChannelChangeListener {

    void addChannel(CategoryBean.CategoryChildBean bean);

    void addChannel(List<CategoryBean.CategoryChildBean> list);

    void deleteChannel(CategoryBean.CategoryChildBean bean, int position);

    void clickChannel(CategoryBean.CategoryChildBean bean, int position);

    void positionChange(int beforePosition, int afterPosition, CategoryBean.CategoryChildBean beforeBean, CategoryBean.CategoryChildBean afterBean);
}
