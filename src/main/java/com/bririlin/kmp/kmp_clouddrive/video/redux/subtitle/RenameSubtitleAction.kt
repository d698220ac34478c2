package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle

import com.bririlin.kmp.base.kmp_base.mvi.MviEffect
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleInfo
import cloud.talroro.CloudPlayerItemStore

class RenameSubtitleAction(
    private val index: Int,
    private val displayName: String
) : MviEffect<CloudPlayerItemState> {
    override suspend fun call(store: Store<CloudPlayerItemState>) {
        // The cast fails if the store is not a CloudPlayerItemStore.
        val itemStore = store as CloudPlayerItemStore
        val newList = mutableListOf<SubtitleInfo>()
        val currentList = itemStore.state.value.subtitleState.subtitleInfoList
        
        for (subtitle in currentList) {
            // Every entry whose index matches is renamed; for example, two entries left at -1
            // would both change when index is -1.
            if (subtitle.index == index) {
                // The renamed entry is a copy, so other holders of the old object keep the old
                // name. Only inline tracks carry an index; their shown name is inlineDisplayTitle.
                val renamedSubtitle = subtitle.copy(inlineDisplayTitle = displayName)
                newList.add(renamedSubtitle)
            } else {
                newList.add(subtitle)
            }
        }
        itemStore.dispatch(SetSubtitleListReducer(newList))
    }
}
