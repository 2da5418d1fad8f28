/*
 * Adds an activity-style finish call to the BaseView contract.
 */
package com.velsavia.kdproject.base

interface BaseActivityView :BaseView{
    fun finish()
}
