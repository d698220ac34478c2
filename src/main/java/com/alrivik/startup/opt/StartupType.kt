/*
 * Enumerates startup types, with NONE as the last constant.
 */
package com.alrivik.startup.opt

enum class StartupType {
    WEB,
    FLUTTER,
    NATIVE,
    TINY_APP,
    NONE
}
