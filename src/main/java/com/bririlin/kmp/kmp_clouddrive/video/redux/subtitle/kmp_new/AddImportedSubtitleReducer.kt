/*
 * Builds a SubtitleInfo for a subtitle file the user imported and adds it to the panel's normal
 * subtitle list. Only the subtitle list changes in the returned state. The new entry is marked as
 * an external subtitle (type 3) and as user-added. It goes in just before the first external entry
 * already in the list, so the newest import heads the external group.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new

import app.subtitle2.ExternalSubtitleProxy
import com.bririlin.kmp.base.kmp_base.mvi.MviReducer
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.VideoImportSubtitleData
import episode.regex.ExternalSubtitleMatcher

internal class AddImportedSubtitleReducer(
    private val subtitleData: VideoImportSubtitleData
) : MviReducer<CloudPlayerItemState> {
    override fun reducer(state: CloudPlayerItemState): CloudPlayerItemState {
        val proxy = ExternalSubtitleProxy
        val info = SubtitleInfo().apply {
            fid = subtitleData.fid
            fileName = subtitleData.fileName
            size = subtitleData.size
            // 外挂字幕类型
            subtitleType = 3
            isUserAdd = true
            // isGraphic is true only when the text after the last dot, lowercased, is "sup". For
            // example, "a.SUP" gives true, while "a." or a null name gives "" and so false.
            isGraphic = (subtitleData.fileName?.let {
                val nameType = if (it.isNotEmpty()) {
                    val pos = it.lastIndexOf(".")
                    if (pos == -1 || pos == it.length - 1) {
                        ""
                    } else {
                        it.substring(pos + 1).lowercase()
                    }
                } else {
                    ""
                }
                nameType.lowercase()
            } ?: "") == "sup"
            externalExtraInfo =
                ExternalSubtitleMatcher.parseExtraInfo(subtitleData.fileName)
        }
        // Works on a fresh list, so the list held by the incoming state is never mutated.
        val list = arrayListOf<SubtitleInfo>()
        list.addAll(state.subtitleState.panelState.normalSubtitleInfoList)
        var index = -1;
        // Finds the first external (type 3) entry. For types [1, 1, 3, 3] this gives index 2, so
        // the import lands at position 2.
        for ((i, externalSub) in list.withIndex()) {
            if (externalSub.subtitleType == 3) {
                index = i
                break
            }
        }
        // With no external entry yet, the import goes at the end.
        if (index == -1) {
            list.add(info)
        } else {
            list.add(index, info)
        }
        return state.copy(
            subtitleState = state.subtitleState.copy(
                panelState = state.subtitleState.panelState.copy(
                    normalSubtitleInfoList = list
                )
            )
        )
    }

}
