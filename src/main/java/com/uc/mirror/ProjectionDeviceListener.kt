/*
 * Callbacks for device search start, results and stop, each given the reporting service.
 */
package com.uc.mirror

interface ProjectionDeviceListener {
    fun onProjectionDeviceSearched(service: AbstractProjectionService?)
    fun onProjectionDeviceSearchStart(service: AbstractProjectionService?)
    fun onProjectionDeviceSearchStop(service: AbstractProjectionService?)
}
