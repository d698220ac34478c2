/*
 * Builds a horizontal row of speed choices from the player's supported range and applies a chosen
 * speed to the player. onCreate reads the current, minimum and maximum speed from PlayerControl
 * and creates one text view per offered speed. A tap recolors the row, sets the player speed,
 * shows a toast and reports the speed to the listener from setSpeedListener. That listener must be
 * set before a tap to be notified.
 */
package com.bririlin.scank.player.components

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.bririlin.browser.R
import com.bririlin.scank.player.abilities.PlayerControl
import com.uc.compass.base.ColorUtils
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.toast.ToastManager
import app.listener.ValueListener
import component.provider.ComponentProvider
import app.sysinfo.DimenUtil

class SpeedSelectComponent(
    context: Context,
    private val abilityManager: ComponentProvider
) : AbstractComponent(context) {
    private var speedListener: ValueListener? = null
    /**
     * These defaults of 1 stay when no PlayerControl is found, which leaves a row with only 1.0.
     */
    private var currentSpeed = 1f
    private var maxSpeed = 1f
    private var minSpeed = 1f
    private var playerAbility: PlayerControl? = null

    fun setSpeedListener(speedListener: ValueListener) {
        this.speedListener = speedListener
    }

    override fun onCreate() {
        super.onCreate()
        playerAbility = abilityManager.getComponent(PlayerControl::class.java)?.apply {
            currentSpeed = this.curPlaySpeed
            maxSpeed = this.maxPlaySpeed
            minSpeed = this.minPlaySpeed
        }

        val linearLayout = LinearLayout(getContext())
        linearLayout.setPadding(DimenUtil.dp(10f), 0, DimenUtil.dp(10f), 0)
        linearLayout.orientation = LinearLayout.HORIZONTAL
        // offered speeds depend on the range the player supports
        val speeds = mutableListOf<Float>().apply {
            // For example, min 0.5 and max 3 give 0.8, 1.0, 1.2, 1.5, 2.0 and 3.0. Whole speeds
            // from 2 are added in steps of 1 up to the maximum, so a max of 2.5 stops at 2.0.
            if (minSpeed < 0.8f) add(0.8f)
            add(1.0f)
            if (maxSpeed > 1.2f) add(1.2f)
            if (maxSpeed > 1.5f) add(1.5f)
            var i = 2.0f
            while (i - maxSpeed <= 0.0f) {
                add(i)
                i += 1.0f
            }
        }.toTypedArray()
        for (speed in speeds) {
            val textView = TextView(getContext())
            textView.gravity = Gravity.CENTER
            textView.text = speed.toString()
            textView.textSize = 12f
            textView.setTextColor(
                if (speed == this.currentSpeed) {
                    Color.WHITE
                } else {
                    ColorUtils.parseColor("#87FFFFFF")
                }
            )
            textView.setOnClickListener {
                onSpeedSelected(linearLayout, textView, speed, it)
            }
            linearLayout.addView(textView, LinearLayout.LayoutParams(
                ResourceUtil.convertDipToPixels(40f).toInt(),
                ResourceUtil.convertDipToPixels(45f).toInt()
            ))
        }
        linearLayout.setBackgroundResource(R.drawable.bg_sk_player_speed_switch)
        getContentView().addView(linearLayout)
    }

    private fun onSpeedSelected(
        linearLayout: LinearLayout,
        selectedTextView: TextView,
        speed: Float,
        view: View?
    ) {
        (0..<linearLayout.childCount).forEach {
            val textView = linearLayout.getChildAt(it)
            if (textView is TextView) {
                textView.setTextColor(ColorUtils.parseColor("#87FFFFFF"))
            }
        }
        // Dimming every child first and then lighting this one leaves exactly one white choice.
        selectedTextView.setTextColor(Color.WHITE)
        currentSpeed = speed
        playerAbility?.setPlaySpeed(speed)
        ToastManager.getInstance().showToast(
            String.format(
                ResourceUtil.getString(R.string.sk_video_player_speed_switch_text),
                speed
            ),
            Toast.LENGTH_SHORT,
            4
        )
        speedListener?.onValue(speed)
    }
}
