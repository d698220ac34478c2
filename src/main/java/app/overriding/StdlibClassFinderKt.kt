package app.overriding

import kotlin.reflect.jvm.internal.impl.descriptors.ModuleCapability
import kotlin.reflect.jvm.internal.impl.descriptors.ModuleDescriptor


/**
 * The key is created once, so every lookup in this file shares the same key.
 */
private val stdlibFinderKey =
    ModuleCapability<HomePageView>("StdlibClassFinder")

/**
 * Returns the [HomePageView] registered for this
 * module, or [DEFAULT_VALUE] if none
 * is registered.
 */
fun ModuleDescriptor.getStdlibClassFinder(): HomePageView =
    N(stdlibFinderKey) ?: DEFAULT_VALUE
