/*
 * Speech-to-text toggle as a string, plus the ASR biz id.
 */
package com.alrivik.chat.config.json

import androidx.annotation.Keep

@Keep
class SpeechToText {
    var enable: String? = null
    var asr_biz_id: String? = null
}
