/*
 * Toggles wipe-write mode for every item in the editor store. call reads the current useWipeWrite
 * flag. Turning it on goes straight to setUseWipeWrite. Turning it off first scans each item's
 * shown, undo and redo edit states for wipe-write mixed with other edits, and if it finds any,
 * asks through a dialog before removing the wipe layer. setUseWipeWrite writes the flag to each
 * item, dispatches the new map, triggers a compress check, binds the helper to the store, then
 * either starts wipe-write or cancels queued tasks.
 */
package com.bririlin.scank.feature.assetedit

import com.bririlin.kmp.base.kmp_base.mvi.MviEffect
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.scank.feature.assetedit.helper.AssetEditHelper
import com.bririlin.scank.feature.assetedit.helper.AssetEditStatHelper
import com.bririlin.scank.feature.assetedit.helper.ImageWipeWriteHelper
import app.files.FileServiceHolder
import app.files.fromPath

class ImageWipeWriteAction : MviEffect<AssetEditState> {

    /**
     * putAll copies only references, so the flags set below change the same AssetItemDataState
     * objects that the previous state still holds.
     */
    private suspend fun setUseWipeWrite(
        store: Store<AssetEditState>,
        editedList: List<AssetItemDataState?>,
        value: Boolean,
    ) {
        // Captured before the dispatch, so the focusIndex used at the end comes from the state as
        // it was on entry.
        val assetEditState = store.state.value
        val newItemMap = mutableMapOf<ItemId, AssetItemDataState>()
        newItemMap.putAll(assetEditState.itemStateMap)
        newItemMap.forEach {
            it.value.useWipeWrite = value
            if (!value) {
                // 取消抹写时，需要将处于抹写中的状态取消
                it.value.showWipeWriteLoading = false
            }
        }

        store.dispatch(
            UpdateAssetEditStateReducer(
                itemStateMap = newItemMap,
                useWipeWrite = value,
            ),
        )

        // 记录是否使用抹写后，需要检查能否压缩
        store.dispatch(CheckCanCompressStateAction())

        // Bound on both branches, before either of the helper calls below.
        ImageWipeWriteHelper.bindStore(store)
        if (value) {
            // 存在既没有有效的本地抹写图、也没有抹写图链接的项时，需要执行抹写
            val needWipeWrite = editedList.any { item ->
                val showEditState = item?.getShowEditState(store.state.value.showOriginImage)
                val wipeImagePath = showEditState?.wipeImagePath
                val wipeImageExists = !wipeImagePath.isNullOrEmpty() &&
                    (FileServiceHolder.provider.getFileDetail(fromPath(wipeImagePath))?.size ?: 0L) > 0L
                if (!wipeImageExists && showEditState?.wipeImageUrl.isNullOrEmpty()) {
                    true
                } else {
                    false
                }
            }
            if (needWipeWrite) {
                // Only the focused index is passed, even when a different item caused
                // needWipeWrite.
                ImageWipeWriteHelper.tryExecuteWipeWrite(assetEditState.focusIndex)
            }
        }  else {
            ImageWipeWriteHelper.cancelAllReadyTask()
        }
    }

    override suspend fun call(store: Store<AssetEditState>) {
        val assetEditState = store.state.value
        // With no items, nothing is toggled and no click is recorded.
        if (assetEditState.itemIdList.isEmpty()) return
        val isOriginShow = assetEditState.showOriginImage
        val itemIdList = assetEditState.itemIdList
        // Entries are null for ids missing from itemStateMap, keeping positions aligned with
        // itemIdList.
        val itemList = ArrayList<AssetItemDataState?>()
        itemIdList.forEach {
            itemList.add(assetEditState.itemStateMap[it])
        }

        if (!store.state.value.useWipeWrite) {
            setUseWipeWrite(store, itemList, true)
            // The statistic argument is false when enabling and true when disabling.
            AssetEditStatHelper.statHandWriteClick(false)
        } else {
            // 如果有文字和画笔图层，那么这时取消抹写，那么需要给出提示
            val hasWipeWriteAndEdit = itemList.any { item ->
                val stateList = ArrayList<ImageEditState?>()
                stateList.add(item?.getShowEditState(isOriginShow))
                stateList.addAll(item?.getUndoStateStack(isOriginShow) ?: emptyList())
                stateList.addAll(item?.getRedoStateStack(isOriginShow) ?: emptyList())
                stateList.any { state ->
                    state?.hasWipeWriteWithEdit ?: false
                }
            }

            if (hasWipeWriteAndEdit) {
                val showTips = AssetEditHelper.showWipeConflictTipsDialog()
                // If the dialog returns false or null, wipe-write stays on and nothing is removed, but the
                // click is still recorded below.
                if (showTips == true) {
                    // 移除抹写层
                    store.dispatch(RemoveWipeWriteEditImageAction())
                    // 移除抹写层后，关闭抹写相关开关
                    setUseWipeWrite(store, itemList, false)
                }
            } else {
                setUseWipeWrite(store, itemList, false)
            }

            AssetEditStatHelper.statHandWriteClick(true)
        }
    }
}
