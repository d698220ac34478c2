/*
 * Builds the document list entry holder, showing its view at 60% opacity.
 */
package com.alrivik.chat.input.upload

import imagetools.applyAlpha

internal class DocItemViewHolder(view: DocItemView) :
    FileViewHolder(view, view) {
    init {
        itemView.applyAlpha(alpha = 0.6f)
    }
}
