/*
 * Tracks one touch sequence on the crop ruler through a shared BooleanRef and reports a
 * rotate-drag statistic at most once per press.
 */
package brarelor.panel.actions

import ai.editor.stat.BrareLorStats
import android.view.MotionEvent
import app.functions.BooleanCallback
import kotlin.jvm.internal.Ref

/**
 * The caller creates touchActive and shares it, so whoever holds the ref sees and can reset the
 * same flag.
 */
class RulerTouchCallback(private val touchActive: Ref.BooleanRef) : BooleanCallback<MotionEvent, Unit> {
    override fun invoke(event: MotionEvent) {
        // The match uses action rather than the masked action, so pointer events and ACTION_CANCEL
        // hit no branch and leave the flag unchanged.
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                touchActive.element = true
            }
            MotionEvent.ACTION_UP -> {
                touchActive.element = false
            }
            MotionEvent.ACTION_MOVE -> {
                // report only the first move of each touch sequence
                if (touchActive.element) {
                    BrareLorStats.instance.reportPictureCropRotateDrag()
                    touchActive.element = false
                }
            }
        }
    }
}
