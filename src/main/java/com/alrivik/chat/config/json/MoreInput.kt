/*
 * Holds the list of extra input type names, defaulting to null.
 */
package com.alrivik.chat.config.json

import androidx.annotation.Keep

@Keep
class MoreInput {
    var more_input_type: List<String>? = null
}
