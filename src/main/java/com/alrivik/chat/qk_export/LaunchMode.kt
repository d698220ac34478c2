/*
 * Pairs each launch mode with its lowercase string form; only one exists.
 */
package com.alrivik.chat.qk_export

enum class LaunchMode(val typeString: String) {
    SINGLE_TOP("single_top")
}
