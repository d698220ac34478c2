/*
 * Callback that appends its held text layer to whatever list it is invoked with.
 */
package com.brarelor.panel.text

import app.functions.BooleanCallback
import app.render.layers.TextLayer

class AddTextToListAction(val text: TextLayer) : BooleanCallback<ArrayList<TextLayer>, Unit> {
    override fun invoke(it: ArrayList<TextLayer>) {
        it.add(text)
    }
}
