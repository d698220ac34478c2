/*
 * Routes the player's shared event stream to the floating window manager. A coroutine in the
 * manager's scope collects events from the page store. It sends gesture actions to the drag and
 * scale handlers, and window events to the enable, hide, resume and display-status calls. Hiding
 * saves the current width and height before shrinking the window to 1x1 at the same position.
 * Resuming reads those saved sizes back, so it restores what the last hide stored.
 */
package com.alrivik.feature.player

import app.cloudvideo.PlayerEvent2
import com.bririlin.kmp.kmp_clouddrive.video.model.GestureAction
import kotlinx.coroutines.launch

fun VideoFloatingWindowManager.registerAction() {
    // Collection lasts as long as the scope does, and each call to this function starts another
    // collector.
    scope.launch {
        with(playerViewModel.pageStore) {
            sharedEvents().collect {
                when (it) {
                    is PlayerEvent2.GestureActionEvent -> {
                        // Gesture actions not matched below fall into the empty else branch and
                        // are ignored.
                        when (val action = it.action) {
                            is GestureAction.FloatDragAction -> onFloatDrag(
                                action.distanceX,
                                action.distanceY,
                                action.direction
                            )
                            is GestureAction.FloatDragEndAction -> onFloatDragEnd(
                                action.y, action.yVelocity, action.direction
                            )
                            is GestureAction.LittleScaleAction -> onLittleScale(
                                action.distance,
                                action.directionFactor
                            )
                            is GestureAction.LittleScaleEndAction -> onLittleScaleEnd()
                            is GestureAction.LittleDoubleTouchScaleAction -> onLittleDoubleTouchScale(
                                action.scaleFactor
                            )
                            else -> {}
                        }
                    }
                    is PlayerEvent2.DisableFloatingEvent -> {
                        setFloatingEnabled(false)
                    }
                    is PlayerEvent2.HideFloatingEvent -> {
                        // Shrink the window to 1x1 in place, remembering its size for the later restore
                        val oldX = floatLayoutParams?.x ?: 0
                        val oldY = floatLayoutParams?.y ?: 0
                        // With no layout params, 0 is saved for both sizes and the position
                        // defaults to 0,0.
                        setFloatWidth(floatLayoutParams?.width ?: 0)
                        setFloatHeight(floatLayoutParams?.height ?: 0)
                        moveFloatingWindow(
                            oldX, oldY, 1, 1,
                            onFinish = HideSurfaceDispatcher(this@registerAction)
                        )
                    }
                    is PlayerEvent2.ResumeFloatingEvent -> {
                        // The window keeps its current position and grows back to the size saved
                        // by the hide branch.
                        val oldX = floatLayoutParams?.x ?: 0
                        val oldY = floatLayoutParams?.y ?: 0
                        moveFloatingWindow(
                            oldX, oldY, getFloatWidth(), getFloatHeight(),
                            onFinish = ResumeSurfaceDispatcher(this@registerAction)
                        )
                    }
                    is PlayerEvent2.DisplayStatusEvent -> {
                        onDisplayStatusChanged(it.displayStatus)
                    }
                }
            }
        }
    }
}
