package com.bririlin.scank.player.abilities.gestureinteraction

import com.bririlin.scank.player.framework.entity.PlayState

class SpeedGestureInteraction : AbsManageablePlayerGestureInteraction() {

    private var savedSpeed = 1f

    /**
     * A press that starts when not playing leaves savedSpeed unchanged, so the release restores
     * whatever was last saved (1f initially).
     */
    override fun onLongPress(isEnd: Boolean) {
        if (isEnd) {
            playerAbility?.setPlaySpeed(savedSpeed)
            gestureLayer?.setSpeedValue(savedSpeed, false)
        } else {
            if (PlayState.PLAYING != playerAbility?.playState) {
                return
            }
            savedSpeed = playerAbility?.getCurPlaySpeed() ?: 1.0f
            // The hold speed is a fixed 3x; the previous speed comes back on release.
            gestureLayer?.setSpeedValue(3.0f, true)
            playerAbility?.setPlaySpeed(3.0f)
        }
    }
}
