/*
 * Exposes a CameraSession as an embeddable CameraView whose view is the preview surface, and maps
 * host container callbacks onto the session. Construction sizes the preview from the container
 * config and starts the camera. Attach, detach and destroy map to start, stop and release, and
 * param changes toggle the flash or pick the camera.
 */
package app.camera

import android.content.Context
import android.graphics.Bitmap
import android.util.Log
import android.util.Size
import android.view.View
import com.bririlin.skcamera.core.preview.SKCameraPreviewView
import com.bririlin.skcamera.render.view.RenderStrategy
import com.uc.webview.export.extension.ZendeLorConfig
import com.uc.webview.export.extension.IZendeLorContainer
import embedcamera.CameraListener
import embedcamera.CameraView

class EmbeddedCameraView(
    context: Context,
    zendeLorConfig: ZendeLorConfig,
    container: IZendeLorContainer?
) : CameraView, IZendeLorContainer.OnParamChangedListener, IZendeLorContainer.OnStateChangedListener {

    private val previewView: SKCameraPreviewView = SKCameraPreviewView(context, true, RenderStrategy.DIRTY_UPDATE)
    private val cameraSession = CameraSession(context, previewView)

    init {
        // The config's width and height become the target size before startCamera runs; the camera
        // is only opened later, when an is_front param arrives.
        cameraSession.setPreviewSize(Size(zendeLorConfig.mWidth, zendeLorConfig.mHeight))
        cameraSession.startCamera()
        // With a null container no param or state callbacks are registered, so flash and camera
        // selection are never changed.
        if (container != null) {
            container.setOnParamChangedListener(this)
            container.setOnStateChangedListener(this)
        }
    }

    override fun startPreview() {
        previewView.resumePreview()
    }

    override fun setCameraListener(cameraListener: CameraListener) {
        cameraSession.setCameraListener(cameraListener)
    }

    override fun stopPreview() {
        previewView.pausePreview()
    }

    override fun setPreviewSize(width: Int, height: Int) {
        val size = Size(width, height)
        cameraSession.setPreviewSize(size)
    }

    /**
     * Always returns null; no snapshot is taken.
     */
    override fun getSnapShot(): Bitmap? {
        return null
    }

    override fun getView(): View {
        return previewView
    }

    override fun onAttachedToWebView() {
        cameraSession.start()
    }

    override fun onDetachedFromWebView() {
        cameraSession.stop()
    }

    override fun onDestroy() {
        cameraSession.release()
    }

    override fun onParamChanged(paramNames: Array<String>, paramValues: Array<String>) {
        if (paramNames.isEmpty() || paramValues.isEmpty()) {
            Log.e("EmbeddedCameraView", "onParamChanged param is empty")
            return
        }
        // Only the first name/value pair is read and later pairs are ignored. A value equal to "1"
        // means true and anything else false, so names [is_front] with values [1] select the front
        // camera. Unknown keys do nothing.
        val key = paramNames[0]
        val value = paramValues[0]
        when (key) {
            "flash" -> cameraSession.setFlashEnabled("1" == value)
            "is_front" -> cameraSession.setFrontCamera("1" == value)
        }
    }
}
