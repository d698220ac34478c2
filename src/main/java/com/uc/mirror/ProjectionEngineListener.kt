package com.uc.mirror

/**
 * A device listener that also wants the engine's playback state and the quality of the media being played on the
 * device; engines tell the device listeners that implement it.
 */
interface ProjectionEngineListener : ProjectionDeviceListener {
    fun onEngineStateChanged(service: AbstractProjectionService?, state: ProjectionPlayerState)

    fun onMediaQualityChanged(service: AbstractProjectionService?, definition: String, videoWidth: Int, videoHeight: Int)
}
