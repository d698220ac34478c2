/*
 * Clears the current text selection by setting an empty id.
 */
package com.brarelor.panel.text

internal suspend fun TextPanelViewModel.handleUnSelectText() {
    setSelectTextId("")
}
