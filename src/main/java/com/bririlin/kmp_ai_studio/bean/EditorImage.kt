/*
 * Holds a mutable list of editor image items, empty unless one is supplied.
 */
package com.bririlin.kmp_ai_studio.bean

import com.talvovex.home.tab.editor.EditorImageItem

data class EditorImage(
    val image: ArrayList<EditorImageItem> = ArrayList()
)
