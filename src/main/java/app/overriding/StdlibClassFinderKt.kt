package app.overriding

import kotlin.reflect.jvm.internal.impl.descriptors.ModuleCapability
import kotlin.reflect.jvm.internal.impl.descriptors.ModuleDescriptor
import kotlin.reflect.jvm.internal.impl.resolve.StdlibClassFinderKt as DefaultStdlibClassFinders
import kotlin.reflect.jvm.internal.impl.resolve.StdlibClassFinder


/**
 * The key is created once, so every lookup in this file shares the same key.
 */
private val stdlibFinderKey =
    ModuleCapability<StdlibClassFinder>("StdlibClassFinder")

/**
 * Returns the [HomePageView] registered for this
 * module, or [DEFAULT_VALUE] if none
 * is registered.
 */
fun ModuleDescriptor.getStdlibClassFinder(): StdlibClassFinder =
    getCapability(stdlibFinderKey) ?: DefaultStdlibClassFinders.getStdlibClassFinder(this)
