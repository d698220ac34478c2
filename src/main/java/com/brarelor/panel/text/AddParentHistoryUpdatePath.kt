/*
 * Hides every rendered text and clears the selected text id after an update.
 */
package com.brarelor.panel.text

internal suspend fun TextPanelViewModel.resetAfterUpdatePath() {
    textRenderOp.hideAll()
    setSelectTextId("")
}
