/*
 * Adds list updates to BaseView. BasePresenterList calls reset after a refresh, add after
 * loadMore, then refreshFinish or loadMore with the result.
 */
package com.velsavia.kdproject.base

import com.velsavia.kdproject.custom.FragmentController

interface BaseViewList<T> : BaseView, FragmentController {
    fun reset(datas: List<T>)

    /**
     * 上拉加载
     */
    fun add(datas: List<T>)

    /**
     * 下拉刷新结束
     */
    fun refreshFinish(success: Boolean)

    /**
     * 上拉加载结束
     */
    fun loadMore(success: Boolean)


}
