package com.bririlin.scank.feature.assetedit

import com.bririlin.kmp.base.kmp_base.mvi.MviEffect
import com.bririlin.kmp.base.kmp_base.mvi.Store

/**
 * 更多点击
 */
internal class MoreClickAction : MviEffect<AssetEditState> {
    override suspend fun Store<AssetEditState>.call() {
        // Nothing to act on with no items; the save check runs only after this so an empty page
        // shows no toast.
        if (state.value.itemIdList.isEmpty()) return
        if (judgeAssetUpload().not()) return
        sendEffect(AssetEditPageEvent.ShowDetailMoreDialogEvent)
    }
}
