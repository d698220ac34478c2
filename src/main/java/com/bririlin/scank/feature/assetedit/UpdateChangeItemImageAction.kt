/*
 * Records a new edited image for one asset item as an undo step and asks the page to refresh it.
 * It picks the item, pushes an ImageEditState onto the stacks of whichever view is shown (original
 * or result), and dispatches the copied item map through UpdateAssetEditStateReducer. It then
 * emits an ImageModifyEvent at the item's list position.
 */
package com.bririlin.scank.feature.assetedit

import com.bririlin.kmp.base.kmp_base.mvi.MviEffect
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.scank.feature.assetedit.helper.AssetEditHelper
import com.bririlin.scank.feature.assetedit.helper.EditType

class UpdateChangeItemImageAction(
    val imagePath: String,
    val editType: EditType,
    val itemId: ItemId? = null,
) : MviEffect<AssetEditState> {
    override suspend fun call(context: Store<AssetEditState>) {
        val old = context.state.value
        if (old.itemIdList.isEmpty()) return
        // An explicit itemId wins; otherwise the item at focusIndex is used, and an out-of-range
        // focus ends the action with no change.
        val realItemId = itemId ?: old.itemIdList.getOrNull(old.focusIndex) ?: return
        val itemState = old.itemStateMap[realItemId] ?: return
        val lastImageState = ImageEditState(
            imagePath = imagePath,
            editType = editType
        )
        val newItemStateMap = mutableMapOf<ItemId, AssetItemDataState>()
        newItemStateMap.putAll(old.itemStateMap)
        // Only the shown view's fields change. With showOriginImage false and undoStateStack [A],
        // the stack becomes [A, new], resultImgState becomes new and redoStateStack is emptied,
        // while every origin field stays as it was. With it true, the same happens to the origin
        // fields instead.
        newItemStateMap[realItemId] = itemState.copy(
            originUndoStateStack = if (old.showOriginImage) {
                itemState.originUndoStateStack.toMutableList().apply {
                    add(lastImageState)
                }
            } else {
                itemState.originUndoStateStack
            },
            undoStateStack = if (!old.showOriginImage) {
                itemState.undoStateStack.toMutableList().apply {
                    add(lastImageState)
                }
            } else {
                itemState.undoStateStack
            },
            resultImgState = if (old.showOriginImage) itemState.resultImgState else lastImageState,
            originImgState = if (old.showOriginImage) lastImageState else itemState.originImgState,
            redoStateStack = if (old.showOriginImage) itemState.redoStateStack else emptyList(),
            originRedoStateStack = if (old.showOriginImage) emptyList() else itemState.originRedoStateStack
        )
        // After any edit, undo is enabled and redo is disabled, and the asset is marked as
        // modified (canSave: the focused image now has undo history).
        context.dispatch(
            UpdateAssetEditStateReducer(
                itemStateMap = newItemStateMap,
                canUndo = true,
                canRedo = false,
                canSave = true
            )
        )
        // This gives -1 when an explicit itemId is in the map but not in itemIdList, and then no
        // event is sent.
        val focusIndex = old.itemIdList.indexOf(realItemId)
        if (focusIndex != -1) {
            context.sendEffect(
                AssetEditPageEvent.ImageModifyEvent(
                    focusIndex,
                    AssetEditHelper.convertCacheId(imagePath),
                    null
                )
            )
        }
    }
}
