/*
 * A function object that tells one listener, passing this service, that the device list has
 * changed.
 */
package com.uc.mirror.engine

import com.uc.mirror.ProjectionDeviceListener

internal class DevsChangedAction(private val service: YoukuProjectionService) :
    (ProjectionDeviceListener) -> Unit {

    override fun invoke(it: ProjectionDeviceListener) {
        it.onProjectionDeviceSearched(service)
    }
}
