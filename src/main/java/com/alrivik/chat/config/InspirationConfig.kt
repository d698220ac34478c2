/*
 * Config flag for inspiration, which stays disabled unless enable is set to true.
 */
package com.alrivik.chat.config

data class InspirationConfig(
    val enable: Boolean = false,
)
