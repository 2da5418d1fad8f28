/*
 * Forwards each click to the shared index handler; the clicked view must be a TextView.
 */
package com.velsavia.kdproject.component.quotation.view

import android.view.View
import android.widget.TextView

class KLineSubIndexClickListener(val ftCick: KLineSubIndexHandler) : View.OnClickListener {
    override fun onClick(it: View?) {
        ftCick.invoke(it as TextView)
    }
}
