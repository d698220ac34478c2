/*
 * Text-to-speech toggle kept as a raw nullable string, not parsed.
 */
package com.alrivik.chat.config.json

import androidx.annotation.Keep

@Keep
class TextToSpeech {
    var enable: String? = null
}
