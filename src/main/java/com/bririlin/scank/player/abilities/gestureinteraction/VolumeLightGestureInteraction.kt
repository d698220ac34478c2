/*
 * Adjusts media volume with slides on the right area and screen brightness with slides on the
 * left, both as a ratio in [0, 1] shown on the gesture panel. Area entry reads the starting level,
 * slides apply start plus delta/100 clamped, and release on the left saves the brightness setting.
 * onCreate caches the music stream's maximum volume, with -1 marking that the audio service
 * failed.
 */
package com.bririlin.scank.player.abilities.gestureinteraction

import android.content.Context
import android.media.AudioManager
import app.context2.AppContextHolder
import com.bririlin.scank.player.framework.entity.TouchArea
import com.alrivik.feature.video.DisplayUtil2
import kotlin.math.max
import kotlin.math.min
import settings.SettingsManager

class VolumeLightGestureInteraction : AbsManageablePlayerGestureInteraction() {

    /**
     * -1 disables volume entry and slide handling.
     */
    private var maxVolume = 0

    private var startVolumeRatio = 0.0f

    private var startBrightness = 0.0f

    /**
     * Last brightness set by a left slide, or the start level if no slide occurred; onTouchUp
     * saves and applies it.
     */
    private var brightness = 0.0f


    override fun onTouchUp(touchArea: TouchArea) {
        // Releasing on the right area unlocks the panel that entry locked.
        if (touchArea == TouchArea.RIGHT) {
            gestureLayer?.setSpeedLocked(false)
        } else if (touchArea == TouchArea.LEFT) {
            val activity = AppContextHolder.getCurrentActivity()
            // Brightness is persisted only on release of a left-area gesture, and starts from the
            // level read at area entry.
            SettingsManager.getInstance().putFloat("video_full_screen_brightness_key", brightness)
            DisplayUtil2.setBrightness(activity, brightness)
            gestureLayer?.setSpeedHighlighted(false)
        }

    }

    override fun onCreate() {
        super.onCreate()
        val context: Context = AppContextHolder.getAppContext()
        maxVolume = try {
            val audioManager =
                context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        } catch (e: Exception) {
            -1
        }
    }

    override fun onAreaEnter(touchArea: TouchArea) {
        if (touchArea == TouchArea.RIGHT) {
            val context: Context = AppContextHolder.getAppContext()
            val currentVolume = DisplayUtil2.getCurrentVolume(context)
            // Entry is skipped when either volume is unknown, leaving the previous start ratio in
            // place.
            if (maxVolume == -1 || currentVolume == -1) {
                return
            }
            // E.g. volume 5 of max 15 gives ratio 0.333 and initial progress 33 on a 0..100
            // scale.
            startVolumeRatio = currentVolume * 1.0f / maxVolume
            val progress = (startVolumeRatio * 100).toInt()
            gestureLayer?.setSpeedLocked(true)
            gestureLayer?.setSpeedMode(progress)
        } else if (touchArea == TouchArea.LEFT) {
            startBrightness =
                SettingsManager.getInstance().getFloat("video_full_screen_brightness_key", -1.0f)
            // -1 is the read default, meaning nothing saved, so brightness starts at 0.5.
            if (startBrightness == -1f) {
                startBrightness = 0.5f
            }
            brightness = startBrightness
            val progress = (startBrightness * 300).toInt()
            gestureLayer?.setSpeedHighlighted(true)
            gestureLayer?.setSpeedMode(progress)
        }

    }

    override fun onAreaSlide(touchArea: TouchArea, delta: Int) {
        if (touchArea == TouchArea.RIGHT) {
            if (maxVolume == -1) {
                return
            }
            // E.g. start 0.4 with delta -60 gives -0.2, clamped to 0, so volume and progress
            // become 0.
            val ratio = max(min(startVolumeRatio + delta / 100f, 1.0f), 0.0f)
            val context: Context = AppContextHolder.getAppContext()
            // Failures from the audio service are swallowed, leaving the volume unchanged while
            // the panel still updates.
            try {
                val audioManager =
                    context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (maxVolume * ratio).toInt(), 0)
            } catch (e: Exception) {
            }
            // Slide progress uses the same 0..100 scale as entry progress.
            gestureLayer?.setSpeedMode((ratio * 100).toInt())
        } else if (touchArea == TouchArea.LEFT) {
            // E.g. start 0.5 with delta 30 gives ratio 0.8 and level 80; it is applied at once and
            // kept for saving on release.
            val ratio = max(min(startBrightness + delta / 100f, 1.0f), 0.0f)
            DisplayUtil2.setBrightness(AppContextHolder.getCurrentActivity(), ratio)
            gestureLayer?.setSpeedLevel((ratio * 100).toInt())
            brightness = ratio
        }
    }
}
