package com.velsavia.kdproject.component.quotation.view

/**
 * desc   : 分享按钮被点击了
 */
interface ShareClickListener {
    /**
     * 分享按钮被点击了
     */
    fun onShareClick()
}
