/*
 * Callback a presenter uses to make the list view redraw.
 */
package com.velsavia.kdproject.component.newsFlash.view

interface NewsFlashView {
    fun notifyData()
}
