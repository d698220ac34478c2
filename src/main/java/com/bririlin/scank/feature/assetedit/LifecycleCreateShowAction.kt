/*
 * Builds the page's common statistic parameters from the current state and the member status
 * passed in, registers them, then sends the page-show event on the IO dispatcher.
 */
package com.bririlin.scank.feature.assetedit

import com.bririlin.kmp.base.kmp_base.mvi.MviEffect
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.scank.feature.assetedit.helper.AssetEditStatHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LifecycleCreateShowAction(private val memberStatus: String?): MviEffect<AssetEditState> {
    override suspend fun call(store: Store<AssetEditState>) {
        val state = store.state.value
        // Values may be null here; each null becomes an empty string when the map is handed to
        // addCommonParams.
        val targetMap: MutableMap<String, String?> = mutableMapOf()
        targetMap["page_entry"] = state.entry
        targetMap["file_entry"] = state.assetInfo?.source
        targetMap["file_id"] = state.assetInfo?.fid
        targetMap["camera_member"] = memberStatus
        targetMap["upload_state"] = state.assetInfo?.uploadState
        //照片张数打点
        targetMap["picture_number"] = state.assetInfo?.subFileCnt?.toString()
        //是否vip
        val pageType = if (memberStatus == "2" || memberStatus == "3") "0" else "1"
        targetMap["page_type"] = pageType
        //文档类型
        targetMap["file_type"] = when (state.tabIndex) {
            0 -> "pic"
            1 -> "pdf"
            2 -> "word"
            3 -> "excel"
            else -> ""
        }
        //是否证件照
        val isCertificates = if (state.isCertificates) "1" else "0"
        targetMap["is_certificates"] = isCertificates
        AssetEditStatHelper.addCommonParams(targetMap.mapValues { it.value.orEmpty() })
        // Parameters are registered before the show event is sent.
        withContext(Dispatchers.IO) {
            AssetEditStatHelper.statPageShow()
        }
    }
}
