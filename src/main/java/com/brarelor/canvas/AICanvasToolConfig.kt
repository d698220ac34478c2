/*
 * Holds mutable settings for a canvas tool. isRemote and toolExtra are declared in the body, so
 * equals, hashCode, toString and copy leave them out.
 */
package com.brarelor.canvas

import android.graphics.Bitmap

data class AICanvasToolConfig(
    var currentEditImage: Bitmap? = null,
    var toolName: String = "",
    var toolIcon: String = "",
    var toolId: String = "",
    var toolConfig: String = ""
) {
    var isRemote = false
    var toolExtra: String = ""
}
