/*
 * Forwards every call unchanged to a platform implementation of IAssetEditHelper that is fetched
 * from the service locator. Arguments go straight through, and results come straight back,
 * including null results from the suspend methods. No method here adds logic, checks or caching.
 * Any change in behaviour therefore belongs in the platform implementation, not in this object.
 */
package com.bririlin.scank.feature.assetedit.helper

import com.bririlin.kmp.base.kmp_base.VmPair
import com.bririlin.kmp.base.kmp_base.VmTriple
import com.bririlin.scank.feature.asset.model.AssetDocItem
import com.bririlin.scank.feature.asset.model.AssetItem
import com.bririlin.scank.feature.assetedit.AssetEditState
import com.bririlin.scank.feature.assetedit.ItemId

internal object AssetEditHelper : IAssetEditHelper {

    /**
     * Resolved once, when the object is first initialised. If the locator returns null, the !! in
     * getIAssetEditPlatformHelper throws, so the first use of AssetEditHelper fails.
     */
    private val delegate = getIAssetEditPlatformHelper()

    override fun officeExport(assetItem: AssetItem?, assetDocItem: AssetDocItem?) {
        delegate.officeExport(assetItem, assetDocItem)
    }

    override fun sendToPc(params: Map<String, Any?>) {
        delegate.sendToPc(params)
    }

    override fun sendToNetDisk(params: Map<String, Any?>) {
        delegate.sendToNetDisk(params)
    }

    override fun openExportPage(
        imageItemList: List<Map<String, Any?>>,
        assetItem: AssetItem?,
        showOrigin: Boolean
    ) {
        delegate.openExportPage(imageItemList, assetItem, showOrigin)
    }

    /**
     * Suspends until the platform side answers and returns its nullable Boolean as is. The meaning
     * of null is left to the caller.
     */
    override suspend fun tryOpenPurchaseDialog(): Boolean? {
        return delegate.tryOpenPurchaseDialog()
    }


    /**
     * cacheIdList, fid, localFid, fileName and savePdfAsset are passed through in the same order,
     * with no check that the list is non-empty.
     */
    override fun openPdfPreviewPage(
        cacheIdList: List<VmPair<String, String>>,
        fid: String?,
        localFid: String?,
        fileName: String?,
        savePdfAsset: Boolean
    ) {
        delegate.openPdfPreviewPage(cacheIdList, fid, localFid, fileName, savePdfAsset)
    }

    override suspend fun openPaintPage(cacheId: String): String? {
        return delegate.openPaintPage(cacheId)
    }

    override suspend fun openCropPage(cacheId: String): String? {
        return delegate.openCropPage(cacheId)
    }

    /**
     * Takes the whole AssetEditState and returns the platform's map from ItemId to string, or
     * null, unchanged. The signing variant below follows the same contract.
     */
    override suspend fun openAddWaterMarkPage(state: AssetEditState): Map<ItemId, String>? {
        return delegate.openAddWaterMarkPage(state)
    }

    override suspend fun openSignSealPage(state: AssetEditState): Map<ItemId, String>? {
        return delegate.openSignSealPage(state)
    }

    override suspend fun openImageEdit(
        cacheId: String,
        type: EditType,
        assetFid: String?,
        assetLocalFid: String?,
        name: String?
    ): String? {
        return delegate.openImageEdit(cacheId, type, assetFid, assetLocalFid, name)
    }

    override suspend fun incognitoModeConfirm(): Boolean? {
        return delegate.incognitoModeConfirm()
    }

    /**
     * The nullable VmTriple from the platform is returned without inspection, so callers must
     * handle null themselves.
     */
    override suspend fun directRequestWipe(
        about: String?,
        privacy: String?,
        file: Boolean
    ): VmTriple<String, String, String>? {
        return delegate.directRequestWipe(about, privacy, file)
    }

    override suspend fun showWipeConflictTipsDialog(): Boolean? {
        return delegate.showWipeConflictTipsDialog()
    }


    override suspend fun jumpCloudPrintPage(about: String?, privacy: String?): Boolean? {
        return delegate.jumpCloudPrintPage(about, privacy)
    }

    override suspend fun openExtractDocOcr(cacheId: List<VmPair<String?, String?>>, type: Int): Boolean? {
        return delegate.openExtractDocOcr(cacheId, type)
    }

    /**
     * Unlike most calls here, this one is synchronous and declares a non-null String result.
     */
    override fun convertCacheId(imagePath: String): String {
        return delegate.convertCacheId(imagePath)
    }

    override fun toSelfieAssetPage(params: Map<String, Any?>) {
        delegate.toSelfieAssetPage(params)
    }

    /**
     * imageSize, maxOrder and folderType are forwarded without any range check.
     */
    override fun addAssetExtraPic(
        assetItem: AssetItem?,
        imageSize: Int,
        maxOrder: Int,
        folderType: Int
    ) {
        delegate.addAssetExtraPic(assetItem, imageSize, maxOrder, folderType)
    }

}
