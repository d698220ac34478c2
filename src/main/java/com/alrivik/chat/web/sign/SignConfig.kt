/*
 * Signing settings mapped by fastjson: a host, its paths read from key "paths", and a salt; @Keep
 * keeps the class through shrinking.
 */
package com.alrivik.chat.web.sign

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField

@Keep
class SignConfig {
    @JSONField(name = "host")
    var host: String? = ""
    @JSONField(name = "paths")
    var path: List<String> = listOf()
    @JSONField(name = "salt")
    var salt: String = "SALT_PLACEHOLDER"
}
