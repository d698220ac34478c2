/*
 * Configures a bottom dialog with its title, cancel and confirm controls hidden, and fills its
 * content with download buttons built from the given title and items.
 */
package com.alrivik.feature.mellazo2.tools

import com.alrivik.feature.mellazo2.widget.BaseBottomDialog

class BottomDialogConfigurer(
    private val title: String,
    private val items: List<String>
) :
    (BaseBottomDialog) -> Unit {

    override fun invoke(dialog: BaseBottomDialog) {
        dialog.apply {
            setShowTitle(false)
            setShowCancel(false)
            setShowConfirm(false)
            addContent {
                DownloadButtons.addDownloadButtons(title, dialog, items, this)
            }
        }
    }
}
