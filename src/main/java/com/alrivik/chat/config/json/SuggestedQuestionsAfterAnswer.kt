/*
 * Suggestion toggle held as a nullable Boolean, unlike most string flags.
 */
package com.alrivik.chat.config.json

import androidx.annotation.Keep

@Keep
class SuggestedQuestionsAfterAnswer {
    var enable: Boolean? = null
}
