/*
 * Switches the selected tab through a reducer, then maps the tab index to a file-type label, adds
 * it as a shared statistics parameter and records a tab click.
 */
package com.bririlin.scank.feature.assetedit

import com.bririlin.kmp.base.kmp_base.mvi.MviEffect
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.scank.feature.assetedit.helper.AssetEditStatHelper

//更新页签index
class UpdateTabIndexAction(private val tabIndex:Int) : MviEffect<AssetEditState> {
    override suspend fun call(store: Store<AssetEditState>) {
        val action = UpdateAssetEditStateReducer(tabIndex = tabIndex)
        store.dispatch(action)

       // Indexes 0 to 3 map to pic, pdf, word and excel; any other index gives an empty label.
       val tabFileType =  when(tabIndex){
            0->"pic"
            1->"pdf"
            2->"word"
            3->"excel"
           else ->""
        }

        AssetEditStatHelper.addCommonParams(mapOf("file_type" to tabFileType))
        AssetEditStatHelper.statTabClick(tabFileType)
    }
}
