/*
 * Shows Twitter-style information items in the shared list fragment, which gets its row adapter
 * from getAdapter.
 */
package com.velsavia.kdproject.component.twitter.view

import com.velsavia.kdproject.base.BaseListAdapter
import com.velsavia.kdproject.base.BaseListFragment
import com.velsavia.kdproject.component.information.bean.InformationBean

class TwitterFragment : BaseListFragment<InformationBean.DataBean>() {
    override fun getAdapter(): BaseListAdapter {
        // The host activity is the adapter's context, and it is null while the fragment is not
        // attached.
        return TwitterAdapter(activity)
    }

}
