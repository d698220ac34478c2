/*
 * Bridges SubtitleListCallback to the item store by turning each callback into one dispatch. Child
 * subtitle loads become an ExternalSubtitleAppendMiddleware, and list replacements become a
 * ReplaceSubtitleListAction built with the PlayerStats held by the given
 * PrepareSubtitleMiddlewareAction. Both methods cast the store to CloudPlayerItemStore, so any
 * other Store throws ClassCastException.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle

import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleInfo
import cloud.talroro.CloudPlayerItemStore
import app.subtitle2.SubtitleListCallback

class SubtitleActionDispatcher internal constructor(
    internal val store: Store<CloudPlayerItemState>,
    internal val action: PrepareSubtitleMiddlewareAction
) : SubtitleListCallback {
    /**
     * isAutoSelect is passed on as appendExternal, and a null subtitle list is forwarded
     * unchanged.
     */
    override fun loadChildSubtitles(
        isAutoSelect: Boolean,
        parentFid: String,
        subtitles: List<SubtitleInfo>?
    ) {
        (store as CloudPlayerItemStore).dispatch(
            ExternalSubtitleAppendMiddleware(
                appendExternal = isAutoSelect,
                parentFid = parentFid,
                subtitleInfoList = subtitles
            )
        )
    }

    override fun replaceSubtitleList(subtitles: List<SubtitleInfo>, autoSelect: Boolean) {
        (store as CloudPlayerItemStore).dispatch(
            ReplaceSubtitleListAction(
                action.context,
                subtitles,
                autoSelect
            )
        )
    }
}
