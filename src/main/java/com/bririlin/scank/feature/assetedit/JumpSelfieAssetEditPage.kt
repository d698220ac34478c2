/*
 * Collects the asset's fields, the tool type given to the constructor and the image item list into
 * one parameter map. It opens the ID-photo edit page with that map, then records a click statistic
 * chosen by type.
 */
package com.bririlin.scank.feature.assetedit

import app.config2.ServiceLazyHolder
import app.config2.toMap
import com.bririlin.kmp.base.kmp_base.mvi.MviEffect
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.scank.feature.asset.model.AssetItem
import com.bririlin.scank.feature.assetedit.helper.AssetEditHelper
import com.bririlin.scank.feature.assetedit.helper.AssetEditStatHelper
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.json.JsonObject

/**
 * 跳转证件照编辑页面
 *
 */
class JumpSelfieAssetEditPage(private val type: String): MviEffect<AssetEditState> {

    override suspend fun call(store: Store<AssetEditState>) {
        val state = store.state.value
        // Both a missing asset and an empty item list end the effect without navigating or
        // recording anything.
        val assetItem = state.assetInfo ?: return
        if (state.itemIdList.isEmpty()) {
            return
        }
        // The list is built with state.showOriginImage, the same flag the other actions use to
        // pick the shown image.
        val assetItemList = getImageAssetItemList(state, state.showOriginImage)
        val assetItemMap = mutableMapOf<String, Any?>()
        // Keys move one level up: this asset's fid goes in parentId and its own parentId goes in
        // grandParentId.
        assetItemMap["parentId"] = assetItem.fid
        assetItemMap["grandParentId"] = assetItem.parentId
        assetItemMap["fileName"] = assetItem.fileName
        assetItemMap["riskType"] = assetItem.riskType
        assetItemMap["source"] = assetItem.source
        assetItemMap["sub_file_cnt"] = assetItem.subFileCnt
        assetItemMap["editType"] = 1
        assetItemMap["folderType"] = state.folderType
        assetItemMap["ext"] =  assetItem.ext
        assetItemMap["from"] = "asset"
        assetItemMap["toolType"] = type
        assetItemMap["tags"] = assetItem.tags
        // fids carries the whole list as one JSON string; the nullable serializer lets null
        // entries pass.
        assetItemMap["fids"] = ServiceLazyHolder.primaryStore.encodeToString(
            ListSerializer(AssetItem.serializer().nullable), assetItemList
        )

        // fidList carries the same list as maps through secondaryStore. An entry that does not
        // encode to a JSON object, such as a null item, becomes an empty map, so both lists keep
        // the same length.
        assetItemMap["fidList"] = assetItemList.map {
            val element = ServiceLazyHolder.secondaryStore.encodeToJsonElement(AssetItem.serializer().nullable, it)
            if (element is JsonObject) {
                element.toMap()
            } else {
                mutableMapOf()
            }
        }
        AssetEditHelper.toSelfieAssetPage(assetItemMap)
        // Any type other than the two checked values, including an unknown one, counts as a size
        // click.
        if (type == "imageFaceBeauty") {
            AssetEditStatHelper.toIDPhotoBeautyClick()
        } else if (type == "imageBgTool") {
            AssetEditStatHelper.toIDPhotoBgClick()
        } else {
            AssetEditStatHelper.toIDPhotoSizeClick()
        }
    }
}
