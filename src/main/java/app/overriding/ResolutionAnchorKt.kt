/*
 * Looks up this module's ResolutionAnchorProvider capability and asks it for the module's anchor,
 * giving null when no provider is registered.
 */
package app.overriding

import kotlin.reflect.jvm.internal.impl.descriptors.ModuleCapability
import kotlin.reflect.jvm.internal.impl.descriptors.ModuleDescriptor
import kotlin.reflect.jvm.internal.impl.resolve.ResolutionAnchorProvider


private
val resolutionAnchorKey = ModuleCapability<ResolutionAnchorProvider>("ResolutionAnchorProvider")

fun ModuleDescriptor.findResolutionAnchor(): ModuleDescriptor? =
    getCapability(resolutionAnchorKey)
        ?.getResolutionAnchor(this)
