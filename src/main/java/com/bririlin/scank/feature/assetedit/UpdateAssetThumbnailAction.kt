package com.bririlin.scank.feature.assetedit

import com.bririlin.kmp.base.kmp_base.mvi.MviEffect
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.scank.IdAllocator
import dispatcher.AppDispatchers
import app.deeplink2.DeepLinkFacade
import app.deeplink2.EventDispatcher
import kotlinx.coroutines.withContext
import app.provider.AssetRepository

/**
 * Records the asset's thumbnail pic id through the repository, then notifies listeners. It does
 * nothing when the state has no asset info.
 */
class UpdateAssetThumbnailAction(
    private val thumbnailPicId: String?,
) : MviEffect<AssetEditState> {
    override suspend fun call(context: Store<AssetEditState>) {
        val assetItem = context.state.value.assetInfo ?: return

        // The repository call runs on the app dispatcher; the event and broadcast below are only
        // sent after it returns.
        withContext(AppDispatchers.dispatcher) {
            AssetRepository.checkAssetExists(
                fileId = assetItem.fid,
                localFileId = assetItem.localFid,
                thumbnailPicId = thumbnailPicId
            )
        }

        DeepLinkFacade.sendEvent("UCEVT_Global_SelsaRaViewTimeUpdated", emptyMap())
        EventDispatcher.broadcast(IdAllocator.assetChangedId)
    }
}
