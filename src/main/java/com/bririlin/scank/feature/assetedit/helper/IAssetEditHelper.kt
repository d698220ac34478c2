/*
 * Declares the edit screen's outward actions. The suspending calls open a page or dialog and
 * return its result: an image path, a yes/no answer, a wipe triple, or a map from ItemId to path.
 * The plain calls start exports, sends, navigation or image additions without returning anything.
 * The nullable results leave each caller to handle a null answer.
 */
package com.bririlin.scank.feature.assetedit.helper

import com.bririlin.kmp.base.kmp_base.VmPair
import com.bririlin.kmp.base.kmp_base.VmTriple
import com.bririlin.scank.feature.asset.model.AssetDocItem
import com.bririlin.scank.feature.asset.model.AssetItem
import com.bririlin.scank.feature.assetedit.AssetEditState
import com.bririlin.scank.feature.assetedit.ItemId

interface IAssetEditHelper {

    suspend fun openCropPage(imagePath: String): String?

    suspend fun openExtractDocOcr(cacheIdList: List<VmPair<String?, String?>>, pageCount: Int): Boolean?

    suspend fun openImageEdit(
        imagePath: String,
        editType: EditType,
        currentImageOrder: String?,
        totalImageCount: String?,
        showOrigin: String?
    ): String?

    suspend fun openPaintPage(imagePath: String): String?

    suspend fun openSignSealPage(state: AssetEditState): Map<ItemId, String>?

    suspend fun openAddWaterMarkPage(state: AssetEditState): Map<ItemId, String>?

    suspend fun showWipeConflictTipsDialog(): Boolean?

    suspend fun directRequestWipe(
        fid: String?,
        localFid: String?,
        hasEverClickMemberEntrance: Boolean
    ): VmTriple<String, String, String>?

    suspend fun incognitoModeConfirm(): Boolean?

    suspend fun tryOpenPurchaseDialog(): Boolean?

    suspend fun jumpCloudPrintPage(fid: String?, localFid: String?): Boolean?

    fun officeExport(
        assetItem: AssetItem?,
        assetDocItem: AssetDocItem?
    )

    /**
     * These three take a loose key-value map, so the keys each call expects are not checked at
     * compile time.
     */
    fun sendToPc(params: Map<String, Any?>)

    fun sendToNetDisk(params: Map<String, Any?>)

    fun toSelfieAssetPage(params: Map<String, Any?>)

    fun openPdfPreviewPage(
        cacheIdList: List<VmPair<String, String>>,
        fid: String?,
        localFid: String?,
        fileName: String?,
        savePdfAsset: Boolean
    )

    fun addAssetExtraPic(assetItem: AssetItem?, imageSize: Int, maxOrder: Int, folderType: Int)

    fun openExportPage(imageItemList: List<Map<String, Any?>>, assetItem: AssetItem?, showOrigin: Boolean)

    /**
     * The only non-suspending member that returns a value: it turns an image path into a cache id
     * string synchronously.
     */
    fun convertCacheId(imagePath: String): String
}
