/*
 * Receives subtitle task callbacks and turns them into dispatches on two store references.
 * cloudStore gets the group height updates and IxvaTecResultAction. store gets the panel update.
 * On progress, the panel is rebuilt with subtitle options and the task status, and a success
 * result is sent only when there is content. On error, both group height values are nulled and a
 * failed result is dispatched.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new

import app.subtitle2.SubtitleTaskListener
import app.cloudvideo.PlayerStats
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import cloud.talroro.CloudPlayerItemStore
import subtitle2.SubtitleOptionsProvider

class IxvaTecCallback(
    private val cloudStore: CloudPlayerItemStore,
    private val store: Store<CloudPlayerItemState>,
    private val context: PlayerStats,
) : SubtitleTaskListener {

    /**
     * The group height is reset with nulls. A failed IxvaTecResultAction carries the source as
     * translateLanguage and the error code as translateCount.
     */
    override fun onError(source: String, vendor: String, code: Int, errorMessage: String) {
        cloudStore.dispatch(GroupHeightUpdateListener(null,null))
        cloudStore.dispatch(IxvaTecResultAction(isSuccess = false,result =     "", errorMessage = errorMessage ,context= context , translateLanguage =  source, translateCount = code, vendor = vendor))
    }

    override fun onProgress(
        index: Int,
        subtitleContent: String?,
        sourceLang: String,
        translateLang: String,
        vendor: String,
        count: Int
    ) {
        // The status is read once and used for both the group height update and the panel, so the
        // two always agree for this callback.
        val status = cloudStore.subtitleRepository.ixvaTecTask.status
        cloudStore.dispatch(GroupHeightUpdateListener(index, status))

        // The second language is chosen from the source. For example, "cn" gives options for "cn"
        // and "en", while "jp" or any other source gives "jp" and "cn".
        val ixvaTecInfoList = SubtitleOptionsProvider.instance.buildSubtitleOptions(sourceLang, if (sourceLang == "cn") "en" else "cn")

        // The panel is copied from the store's current value at this moment, and only
        // ixvaTecInfoList and status are replaced.
        store.dispatch(
            SubtitlePanelReducer(
                store.state.value.subtitleState.panelState.copy(
                    ixvaTecInfoList = ixvaTecInfoList,
                    status = status
                )
            )
        )

        // Progress calls with null or empty content still update the height and the panel, but
        // they produce no result action. Successful results always carry translateCount 0.
        if (!subtitleContent.isNullOrEmpty()) {
            cloudStore.dispatch(IxvaTecResultAction(isSuccess = true,result =     subtitleContent, errorMessage = "" ,vendor = vendor, context= context , translateLanguage =  sourceLang, translateCount = 0))
        }
    }
}
