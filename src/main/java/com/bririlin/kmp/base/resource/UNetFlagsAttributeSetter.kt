/*
 * Sets the FollowRedirect flag in a Ktor attribute set, overwriting any flag set already stored
 * under that key.
 */
package com.bririlin.kmp.base.resource

import com.bririlin.browser.unet.api.UNetFlags
import com.bririlin.browser.unet.ktor.UNetFlagsAttributes
import io.ktor.util.Attributes

class UNetFlagsAttributeSetter : (Attributes) -> Unit {
    override fun invoke(attributes: Attributes) {
        attributes.put(UNetFlagsAttributes, setOf(UNetFlags.FollowRedirect))
    }
}
