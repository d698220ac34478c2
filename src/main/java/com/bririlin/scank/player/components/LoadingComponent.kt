/*
 * Shows an indeterminate white spinner while playback is in an unknown or buffering state and
 * hides it otherwise. It reads the current state once at construction so the first frame is right.
 * It then listens for state changes through the player control until onDestroy removes the
 * callback.
 */
package com.bririlin.scank.player.components

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import android.widget.ProgressBar
import com.bririlin.scank.player.abilities.PlayerControl
import com.bririlin.scank.player.framework.entity.PlayState
import app.player.listener.PlayStateChangeListener
import component.provider.ComponentProvider

class LoadingComponent(
    context: Context,
    abilityManager: ComponentProvider
) : AbstractComponent(context), PlayStateChangeListener {

    /**
     * Looked up once. If no PlayerControl is provided, the state is null, so the spinner stays
     * hidden and no callback is registered.
     */
    private var playerAbility: PlayerControl? = abilityManager.getComponent(PlayerControl::class.java)

    init {
        val progressBar = ProgressBar(context, null, android.R.attr.progressBarStyleLarge)
        progressBar.isIndeterminate = true
        progressBar.indeterminateTintList = ColorStateList.valueOf(Color.WHITE)
        getContentView().addView(progressBar)
        val playState = playerAbility?.getPlayState()
        if (PlayState.UNKNOWN == playState || PlayState.BUFFERING == playState) {
            getContentView().visibility = View.VISIBLE
        } else {
            getContentView().visibility = View.GONE
        }
        playerAbility?.addPlayCallback(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        playerAbility?.removePlayCallback(this)
    }

    /**
     * Only the new state matters and lastState is ignored, so repeated identical states leave the
     * view as it is.
     */
    override fun onPlayStateChange(lastState: PlayState, newState: PlayState) {
        if (PlayState.UNKNOWN == newState || PlayState.BUFFERING == newState) {
            getContentView().visibility = View.VISIBLE
        } else {
            getContentView().visibility = View.GONE
        }
    }
}
