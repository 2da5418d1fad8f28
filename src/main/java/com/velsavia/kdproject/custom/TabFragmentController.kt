/*
 * Declares two no-argument callbacks that implementers provide for a tab being selected or
 * unselected.
 */
package com.velsavia.kdproject.custom

interface TabFragmentController{
    fun onTabUnselected()
    fun onTabSelected()
}
