/*
 * Defines the closed set of UI events the template panel can receive. Each subclass carries the
 * data for one update, such as tab lists, node lists, undo/redo flags or a resource load state, so
 * a when over TemplateUiState can be exhaustive.
 */
package com.brarelor.panel.template

import com.brarelor.panel.resource.EditOperation
import com.brarelor.panel.resource.ResourceLoadState
import java.util.concurrent.CopyOnWriteArrayList
import node.NodeUIWrapper as NodeUiWrapper
import node.UiTabWrapper

sealed class TemplateUiState {
    // Carries no message; every instance equals every other one.
    class ShowToast protected constructor() : TemplateUiState() {

        override fun equals(other: Any?): Boolean {
            return other is ShowToast
        }

        override fun hashCode(): Int {
            throw NullPointerException()
        }

        override fun toString(): String {
            return "ShowToast(message=null)"
        }
    }

    data class LocateFirst(
        val value: Boolean,
        val uiTabs: List<UiTabWrapper>,
    ) : TemplateUiState()

    data class UpdateDownloadState(
        val nodeUIWrappers: List<NodeUiWrapper>,
    ) : TemplateUiState()

    /**
     * CopyOnWriteArrayList lets readers iterate over a snapshot while the list is changed
     * elsewhere.
     */
    data class UpdateRecommendItems(
        val intent: EditOperation,
        val nodeUIWrappers: CopyOnWriteArrayList<NodeUiWrapper>,
    ) : TemplateUiState()

    /**
     * A null list is allowed here, unlike in the other states that carry lists.
     */
    data class UpdateTabUITabs(
        val firstLevelUiTabs: List<UiTabWrapper>?,
    ) : TemplateUiState()

    /**
     * RestoreSelectionRunnable reads this list to find the selected entry after a switch.
     */
    data class SwitchTabNodeUiWrappers(
        val nodeUIWrappers: List<NodeUiWrapper>,
    ) : TemplateUiState()

    data class SelectThirdItem(
        val nodeUIWrapper: NodeUiWrapper?,
    ) : TemplateUiState()

    data class UpdateCompareUI(
        val hasLastCommit: Boolean,
    ) : TemplateUiState()

    data class UpdateUndoRedoUI(
        val canUndo: Boolean,
        val canRedo: Boolean,
    ) : TemplateUiState()

    data class UpdateResourceLoadState(
        val state: ResourceLoadState,
    ) : TemplateUiState()
}
