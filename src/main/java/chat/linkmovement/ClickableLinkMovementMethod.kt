/*
 * Link movement method that clicks the span under a tap and reports taps that miss every span
 * through an optional callback. Only down and up events are handled here; all others go to the
 * default behaviour.
 */
package chat.linkmovement

import android.text.Layout
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.widget.TextView

class ClickableLinkMovementMethod(private val onClickCallback: (() -> Unit)?) : LinkMovementMethod() {
    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        val action = event.action
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_UP) {
            return super.onTouchEvent(widget, buffer, event)
        }

        val x = event.x.toInt()
        val y = event.y.toInt()

        // Converts the touch into layout coordinates: x 50 with left padding 20 and no scroll
        // gives 30.
        val offsetX = x - widget.totalPaddingLeft + widget.scrollX
        val offsetY = y - widget.totalPaddingTop + widget.scrollY

        val layout: Layout = widget.layout
        val line = layout.getLineForVertical(offsetY)
        val offset = layout.getOffsetForHorizontal(line, offsetX.toFloat())

        val links = buffer.getSpans(offset, offset, ClickableSpan::class.java)
        // On a link both down and up return true, but only up clicks, using the first span found
        // at that offset.
        if (links.isNotEmpty()) {
            if (action == MotionEvent.ACTION_UP) {
                links[0].onClick(widget)
            }
            return true
        } else if (action == MotionEvent.ACTION_UP) {
            onClickCallback?.invoke()
        }

        return false
    }
}
