/*
 * Sets the given text on a target that must be a TextView and colours it with the theme's
 * Icon_White colour.
 */
package com.talvovex.home.detail.card.widget

import android.widget.TextView
import com.alrivik.ui.resource.ResourceUtil
import callback.BooleanCallback

class WhiteTextBinder(val text: String) : BooleanCallback {
    override fun invoke(target: Any?): Any {
        val tv = target as TextView
        tv.text = text
        tv.setTextColor(ResourceUtil.getColor("Icon_White"))
        return Unit
    }
}
