package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle

import com.bririlin.kmp.base.kmp_base.mvi.MviReducer
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.VideoImportSubtitleData
import episode.regex.ExternalSubtitleMatcher

/**
 * Adds a subtitle file the user imported to the item's subtitle list (the list the non-kmp panel
 * reads), as an external subtitle (type 3) placed before the other external ones. The kmp panel's
 * AddImportedSubtitleReducer does the same on panelState.
 */
class ImportSubtitleReducer(
    private val subtitleData: VideoImportSubtitleData
) : MviReducer<CloudPlayerItemState> {
    override fun reducer(state: CloudPlayerItemState): CloudPlayerItemState {
        val info = SubtitleInfo().apply {
            fid = subtitleData.fid
            fileName = subtitleData.fileName
            size = subtitleData.size
            subtitleType = 3
            isUserAdd = true
            isGraphic = subtitleData.fileName?.substringAfterLast('.', "")?.lowercase() == "sup"
            externalExtraInfo = ExternalSubtitleMatcher.parseExtraInfo(subtitleData.fileName)
        }
        val list = arrayListOf<SubtitleInfo>()
        list.addAll(state.subtitleState.subtitleInfoList)
        val index = list.indexOfFirst { it.subtitleType == 3 }
        if (index == -1) {
            list.add(info)
        } else {
            list.add(index, info)
        }
        return state.copy(
            subtitleState = state.subtitleState.copy(subtitleInfoList = list)
        )
    }
}
