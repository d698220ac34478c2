/*
 * Logs a send-to-PC stat event and passes AssetEditHelper.sendToPc a parameter map with the same
 * keys and values that SendNetDiskAction builds. Asset fields and the view mode go in as they are.
 * The item list for the shown view is encoded to a string by the primary store's format and stored
 * under "fids".
 */
package com.bririlin.scank.feature.assetedit

import com.bririlin.kmp.base.kmp_base.mvi.MviEffect
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.scank.feature.assetedit.helper.AssetEditHelper
import com.bririlin.scank.feature.assetedit.helper.AssetEditStatHelper
import app.config2.ServiceLazyHolder
import kotlinx.serialization.encodeToString

class SendToPcAction() : MviEffect<AssetEditState> {
    override suspend fun call(store: Store<AssetEditState>) {
        val state = store.state.value
        val assetInfo = state.assetInfo ?: return
        // Nothing is logged or sent without asset info or without items.
        if (state.itemIdList.isEmpty()) return
        AssetEditStatHelper.statMoreSendPC()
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
        val fids = getImageAssetItemList(state, state.showOriginImage)
        // The list is sent as one encoded string, not as a list value in the map.
        val fidsJson = primaryStore.encodeToString(fids)
        bizPackage.put("fids", fidsJson)
        AssetEditHelper.sendToPc(bizPackage)
    }
}
