/*
 * Handler taking an integer action key and its ActionParams, returning a Boolean.
 */
package com.brarelor.canvas.action.listener

import com.brarelor.canvas.action.param.ActionParams

interface AICanvasToolItemActionObserver {
    fun handleAction(actionKey: Int,params: ActionParams):Boolean
}
