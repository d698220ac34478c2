/*
 * Pairs a read-only scene name with its list of prompt items.
 */
package com.alrivik.chat.config.json

import androidx.annotation.Keep

@Keep
class UserPrompt {
    val scene: String? = null
    var items: List<UserPromptItem>? = null
}
