/*
 * Handles the more button. It does nothing for an empty page or an unsaved document, and otherwise
 * asks the page to show the detail more dialog.
 */
package com.bririlin.scank.feature.assetedit

import com.bririlin.kmp.base.kmp_base.mvi.MviEffect
import com.bririlin.kmp.base.kmp_base.mvi.Store

/**
 * 更多点击
 */
internal class MoreClickAction : MviEffect<AssetEditState> {
    override suspend fun call(store: Store<AssetEditState>) {
        if (store.state.value.itemIdList.isEmpty()) return
        if (store.judgeAssetUpload().not()) return
        store.sendEffect(AssetEditPageEvent.ShowDetailMoreDialogEvent)
    }
}
