/*
 * View contract for adding self-selected coins: BaseViewList callbacks for PlatformBean rows, plus
 * delivery of the AddSelfBean categories and closing the screen.
 */
package com.velsavia.kdproject.component.addSelfCoin.view

import com.velsavia.kdproject.base.BaseViewList
import com.velsavia.kdproject.component.addSelfCoin.bean.AddSelfBean
import com.velsavia.kdproject.component.addSelfCoin.bean.PlatformBean

interface AddSelfCionView : BaseViewList<PlatformBean> {

    /**
     * 设置添加自选的类型
     */
    fun addCoins(list: List<AddSelfBean>)

    /**
     * 结束
     */
    fun finish()
}
