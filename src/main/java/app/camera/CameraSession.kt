/*
 * Drives a camera preview and per-frame YUV analysis for one preview view, and reports camera
 * open, frames and errors to a CameraListener. startCamera runs first: it creates the manual
 * lifecycle and, if camera permission is granted, initializes the camera detector. setFrontCamera
 * then opens the controller once, binds the preview to the view and applies a config whose image
 * analysis feeds the shared detector manager. Analyzed frames go from YuvAnalysisDetector through
 * its AnalysisListener to onFrame, along with their rotation. start and stop toggle the detector,
 * and release tears down the detector, the lifecycle and the executor.
 */
package app.camera

import android.content.Context
import android.util.Rational
import android.util.Size
import androidx.lifecycle.LifecycleOwner
import app.context2.AppContextHolder
import camerainfo.CameraSessionConfig
import com.alrivik.feature.study.main.camera.CameraController
import app.camera3.CameraXComponent
import camera.analysis.ImageFrame as CameraImage
import camera.analysis.ImageRotation as CameraImageInfo
import app.support.MainThreadExecutor
import com.bririlin.quamera.camerax.CameraXBinder
import com.bririlin.quamera.camerax.CameraXController
import com.bririlin.skcamera.SKCamera
import com.bririlin.skcamera.analysis.DetectorManager
import com.bririlin.skcamera.analysis.ImageFrame
import com.bririlin.skcamera.core.preview.SKCameraPreviewView
import com.bririlin.skcamera.core.preview.SKViewPort
import com.alrivik.feature.study.main.camera.SkCameraInitializer
import com.alrivik.feature.study.result.LifecycleDispatcher
import com.alrivik.services.permission.PermissionChecker
import com.alrivik.services.permission.PermissionGroups
import embedcamera.CameraListener
import java.util.concurrent.Executors

class CameraSession(
    private val context: Context,
    private val previewView: SKCameraPreviewView
) {
    private var previewSize: Size? = null

    private var detector: YuvAnalysisDetector? = null
    private var cameraController: CameraController? = null
    /**
     * Cleared by the first frame callback and never set back in this class, so onCameraOpen fires
     * at most once per session, even across camera switches.
     */
    private var isFirstFrame = true
    private var cameraListener: CameraListener? = null
    private val analysisExecutor = Executors.newSingleThreadExecutor()
    private val detectorManager = DetectorManager(analysisExecutor)

    /**
     * Configured once at construction; startCamera and setFrontCamera both reach the camera
     * through its getDetector().
     */
    private val skCamera: SKCamera = SKCamera().apply {
        selectDetector(CameraXComponent::class.java)
        SkCameraInitializer.initSkCamera()
    }

    /**
     * Driven by hand: startCamera creates it, start resumes it and release destroys it, while
     * setFrontCamera binds the controller to it.
     */
    private val lifecycleOwner: LifecycleOwner = LifecycleDispatcher()

    init {
        val start = System.currentTimeMillis()
        // Notify the listener once, when the first camera frame is rendered
        previewView.setCameraFrameAvailableListener {
            if (isFirstFrame) {
                isFirstFrame = false
                cameraListener?.onCameraOpen()
                val end = System.currentTimeMillis()
            }
        }
        previewView.getRender().javaClass
        val end = System.currentTimeMillis()
    }

    fun setCameraListener(listener: CameraListener) {
        cameraListener = listener
    }

    fun setPreviewSize(size: Size) {
        previewSize = size
    }

    fun setFrontCamera(front: Boolean) {
        val start = System.currentTimeMillis()
        // Without a prior setPreviewSize the target is 1440 wide by 1920 tall. That size sets the
        // analysis resolution and, when the view has no viewport, a 1440:1920 (3:4) aspect ratio.
        val targetSize = previewSize ?: Size(1440, 1920)
        val cameraSelector = if (front) SKCamera.frontSelector else SKCamera.rearSelector
        // One single-thread executor and detector manager serve every call.

        // The detector is built only once, bound to the session's detector manager.
        if (detector == null) {
            detector = YuvAnalysisDetector(detectorManager, object : AnalysisListener {
                override fun onAnalysisResult(imageFrame: ImageFrame) {
                    // The cast assumes every frame delivered here is a CameraImage; frames with a
                    // null image are dropped, and the rotation is read from the frame info.
                    val detected = imageFrame as CameraImage
                    if (detected.getImage() != null) {
                        cameraListener?.onFrame(
                            detected.getImage(),
                            (detected.getFrameInfo() as CameraImageInfo).getRotationDegrees()
                        )
                    }
                }
            })
        }

        val configBuilder = CameraSessionConfig.Builder(context, cameraSelector, targetSize)
        configBuilder.setImageAnalysis(targetSize, detectorManager.getExecutor(), detectorManager)
        val cameraConfig = configBuilder.build()

        // Only the first call opens the controller and binds it to the lifecycle. Later calls,
        // such as switching between front and rear, reuse it and only rebind the preview and apply
        // the new config.
        if (cameraController == null) {
            cameraController = skCamera.getDetector().openCamera(context)
            (cameraController!! as CameraXBinder).bindLifecycle(lifecycleOwner)
        }

        // Prefers the view's own viewport; otherwise it builds one from the target aspect ratio,
        // with rotation set to 1.
        val viewPort = previewView.getViewPort() ?: SKViewPort.Builder2(
            Rational(targetSize.getWidth(), targetSize.getHeight()),
            0
        ).apply { setRotation(1) }.build()

        (cameraController!! as CameraXBinder).bindPreview(previewView.getSurfaceProvider(), viewPort, previewView.getDisplay())
        (cameraController!! as CameraXController).applyConfig(cameraConfig)

        // Start is skipped when getState() returns 3, so repeated camera switches don't call start
        // on a detector in that state.
        if (detector == null || detector?.getState() != 3) {
            detector?.start()
        }

        val end = System.currentTimeMillis()
    }

    /**
     * Does nothing if called before setFrontCamera has opened the controller.
     */
    fun setFlashEnabled(enabled: Boolean) {
        (cameraController as? CameraXController)?.enableTorch(enabled)
    }

    fun startCamera() {
        (lifecycleOwner as LifecycleDispatcher).create()
        // Without camera permission the listener gets onCameraError and no init runs; the init
        // result's listener runs on the main thread.
        if (PermissionChecker.allGranted(AppContextHolder.getContext(), *PermissionGroups.CAMERA)) {
            val start = System.currentTimeMillis()
            skCamera.getDetector().init(context)
                .addListener(DisableEmbedTask(this), MainThreadExecutor.getInstance())
        } else {
            cameraListener?.onCameraError()
        }
    }

    /**
     * Resumes the lifecycle and starts the detector; if setFrontCamera hasn't run yet there is no
     * detector and nothing starts.
     */
    fun start() {
        (lifecycleOwner as LifecycleDispatcher).resume()
        detector?.start()
    }

    fun stop() {
        detector?.stop()
    }

    /**
     * Order is detector, then lifecycle destroy, then executor shutdown; after shutdown the
     * executor accepts no new analysis tasks.
     */
    fun release() {
        detector?.release()
        (lifecycleOwner as LifecycleDispatcher).destroy()
        analysisExecutor.shutdown()
    }
}
