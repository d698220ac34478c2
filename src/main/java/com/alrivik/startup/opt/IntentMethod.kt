/*
 * Enumerates intent methods, with ANY beside two specific ones.
 */
package com.alrivik.startup.opt

enum class IntentMethod {
    BU_WANG,
    LA_HUO,
    ANY,
}
