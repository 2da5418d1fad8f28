/*
 * Lists mini-blog entries in the shared list fragment, using a MiniBlogAdapter built on the host
 * activity, which its gallery launch casts to Activity.
 */
package com.velsavia.kdproject.component.miniBlog.view

import com.velsavia.kdproject.base.BaseListAdapter
import com.velsavia.kdproject.base.BaseListFragment
import com.velsavia.kdproject.component.information.bean.InformationBean

class MiniBlogFragment:BaseListFragment<InformationBean.DataBean>() {
    override fun getAdapter(): BaseListAdapter {
        return MiniBlogAdapter(activity)
    }
}
