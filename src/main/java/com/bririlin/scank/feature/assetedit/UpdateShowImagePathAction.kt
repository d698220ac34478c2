/*
 * Records a newly available high-resolution path for one item and dispatches the updated item map.
 * The path goes into either the plain or the wipe field, chosen by useWipeImage, and only into the
 * image slot now displayed (origin or result). The initial slot is filled only when
 * refreshInitPath is set and that field is still empty, so it keeps the first path it received.
 * The file's modification time is looked up and stored with the item.
 */
package com.bririlin.scank.feature.assetedit

import com.bririlin.kmp.base.kmp_base.mvi.MviEffect
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.base.utils.DirUtils.hasContent

import app.files.FileServiceHolder
import app.files.fromPath
import app.network2.FileUtils2

//更新指定item的高清图路径
internal class UpdateShowImagePathAction(private val itemId: ItemId, private val showImagePath: String? = null, private val refreshInitPath: Boolean = true, private val useWipeImage:Boolean= true) : MviEffect<AssetEditState> {
    override suspend fun call(store: Store<AssetEditState>) {
        //传参无路径数据属于异常状态
        if(!showImagePath.hasContent()){
            return
        }

        val start = System.currentTimeMillis()
        val isOriginState = store.state.value.showOriginImage
        // 1. 获取state中的map
        val itemStateMap = store.state.value.itemStateMap

        // An unknown itemId also returns without dispatching.
        val currentItemState = itemStateMap[itemId] ?: return
        // 3. 创建新的 map 并更新目标项
        val newMap = mutableMapOf<ItemId, AssetItemDataState>().apply {
            putAll(itemStateMap) // 复制原 map
        }

        var initImagePath = currentItemState.initImgState.imagePath
        var initImageWipePath = currentItemState.initImgState.wipeImagePath

        // Example: with refreshInitPath true, useWipeImage true and an initial wipe path already
        // set, the initial state keeps its old wipe path; if that path were empty it would take
        // showImagePath.
        if(refreshInitPath){
            if(useWipeImage){
                if(!initImageWipePath.hasContent()) {
                    initImageWipePath = showImagePath
                }
            }else{
                if(!initImagePath.hasContent()){
                    initImagePath = showImagePath
                }
            }
        }

        val currentInitState = currentItemState.initImgState.copy(imagePath = initImagePath, wipeImagePath = initImageWipePath)
        val currentOriginState = if(isOriginState){
            // Only the field selected by useWipeImage changes; the other field keeps its existing
            // value.
            currentItemState.originImgState.copy(imagePath = if(!useWipeImage)showImagePath else currentItemState.originImgState.imagePath, wipeImagePath = if(useWipeImage) showImagePath else currentItemState.originImgState.wipeImagePath)
        }else{
            currentItemState.originImgState
        }

        val currentResultState = if(!isOriginState){
            currentItemState.resultImgState.copy(imagePath = if(!useWipeImage)showImagePath else currentItemState.resultImgState.imagePath,  wipeImagePath = if(useWipeImage) showImagePath else currentItemState.resultImgState.wipeImagePath)
        }else{
            currentItemState.resultImgState
        }



        val updatedItemState = currentItemState.copy(
            initImgState = currentInitState,
            originImgState = currentOriginState,
            resultImgState = currentResultState,
            showImageLastModify = if(showImagePath.isNullOrEmpty()) 0L else FileServiceHolder.provider.let {
                FileUtils2.checkPath(showImagePath)
                val fileHandle = showImagePath.fromPath()
                it.getFileDetail(fileHandle)?.modifiedTime ?: 0L
            }
        )

        // 更新 map
        newMap[itemId] = updatedItemState


        val action = UpdateAssetEditStateReducer(itemStateMap = newMap)
        store.dispatch(action)
    }
}
