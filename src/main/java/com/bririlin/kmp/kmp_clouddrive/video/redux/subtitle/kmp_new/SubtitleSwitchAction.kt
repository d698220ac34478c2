/*
 * Runs as a store effect: it sets subtitle visibility on the proxy and mirrors the flag into the
 * panel state, then sends player options. Turning off deselects the track and disables rendering;
 * turning on re-enables rendering and reselects the stored subtitle for types 1, 3 and 4, falling
 * back to auto-resume when its index is not positive. The click stat is sent last, so the early
 * return for graphic subtitles under Dolby Vision skips it.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new

import app.cloudvideo.PlayerEvent
import app.cloudvideo.PlayerStats
import app.subtitle2.PlayerSubtitleProxy
import com.bririlin.kmp.base.kmp_base.mvi.MviEffect
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.ShowSubtitleAiLoadStatusTips
import com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.AutoResumeSubtitleAction
import com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.SelectSubtitleReducer
import com.alrivik.feature.video.stat.KmpVideoUtStatHelper
import com.alrivik.feature.video.stat.VideoStatIds
import airship.callback.StatDispatcher

/**
 * Turns the subtitle on or off and reports the switch.
 */
class SubtitleSwitchAction(
    private val context: PlayerStats,
    private val turnOn: Boolean,
) : MviEffect<CloudPlayerItemState> {

    override suspend fun call(store: Store<CloudPlayerItemState>) {
        PlayerSubtitleProxy.setSubtitleVisible(turnOn)
        store.dispatch(
            SubtitlePanelReducer(
                panelState = store.state.value.subtitleState.panelState.copy(
                    showSubtitleEnable = turnOn
                )
            )
        )
        // Off sends select_subtitle -1 along with disable_render_subtitle 1.
        if (!turnOn) {
            store.sendEffect(PlayerEvent.SetApolloOption("rw.instance.select_subtitle", "-1"))
            store.sendEffect(PlayerEvent.SetApolloOption("rw.instance.disable_render_subtitle", "1"))
        } else {
            val subtitleInfo = store.state.value.subtitleState.selectedSubtitleInfo
            // Graphic subtitles are refused while Dolby Vision resolution is in use; returning
            // here leaves visibility and the panel flag already set to on.
            if (subtitleInfo?.isGraphic == true && store.state.value.isUsingDolbyVisionResolution()) {
                store.sendEffect(ShowSubtitleAiLoadStatusTips("杜比视界模式下不支持sup字幕"))
                return
            }
            // Other subtitle types, and a null selection, send no player option on this path.
            if (subtitleInfo?.subtitleType == 1
                || subtitleInfo?.subtitleType == 4
                || subtitleInfo?.subtitleType == 3
            ) {
                val selectIndex = subtitleInfo.index
                store.sendEffect(
                    PlayerEvent.SetApolloOption(
                        "rw.instance.disable_render_subtitle", "0"
                    )
                )
                // An index of 0 or below is never sent as a track: index 2 sends "2" and marks the
                // subtitle selected, while index 0 dispatches AutoResumeSubtitleAction with reset.
                if (selectIndex > 0) {
                    store.sendEffect(
                        PlayerEvent.SetApolloOption(
                            "rw.instance.select_subtitle", selectIndex.toString()
                        )
                    )
                    store.dispatch(SelectSubtitleReducer(subtitleInfo))
                } else {
                    store.dispatch(
                        AutoResumeSubtitleAction(
                            context,
                            reset = true
                        )
                    )
                }
            }
        }
        // Reached in both directions unless the early return fired; subtitle_switch is "1" for on
        // and "0" for off.
        val params = KmpVideoUtStatHelper.instance.buildCommonParams(context)
        params.put("subtitle_switch", if (turnOn) "1" else "0")
        StatDispatcher.instance.click(VideoStatIds.SUBTITLE_SWITCH_CLICK, params)
    }
}
