/*
 * Holds two nullable strings; @Keep stops code shrinking from removing or renaming them.
 */
package com.alrivik.chat.config

import androidx.annotation.Keep

@Keep
class ImageSugData {
    var from: String? = null
    var text: String? = null
}
