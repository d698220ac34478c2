/*
 * Finishes a subtitle load based on the flag inherited from FlagMiddleware. When the flag is off,
 * it removes the subtitle history for the current video's fid, reports a failed load and shows a
 * tip, using one message string for both. When the flag is on, it saves the subtitle's fid and
 * file path to history for the current video and records the file under the subtitle's fid.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle

import app.cloudvideo.CloudServiceLocator
import app.cloudvideo.PlayerStats
import logging.VideoLogger
import app.subtitle2.SubtitleHistoryStore
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleInfo
import com.bririlin.kmp.kmp_clouddrive.video.redux.middleware.FlagMiddleware
import com.alrivik.feature.video.stat.KmpVideoUtStatHelper

class SubtitleLengthCheckMiddleware constructor(
    private val context: PlayerStats,
    private val subtitle: SubtitleInfo,
    private val filePath: String,
) : FlagMiddleware() {

    override suspend fun call(store: Store<CloudPlayerItemState>) {
        if (!enabled) {
            (CloudServiceLocator.instance.getService(SubtitleHistoryStore::class) as SubtitleHistoryStore)
                .removeSubtitle(store.state.value.fid)
            KmpVideoUtStatHelper.instance.reportSubtitleLoad(context, subtitle, false, "字幕内容过长")
            store.sendEffect(ShowSubtitleAiLoadStatusTips("字幕内容过长"))
            VideoLogger.debug(
                "SubtitleMiddlewareAction",
                "set apollo subtitle fail ${store.state.value.fid}",
            )
        } else {
            // A null current fid skips both saves. A subtitle without a fid is recorded under an
            // empty key.
            store.state.value.fid?.let {
                (CloudServiceLocator.instance.getService(SubtitleHistoryStore::class) as SubtitleHistoryStore).saveSubtitle(it, subtitle.fid, filePath)
                (CloudServiceLocator.instance.getService(SubtitleHistoryStore::class) as SubtitleHistoryStore).saveSubtitleFile(subtitle.fid ?: "", filePath)
            }
        }
    }
}
