/*
 * Callbacks through which a sticker reports removal, and single, double or cleared selection, of
 * its text node.
 */
package com.brarelor.canvas.sticker

import com.bririlin.kmp_ai_studio.image_editor.render.text.TextNode

interface OnStickerChangeListener {
    fun onRemoveSticker(node: TextNode?)

    fun onDoubleSelect(node: TextNode?)

    fun onSingleSelect(node: TextNode?)

    fun unSingleSelect(node: TextNode?)
}
