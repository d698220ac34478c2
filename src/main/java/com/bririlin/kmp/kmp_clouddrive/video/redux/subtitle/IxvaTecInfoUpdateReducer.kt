/*
 * Writes a submit result into the aiInfo of the given SubtitleInfo: taskId and predicted
 * completion time are copied, and showType becomes "hand" for status 2 and "play_auto" for any
 * other status. These fields change in place; the reducer then returns copies of the item and its
 * subtitle state, or the state itself when aiInfo is null.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle

import com.bririlin.kmp.base.kmp_base.mvi.MviReducer
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleAISubmitData
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleInfo

class IxvaTecInfoUpdateReducer(
    autoSelect: Boolean,
    private val subtitleInfo: SubtitleInfo?,
    private val submitData: SubtitleAISubmitData,
) : MviReducer<CloudPlayerItemState> {

    override fun reducer(state: CloudPlayerItemState): CloudPlayerItemState {
        val item = state as CloudPlayerItemState
        return if (subtitleInfo?.aiInfo != null) {
            val aiInfo = subtitleInfo.aiInfo!!
            aiInfo.taskId = submitData.taskId
            aiInfo.predictWaitTime = submitData.predictCompleteTime
            if (submitData.status == 2) {
                aiInfo.showType = "hand"
            } else {
                aiInfo.showType = "play_auto"
            }
            item.copy(
                subtitleState = item.subtitleState.copy(),
            )
        } else {
            item
        }
    }
}
