/*
 * Sealed gesture events: drag updates carrying X/Y distances and a MoveDirection, drag end
 * carrying y and y-velocity, plus scale steps, double-touch scaling and a scale-end marker.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model

sealed class GestureAction {
    class FloatDragAction(val distanceX: Float, val distanceY: Float, val direction: MoveDirection) :
        GestureAction()

    class FloatDragEndAction(val y: Float, val yVelocity: Float, val direction: MoveDirection) :
        GestureAction()

    class LittleScaleAction(val distance: Float, val directionFactor: Int) : GestureAction()
    class LittleDoubleTouchScaleAction(val scaleFactor: Float) : GestureAction()
    object LittleScaleEndAction : GestureAction()
}
