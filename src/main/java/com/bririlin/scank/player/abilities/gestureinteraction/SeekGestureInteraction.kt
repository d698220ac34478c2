/*
 * Implements a tap-scroll-tap seek session. A single tap starts it only while the player is
 * playing and ready, recording the current position as the base. Horizontal scrolls move a target
 * clamped to [0, duration] and update the speed panel. A double tap seeks to the target if one was
 * set, hides the panel and resets all three positions to -1.
 */
package com.bririlin.scank.player.abilities.gestureinteraction

import com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.gestureoperate.GestureDispatcher

class SeekGestureInteraction : AbsManageablePlayerGestureInteraction() {

    /**
     * 600000 ms, the step for a scroll delta of 120 in the non-optimised mode.
     */
    private val maxSeekStep = 10 * 60 * 1000

    /**
     * -1 in these fields means no active session or target.
     */
    private var startPosition = -1L

    private var basePosition = -1L

    private var seekPosition = -1L


    override fun onHorizontalScroll(delta: Float) {
        if (basePosition == -1L) {
            return
        }
        val duration = playerAbility?.totalDuration ?: -1L
        if (duration == -1L) {
            return
        }
        // E.g. optimised mode, delta 0.1, duration 60000: step 6000, tripled to 18000 since the
        // clip is under 90 s. Otherwise delta 12 gives 12/120*600000 = 60000.
        var step = if (GestureDispatcher.isSeekOptEnabled()) {
            val seekStepTime = (delta * duration).toLong()
            if (duration < 90 * 1000L) seekStepTime * 3L else seekStepTime
        } else {
            (delta / 120 * maxSeekStep).toLong()
        }
        // Keep the target position within [0, duration]
        step = when {
            // E.g. base 50000, step 18000, duration 60000: step becomes 10000, target 60000.
            basePosition + step >= duration -> duration - basePosition
            basePosition + step <= 0 -> -basePosition
            else -> step
        }
        seekPosition = basePosition + step
        gestureLayer?.setSpeedPanelVisible(
            seekPosition != 0L && (seekPosition == duration || seekPosition > basePosition),
            seekPosition
        )
        // Each scroll is measured from the previous target, not from the session start.
        basePosition = seekPosition
    }

    override fun onDoubleTap() {
        // Seeks only when a scroll has set a target since the session started.
        if (seekPosition != -1L) {
            playerAbility?.seek(seekPosition)
        }
        gestureLayer?.animateSpeedPanel(false, seekPosition)
        basePosition = -1
        seekPosition = -1
        startPosition = -1
    }

    override fun onSingleTap() {
        seekPosition = -1
        startPosition = -1
        basePosition = -1
        // Positions were reset first, so when not playing or not ready later scrolls stay ignored.
        if (playerAbility?.isPlaying() != true || playerAbility?.isReady() != true) {
            return
        }
        startPosition = playerAbility?.getCurrentDuration() ?: -1L
        basePosition = startPosition
        gestureLayer?.animateSpeedPanel(true, startPosition)
    }
}
