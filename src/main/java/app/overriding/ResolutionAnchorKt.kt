package app.overriding

import kotlin.reflect.jvm.internal.impl.descriptors.a0_2
import kotlin.reflect.jvm.internal.impl.descriptors.z_2

private
/**
 * The string is only the key's name; lookups match on this key instance.
 */
val resolutionAnchorKey = z_2<AnchorDelayRunnable>("ResolutionAnchorProvider")

/**
 * Returns null when no provider is registered under the key, or when the provider gives no anchor.
 */
fun a0_2.findResolutionAnchor(): a0_2? =
    N(resolutionAnchorKey)
        ?.getResolutionAnchor(this)
