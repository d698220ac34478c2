/*
 * Opens the focused item's displayed image in an editor for the given edit type, then dispatches
 * UpdateChangeItemImageAction with the edited file. Whether state.showOriginImage is set decides
 * which side is edited, the original or the result, for both the image state and the cache id. The
 * effect stops silently at each guard: no focused item, no shown path, or a shown or edited file
 * that is absent or empty.
 */
package com.bririlin.scank.feature.assetedit

import com.bririlin.kmp.base.kmp_base.mvi.MviEffect
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.scank.feature.assetedit.helper.AssetEditHelper
import com.bririlin.scank.feature.assetedit.helper.AssetEditStatHelper
import com.bririlin.scank.feature.assetedit.helper.EditType
import files.FilePathChecker
import kotlinx.io.files.Path
import kotlinx.io.files.SystemFileSystem

class ImageEditAction(private val editType: EditType) : MviEffect<AssetEditState> {
    override suspend fun call(store: Store<AssetEditState>) {
        AssetEditStatHelper.statImageEditTabClick(editType)

        val state = store.state.value
        // A focusIndex outside itemIdList gives null from getOrNull, so a stale index ends the
        // effect.
        val itemId = state.itemIdList.getOrNull(state.focusIndex) ?: return
        val itemState = state.itemStateMap[itemId] ?: return

        val showImagePath = store.getShowImagePath()

        val imgState = if (state.showOriginImage) {
            itemState.originImgState
        } else {
            itemState.resultImgState
        }

        if (showImagePath.isNullOrEmpty()) {
            return
        }
        // Only continue when the file exists and is not empty
        FilePathChecker.check(showImagePath)
        // A missing file has null metadata, which counts as size 0, so absent and zero-byte files
        // both stop here.
        if ((SystemFileSystem.metadataOrNull(Path(showImagePath))?.size ?: 0L) <= 0L) {
            return
        }
        // Uses the same origin-or-result choice as imgState, so the path, URL and cache id given
        // to the editor describe one image.
        val imageCacheId = if (state.showOriginImage) itemState.originCacheId else itemState.detailCacheId
        val imagePath = AssetEditHelper.openImageEdit(
            showImagePath,
            editType,
            imgState.imageUrl,
            imageCacheId,
            state.assetInfo?.source
        )

        if (imagePath.isNullOrEmpty()) {
            return
        }
        FilePathChecker.check(imagePath)
        if ((SystemFileSystem.metadataOrNull(Path(imagePath))?.size ?: 0L) <= 0L) {
            return
        }

        // Reached only when the editor returned a path to a file larger than zero bytes.
        store.dispatch(UpdateChangeItemImageAction(imagePath, editType))
    }

}
