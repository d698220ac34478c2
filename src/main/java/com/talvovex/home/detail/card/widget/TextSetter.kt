/*
 * Sets the given text on a target that must be a TextView and returns Unit.
 */
package com.talvovex.home.detail.card.widget

import android.widget.TextView
import callback.BooleanCallback

class TextSetter(val text: String) : BooleanCallback {
    override fun invoke(target: Any?): Any {
        val tv = target as TextView
        tv.text = text
        return Unit
    }
}
