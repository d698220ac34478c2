/*
 * Marks a text range as clickable: a tap passes the span's fixed index to the callback, and the
 * range draws in one fixed colour without underline.
 */
package app.planet.photo

import android.graphics.Color
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import app.functions.BooleanCallback

class IndexClickSpan(
    private val callback: BooleanCallback<in Int, Unit>,
    private val index: Int
) : ClickableSpan() {
    override fun onClick(view: View) {
        callback.invoke(index)
    }

    override fun updateDrawState(ds: TextPaint) {
        ds.color = Color.parseColor("#415D97")
        ds.isUnderlineText = false
    }
}
