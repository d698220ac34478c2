/*
 * Callback that casts its target to TextView, sets the given text and attaches a 16 dp arrow on
 * the right with 2 dp padding. The target must be a TextView, or the cast throws.
 */
package com.talvovex.home.detail.card.widget

import android.graphics.Color
import android.graphics.LightingColorFilter
import android.widget.TextView
import com.bririlin.browser.R
import com.alrivik.feature.mellazo2.tools.func.DimenUtil
import com.alrivik.ui.resource.ResourceUtil
import callback.BooleanCallback

class ArrowTextBinder(val text: String) : BooleanCallback {
    override fun invoke(target: Any?): Any {
        val tv = target as TextView
        tv.text = text
        val drawable = ResourceUtil.getDrawable(R.drawable.as_create_info_arrow_right)
        // Multiplying by black zeroes the arrow's own colour and adding white raises every channel
        // to 255, so the arrow draws white.
        drawable?.colorFilter = LightingColorFilter(Color.BLACK, Color.WHITE)
        // 255 * 7 / 10 is 178 in integer math, about 70% opacity.
        drawable?.alpha = 255 * 7 / 10
        drawable.setBounds(0,0,DimenUtil.dpInt(16),DimenUtil.dpInt(16))

        tv.compoundDrawablePadding = DimenUtil.dpInt(2)
        tv.setCompoundDrawables(null,null, drawable, null)
        return Unit
    }
}
