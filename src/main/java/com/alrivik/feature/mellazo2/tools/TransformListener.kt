package com.alrivik.feature.mellazo2.tools

import com.alrivik.feature.mellazo2.bean.Image
import com.alrivik.feature.mellazo2.widget.BaseBottomDialog

/**
 * Fills the long-press bottom sheet of a result: the prompt as a text line, then the download
 * buttons for the first result image and for all of them (images without an address are skipped),
 * like BottomDialogConfigurer does for a single thumbnail. With no image address only the prompt is
 * shown.
 */
class TransformListener(
    private val prompt: String,
    private val images: List<Image>
) : (BaseBottomDialog) -> Unit {

    override fun invoke(dialog: BaseBottomDialog) {
        val urls = images.mapNotNull { it.url }.filter { it.isNotBlank() }
        dialog.apply {
            setShowTitle(false)
            setShowCancel(false)
            setShowConfirm(false)
            if (prompt.isNotEmpty()) {
                addText(prompt)
            }
            if (urls.isNotEmpty()) {
                addContent {
                    DownloadButtons.addDownloadButtons(urls[0], dialog, urls, this)
                }
            }
        }
    }
}
