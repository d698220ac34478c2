/*
 * Appends caller-supplied external subtitle entries to the player item's subtitle list when
 * appending is switched on. Each entry first gets externalExtraInfo parsed from its file name. The
 * existing list and the new entries are then merged into a fresh list and dispatched as a new
 * subtitle state.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle

import app.subtitle2.ExternalSubtitleProxy
import com.bririlin.kmp.base.kmp_base.mvi.MviEffect
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleInfo

class ExternalSubtitleAppendMiddleware(
    private val appendExternal: Boolean,
    parentFid: String,
    private val subtitleInfoList: List<SubtitleInfo>?,
) :
    MviEffect<CloudPlayerItemState> {
    override suspend fun call(store: Store<CloudPlayerItemState>) {
        if (appendExternal) {
            // A null or empty list leaves the state untouched, and no reducer is dispatched.
            if (subtitleInfoList != null && subtitleInfoList.isNotEmpty()) {
                for (info: SubtitleInfo in subtitleInfoList) {
                    // This mutates the caller's SubtitleInfo objects in place, so the instances
                    // appended below carry the parsed info.
                    info.externalExtraInfo =
                        ExternalSubtitleProxy.parseExternalSubtitleInfo(info.fileName)
                }
                val state = store.state.value
                // Existing entries come first and new ones follow. Duplicates are not filtered, so
                // passing the same list twice appends it twice.
                val infoList = ArrayList<SubtitleInfo>()
                infoList.addAll(state.subtitleState.subtitleInfoList)
                infoList.addAll(subtitleInfoList)
                val subtitleState = state.subtitleState.copy(
                    subtitleInfoList = infoList,
                    appendExternalSubtitle = appendExternal,
                )
                store.dispatch(SetSubtitleStateReducer(subtitleState))
            }
        }
    }
}
