/*
 * Shows a tappable speed label that opens or closes the playback controls' speed panel. In
 * onCreate it registers itself as the speed source with those controls and reads the player's
 * speed range, hiding itself when 1x is the only speed. Later changes arrive through onValue,
 * which rewrites the label.
 */
package com.bririlin.scank.player.components

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.View
import android.widget.TextView
import com.bririlin.browser.R
import com.bririlin.scank.player.abilities.PlayerControl
import com.alrivik.ui.resource.ResourceUtil
import app.listener.ValueListener
import component.provider.ComponentProvider
import player.controls.ControlManager
import player.controls.PlaybackControls

@SuppressLint("SetTextI18n")
class SpeedComponent(
    context: Context,
    private val layerManager: ControlManager,
    private val abilityManager: ComponentProvider
) : AbstractComponent(context), ValueListener {
    private val speedText = TextView(context)
    /**
     * Holds the looked-up controls. A null lookup is not cached, so the getter tries again on the
     * next access.
     */
    private var cachedSpeedLayer: PlaybackControls? = null

    private var minSpeed = 1f
    private var maxSpeed = 1f

    // looked up lazily from the layer manager on first use
    private val speedLayer: PlaybackControls?
        get() {
            if (cachedSpeedLayer == null) {
                cachedSpeedLayer = layerManager.getControl(PlaybackControls::class.java)
            }
            return cachedSpeedLayer
        }

    init {
        speedText.setTextColor(Color.WHITE)
        speedText.textSize = 14f
        speedText.setTypeface(Typeface.DEFAULT_BOLD)
        speedText.setOnClickListener {
            if (speedLayer?.isSpeedPanelShowing == true) {
                speedLayer?.setSpeedEnabled(false)
            } else {
                speedLayer?.setSpeedEnabled(true)
            }
        }

        getContentView().addView(speedText)
    }

    override fun onValue(param: Float) {
        // Normal speed shows a localized word instead of a number. Any other value shows as the
        // Float's text followed by x, so 1.5f becomes "1.5x".
        speedText.text = if (param == 1.0f) {
            ResourceUtil.getString(R.string.sk_video_player_speed_text)
        } else {
            "${param}x"
        }
    }

    override fun onCreate() {
        super.onCreate()
        speedLayer?.setSpeedSource(this)
        abilityManager.getComponent(PlayerControl::class.java)?.let {
            maxSpeed = it.maxPlaySpeed
            minSpeed = it.minPlaySpeed
            val curSpeed = it.curPlaySpeed
            // When min and max are both 1 there is nothing to choose, so the label is hidden and
            // its text is left unset.
            if (maxSpeed == minSpeed && maxSpeed == 1f) {
                getContentView().visibility = View.GONE
            } else {
                speedText.text = if (curSpeed == 1.0f) {
                    ResourceUtil.getString(R.string.sk_video_player_speed_text)
                } else {
                    "${curSpeed}x"
                }
            }
        }
    }
}
