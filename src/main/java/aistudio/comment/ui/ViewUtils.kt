/*
 * Small View helpers: a one-second full-turn animator that repeats until cancelled, and a way to
 * dispatch a fresh synthetic touch at an existing event's position.
 */
@file:JvmName("ViewUtils")

package aistudio.comment.ui

import android.animation.ObjectAnimator
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View

fun View.createRotationAnimator(): ObjectAnimator {
    return ObjectAnimator.ofFloat(this, "rotation", 0f, 360f).apply {
        duration = 1000
        repeatCount = ObjectAnimator.INFINITE
        repeatMode = ObjectAnimator.RESTART
    }
}

fun View.dispatchTouch(event: MotionEvent, action: Int) {
    val suptime = SystemClock.uptimeMillis()
    // Coordinates are reused unchanged, so they are taken in this view's space.
    val ev = MotionEvent.obtain(suptime, suptime, action, event.x, event.y, 0)
    dispatchTouchEvent(ev)
    ev.recycle()
}
