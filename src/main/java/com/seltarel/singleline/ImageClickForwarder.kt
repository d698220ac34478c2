/*
 * Relays image taps from the container's main content to the container's current image listener,
 * if there is one.
 */
package com.seltarel.singleline

import chat.linkmovement.ImageClickListener

class ImageClickForwarder internal constructor(private val container: SingleLineContainer) : ImageClickListener {
    override fun onImageClick(index: Int, imageUrl: String) {
        container.imageClickListener?.onImageClick(index, imageUrl)
    }
}
