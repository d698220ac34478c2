/*
 * Holds one nullable URL that Features references as its content block.
 */
package com.alrivik.chat.config.json

import androidx.annotation.Keep

@Keep
class Content {
    var url: String? = null
}
