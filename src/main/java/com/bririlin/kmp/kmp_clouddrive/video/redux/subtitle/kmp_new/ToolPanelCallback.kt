package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new

import app.cloudvideo.PlayerStats
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.alrivik.feature.video.stat.KmpVideoUtStatHelper

/**
 * The stat sent when an AI subtitle or translation is submitted: which subtitle was showing
 * before the switch to the AI one.
 */
internal object ToolPanelCallback {

    fun report(store: Store<CloudPlayerItemState>, context: PlayerStats?) {
        KmpVideoUtStatHelper.reportSubtitleBeforeAi(context, store.state.value.subtitleState.curSubtitleInfo)
    }
}
