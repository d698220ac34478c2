/*
 * Effect that waits for pending wipe-write tasks and then opens the watermark page with the state
 * snapshot. For each returned index whose new file exists with a size above zero, it dispatches an
 * image update. The click statistic is recorded afterwards, even when the page returns no list.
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
import com.bririlin.scank.feature.assetedit.helper.ImageWipeWriteHelper

class AddWaterMarkAction : MviEffect<AssetEditState> {
    override suspend fun call(store: Store<AssetEditState>) {
        // 等一键消除任务完成之后再执行签名逻辑
        val state = store.state.value
        // The state was read before this wait, so store changes made during it are not in the
        // snapshot passed to the watermark page.
        ImageWipeWriteHelper.waitWipeWriteTasksFinished()

        val imageNewPathList = AssetEditHelper.openAddWaterMarkPage(state)
        imageNewPathList?.forEach { (index, newImagePath) ->
            val process = if (newImagePath.isNullOrEmpty()) {
                false
            } else {
                FileUtils2.resolvePath(newImagePath)
                val dstPath = fromPath(newImagePath)
                val dstInfo = FileServiceHolder.getFileDetail(dstPath)
                (dstInfo?.size ?: 0) > 0
            }
            // Only indexes that passed the check are updated; the others keep their current image.
            if (process) {
                store.dispatch(UpdateChangeItemImageAction(newImagePath, EditType.WATER_MARK, index))
            }
        }
        // 打点统计
        AssetEditStatHelper.statSignWatermarkClick()
    }
}
