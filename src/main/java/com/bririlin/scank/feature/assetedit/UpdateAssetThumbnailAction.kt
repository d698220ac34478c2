package com.bririlin.scank.feature.assetedit

import com.bririlin.kmp.base.kmp_base.mvi.MviEffect
import com.bririlin.kmp.base.kmp_base.mvi.Store
import event.NotificationIds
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
            // The repository writes its third argument into the asset's thumbnail column
            // (supply_3) for the row with the first argument's fid, else the second's.
            AssetRepository.checkAssetExists(
                assetItem.fid,
                assetItem.localFid,
                thumbnailPicId
            )
        }

        DeepLinkFacade.sendEvent("UCEVT_Global_SelsaRaViewTimeUpdated", emptyMap())
        EventDispatcher.broadcast(NotificationIds.assetChanged)
    }
}
