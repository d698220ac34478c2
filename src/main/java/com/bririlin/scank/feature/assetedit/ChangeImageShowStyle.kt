/*
 * Toggles the image display style by dispatching a state update, then records a statistic event
 * chosen by the style in effect before the toggle.
 */
package com.bririlin.scank.feature.assetedit

import com.bririlin.kmp.base.kmp_base.mvi.MviEffect
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.scank.feature.assetedit.helper.AssetEditStatHelper

class ChangeImageShowStyle() : MviEffect<AssetEditState> {

    override suspend fun call(store: Store<AssetEditState>) {
        val curStyle = store.state.value.imageShowStyle
        // Only GRID switches to NORMAL; NORMAL or any other style switches to GRID.
        val targetStyle = when (curStyle) {
            ImageStyle.GRID -> ImageStyle.NORMAL
            else -> ImageStyle.GRID
        }
        store.dispatch(UpdateAssetEditStateReducer(imageShowStyle = targetStyle))
        // curStyle still holds the style before the toggle, so leaving GRID logs the big picture
        // click and entering GRID logs the small picture click.
        if (curStyle == ImageStyle.GRID) {
            AssetEditStatHelper.statBigPicClick()
        }else{
            AssetEditStatHelper.statSmallPicClick()
        }
    }
}
