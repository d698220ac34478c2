/*
 * Toggles play and pause on touch-down and shows or hides the player controls. It tracks play
 * state through a play callback so that, while playing, a hide action is scheduled five seconds
 * after gestures start or playback begins. onCreate registers the callback and onDestroy cancels
 * the pending job, unregisters and stops the timer.
 */
package com.bririlin.scank.player.abilities.gestureinteraction

import com.bririlin.scank.player.framework.entity.PlayState
import com.bririlin.scank.player.framework.entity.TouchArea
import com.bririlin.scank.player.util.PlayerTimer
import app.player.listener.PlayStateChangeListener
import kotlinx.coroutines.Job

class BasicGestureInteraction : AbsManageablePlayerGestureInteraction(), PlayStateChangeListener {
    /**
     * Last state reported by onPlayStateChange; it gates scheduleAutoHide.
     */
    private var playState = PlayState.UNKNOWN
    private val timer: PlayerTimer = PlayerTimer()
    private var hideJob: Job? = null

    /**
     * Cancelling before restarting keeps at most one pending hide, so a new gesture restarts the
     * 5000 ms delay.
     */
    private fun scheduleAutoHide() {
        if (playState == PlayState.PLAYING) {
            hideJob?.cancel()
            hideJob = timer.startTimer(5000L, HideGestureHintAction(this))
        }
    }

    override fun onCreate() {
        // Needs onPlayerAction to have run, since playerAbility reads the lateinit provider.
        playerAbility?.addPlayCallback(this)
    }

    override fun onDestroy() {
        hideJob?.cancel()
        playerAbility?.removePlayCallback(this)
        timer.cancel()
    }

    override fun onGestureStart() {
        if (layerManager.isLocked()) {
            toggleControls()
        } else {
            scheduleAutoHide()
        }
    }

    override fun onGestureEnd() {
        hideJob?.cancel()
    }

    override fun onTouchDown(touchArea: TouchArea) {
        // Reads the player's live state rather than the cached field; states other than playing
        // and paused leave playback unchanged.
        if (PlayState.PLAYING == playerAbility?.playState) {
            playerAbility?.pause()
        } else if (PlayState.PAUSE == playerAbility?.playState) {
            playerAbility?.play()
        }
    }

    override fun onTouchMove(touchArea: TouchArea) {
        toggleControls()
    }

    private fun toggleControls() {
        if (layerManager.isShowing()) {
            layerManager.show()
            scheduleAutoHide()
        } else {
            layerManager.hide()
        }
    }

    override fun onPlayStateChange(lastState: PlayState, newState: PlayState) {
        playState = newState
        if (newState == PlayState.PLAYING) {
            scheduleAutoHide()
        } else if (newState == PlayState.COMPLETED) {
            // On completion the controls are shown and no hide is scheduled.
            layerManager.show()
        }
    }
}
