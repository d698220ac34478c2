/*
 * Three named concurrency options; this file gives them no behaviour.
 */
package com.bririlin.browser.unet.ktor.group

enum class ConcurrentStrategy {
    SINGLE,
    MULTIPLE,
    SMART
}
