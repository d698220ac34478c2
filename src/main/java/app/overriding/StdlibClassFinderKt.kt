package app.overriding

import kotlin.reflect.jvm.internal.impl.descriptors.a0_2
import kotlin.reflect.jvm.internal.impl.descriptors.z_2

/**
 * The key is created once, so every lookup in this file shares the same key.
 */
private val stdlibFinderKey =
    z_2<HomePageView>("StdlibClassFinder")

/**
 * Returns the [HomePageView] registered for this
 * module, or [DEFAULT_VALUE] if none
 * is registered.
 */
fun a0_2.getStdlibClassFinder(): HomePageView =
    N(stdlibFinderKey) ?: DEFAULT_VALUE
