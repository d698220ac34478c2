/*
 * Flips the reverse-order flag and reverses the current item id list in one reducer dispatch, then
 * records a click stat on the Default dispatcher.
 */
package com.bririlin.scank.feature.assetedit

import com.bririlin.kmp.base.kmp_base.mvi.MviEffect
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.scank.feature.assetedit.helper.AssetEditStatHelper
import com.bririlin.scank.feature.assetedit.helper.ItemIdList
import kotlinx.coroutines.withContext
import dispatchers.AppDispatchers

// 切换倒序模式
class ChangeReverseOrderModeAction() : MviEffect<AssetEditState> {
    override suspend fun call(store: Store<AssetEditState>) {
        val nowState = store.state.value
        val nowReverseOrderMode = !nowState.reverseOrderMode

        // The id list and the flag change together, so two calls restore the first order: [a,b,c]
        // becomes [c,b,a], then [a,b,c] again.
        store.dispatch(
            UpdateAssetEditStateReducer(
                itemIdList = ItemIdList(nowState.itemIdList.reversed()),
                reverseOrderMode = nowReverseOrderMode,
            )
        )

        //埋点
        withContext(AppDispatchers.Default) {
            AssetEditStatHelper.statMoreOrderClick()
        }
    }
}
