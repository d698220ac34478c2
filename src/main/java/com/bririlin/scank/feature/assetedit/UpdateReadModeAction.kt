/*
 * Toggles the display style between READING and NORMAL through a state reducer, and records a
 * statistic only when switching into reading mode.
 */
package com.bririlin.scank.feature.assetedit

import com.bririlin.kmp.base.kmp_base.mvi.MviEffect
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.scank.feature.assetedit.helper.AssetEditStatHelper

//更新阅读模式Action
class UpdateReadModeAction() : MviEffect<AssetEditState> {
    override suspend fun call(store: Store<AssetEditState>) {
        val state = store.state.value
        // Any style other than READING, not only NORMAL, switches to READING.
        val newReadMode = if(state.imageShowStyle != ImageStyle.READING) ImageStyle.READING else ImageStyle.NORMAL
        val action = UpdateAssetEditStateReducer(imageShowStyle = newReadMode)
        store.dispatch(action)

        if(newReadMode == ImageStyle.READING){
            AssetEditStatHelper.statReadModeClick()
        }
    }
}
