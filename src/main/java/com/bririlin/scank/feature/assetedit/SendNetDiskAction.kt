/*
 * Logs a stat event, then builds a parameter map from the current asset and passes it to
 * AssetEditHelper.sendToNetDisk. The map's fields come from assetInfo and the view mode, with
 * "entry" fixed to "asset_detail". The item list for the current original or edited view is
 * encoded to a string by the format from ServiceLazyHolder.getPrimaryStore and stored under
 * "fids".
 */
package com.bririlin.scank.feature.assetedit

import com.bririlin.kmp.base.kmp_base.mvi.MviEffect
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.scank.feature.assetedit.helper.AssetEditHelper
import com.bririlin.scank.feature.assetedit.helper.AssetEditStatHelper
import app.config2.ServiceLazyHolder
import kotlinx.serialization.encodeToString

class SendNetDiskAction() : MviEffect<AssetEditState> {
    override suspend fun call(store: Store<AssetEditState>) {
        val state = store.state.value
        val assetInfo = state.assetInfo ?: return
        // Nothing is logged or sent without asset info or without items.
        if (state.itemIdList.isEmpty()) return
        AssetEditStatHelper.statMoreUploadNetDisk()
        val bizPackage = mutableMapOf<String, Any?>()
        bizPackage.put("parentId", assetInfo.fid)
        bizPackage.put("localFid", assetInfo.localFid)
        bizPackage.put("fileName", assetInfo.fileName)
        bizPackage.put("showOrigin", state.showOriginImage)
        bizPackage.put("riskType", assetInfo.riskType)
        bizPackage.put("entry", "asset_detail")
        bizPackage.put("product", assetInfo.source)
        bizPackage.put("ext", assetInfo.ext)
        val primaryStore = ServiceLazyHolder.getPrimaryStore()
        // The list follows showOriginImage, so what is sent matches the view on screen.
        val fids = getImageAssetItemList(state, state.showOriginImage)
        val fidsJson = primaryStore.encodeToString(fids)
        bizPackage.put("fids", fidsJson)
        AssetEditHelper.sendToNetDisk(bizPackage)
    }
}
