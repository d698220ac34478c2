package com.alrivik.feature.video.stat

import androidx.annotation.Keep

@Keep
class StatKey {
    @Keep
    var type: Int = 0

    @Keep
    var key: String = ""

    /**
     * Only used for logging. The string is not parsed anywhere in this code.
     */
    override fun toString(): String {
        return "StatKey(key='$key', type=$type)"
    }
}
