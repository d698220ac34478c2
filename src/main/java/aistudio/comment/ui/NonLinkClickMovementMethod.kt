/*
 * Lets a TextView keep clickable links while reporting taps outside them. Touches go to
 * LinkMovementMethod, and an UP it does not handle calls nonLinkClickListener, unless the touch
 * was judged a long press.
 */
package aistudio.comment.ui

import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.TextView
import kotlin.math.abs

internal class NonLinkClickMovementMethod(
    private val nonLinkClickListener: () -> Unit
) : LinkMovementMethod() {

    private val touchSlop by lazy { ViewConfiguration.getTouchSlop() }
    private val tapTimeout by lazy { ViewConfiguration.getLongPressTimeout() }
    private var lastDownTime = 0L
    private var downX = 0f
    private var downY = 0f
    /**
     * Set when a MOVE arrives after the long-press timeout while the finger is still within touch
     * slop of the DOWN point. Once set, it swallows the remaining MOVE and UP events.
     */
    private var slopExceeded = false

    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                lastDownTime = System.currentTimeMillis()
                downX = event.x
                downY = event.y
                slopExceeded = false
            }
            MotionEvent.ACTION_MOVE -> {
                if (slopExceeded) {
                    return true
                }
                if (System.currentTimeMillis() - lastDownTime > tapTimeout) {
                    if (abs(event.x - downX) < touchSlop && abs(event.y - downY) < touchSlop) {
                        slopExceeded = true
                        return true
                    }
                }
            }
            MotionEvent.ACTION_UP -> {
                if (slopExceeded) {
                    return true
                }
                // The superclass returns true here when it handles the UP, as it does for a
                // touched link; only otherwise does the touch count as a non-link tap.
                if (super.onTouchEvent(widget, buffer, event)) {
                    return true
                }
                nonLinkClickListener()
                return true
            }
        }
        return super.onTouchEvent(widget, buffer, event)
    }
}
