/*
 * A function object that tells one listener, passing this service, that the simulated device
 * search has stopped.
 */
package com.uc.mirror.engine

import com.uc.mirror.ProjectionDeviceListener

internal class SimulatedDevSearchStopAction(private val service: YoukuProjectionService) :
    (ProjectionDeviceListener) -> Unit {

    override fun invoke(it: ProjectionDeviceListener) {
        it.onProjectionDeviceSearchStop(service)
    }
}
