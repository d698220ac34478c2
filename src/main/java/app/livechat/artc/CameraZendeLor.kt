package app.livechat.artc

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.ImageFormat
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CaptureRequest
import android.media.ImageReader
import android.os.Handler
import android.os.HandlerThread
import android.util.Log
import android.view.Surface
import android.view.TextureView
import android.view.View
import com.uc.webview.export.extension.IZendeLorContainer
import embedcamera.CameraListener
import embedcamera.CameraView

/**
 * Embedded camera view on the platform camera (camera2), used when "live_chat_use_sk_camera" is
 * off. The preview is shown in a TextureView and every frame is also handed to the listener, which
 * pushes it to the RTC engine.
 */
class CameraZendeLor(
    context: Context,
    container: IZendeLorContainer?,
) : CameraView, IZendeLorContainer.OnParamChangedListener, IZendeLorContainer.OnStateChangedListener {

    private val textureView = TextureView(context)
    private val cameraManager = context.getSystemService(Context.CAMERA_SERVICE) as CameraManager
    private var cameraListener: CameraListener? = null
    private var previewWidth = DEFAULT_WIDTH
    private var previewHeight = DEFAULT_HEIGHT
    private var front = false
    private var flash = false

    private var thread: HandlerThread? = null
    private var handler: Handler? = null
    private var device: CameraDevice? = null
    private var session: CameraCaptureSession? = null
    private var reader: ImageReader? = null
    private var previewSurface: Surface? = null
    private var firstFrame = true
    private var openingThread: HandlerThread? = null

    init {
        if (container != null) {
            container.setOnParamChangedListener(this)
            container.setOnStateChangedListener(this)
        }
    }

    override fun setCameraListener(cameraListener: CameraListener) {
        this.cameraListener = cameraListener
    }

    /**
     * Only stored; the size applies from the next start of the preview.
     */
    override fun setPreviewSize(width: Int, height: Int) {
        previewWidth = width
        previewHeight = height
    }

    override fun startPreview() {
        if (device != null || (thread != null && thread === openingThread)) {
            return
        }
        if (textureView.isAvailable) {
            openCamera()
        } else {
            textureView.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
                override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
                    openCamera()
                }

                override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
                }

                override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
                    stopPreview()
                    return true
                }

                override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
                }
            }
        }
    }

    override fun stopPreview() {
        session?.close()
        session = null
        device?.close()
        device = null
        reader?.close()
        reader = null
        previewSurface?.release()
        previewSurface = null
        if (thread !== openingThread) thread?.quitSafely()
        thread = null
        handler = null
    }

    override fun getView(): View {
        return textureView
    }

    override fun onAttachedToWebView() {
        startPreview()
    }

    override fun onDetachedFromWebView() {
        stopPreview()
    }

    override fun onDestroy() {
        stopPreview()
        cameraListener = null
    }

    override fun onParamChanged(paramNames: Array<String>, paramValues: Array<String>) {
        // Same keys as EmbeddedCameraView: only the first pair is read, "1" turns the flag on.
        if (paramNames.isEmpty() || paramValues.isEmpty()) {
            return
        }
        val on = "1" == paramValues[0]
        when (paramNames[0]) {
            "flash" -> {
                flash = on
                startRepeating()
            }
            "is_front" -> if (front != on) {
                front = on
                stopPreview()
                startPreview()
            }
        }
    }

    @SuppressLint("MissingPermission")
    private fun openCamera() {
        val cameraId = findCameraId()
        if (cameraId == null) {
            cameraListener?.onCameraError()
            return
        }
        val rotation = cameraManager.getCameraCharacteristics(cameraId)
            .get(CameraCharacteristics.SENSOR_ORIENTATION) ?: 0
        val workThread = HandlerThread("CameraZendeLor").also { it.start() }
        val workHandler = Handler(workThread.looper)
        thread = workThread
        handler = workHandler
        openingThread = workThread
        firstFrame = true
        val imageReader = ImageReader.newInstance(previewWidth, previewHeight, ImageFormat.YUV_420_888, 2)
        imageReader.setOnImageAvailableListener({ r ->
            val image = r.acquireLatestImage() ?: return@setOnImageAvailableListener
            if (firstFrame) {
                firstFrame = false
                cameraListener?.onCameraOpen()
            }
            // The image is only valid during the call; the engine copies what it needs.
            cameraListener?.onFrame(image, rotation)
            image.close()
        }, workHandler)
        reader = imageReader
        try {
            cameraManager.openCamera(cameraId, object : CameraDevice.StateCallback() {
                override fun onOpened(camera: CameraDevice) {
                    if (openingThread === workThread) openingThread = null
                    if (thread !== workThread) {
                        camera.close()
                        workThread.quitSafely()
                        return
                    }
                    device = camera
                    createSession(camera, imageReader)
                }

                override fun onDisconnected(camera: CameraDevice) {
                    camera.close()
                    if (openingThread === workThread) openingThread = null
                    if (thread !== workThread) {
                        workThread.quitSafely()
                        return
                    }
                    device = null
                }

                override fun onError(camera: CameraDevice, error: Int) {
                    camera.close()
                    if (openingThread === workThread) openingThread = null
                    if (thread !== workThread) {
                        workThread.quitSafely()
                        return
                    }
                    device = null
                    cameraListener?.onCameraError()
                }
            }, workHandler)
        } catch (e: CameraAccessException) {
            Log.e(TAG, "openCamera", e)
            openingThread = null
            cameraListener?.onCameraError()
        } catch (e: SecurityException) {
            Log.e(TAG, "openCamera", e)
            openingThread = null
            cameraListener?.onCameraError()
        }
    }

    private fun findCameraId(): String? {
        val facing = if (front) CameraCharacteristics.LENS_FACING_FRONT else CameraCharacteristics.LENS_FACING_BACK
        return try {
            cameraManager.cameraIdList.firstOrNull {
                cameraManager.getCameraCharacteristics(it).get(CameraCharacteristics.LENS_FACING) == facing
            }
        } catch (e: CameraAccessException) {
            Log.e(TAG, "findCameraId", e)
            null
        }
    }

    private fun createSession(camera: CameraDevice, imageReader: ImageReader) {
        val texture = textureView.surfaceTexture ?: return
        texture.setDefaultBufferSize(previewWidth, previewHeight)
        val surface = Surface(texture)
        previewSurface = surface
        try {
            camera.createCaptureSession(listOf(surface, imageReader.surface),
                object : CameraCaptureSession.StateCallback() {
                    override fun onConfigured(captureSession: CameraCaptureSession) {
                        session = captureSession
                        startRepeating()
                    }

                    override fun onConfigureFailed(captureSession: CameraCaptureSession) {
                        cameraListener?.onCameraError()
                    }
                }, handler)
        } catch (e: CameraAccessException) {
            Log.e(TAG, "createSession", e)
            cameraListener?.onCameraError()
        }
    }

    private fun startRepeating() {
        val camera = device ?: return
        val captureSession = session ?: return
        val imageReader = reader ?: return
        val surface = previewSurface ?: return
        try {
            val request = camera.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW)
            request.addTarget(surface)
            request.addTarget(imageReader.surface)
            request.set(CaptureRequest.FLASH_MODE,
                if (flash) CaptureRequest.FLASH_MODE_TORCH else CaptureRequest.FLASH_MODE_OFF)
            captureSession.setRepeatingRequest(request.build(), null, handler)
        } catch (e: CameraAccessException) {
            Log.e(TAG, "startRepeating", e)
        }
    }

    companion object {
        private const val TAG = "CameraZendeLor"
        private const val DEFAULT_WIDTH = 1280
        private const val DEFAULT_HEIGHT = 720
    }
}
