/*
 * Waits for pending wipe-write work and, if wipe-write was used, makes export depend on a purchase
 * dialog. It then turns the shown items into maps and opens the export page. Certificate items are
 * added after the image items. An export stat is recorded on every call unless the item list is
 * empty.
 */
package com.bririlin.scank.feature.assetedit

import com.bririlin.kmp.base.kmp_base.mvi.MviEffect
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.scank.feature.asset.model.AssetItem
import com.bririlin.scank.feature.assetedit.helper.AssetEditHelper
import com.bririlin.scank.feature.assetedit.helper.AssetEditStatHelper
import com.bririlin.scank.feature.assetedit.helper.ImageWipeWriteHelper
import app.config2.ServiceLazyHolder
import app.config2.toMap
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.json.JsonObject

// 打开导出页面
class ExportAssetAction() : MviEffect<AssetEditState> {
    override suspend fun call(store: Store<AssetEditState>) {
        // This snapshot is taken before the wait below, so this call does not see state changes
        // made during the wait.
        val nowState = store.state.value
        if (nowState.itemIdList.isEmpty()) return

        //等待已有抹写渐影任务结束
        ImageWipeWriteHelper.waitWipeWriteTasksFinished()

        // Export proceeds by default; only wipe-write use makes it depend on the purchase dialog
        // result (no answer counts as not purchased).
        var canExport = true
        if (nowState.useWipeWrite) {
            canExport = AssetEditHelper.tryOpenPurchaseDialog() == true
        }

        if (canExport) {
            val showOriginImage = nowState.showOriginImage
            val items = getImageAssetItemList(nowState, showOriginImage).toMutableList()

            //证件照的item集合
            if (nowState.isCertificates == true) {
                items.addAll(nowState.certificateAssetItemList)
            }
            // 每个item序列化为JsonObject后转成Map，非对象时用空Map
            val itemDataList = items.map { item ->
                val jsonElement = ServiceLazyHolder.json.encodeToJsonElement(AssetItem.serializer().nullable, item)
                (jsonElement as? JsonObject)?.toMap() ?: LinkedHashMap()
            }
            // Each map holds the fields of the item's JSON object. An item that does not encode to
            // an object adds an empty map, so the list keeps one entry per item.
            AssetEditHelper.openExportPage(itemDataList, nowState.assetInfo, showOriginImage)
        }
        if (nowState.showEditMode) {
            AssetEditStatHelper.statEditExportClick()
        } else {
            AssetEditStatHelper.statPreviewExportClick()
        }
    }
}
