/*
 * Marks a request's attributes with the UNet FollowRedirect flag when run as a BooleanCallback.
 */
package com.bririlin.kmp_ai_studio.image_editor.download

import callback.BooleanCallback
import com.bririlin.browser.unet.api.UNetFlags
import com.bririlin.browser.unet.ktor.UNetFlagsAttributes
import io.ktor.util.Attributes

internal class FollowRedirectConfigurator : BooleanCallback {
    override fun invoke(value: Any?) {
        // The cast throws if value is not Attributes; put replaces any flag set stored before.
        val config = value as Attributes
        config.put(UNetFlagsAttributes, setOf(UNetFlags.FollowRedirect))
    }
}
