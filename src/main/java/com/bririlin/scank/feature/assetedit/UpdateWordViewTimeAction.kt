/*
 * Waits two seconds on the IO dispatcher, then passes the word document's docId with true to
 * QueryAssetDetailApi.modifyAssetViewTime; if the item or its docId is null, nothing is sent.
 */
package com.bririlin.scank.feature.assetedit

import com.bririlin.kmp.base.kmp_base.mvi.MviEffect
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.scank.feature.asset.handler.QueryAssetDetailApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

internal class UpdateWordViewTimeAction : MviEffect<AssetEditState> {

    override suspend fun call(store: Store<AssetEditState>) {
        // State is read once before the delay, so the docId sent is the one current when the
        // effect began.
        val initState = store.state.value
        withContext(Dispatchers.IO) {
            delay(2000)
            initState.wordDocItem?.docId?.let {
                QueryAssetDetailApi.modifyAssetViewTime(it, true)
            }
        }
    }
}
