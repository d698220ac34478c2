/*
 * Holds atomic tallies of total, started, successful, canceled and failed requests, each starting
 * at zero.
 */
package com.bririlin.browser.unet.ktor.group

import kotlinx.atomicfu.AtomicInt
import kotlinx.atomicfu.atomic

internal data class HttpGroupCounter(
    val total: AtomicInt = atomic(0),
    val started: AtomicInt = atomic(0),
    val success: AtomicInt = atomic(0),
    val canceled: AtomicInt = atomic(0),
    val failed: AtomicInt = atomic(0),
)
