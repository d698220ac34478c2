/*
 * A single string toggle that convert maps into InspirationConfig.
 */
package com.alrivik.chat.config.json

import androidx.annotation.Keep
import com.alrivik.chat.config.InspirationConfig

@Keep
class Inspiration {
    var enable: String? = null


    /**
     * Only "true" or "1" enable it; null or any other string gives false, with no default lookup.
     */
    fun convert(): InspirationConfig {
        return InspirationConfig(
            when (enable) {
                "true", "1" -> true
                else -> false
            }
        )
    }
}
