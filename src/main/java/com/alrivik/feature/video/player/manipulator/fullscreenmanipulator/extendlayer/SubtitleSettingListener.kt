/*
 * Applies changes from the subtitle setting view and records which ones to report as stats. Alpha,
 * size, position and bilingual changes are saved through SubtitleSettings. The new value is then
 * sent to the panel observer inside a pooled MessageData, which is recycled right after
 * handleMessage returns. Delay changes are added directly into panel.settingInfo instead of going
 * through SubtitleSettings. The change flags let reportTextSizeStat report only the settings that
 * were flagged. Reset restores the stored settings, resends the delay and rebinds the view with
 * the resetFlag given at construction.
 */
package com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer

import com.alrivik.business.stat.StatAgent
import com.alrivik.feature.video.player.PlayerCallBackData
import com.alrivik.feature.player.subtitle.view.VideoSubtitlePanelSettingView
import com.alrivik.feature.video.stat.VideoStatKeys
import com.alrivik.feature.video.stat.VideoStatReporter
import util.pool2.MessageData
import app.subtitle.SubtitleSettings
import app.subtitle.SubtitleStats

class SubtitleSettingListener internal constructor(
    private val panel: NewVideoSubtitlePanel,
    private val playerData: PlayerCallBackData?,
    private val settingView: VideoSubtitlePanelSettingView,
    private val resetFlag: Boolean
) : VideoSubtitlePanelSettingView.SettingListener {
    /**
     * The flags are only ever set, never cleared, so every later call to reportTextSizeStat
     * reports each setting flagged so far.
     */
    private var textSizeChanged = false
    private var textAlphaChanged = false
    private var textPositionChanged = false
    private var delayTimeChanged = false

    override fun onTextAlphaChanged(alpha: Float) {
        // A flag is set only when the new value differs from panel.settingInfo. The value is still
        // saved and sent either way. For example, alpha 0.8 against a stored 0.8 sets no flag.
        if (alpha != panel.settingInfo!!.textAlpha) {
            textAlphaChanged = true
        }
        SubtitleSettings.getInstance().setTextAlpha(alpha)
        val messageData = MessageData.obtain()
        messageData.put(110, alpha)
        panel.mObserver.handleMessage(300056, messageData, null)
        // The MessageData is returned to the pool immediately, so the observer must not keep a
        // reference to it after handleMessage returns.
        messageData.recycle()
    }

    override fun onTextSizeChanged(size: Int) {
        if (size != panel.settingInfo!!.textSize) {
            textSizeChanged = true
        }
        SubtitleSettings.getInstance().setTextSize(size)
        val messageData = MessageData.obtain()
        messageData.put(93, size)
        panel.mObserver.handleMessage(300044, messageData, null)
        messageData.recycle()
    }

    override fun onDelayTimeChanged(increment: Long): Long {
        // Unlike the other settings, the delay is flagged on every call, even when the increment
        // is 0.
        delayTimeChanged = true
        // The delay accumulates: a stored 500 plus an increment of -100 gives 400. That value is
        // sent to the observer and returned to the view for display.
        panel.settingInfo!!.delayTime += increment
        val messageData = MessageData.obtain()
        messageData.put(94, panel.settingInfo!!.delayTime)
        panel.mObserver.handleMessage(300045, messageData, null)
        messageData.recycle()
        return panel.settingInfo!!.delayTime
    }

    override fun onTextPositionChanged(position: Float) {
        if (position != panel.settingInfo!!.textPosition) {
            textPositionChanged = true
        }
        SubtitleSettings.getInstance().setTextPosition(position)
        val messageData = MessageData.obtain()
        messageData.put(109, position)
        panel.mObserver.handleMessage(300055, messageData, null)
        messageData.recycle()
    }

    /**
     * Although named for text size, this reports all four flagged settings, and it sends 300060
     * first in every case. The size stat uses the name passed in, while alpha, position and delay
     * are read from panel.settingInfo as strings.
     */
    override fun reportTextSizeStat(textSizeName: String) {
        panel.mObserver.handleMessage(300060, null, null)
        if (textSizeChanged) {
            if (playerData != null) {
                val statParams = VideoStatReporter.buildPlayerParams(playerData)
                statParams.putAll(SubtitleStats.buildBaseStats(playerData))
                statParams.put("text_size", textSizeName)
                StatAgent.onCustomEvent(19999, VideoStatKeys.VideoToolSubtitlePanelSize, statParams)
            }
        }
        if (textAlphaChanged) {
            val textAlpha = panel.settingInfo!!.textAlpha
            if (playerData != null) {
                val statParams = VideoStatReporter.buildPlayerParams(playerData)
                statParams.putAll(SubtitleStats.buildBaseStats(playerData))
                statParams.put("alpha", textAlpha.toString())
                StatAgent.onCustomEvent(19999, VideoStatKeys.VideoToolSubtitlePanelTextAlpha, statParams)
            }
        }
        if (textPositionChanged) {
            val textPosition = panel.settingInfo!!.textPosition
            if (playerData != null) {
                val statParams = VideoStatReporter.buildPlayerParams(playerData)
                statParams.putAll(SubtitleStats.buildBaseStats(playerData))
                statParams.put("position", textPosition.toString())
                StatAgent.onCustomEvent(19999, VideoStatKeys.VideoToolSubtitlePanelPosition, statParams)
            }
        }
        if (delayTimeChanged) {
            val delayTime = panel.settingInfo!!.delayTime
            if (playerData != null) {
                val statParams = VideoStatReporter.buildPlayerParams(playerData)
                statParams.putAll(SubtitleStats.buildBaseStats(playerData))
                statParams.put("delay_time", delayTime.toString())
                StatAgent.onCustomEvent(19999, VideoStatKeys.VideoToolSubtitlePanelTime, statParams)
            }
        }
    }

    /**
     * The bilingual change is reported at once as a click, without the base subtitle stats, rather
     * than through a change flag.
     */
    override fun onBilingualChanged(isShowOriginal: Boolean) {
        if (playerData != null) {
            val statParams = VideoStatReporter.buildPlayerParams(playerData)
            statParams.put("action", if (isShowOriginal) "open" else "close")
            StatAgent.onClick(VideoStatKeys.VideoToolIxvaTecBilingual, statParams)
        }
        SubtitleSettings.getInstance().setShowBilingual(isShowOriginal)
        panel.onShowBilingualChange(isShowOriginal, playerData)
        val messageData = MessageData.obtain()
        messageData.put(26, isShowOriginal)
        panel.mObserver.handleMessage(300058, messageData, null)
        messageData.recycle()
    }

    /**
     * resetSetting runs before settingInfo is read, so the delay sent and the values rebound
     * reflect the state after the reset.
     */
    override fun onReset() {
        SubtitleSettings.getInstance().resetSetting()
        // send the restored delay to the player, then refresh the setting view
        val messageData = MessageData.obtain()
        messageData.put(94, panel.settingInfo!!.delayTime)
        panel.mObserver.handleMessage(300045, messageData, null)
        messageData.recycle()
        settingView.bindSettingInfo(panel.settingInfo!!, resetFlag)
    }
}
