/*
 * Opens the paint page on the image currently shown for the focused item. If painting produced a
 * non-empty file, it dispatches an item image update with the paint edit type. A click stat for ID
 * photo or eraser is recorded every time.
 */
package com.bririlin.scank.feature.assetedit

import app.files.FileServiceHolder
import app.files.fromPath
import app.network2.FileUtils2
import com.bririlin.kmp.base.kmp_base.mvi.MviEffect
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.scank.feature.assetedit.helper.AssetEditHelper
import com.bririlin.scank.feature.assetedit.helper.AssetEditStatHelper
import com.bririlin.scank.feature.assetedit.helper.EditType

/**
 * 图片绘制
 */
internal class PaintImageAction : MviEffect<AssetEditState> {
    override suspend fun call(store: Store<AssetEditState>) = with(store) {
        val imagePath = getShowImagePath()
        val isExist = if (imagePath.isNullOrEmpty()) false else (FileServiceHolder.infoProvider.getFileDetail(
            FileUtils2.resolvePath(imagePath).fromPath()
        )?.size
            ?: 0) > 0L
        // The paint page opens only when the shown image file exists with a size above zero.
        if (isExist) {
            val toPath = AssetEditHelper.openPaintPage(imagePath!!)
            val isSuccess = if (toPath.isNullOrEmpty()) {
                false
            } else {
                (FileServiceHolder.infoProvider.getFileDetail(FileUtils2.resolvePath(toPath).fromPath())?.size ?: 0) > 0
            }
            // The result is taken only when the returned path points to a non-empty file.
            if (isSuccess) {
                dispatch(UpdateChangeItemImageAction(toPath!!, EditType.PAINT_REMOVE))
            }
        }
        // The stat is sent even when the image was missing or painting failed.
        if (state.value.isCertificates) {
            AssetEditStatHelper.toIDPhotoPaintClick()
        } else {
            AssetEditStatHelper.statEraserClick()
        }
    }
}
