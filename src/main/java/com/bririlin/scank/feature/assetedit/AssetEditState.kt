package com.bririlin.scank.feature.assetedit

import com.bririlin.scank.feature.asset.model.AssetDocItem
import com.bririlin.scank.feature.asset.model.AssetItem
import com.bririlin.scank.feature.assetedit.helper.ItemIdList

/**
 * Immutable screen state, so each change is a new copy. Current-item lookups go through itemIdList
 * at focusIndex, then itemStateMap by id.
 */
data class AssetEditState(
    val assetInfo: AssetItem? = null,
    /** PDF文档 */
    val pdfDocItem: AssetDocItem? = null,
    /** Word文档 */
    val wordDocItem: AssetDocItem? = null,
    /** Excel文档 */
    val excelDocItem: AssetDocItem? = null,
    val entry: String? = null,
    val folderType: Int = 0,
    val subFileCnt: Int = 0,
    val showTabItemView: Boolean = true,
    val isCertificates: Boolean = false,
    val tabIndex: Int = 0,
    val showLoading: Boolean = false,
    val showOriginImage: Boolean = false,
    val fileName: String? = null,
    val itemIdList: ItemIdList = ItemIdList(),
    val certificateAssetItemList: List<AssetItem> = emptyList(),
    val focusIndex: Int = 0, // 预览的位置
    val itemStateMap: Map<ItemId, AssetItemDataState> = emptyMap(), // 每个预览项的状态
    val imageShowStyle: ImageStyle = ImageStyle.NORMAL, // 图片展示方式
    val showEditMode: Boolean = false, // 是否显示编辑面板
    val reverseOrderMode: Boolean = false, // 倒序模式
    val canUndo: Boolean = false,
    val canRedo: Boolean = false,
    val canCompare: Boolean = false,
    val useWipeWrite: Boolean = false,
    val originUseWipeWrite: Boolean = false,
    val officeTabPageReady: Boolean = false,
    val downloadImgUrlList: List<String> = emptyList(),
    val isListChange: Boolean = false,
    val canEdit: Boolean = true, // 可编辑（未删除且不是卡包）
    val isDeleted: Boolean = false, // 已删除
    val fromTopicRegroupRecovery: Boolean = false, // 题目重组恢复
    val canSave: Boolean = false, // focused image has edits to save (undo history or wipe-write on)
    val addZone: Int = 0, // index where the items added by the last server load begin
    val isCloudPrintJump: Boolean = false, // true while the cloud print page is being opened
) {
    /**
     * Null when focusIndex is outside itemIdList, for example when the list is empty, or when that
     * id has no entry in itemStateMap.
     */
    fun getCurrentItemState(): AssetItemDataState? = itemIdList.getOrNull(focusIndex)?.let { itemStateMap[it] }
    /**
     * True if any item reports a change for the current showOriginImage flag. An empty map gives
     * false.
     */
    fun isImageChange(): Boolean = itemStateMap.values.any { it.isImageChange(showOriginImage) }
}
