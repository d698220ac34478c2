/*
 * A function object that tells one listener, passing this service, that device search has started.
 */
package com.uc.mirror.engine

import com.uc.mirror.ProjectionDeviceListener

internal class DevSearchStartAction(private val service: YoukuProjectionService) :
    (ProjectionDeviceListener) -> Unit {

    override fun invoke(it: ProjectionDeviceListener) {
        it.onProjectionDeviceSearchStart(service)
    }
}
