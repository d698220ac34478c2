/*
 * Keeps the embedded camera preview and the RTC engines of chat sessions. createCameraView picks
 * one of two camera views by a setting flag, attaches a CameraFrameListener that sends frames to
 * the shared engine, and keeps a weak reference for later preview stop and start.
 * getOrCreateEngine maps each session id to an engine; the first engine built from the loaded
 * module is kept in rtcEngine and reused for later sessions. prepareEngine and joinChannel install
 * the module first when needed and finish in the install listeners. One state callback serves all
 * sessions; the last prepareEngine sets it and release clears it.
 */
package app.livechat.artc

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import app.context2.AppContextHolder
import app.camera.EmbeddedCameraView
import com.uc.webview.export.extension.ZendeLorConfig
import com.uc.webview.export.extension.IZendeLor
import com.uc.webview.export.extension.IZendeLorContainer
import com.alrivik.bundle.AbsSplitLoader
import com.alrivik.feature.livechat.ArtcModuleInstallStats
import com.alrivik.feature.livechat.artc.AILiveRtcJoinChannelCallback
import com.alrivik.feature.livechat.artc.AiLiveVideoRecordState
import com.alrivik.feature.livechat.artc.IAliRtcEngine
import com.alrivik.model.SettingFlags
import com.alrivik.services.permission.PermissionRequestManager
import com.ucweb.common.util.thread.ThreadManager
import app.camera2.DefaultResourceListener
import app.host.HostLocator
import embedcamera.CameraView
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap

/**
 * Embedded preview provider, that can bind to embedded web.
 */
@SuppressLint("StaticFieldLeak")
object CameraEmbedProvider {
    /**
     * Its value is passed to every engine's init, and its width and height size the preview when
     * the matching flag is on.
     */
    private val pelreToLazy = lazy(WelleVex2LayoutCallback())
    /**
     * The one engine that sessions share; null until the first creation and again after release.
     */
    private var rtcEngine: IAliRtcEngine? = null
    /**
     * Several session ids can map to the same engine object, which releaseEngine checks before
     * releasing.
     */
    private val engines = ConcurrentHashMap<String, IAliRtcEngine>()
    /**
     * Weak, so this object does not keep the view alive; preview calls do nothing once the view
     * has been collected.
     */
    private var previewRef: WeakReference<CameraView>? = null

    private var stateCallback: EngineStateCallback? = null
    private var startTimeMillis: Long = 0

    fun createCameraView(
        zendeLorConfig: ZendeLorConfig,
        context: Context,
        iZendeLorContainer: IZendeLorContainer,
    ): IZendeLor {
        SettingFlags.getBoolean("live_chat_use_sk_camera", true)
        startTimeMillis = System.currentTimeMillis()
        val useSkCamera =
            SettingFlags.getBoolean("live_chat_use_sk_camera", true)
        // With the flag at its default of true, an EmbeddedCameraView is built; otherwise a
        // CameraZendeLor is built after a permission check.
        val cameraView: CameraView = if (useSkCamera) {
            val resourceListener = HostLocator.getInstance().getWebEmbedCore() as DefaultResourceListener
            EmbeddedCameraView(context, zendeLorConfig, iZendeLorContainer)
        } else {
            // A missing camera permission only reports NoPermission to the current callback, which
            // is null if prepareEngine has not run yet; the view is still created.
            if (!PermissionRequestManager.getInstance().hasPermission(context, Manifest.permission.CAMERA)) {
                stateCallback?.onStateChanged(AiLiveVideoRecordState.NoPermission)
            }
            CameraZendeLor(context, iZendeLorContainer)
        }
        // Each new view gets a new listener, so the first-frame handling starts over for every
        // view.
        cameraView.setCameraListener(CameraFrameListener())
        // Off by default, so the camera keeps its own preview size unless this flag is set.
        if (SettingFlags.getBoolean("live_chat_camera_use_rtc_preview_size", false)) {
            cameraView.setPreviewSize(
                pelreToLazy.value.width, pelreToLazy.value.height
            )
        }
        previewRef = WeakReference(cameraView)
        return cameraView
    }

    /**
     * For an id with no engine, the audio is dropped.
     */
    fun pushAudio(clientSessionId: String, audioBytes: ByteArray) {
        engines[clientSessionId]?.pushAudio(audioBytes)
    }

    fun enableLocalVideoPublish(clientSessionId: String, enable: Boolean) {
        engines[clientSessionId]?.enablePublishLocalVideo(enable)
    }

    /**
     * Looks up the session's own engine first, then the shared engine, and only then builds one
     * from the module. For example, session a builds engine E and stores it in rtcEngine; session
     * b then finds no mapping, reuses E, and both ids map to E.
     */
    private fun getOrCreateEngine(clientSessionId: String): IAliRtcEngine {
        val engine = engines[clientSessionId] ?: rtcEngine ?: run {
            val engine = ArtcModuleLoader.instanceLazy.value.getModule() as IAliRtcEngine
            val context = AppContextHolder.getContext()
            engine.init(context, pelreToLazy.value)
            this.rtcEngine = engine
            engine
        }
        // Written on every call, so a repeated call for the same id keeps the same mapping.
        engines[clientSessionId] = engine
        return engine
    }

    fun getEngine(clientSessionId: String): IAliRtcEngine {
        return getOrCreateEngine(clientSessionId)
    }

    fun prepareEngine(
        clientSessionId: String, callback: EngineStateCallback,
    ) {
        // If the module is installed, the engine is built now and the start is reported; otherwise
        // EngineInstallCallback builds it when the install succeeds.
        if (ArtcModuleLoader.instanceLazy.value.isModuleInstall()) {
            getOrCreateEngine(clientSessionId)
            ArtcModuleInstallStats.instance.reportStart()
        } else {
            val install = EngineInstallCallback(System.currentTimeMillis(), clientSessionId)
            ArtcModuleLoader.instanceLazy.value.installModule(install, false)
        }
        // One callback is shared, so a later call for another session replaces this one.
        stateCallback = callback
    }

    fun joinChannel(
        clientSessionId: String,
        token: String,
        channelId: String,
        callback: AILiveRtcJoinChannelCallback,
    ) {
        // With no engine for the session, the join waits for the install listener: onSuccess gets
        // or builds the engine and joins, and onFail reports the failure to the join callback.
        val engine = engines[clientSessionId]
        if (engine == null) {
            ArtcModuleLoader.instanceLazy.value.installModule(
                JoinChannelInstallCallback(
                    clientSessionId, channelId, token, callback
                ), false
            )
        } else {
            engine.joinChannel(token, channelId, callback)
        }
    }

    fun releaseEngine(clientSessionId: String, stopPreview: Boolean) {
        // Only removing the last mapping of the shared engine triggers release. An unknown id with
        // no shared engine gives null == null, so release still runs and clears stateCallback.
        val removed = engines.remove(clientSessionId)
        if (removed == getRtcEngine() && engines.values.none { it === removed }) {
            // Posted, so release runs later.
            ThreadManager.post { release() }
        }
        // The preview is stopped here even when the engine stays alive for other sessions.
        if (stopPreview) {
            previewRef?.get()?.stopPreview()
        }
    }

    fun stopPreview() {
        previewRef?.get()?.stopPreview()
    }

    fun setMicrophoneEnabled(clientSessionId: String, enable: Boolean) {
        engines[clientSessionId]?.switchMicrophone(enable)
    }

    /**
     * After this, the next getOrCreateEngine for an id without a mapping builds and inits a new
     * engine.
     */
    fun release() {
        getRtcEngine()?.release()
        this.rtcEngine = null
        stateCallback = null
    }

    /** Prepares the session's engine and takes its state callback (see prepareEngine). */
    fun setCallback(clientSessionId: String, callback: EngineStateCallback) {
        prepareEngine(clientSessionId, callback)
    }

    /** Turns the session's microphone capture on or off. */
    fun setRecording(clientSessionId: String, recording: Boolean) {
        setMicrophoneEnabled(clientSessionId, recording)
    }

    /** Sends recorded audio through the session's engine. */
    fun sendAudio(clientSessionId: String, audioBytes: ByteArray) {
        pushAudio(clientSessionId, audioBytes)
    }

    /** Publishes the local video of the session, or stops publishing it. */
    fun setVideoEnabled(clientSessionId: String, enable: Boolean) {
        enableLocalVideoPublish(clientSessionId, enable)
    }

    /** Releases the session's engine; stopPreview also stops the camera preview. */
    fun release(clientSessionId: String, stopPreview: Boolean) {
        releaseEngine(clientSessionId, stopPreview)
    }

    /** Restarts the camera preview before a video call continues. */
    fun prepareVideoCall() {
        previewRef?.get()?.startPreview()
    }

    fun getStateCallback(): EngineStateCallback? {
        return stateCallback
    }

    /**
     * CameraFrameListener reads this on every frame to push video.
     */
    fun getRtcEngine(): IAliRtcEngine? {
        return rtcEngine
    }

    fun getStartTimeMillis(): Long {
        return startTimeMillis
    }

    fun setStateCallback(callback: EngineStateCallback?) {
        this.stateCallback = callback
    }

    /**
     * Holds the join arguments until the module install finishes.
     */
    private class JoinChannelInstallCallback(
        private val clientSessionId: String,
        private val channelId: String,
        private val token: String,
        private val callback: AILiveRtcJoinChannelCallback,
    ) : AbsSplitLoader.InstallListener {
        override fun onSuccess() {
            val engine = getEngine(clientSessionId)
            engine.joinChannel(token, channelId, callback)
        }

        override fun onFail(code: Int, msg: String?) {
            // A null message is passed on as an empty string.
            callback.onJoinChannelFailure(code, msg.orEmpty())
        }
    }

    /**
     * Measures the install time from startTime; for example, a start at 1000 ms and a success at
     * 3500 ms reports 2500.
     */
    private class EngineInstallCallback(
        private val startTime: Long,
        private val clientSessionId: String,
    ) : AbsSplitLoader.InstallListener {
        override fun onSuccess() {
            val space = System.currentTimeMillis() - startTime
            getEngine(clientSessionId)
            ArtcModuleInstallStats.instance.reportSuccess(space)
        }

        override fun onFail(code: Int, msg: String?) {
            val space = System.currentTimeMillis() - startTime
            ArtcModuleInstallStats.instance.reportFailure(
                space, code, msg
            )
            Log.e(
                "AiLiveChatARTCManager",
                "initARTC ModuleInstallFailed error: $code, msg: $msg cost: $space"
            )
            // Clears the shared callback, so camera state changes after a failed install are not
            // reported to it.
            setStateCallback(null)
        }
    }
}
