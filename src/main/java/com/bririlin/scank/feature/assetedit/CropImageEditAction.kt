/*
 * Opens the crop page for the shown image. When the page returns a non-empty file, that file
 * replaces the focused item's image as a crop edit, and a wipe-write attempt starts for that item.
 * A stat event is recorded on every call, whether or not a crop happened.
 */
package com.bririlin.scank.feature.assetedit

import com.bririlin.kmp.base.kmp_base.mvi.MviEffect
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.scank.feature.assetedit.helper.AssetEditHelper
import com.bririlin.scank.feature.assetedit.helper.AssetEditStatHelper
import com.bririlin.scank.feature.assetedit.helper.EditType
import com.bririlin.scank.feature.assetedit.helper.ImageWipeWriteHelper
import app.files.FileServiceHolder
import app.files.fromPath
import app.network2.FileUtils2

// 打开裁剪工具
class CropImageEditAction() : MviEffect<AssetEditState> {

    override suspend fun call(store: Store<AssetEditState>) {
        val imagePath = store.getShowImagePath()
        if (!imagePath.isNullOrEmpty()) {
            val fileHandle = FileUtils2.resolvePath(imagePath).fromPath()
            val size = (FileServiceHolder.provider.getFileDetail(fileHandle)?.size ?: 0L)
            // A missing file gives no detail, so its size falls back to 0 and the crop page is not
            // opened.
            if (size > 0) {
                val newImagePath = AssetEditHelper.openCropPage(imagePath)
                if (!newImagePath.isNullOrEmpty()) {
                    //判断文件存不存在
                    val resolvedPath = FileUtils2.resolvePath(newImagePath)
                    val newFileHandle = resolvedPath.fromPath()
                    val newSize = (FileServiceHolder.provider.getFileDetail(newFileHandle)?.size ?: 0L)
                    if (newSize > 0) {
                        //裁剪完成
                        store.dispatch(UpdateChangeItemImageAction(newImagePath, EditType.CROP))
                        //尝试抹写渐影
                        val focusIndex = store.state.value.focusIndex
                        ImageWipeWriteHelper.tryExecuteWipeWrite(
                            focusIndex, true
                        )
                    }
                }
            }
        }
        // isCertificates is nullable, and null takes the crop-rotate stat branch.
        val isCertificates = store.state.value.isCertificates
        //埋点
        if (isCertificates == true) {
            AssetEditStatHelper.toIDPhotoCropClick()
        } else {
            AssetEditStatHelper.statCropRotateClick()
        }
    }
}
