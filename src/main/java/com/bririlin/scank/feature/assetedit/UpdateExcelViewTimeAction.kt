/*
 * Waits two seconds on the app dispatcher, then reports a view-time update for the Excel
 * document's docId. The state is captured before the wait, so a later change of document is not
 * seen, and a null excelDocItem or docId reports nothing.
 */
package com.bririlin.scank.feature.assetedit

import com.bririlin.kmp.base.kmp_base.mvi.MviEffect
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.scank.feature.asset.handler.QueryAssetDetailApi
import dispatcher.AppDispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class UpdateExcelViewTimeAction : MviEffect<AssetEditState> {
    override suspend fun call(context: Store<AssetEditState>) {
        val data = context.state.value
        withContext(AppDispatchers.dispatcher) {
            delay(2000)
            data.excelDocItem?.docId?.let { docId ->
                QueryAssetDetailApi.modifyAssetViewTime(docId, true)
            }
        }
    }
}
