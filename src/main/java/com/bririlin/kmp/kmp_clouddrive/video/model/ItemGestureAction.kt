package com.bririlin.kmp.kmp_clouddrive.video.model

/**
 * Per-item gestures: single tap, long press and its end, and double tap with coordinates.
 */
sealed class ItemGestureAction {
    object SingleTapAction : ItemGestureAction()
    object LongPressAction : ItemGestureAction()
    object LongPressEndAction : ItemGestureAction()
    class DoubleTapAction(val x: Float, val y: Float) : ItemGestureAction()
}
