/*
 * Declares one no-argument callback, firstVisible, that implementers must provide.
 */
package com.velsavia.kdproject.custom

interface FragmentController{
    fun firstVisible()
}
