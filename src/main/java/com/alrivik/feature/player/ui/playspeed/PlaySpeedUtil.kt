/*
 * Maps playback speeds to integer steps of one tenth above SPEED_050 and back again. It moves a
 * speed one step up or down within a device limit, tells preset speeds from custom ones, reads a
 * boolean setting and wraps a drawable for the speed icon. adjustSpeed runs speedToStep, clamps in
 * step space, then calls stepToSpeed, so its result is always a whole number of tenths.
 */
package com.alrivik.feature.player.ui.playspeed

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import pelreto.PelreTo
import com.bririlin.kmp.kmp_clouddrive.video.model.PlaySpeed
import com.bririlin.kmp.kmp_clouddrive.video.model.PlaySpeed.Companion.SPEED_050
import com.bririlin.kmp.kmp_clouddrive.video.model.PlaySpeed.Companion.SPEED_080
import com.bririlin.kmp.kmp_clouddrive.video.model.PlaySpeed.Companion.SPEED_100
import com.bririlin.kmp.kmp_clouddrive.video.model.PlaySpeed.Companion.SPEED_120
import com.bririlin.kmp.kmp_clouddrive.video.model.PlaySpeed.Companion.SPEED_150
import com.bririlin.kmp.kmp_clouddrive.video.model.PlaySpeed.Companion.SPEED_200
import com.bririlin.kmp.kmp_clouddrive.video.model.PlaySpeed.Companion.SPEED_250
import com.bririlin.kmp.kmp_clouddrive.video.model.PlaySpeed.Companion.SPEED_500
import app.video.VideoUtil
import kotlin.math.roundToInt

object PlaySpeedUtil {

    class SpeedConstants

    // steps count tenths of speed above SPEED_050
    private val speedOffset = (SPEED_050.value * 10f).toInt()

    /**
     * Moves one step right (faster) or left (slower), then clamps between step 0 and the step of
     * the device maximum. Repeated presses therefore stop at either end instead of going past it.
     */
    fun adjustSpeed(playSpeed: PlaySpeed, isRight: Boolean): PlaySpeed {
        var currentSpeedStep = speedToStep(playSpeed.value)
        currentSpeedStep = if (isRight) ++currentSpeedStep else --currentSpeedStep
        val maxPlaySpeed = VideoUtil.getMaxPlaySpeed()
        var maxSpeed = PlaySpeed(maxPlaySpeed)
        // A device limit at or above SPEED_500 is capped to SPEED_500, and a lower limit is used
        // as reported. A limit that is not a whole tenth is rounded to the nearest step by
        // speedToStep.
        if (maxPlaySpeed >= SPEED_500.value) {
            maxSpeed = SPEED_500
        }
        val maxSpeedStep = speedToStep(maxSpeed.value)
        currentSpeedStep = currentSpeedStep.coerceAtMost(maxSpeedStep).coerceAtLeast(0)
        return stepToSpeed(currentSpeedStep)
    }

    /**
     * Adds the offset to get tenths and divides by 10. Negative steps are not rejected here; only
     * adjustSpeed clamps.
     */
    fun stepToSpeed(speedStep: Int): PlaySpeed {
        val realSpeed = speedOffset + speedStep
        return PlaySpeed(realSpeed / 10f)
    }

    fun speedToStep(speed: Float): Int {
        // roundToInt rounds to the nearest step, so float error such as 11.999 becomes 12.
        return (speed * 10f - speedOffset).roundToInt()
    }

    /**
     * Returns true when the speed equals none of the seven presets, compared as exact floats.
     * SPEED_500 is not in the list, so it counts as custom, and so would a value like 1.2000001
     * that came from arithmetic.
     */
    fun isCustomSpeed(speed: PlaySpeed): Boolean {
        var res = false
        for (presetSpeed in arrayOf<PlaySpeed>(
            SPEED_050,
            SPEED_080,
            SPEED_100,
            SPEED_120,
            SPEED_150,
            SPEED_200,
            SPEED_250,
        )) {
            if (presetSpeed.value == speed.value) {
                res = true
                break
            }
        }
        return !res
    }

    /**
     * Reads the boolean stored under this key, with false as the default.
     */
    fun isPaymentEnabled(): Boolean = PelreTo.getBoolean("play_speed_payment_enable", false)

    /**
     * Forwards drawing, alpha, color filter and opacity to the wrapped drawable. With null it
     * draws nothing and reports UNKNOWN opacity.
     */
    class SpeedIconDrawable(private val drawable: Drawable?) : Drawable() {
        override fun draw(canvas: Canvas) {
            if (drawable != null) {
                // Save and restore keep any canvas changes made by the wrapped drawable from
                // reaching later drawing.
                canvas.save()
                drawable.draw(canvas)
                canvas.restore()
            }
        }

        override fun setAlpha(alpha: Int) {
            drawable?.alpha = alpha
        }

        override fun setColorFilter(colorFilter: ColorFilter?) {
            drawable?.colorFilter = colorFilter
        }

        override fun getOpacity() = drawable?.opacity ?: PixelFormat.UNKNOWN
    }
}
