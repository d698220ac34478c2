/*
 * Pairs a fid with an image path; either may be null.
 */
package com.talvovex.home.tab.editor

data class EditorPreSyncData(
    val fid: String?,
    val imagePath: String?
)
