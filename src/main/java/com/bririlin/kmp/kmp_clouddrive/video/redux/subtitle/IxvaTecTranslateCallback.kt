/*
 * Receives progress and errors of a running AI subtitle task, as installed by
 * bindSubtitleListener, and turns them into dispatches on the item store. Progress updates the
 * percentage, status code and language pair, and any non-empty tips are passed on as a successful
 * result. An error clears the progress and passes on a failed result.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle

import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import app.cloudvideo.PlayerStats
import cloud.talroro.CloudPlayerItemStore
import app.subtitle2.SubtitleTaskListener

/** AI字幕翻译任务回调。 */
class IxvaTecTranslateCallback internal constructor(
    private val cloudPlayerStore: CloudPlayerItemStore,
    private val store: Store<CloudPlayerItemState>,
    private val statContext: PlayerStats,
) : SubtitleTaskListener {

    override fun onError(source: String, vendor: String, errorCode: Int, errorMessage: String) {
        // Nulling both fields resets the progress before the failure is handled.
        cloudPlayerStore.dispatch(SubtitleProgressReducer(progress = null, state = null))
        cloudPlayerStore.dispatch(
            IxvaTecResultMiddleware(
                success = false, aiContent = "", vendor = vendor,
                context = statContext,
                errorCode = errorCode, errMsg = errorMessage,
            ),
        )
    }

    override fun onProgress(
        progress: Int, tips: String?, sourceLang: String, translateLang: String,
        vendor: String, resultCode: Int,
    ) {
        // Read once so the progress reducer and the status reducer below receive the same code.
        val statusCode = cloudPlayerStore.subtitleRepository.downloadHelper.statusCode
        cloudPlayerStore.dispatch(
            SubtitleProgressReducer(
                progress = progress,
                state = statusCode,
            ),
        )
        cloudPlayerStore.dispatch(
            SetSubtitleStateReducer(
                store.state.value.subtitleState.copy(aiSourceLanguage = sourceLang, aiTranslateLanguage = translateLang),
            ),
        )
        store.dispatch(SetSubtitleStatusReducer(statusCode))
        // With null or empty tips only progress is applied; no result middleware runs.
        if (tips != null && tips.isNotEmpty()) {
            cloudPlayerStore.dispatch(
                IxvaTecResultMiddleware(
                    success = true, aiContent = tips, vendor = vendor,
                    context = statContext,
                    errorCode = 0, errMsg = "",
                ),
            )
        }
    }
}
