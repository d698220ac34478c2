/*
 * Launches the given non-suspending block as a coroutine in this scope.
 */
package com.bririlin.kmp.base.kmp_base

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

fun CoroutineScope.launchExt(block: () -> Unit) = launch {
    block()
}
