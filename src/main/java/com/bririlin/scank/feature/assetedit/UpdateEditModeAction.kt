/*
 * Switches the page into edit mode with the normal image style, then records statistics: two
 * edit-mode events on the app dispatcher, and two more only when the asset's tabSource is
 * "examination_paper".
 */
package com.bririlin.scank.feature.assetedit

import com.bririlin.kmp.base.kmp_base.mvi.MviEffect
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.scank.feature.assetedit.helper.AssetEditStatHelper
import dispatcher.AppDispatchers
import kotlinx.coroutines.withContext

class UpdateEditModeAction : MviEffect<AssetEditState> {
    override suspend fun call(context: Store<AssetEditState>) {
        context.dispatch(
            UpdateAssetEditStateReducer(
                showEditMode = true,
                imageShowStyle = ImageStyle.NORMAL
            )
        )
        withContext(AppDispatchers.dispatcher) {
            AssetEditStatHelper.statEditModeClick()
            AssetEditStatHelper.statEditStateShow()
        }
        // A null assetInfo fails the comparison and skips the extra events.
        val assetInfo = context.state.value.assetInfo
        if (assetInfo?.tabSource == "examination_paper") {
            AssetEditStatHelper.statQuestionRegroupShow()
            AssetEditStatHelper.statHandWriteShow()
        }
    }
}
