/*
 * Turns a suggestion string into an ImageSugData whose from field is "1".
 */
package com.alrivik.chat.function

import com.alrivik.chat.config.ImageSugData
import callback.BooleanCallback

class ImageSugMapper : BooleanCallback {
    override fun invoke(o: Any): Any {
        // Any argument that is not a String throws ClassCastException.
        val sug = o as String
        val imageSug = ImageSugData()
        imageSug.text = sug
        imageSug.from = "1"
        return imageSug
    }
}
