/*
 * Builds a path-and-URL pair for each item that has state and waits for wipe-write work. It then
 * opens the OCR extraction page at the focused item, with the loading flag on around that call.
 * The click stat is recorded before the wait.
 */
package com.bririlin.scank.feature.assetedit

import com.bririlin.kmp.base.kmp_base.mvi.MviEffect
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.base.kmp_base.VmPair
import com.bririlin.scank.feature.assetedit.helper.AssetEditHelper
import com.bririlin.scank.feature.assetedit.helper.AssetEditStatHelper
import com.bririlin.scank.feature.assetedit.helper.ImageWipeWriteHelper
import app.files.FileServiceHolder
import app.files.fromPath
import app.network2.FileUtils2

// 打开文档提取 ocr 页面
class ExtractOcrActionAction() : MviEffect<AssetEditState> {
    override suspend fun call(store: Store<AssetEditState>) {
        val nowState = store.state.value
        if (nowState.itemIdList.isEmpty()) return
        AssetEditStatHelper.statOCTextClick()
        //等待已有抹写渐影任务结束
        ImageWipeWriteHelper.waitWipeWriteTasksFinished()

        val itemList = mutableListOf<VmPair<String?, String?>>()
        for (itemId in nowState.itemIdList) {
            val itemDataState = nowState.itemStateMap[itemId] ?: continue
            val itemEditState = itemDataState.getShowEditState(nowState.showOriginImage)
            // A local path is passed only when its file resolves with a non-zero size. Otherwise
            // the path is null and the image URL is the only source.
            val path = itemEditState.imagePath?.takeIf { it.isNotEmpty() }?.let {
                val imageFilePath = FileUtils2.resolvePath(it)
                val imageFileInfo = imageFilePath.fromPath()
                val fileSize = (FileServiceHolder.provider.getFileDetail(imageFileInfo)?.size ?: 0L)
                if (fileSize > 0) {
                    itemEditState.imagePath!!
                } else {
                    null
                }
            }
            itemList.add(VmPair(path, itemEditState.imageUrl))
        }
        //开启loading
        store.dispatch(UpdateAssetEditStateReducer(showLoading = true))

        // Subtracts the ids before the focus that have no state, since the loop above skipped
        // them. For example, with ids [a,b,c,d], focus 2 and b missing, the result is 1, which is
        // c in itemList [a,c,d].
        val focusIndex = nowState.focusIndex -
            nowState.itemIdList.take(nowState.focusIndex).count { nowState.itemStateMap[it] == null }
        // focusIndex is mapped from itemIdList onto the filtered itemList.
        AssetEditHelper.openExtractDocOcr(itemList, focusIndex)

        //关闭loading
        store.dispatch(UpdateAssetEditStateReducer(showLoading = false))

    }
}
