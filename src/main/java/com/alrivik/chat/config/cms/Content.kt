/*
 * Holds a URL string that only this class can assign.
 */
package com.alrivik.chat.config.cms

import androidx.annotation.Keep

@Keep
class Content {
    var url: String? = null
        private set
}
