/*
 * One suggestion entry from the response, holding a sug string.
 */
package com.alrivik.chat.function

import androidx.annotation.Keep

@Keep
class SugItem {
       var sug: String? = null
}
