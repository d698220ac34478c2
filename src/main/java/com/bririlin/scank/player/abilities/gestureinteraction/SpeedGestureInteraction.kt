package com.bririlin.scank.player.abilities.gestureinteraction

import com.bririlin.scank.player.framework.entity.PlayState

class SpeedGestureInteraction : AbsManageablePlayerGestureInteraction() {

    private var savedSpeed = 1f
    private var isBoosting = false

    /**
     * A press that starts when not playing does not change the speed, so its release leaves
     * the current speed as it is.
     */
    override fun onLongPress(isEnd: Boolean) {
        if (isEnd) {
            if (!isBoosting) return
            isBoosting = false
            playerAbility?.setPlaySpeed(savedSpeed)
            gestureLayer?.setSpeedValue(savedSpeed, false)
        } else {
            if (PlayState.PLAYING != playerAbility?.playState) {
                return
            }
            savedSpeed = playerAbility?.getCurPlaySpeed() ?: 1.0f
            isBoosting = true
            // The hold speed is a fixed 3x; the previous speed comes back on release.
            gestureLayer?.setSpeedValue(3.0f, true)
            playerAbility?.setPlaySpeed(3.0f)
        }
    }
}
