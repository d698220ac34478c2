/*
 * Removes all text state: hides the renders, clears the selection, and empties the data and action
 * maps.
 */
package com.brarelor.panel.text

import kotlinx.coroutines.launch

internal suspend fun TextPanelViewModel.deleteText() {
    textRenderOp.hideAll()
    setSelectTextId("")
    clearTextIdToData()
    clearTextIdToAction()
    // Launched separately, so clearing the mappings may finish after this function returns.
    scopeOf.launch {
        clearAllMappings()
    }
}
