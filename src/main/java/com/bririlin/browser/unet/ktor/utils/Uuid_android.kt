/*
 * Produces a random UUID string through java.util.UUID.randomUUID on each call.
 */
package com.bririlin.browser.unet.ktor.utils

import java.util.UUID

fun generateUUID(): String {
    return UUID.randomUUID().toString()
}
