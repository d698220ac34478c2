/*
 * Builds the image list entry holder, showing its view at 60% opacity.
 */
package com.alrivik.chat.input.upload

import imagetools.applyAlpha

internal class ImageItemViewHolder(view: ImageItemView) :
    FileViewHolder(view, view) {
    init {
        itemView.applyAlpha(alpha = 0.6f)
    }
}
