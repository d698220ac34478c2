package com.bririlin.kmp_ai_studio.image_editor.history.v3

/**
 * A commit that still carries its edit changes (not baked into an image source); EditHistory's
 * pending changes are collected from the run of such commits on top of the history.
 */
interface AssetCache {
    fun toChanges(): List<Change>
}
