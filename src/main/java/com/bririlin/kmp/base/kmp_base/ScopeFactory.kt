@file:JvmName("ScopeFactory")

package com.bririlin.kmp.base.kmp_base

import kotlinx.coroutines.CoroutineScope

// Kotlin entry points to the scopes built in ScopeFactoryKt.

fun createMainScope(): CoroutineScope = ScopeFactoryKt.createMainScope()

fun createDefaultScope(): CoroutineScope = ScopeFactoryKt.createDefaultScope()

fun createIoScope(): CoroutineScope = ScopeFactoryKt.createIoScope()
