/*
 * Callback taking an integer action key and its ActionParams, returning a Boolean.
 */
package com.brarelor.canvas.action.listener

import com.brarelor.canvas.action.param.ActionParams

interface AICanvasToolItemActionListener {
    fun OnItemAction(actionKey: Int, params: ActionParams): Boolean
}
