/*
 * Enumerates kinds of startup content, ending with UNKNOWN.
 */
package com.alrivik.startup.opt

enum class StartupCharacter {
    NATIVE_NOVEL,
    WEB_NOVEL,
    SEARCH,
    NEW_SEARCH,
    CLOUD_DRIVER,
    SCAN_KING,
    COMMON_H5,
    COMMON_FLUTTER,
    UNKNOWN,
}
