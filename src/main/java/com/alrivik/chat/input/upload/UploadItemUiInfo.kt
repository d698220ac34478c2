/*
 * Carries an upload item's window rectangle, or null when it is unknown.
 */
package com.alrivik.chat.input.upload

import android.graphics.Rect

data class UploadItemUiInfo(val location: Rect? = null)
