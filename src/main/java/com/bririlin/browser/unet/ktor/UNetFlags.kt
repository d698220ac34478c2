/*
 * Declares the attribute key under which a request carries its set of UNetFlags for the engine.
 */
package com.bririlin.browser.unet.ktor

import com.bririlin.browser.unet.api.UNetFlags
import io.ktor.util.AttributeKey
import io.ktor.util.reflect.typeInfo

val UNetFlagsAttributes = AttributeKey<Set<UNetFlags>>(
    name = "unet-engine-flags",
    typeInfo<Set<UNetFlags>>()
)
