/*
 * Holds a parsed server response; @Keep preserves it for fastjson's reflective parsing.
 */
package com.alrivik.chat.function

import androidx.annotation.Keep

@Keep
class FunRequestResponse {
    var code: String? = null
    var msg: String? = null
    var data: ResponseData? = null
}
