/*
 * Applies a partial update to AssetEditState. Each constructor argument left null keeps the
 * state's current value, and each non-null argument replaces it. Because null means "unchanged",
 * no field can be cleared to null through this reducer. State fields it does not take, such as
 * isDeleted, canEdit, subFileCnt and fromTopicRegroupRecovery, are always carried over unchanged
 * by copy.
 */
package com.bririlin.scank.feature.assetedit

import com.bririlin.kmp.base.kmp_base.mvi.MviReducer
import com.bririlin.scank.feature.asset.model.AssetDocItem
import com.bririlin.scank.feature.asset.model.AssetItem
import com.bririlin.scank.feature.assetedit.helper.ItemIdList

/**
 * Every argument defaults to null, so callers name only the fields they change. An example is
 * UpdateAssetEditStateReducer(focusIndex = 2), which moves focus and leaves the rest as it was.
 */
class UpdateAssetEditStateReducer(
    private val tabIndex: Int? = null,
    private val assetInfo: AssetItem? = null,
    private val isLoading: Boolean? = null,
    private val showOriginImage: Boolean? = null,
    private val entry: String? = null,
    private val fileName: String? = null,
    private val folderType: Int? = null,
    private val itemIdList: ItemIdList? = null,
    private val certificateAssetItemList: List<AssetItem>? = null,
    private val focusIndex: Int? = null,
    private val itemStateMap: Map<ItemId, AssetItemDataState>? = null,
    private val showEditMode: Boolean? = null,
    private val imageShowStyle: ImageStyle? = null,
    private val canUndo: Boolean? = null,
    private val canRedo: Boolean? = null,
    private val canCompare: Boolean? = null,
    private val reverseOrderMode: Boolean? = null,
    private val pdfDocItem: AssetDocItem? = null,
    private val wordDocItem: AssetDocItem? = null,
    private val excelDocItem: AssetDocItem? = null,
    private val useWipeWrite: Boolean? = null,
    private val officeTabPageReady: Boolean? = null,
    private val downloadImgUrlList: List<String>? = null,
    private val isListChange: Boolean?=null,
    // Other name of isLoading, as some actions pass it.
    private val showLoading: Boolean? = null,
    private val canSave: Boolean? = null,
    private val addZone: Int? = null,
    private val isCloudPrintJump: Boolean? = null
) : MviReducer<AssetEditState> {

    /**
     * Both isLoading and showLoading feed state.showLoading, and isLoading takes precedence. With
     * isLoading = false and showLoading = true, the result is false. If both are null, the current
     * value is kept.
     */
    override fun reducer(state: AssetEditState): AssetEditState {
        return state.copy(
            tabIndex = tabIndex ?: state.tabIndex,
            assetInfo = assetInfo ?: state.assetInfo,
            showLoading = isLoading ?: showLoading ?: state.showLoading,
            showOriginImage = showOriginImage ?: state.showOriginImage,
            entry = entry ?: state.entry,
            fileName = fileName ?: state.fileName,
            folderType = folderType ?: state.folderType,
            itemIdList = itemIdList ?: state.itemIdList,
            certificateAssetItemList = certificateAssetItemList ?: state.certificateAssetItemList,
            focusIndex = focusIndex ?: state.focusIndex,
            itemStateMap = itemStateMap ?: state.itemStateMap,
            showEditMode = showEditMode ?: state.showEditMode,
            canUndo = canUndo ?: state.canUndo,
            canRedo = canRedo ?: state.canRedo,
            canCompare = canCompare ?: state.canCompare,
            reverseOrderMode = reverseOrderMode?: state.reverseOrderMode,
            imageShowStyle = imageShowStyle ?: state.imageShowStyle,
            pdfDocItem = pdfDocItem ?: state.pdfDocItem,
            wordDocItem = wordDocItem ?: state.wordDocItem,
            excelDocItem = excelDocItem ?: state.excelDocItem,
            useWipeWrite = useWipeWrite ?: state.useWipeWrite,
            officeTabPageReady = officeTabPageReady ?: state.officeTabPageReady,
            downloadImgUrlList = downloadImgUrlList?:state.downloadImgUrlList,
            isListChange = isListChange?:state.isListChange,
            canSave = canSave ?: state.canSave,
            addZone = addZone ?: state.addZone,
            isCloudPrintJump = isCloudPrintJump ?: state.isCloudPrintJump
        )
    }

}
