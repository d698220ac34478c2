/*
 * Waits half a second on the IO dispatcher, then reports a view-time update for the open PDF
 * document; nothing is sent when pdfDocItem or its docId is null.
 */
package com.bririlin.scank.feature.assetedit

import com.bririlin.kmp.base.kmp_base.mvi.MviEffect
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.scank.feature.asset.handler.QueryAssetDetailApi

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

//更新查看时间Action
class UpdatePdfViewTimeAction : MviEffect<AssetEditState> {
    override suspend fun call(store: Store<AssetEditState>) {
        // State is read before the delay, so the docId used is the one present when the call
        // starts.
        val state = store.state.value
        withContext(Dispatchers.IO){
            delay(500)
            state.pdfDocItem?.docId?.let {
                QueryAssetDetailApi.modifyAssetViewTime(it, true)
            }

        }
    }
}
