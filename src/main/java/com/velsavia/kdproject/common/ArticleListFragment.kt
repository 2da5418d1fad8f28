/*
 * Base for article lists that opens the article detail screen when a row is tapped. It keeps the
 * parent's view and only adds the click listener.
 */
package com.velsavia.kdproject.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView

import com.velsavia.kdproject.base.BaseListFragment
import com.velsavia.kdproject.component.articleDetail.view.ArticleDetailActivity
import com.velsavia.kdproject.component.information.bean.InformationBean

abstract class ArticleListFragment<T> : BaseListFragment<T>() {

    override fun onCreateView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // The listener is attached after super.onCreateView has built listView. If listView is
        // still null, the ?. call does nothing.
        listView?.setOnItemClickListener() { _, _, i, _ ->
            if (i != -1) {
                // Every adapter item must be an InformationBean.DataBean, whatever T is, or this
                // cast throws ClassCastException.
                val bean = mAdapter.getItem(i) as InformationBean.DataBean
                ArticleDetailActivity.startActivity(activity, bean)
            }
        }
        return view
    }
}
