/*
 * Connects an item store to the AI subtitle flow. bindSubtitleListener installs an
 * IxvaTecTranslateCallback on the repository's download helper, so task progress and errors update
 * the state. submitIxvaTec starts a translation whose creation result reaches an
 * IxvaTecSubmitCallback.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle

import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleInfo
import app.cloudvideo.PlayerStats
import cloud.talroro.CloudPlayerItemStore
import logging.Logger
import app.subtitle2.IxvaTecCallback
import app.subtitle2.SubtitleTranslator

/** Registers the AI subtitle task listener on the item store's subtitle repository. */
fun bindSubtitleListener(store: Store<CloudPlayerItemState>, statContext: PlayerStats) {
    // Throws ClassCastException unless the store is a CloudPlayerItemStore; the same object then
    // goes to the callback as both the concrete store and the generic store.
    val cloudPlayerStore = store as CloudPlayerItemStore
    cloudPlayerStore.subtitleRepository.downloadHelper.setTaskListener(
        IxvaTecTranslateCallback(cloudPlayerStore, store, statContext),
    )
}

/** Submits an AI subtitle task for the checked data of the current item. */
fun submitIxvaTec(
    statContext: PlayerStats,
    store: Store<CloudPlayerItemState>,
    subtitleTranslateReducer: SubtitleTranslator,
    state: CloudPlayerItemState,
    selectedSubtitle: SubtitleInfo?,
    callback: IxvaTecCallback,
) {
    // Returns without calling either callback when no check data exists, which keeps the !! below
    // from failing.
    if (state.subtitleState.subtitleCheckAIData == null) {
        Logger.log("VideoSubtitle", "submitIxvaTec subtitleCheckAIData is null.")
        return
    }
    subtitleTranslateReducer.translateSubtitle(
        state.fid,
        state.subtitleState.subtitleCheckAIData!!,
        selectedSubtitle?.aiInfo?.sourceLanguage ?: "",
        selectedSubtitle?.aiInfo?.translateLanguage ?: "",
        selectedSubtitle?.aiInfo?.bilingual ?: 0,
        IxvaTecSubmitCallback(statContext, selectedSubtitle, store),
        callback,
    )
}
