/*
 * One function entry; name and load_url drive the repository lookup.
 */
package com.alrivik.chat.function

import androidx.annotation.Keep

@Keep
class ResponseFunction {
    var name: String? = null
    var load_url: String? = null
    var chat: String? = null
    var text: String? = null
    var scene: String? = null
}
