/*
 * Receives camera events from the embedded camera view, reports camera open and camera errors to
 * CameraEmbedProvider's state callback, and pushes every frame to the shared engine when one
 * exists.
 */
package app.livechat.artc

import android.media.Image
import com.alrivik.feature.livechat.artc.AiLiveVideoRecordState
import embedcamera.CameraListener

class CameraFrameListener : CameraListener {
    /**
     * Set to false at the first frame; each view has its own listener, so this is per view.
     */
    private var frameFirst = true

    override fun onCameraOpen() {
        System.currentTimeMillis()
        CameraEmbedProvider.getStartTimeMillis()
        CameraEmbedProvider.getStateCallback()?.onStateChanged(AiLiveVideoRecordState.Open)
    }

    override fun onFrame(image: Image, index: Int) {
        if (frameFirst) {
            frameFirst = false
            System.currentTimeMillis()
            CameraEmbedProvider.getStartTimeMillis()
            image.width
            image.height
        }
        // Frames that arrive before the engine exists, or after it is released, are dropped.
        CameraEmbedProvider.getRtcEngine()?.pushVideo(image, index)
    }

    override fun onCameraError() {
        CameraEmbedProvider.getStateCallback()?.onStateChanged(AiLiveVideoRecordState.Error)
    }
}
