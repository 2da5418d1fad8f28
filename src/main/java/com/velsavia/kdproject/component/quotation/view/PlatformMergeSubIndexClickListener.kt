package com.velsavia.kdproject.component.quotation.view

import android.view.View
import android.widget.TextView

class PlatformMergeSubIndexClickListener(val ftCick: PlatformMergeSubIndexHandler) : View.OnClickListener {
    /**
     * Throws unless the clicked view is a non-null TextView.
     */
    override fun onClick(it: View?) {
        ftCick.invoke(it as TextView)
    }
}
