/*
 * Adapts a DLNA casting SDK, reached through DlnaApiBu.api(), to AbstractProjectionService under
 * the engine name "yk". initServiceImpl prepares the SDK and registers this service for projection
 * events. search and the device-listener methods do nothing while initResult is false. Playback
 * commands go straight to the SDK's proj() object. The SDK's device clients are wrapped as
 * ProjectionDevice objects that keep the client in impl. While at least one
 * ProjectionDeviceListener is registered, the service is also the SDK's device listener, and it
 * fans every SDK callback out through forEachProjectionDeviceListener.
 */
package com.uc.mirror.engine

import android.app.Application

import com.tmalltv.tv.lib.ali_tvsharelib.SharelibCtx
import com.tmalltv.tv.lib.ali_tvsharelib.all.utils.AssertEx
import com.tmalltv.tv.lib.ali_tvsharelib.all.utils.LogEx
import com.tmalltv.tv.lib.ali_tvsharelib.all.utils.PkgUtil
import com.tmalltv.tv.lib.ali_tvsharelib.all.utils.ProcUtil
import com.uc.mirror.AbstractProjectionService
import com.uc.mirror.CastLogger
import com.uc.mirror.InitCallback
import com.uc.mirror.ProjectionEngineListener
import com.uc.mirror.ListSnapshotUtils
import com.uc.mirror.ProjectionDevice
import com.uc.mirror.ProjectionDeviceListener
import com.uc.mirror.ProjectionPlayerState
import com.uc.mirror.ProjectionTransaction
import com.youku.multiscreen.Client
import com.yunos.lego.LegoApp
import com.yunos.lego.LegoAppInfo
import com.yunos.lego.LegoPublic.LegoAppEnv
import com.yunos.lego.LegoPublic.LegoModStat
import com.yunos.tvhelper.youku.dlna.api.DlnaApiBu
import com.yunos.tvhelper.youku.dlna.api.DlnaPublic.DlnaPlayerStat
import com.yunos.tvhelper.youku.dlna.api.DlnaPublic.DlnaProjMode
import com.yunos.tvhelper.youku.dlna.api.DlnaPublic.DlnaProjReq
import com.yunos.tvhelper.youku.dlna.api.DlnaPublic.DlnaProjReqBuilder
import com.yunos.tvhelper.youku.dlna.api.DlnaPublic.DlnaProjTransaction
import com.yunos.tvhelper.youku.dlna.api.DlnaPublic.IDlnaDevsListenerEx
import com.yunos.tvhelper.youku.dlna.api.DlnaPublic.IDlnaProjListener

class YoukuProjectionService : AbstractProjectionService("yk"), IDlnaProjListener, IDlnaDevsListenerEx {
    private val logTag = "VideoCastMrYkService"
    /**
     * Any SDK state not listed here becomes NONE.
     */
    private fun mapPlayerState(stat: DlnaPlayerStat): ProjectionPlayerState {
        return when (stat) {
            DlnaPlayerStat.TRANSITIONING -> ProjectionPlayerState.TRANSITIONING
            DlnaPlayerStat.STOP -> ProjectionPlayerState.STOP
            DlnaPlayerStat.PLAYING -> ProjectionPlayerState.PLAYING
            DlnaPlayerStat.PAUSE -> ProjectionPlayerState.PAUSE
            else -> ProjectionPlayerState.NONE
        }
    }

    /**
     * The new volume is always the reported value plus one; for example, 30 becomes 31.
     */
    override fun addVolume() {
        var cur = DlnaApiBu.api().proj().playerVolume
        CastLogger.debug(logTag, "addVolume cur: $cur")
        DlnaApiBu.api().proj().setVolume(++cur)
    }

    override fun getDevices(): List<ProjectionDevice> {
        var ret = ArrayList<ProjectionDevice>()

        // Each SDK client becomes a new ProjectionDevice with null strings replaced by empty
        // strings. impl keeps the client itself, which startProjectionImpl later casts back to
        // Client.
        ListSnapshotUtils.forEachSnapshot(DlnaApiBu.api().devs().devs()) { dev ->
            ProjectionDevice().apply {
                engine = "yk"
                ip = dev.ip ?: ""
                devDesUrl = dev.devDesUrl ?: ""
                name = dev.name ?: ""
                deviceUuid = dev.deviceUuid ?: ""
                devFrom = dev.devFrom ?: ""
                manufacturer = dev.manufacturer ?: ""
                model = dev.model ?: ""
                modelVersion = dev.modelVersion ?: ""
                modelDescription = dev.modelDescription ?: ""
                rcsPort = dev.rcsPort ?: ""
                type = dev.type
                impl = dev
            }.run(ret::add)
        }
        return ret
    }

    override fun getPlayerStat(): ProjectionPlayerState {
        return mapPlayerState(DlnaApiBu.api().proj().playerStat)
    }

    override fun getProgress(): Int {
        return DlnaApiBu.api().proj().playerProgress
    }

    /**
     * Sets the library context, turns off crash-on-assert and starts logging before the app info
     * is built and passed to LegoApp.init. Bundles are added and loaded only after that init. The
     * callback reports true once every step has returned; an exception skips it.
     */
    override fun initServiceImpl(cb: InitCallback) {
        SharelibCtx.setCtx(context!!)
        AssertEx.setAllowCrash(false)
        LogEx.init("mirror")
        CastLogger.warn(logTag, "initSDK, process: ${ProcUtil.getMyProcName()}")
        LegoAppInfo().apply {
            // The cast throws if the application context is not an Application, so init stops
            // instead of passing a wrong type.
            this.mAppCtx = Application::class.java.cast(context!!.applicationContext)
            this.mAppName =
                context!!.packageManager.getApplicationLabel(context!!.applicationInfo).toString()
            this.mAppShortName = "quark"
            this.mAppIcon = context!!.applicationInfo.icon
            // If the package info is missing, the version code is 0 and the version name is empty.
            this.mVerCode = PkgUtil.getPkgInfo(context!!.packageName)?.versionCode ?: 0
            this.mVerName = PkgUtil.getPkgInfo(context!!.packageName)?.versionName ?: ""
            this.mEnv = LegoAppEnv.ONLINE
            this.mChannelId = "unknown"
            this.mTtid = "unknown"
            this.mModStats.put("okhttp3", LegoModStat.NONE)
            this.mModStats.put("mtop", LegoModStat.NONE)
            this.mModStats.put("secguard", LegoModStat.NONE)
            this.mModStats.put("asynsock", LegoModStat.NONE)
            this.mModStats.put("orange", LegoModStat.NONE)
            this.mExtProps.put("support_detect_device", "1")
            LegoApp.init(this)
            LegoApp.addBundles("lego_bundles_multiscreen.json")
            LegoApp.loadBundles()
        }

        // This registration is what lets the onDlnaProj callbacks below reach listeners.
        DlnaApiBu.api().proj().registerListener(this)
        cb.onInitComplete(true)
    }

    /**
     * Either report is enough: the player counts as ready once its state or its progress has
     * arrived, without waiting for both.
     */
    override fun isPlayerReady(): Boolean {
        if (DlnaApiBu.api().proj().isPlayerStatReady || DlnaApiBu.api().proj().isPlayerProgReady) {
            return true
        }
        return false
    }

    override fun pause() {
        DlnaApiBu.api().proj().pause()
    }

    override fun play() {
        DlnaApiBu.api().proj().play()
    }

    override fun registerDeviceListener(listener: ProjectionDeviceListener) {
        // Before a successful init the listener is dropped, because super.registerDeviceListener
        // is never called.
        if (!initResult) {
            return
        }
        // Register with the DLNA SDK only when the first listener arrives
        var neetToRegister = projectionDeviceListeners.size == 0
        // The count is read before super adds the listener, so only the change from 0 to 1
        // registers with the SDK.
        super.registerDeviceListener(listener)
        if (neetToRegister) {
            DlnaApiBu.api().devs().registerListener(this)
        }
    }

    /**
     * Nothing is torn down here; SDK listener registrations made by this service stay in place.
     */
    override fun release() {
    }

    override fun search() {
        if (!initResult) {
            return
        }
        DlnaApiBu.api().devs().search()
    }

    override fun seekTo(position: Int) {
        DlnaApiBu.api().proj().seek(position)
    }

    override fun setPlaySpeed(speed: Int) {
        DlnaApiBu.api().proj().setPlaySpeed(speed)
    }

    /**
     * Playback is paused first, and then a NORMAL_2 request is built from the device's SDK client.
     * device.impl must hold a Client, as getDevices sets it, or the cast throws
     * ClassCastException.
     */
    override fun startProjectionImpl(device: ProjectionDevice, url: String, title: String, vid: String, duration: Int, startPos: Int, defintion: String) {
        pause()
        var req = DlnaProjReqBuilder().run {
            setClient(device.impl as Client)
            setUrl(url)
            setTitle(title)
            setProjMode(DlnaProjMode.NORMAL_2)
            setVid(vid)
            setDuration(duration)
            setStartPos(startPos)
            setDefinition(defintion)
            this.build()
        }
        DlnaApiBu.api().proj().start(req)
    }

    override fun stop() {
        DlnaApiBu.api().proj().stop()
    }

    /**
     * Mirrors addVolume, stepping down by exactly one; for example, 30 becomes 29.
     */
    override fun subVolume() {
        var cur = DlnaApiBu.api().proj().playerVolume
        CastLogger.debug(logTag, "subVolume cur: $cur")
        DlnaApiBu.api().proj().setVolume(--cur)
    }

    override fun unreigsteDeviceListener(listener: ProjectionDeviceListener) {
        if (!initResult) {
            return
        }
        super.unreigsteDeviceListener(listener)
        // Removing the last listener unregisters the service from the SDK, which pairs with the
        // first-listener registration, so SDK device events stop when no one listens.
        if (projectionDeviceListeners.size == 0) {
            DlnaApiBu.api().devs().unregisterListenerIf(this)
        }

    }

    /**
     * The SDK's current request is attached only when the transaction has none. If req() throws,
     * implObject stays null and a later call tries again.
     */
    override fun updateTransactionIfNeeded(transaction: ProjectionTransaction) {
        if (transaction.implObject == null) {
            try {
                var obj = DlnaApiBu.api().proj().req()
                transaction.implObject = obj
            } catch (_: Throwable) {

            }
        }
    }

    /**
     * The SDK's device type and list are ignored. Listeners receive only the service and must call
     * getDevices to get the list.
     */
    override fun onDevsChanged(devType: String?, devs: MutableList<Client>?) {
        forEachProjectionDeviceListener(DevsChangedAction(this))
    }

    override fun onDevSearchStart(devType: String?) {
        forEachProjectionDeviceListener(DevSearchStartAction(this))
    }

    override fun onSimulatedDevSearchStop(devType: String?) {
        forEachProjectionDeviceListener(SimulatedDevSearchStopAction(this))
    }

    /**
     * Only "yk" events are forwarded. The state is re-read from the SDK instead of taken from
     * stat, and only listeners that also implement ProjectionEngineListener are told.
     */
    override fun onDlnaProjPlayerStat(devType: String?, stat: DlnaPlayerStat?) {
        if (devType.equals("yk")) {
            var playState = mapPlayerState(DlnaApiBu.api().proj().playerStat)
            forEachProjectionDeviceListener { listener ->
                (listener as? ProjectionEngineListener)?.onEngineStateChanged(this, playState)
            }
        }
    }

    /**
     * The media-meta, quality, request and transaction callbacks are accepted but do nothing.
     */
    override fun onDlnaProjCurMediaMeta(devType: String?, url: String?, title: String?, vid: String?, definition: String?) {

    }

    override fun onDlnaProjQuality4ExtProps(devType: String?, props: MutableMap<String, Any?>?, definition: String?) {
        if(devType.equals("yk")&&props!=null){
            // Width and height are used only when stored as Int. Missing or non-Int values are
            // sent as 0, and a null definition is sent as an empty string; for example,
            // video_width 1920 with no height sends 1920 and 0.
            var videoWidth = props["video_width"] as? Int;
            var videoHeight= props["video_height"] as? Int;
            forEachProjectionDeviceListener { listener ->
                (listener as? ProjectionEngineListener)?.onMediaQualityChanged(this, definition ?: "", videoWidth ?: 0, videoHeight ?: 0)
            }
        }

    }

    override fun onDlnaProjQuality(devType: String?, definition: String?) {

    }

    override fun onDlnaProjReq(devType: String?, req: DlnaProjReq?) {

    }

    override fun onDlnaProjTransaction(devType: String?, transaction: DlnaProjTransaction?) {

    }
}
