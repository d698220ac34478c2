/*
 * Adapts the LelinkSourceSDK singleton to the AbstractProjectionService contract. initServiceImpl
 * registers bind, browse, connect and player listeners, starts SDK binding and sets an auth
 * listener, and init completes only once both the bind and auth results have arrived. Searches
 * asked for before then are queued in pendingInitTasks and run once init succeeds. Starting a
 * projection creates a Transaction2 whose castBlock the connect listener runs after the device
 * connects, so media is pushed only to a connected device. Player callbacks write the
 * transaction's state and pass through notifyPlayerStateChanged, which sets isPlaying and, on
 * STOP, sends an exit notice.
 */
package com.uc.mirror.engine

import androidx.annotation.Keep

import com.hpplay.sdk.source.api.IBindSdkListener
import com.hpplay.sdk.source.api.IConnectListener
import com.hpplay.sdk.source.api.INewPlayerListener
import com.hpplay.sdk.source.api.LelinkPlayerInfo
import com.hpplay.sdk.source.api.LelinkSourceSDK
import com.hpplay.sdk.source.bean.MediaAssetBean
import com.hpplay.sdk.source.bean.OutParameter
import com.hpplay.sdk.source.browse.api.AuthListener
import com.hpplay.sdk.source.browse.api.IBrowseListener
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo
import com.uc.mirror.AbstractProjectionService
import com.uc.mirror.CastLogger
import com.uc.mirror.InitCallback
import com.uc.mirror.ProjectionDevice
import com.uc.mirror.ProjectionExitReason
import com.uc.mirror.ProjectionPlayerState
import com.uc.mirror.ProjectionResult
import com.uc.mirror.ProjectionTransaction
import com.uc.mirror.forEachSnapshot
import com.uc.mirror.synchronized

@Keep
class LeboProjectionService : AbstractProjectionService("lb") {

    companion object {
        /**
         * Log tag for every CastLogger call in this class.
         */
        private const val TAG = "VideoCastMrLbService"
        private var sAndroidID: String = ""
    }

    /**
     * Per-projection record: castBlock holds the deferred media push that onConnect runs, and
     * state is the latest player state from the SDK callbacks, read back through
     * transaction.implObject by getPlayerStat and isPlayerReady.
     */
    class Transaction2() {
        var castBlock: (() -> Unit)? = null
        /**
         * Starts at NONE, so isPlayerReady stays false until a player callback sets a state.
         */
        var state: ProjectionPlayerState = ProjectionPlayerState.NONE
             internal set

    }

    /**
     * Keys looked up in initParams by initServiceImpl; both values must be non-empty for init to
     * go ahead.
     */
    val APP_NAME = "app_name"
    val APP_KEY = "app_key"

    /**
     * Holds only the newest projection; each startProjectionImpl call replaces it, and every
     * player callback writes into whichever transaction is current.
     */
    private var internalTransaction: Transaction2? = null
    /**
     * True only while the last reported state was PLAYING; only notifyPlayerStateChanged sets it,
     * and it gates pause and the STOP_REQ exit on restart.
     */
    private var isPlaying = false

    private var shouldSetAuthMode = true

    /**
     * Kept until checkInitAndCallback reports a result, then cleared inside the posted notice.
     */
    private var initCallback: InitCallback? = null
    /**
     * Work deferred until both bind and auth succeed; search() fills it and checkInitAndCallback
     * drains it.
     */
    private var pendingInitTasks = mutableListOf<() -> Unit>()
    /**
     * Tri-state: null means the SDK has not reported yet, so checkInitAndCallback waits; true or
     * false is the reported outcome.
     */
    private var authSuccess: Boolean? = null
    private var bindSuccess: Boolean? = null

    /**
     * Replaced wholesale on each browse callback; getDevices hands out copies.
     */
    private val internalDevices = mutableListOf<ProjectionDevice>()

    /**
     * Callers pass 1 for results, 0 for no result and 2 for error. The list is replaced in every
     * case, so 0 or 2 with a null list empties it. Example: what=2 clears internalDevices and
     * listeners get onProjectionDeviceSearchStop.
     */
    private fun handleSearchResult(what: Int, list: List<LelinkServiceInfo>?) {

        setSearchStatus(what)

        // Clearing and refilling happen inside one synchronized block on the list.
        internalDevices.synchronized {
            clear()
            list?.forEachSnapshot {
                internalDevices.add(it.toProjectionDevice())
            }
        }

        // Only code 1 means devices were found; every other code, errors included, reaches
        // listeners as a search stop.
        when (what) {
            1 -> {
                mainThreadNotify {
                    projectionDeviceListeners.forEachSnapshot {
                        it.onProjectionDeviceSearched(this@LeboProjectionService)
                    }
                }
            }
            else -> {
                mainThreadNotify {
                    projectionDeviceListeners.forEachSnapshot {
                        it.onProjectionDeviceSearchStop(this@LeboProjectionService)
                    }
                }
            }
        }
    }

    override fun getPlayerStat(): ProjectionPlayerState
        {
            // implObject is whatever updateTransactionIfNeeded last stored, so a missing
            // transaction reads as NONE.
            val tr = this.transaction.implObject as Transaction2?
            return tr?.state ?: ProjectionPlayerState.NONE
        }

    override fun getProgress(): Int
        {
            val tr = this.transaction.implObject as Transaction2?
            return 0
        }

    /**
     * Collects the DLNA details from every browser entry's extras, and each field keeps the first
     * non-empty value found, so later browsers only fill gaps. Example: if the first browser gives
     * manufacturer "" and the second gives "X", the result is "X".
     */
    private fun LelinkServiceInfo.toProjectionDevice(): ProjectionDevice {
        val proDev = ProjectionDevice()
        browserInfos?.forEach {
            it.value?.let { browser ->
                val ext = browser.extras
                ext?.forEach {
                    val key = it.key as String?
                    when (key) {
                        "dlna_mode_desc" -> {
                            if (proDev.devDesUrl.isEmpty()) {
                                proDev.devDesUrl = it.value as String? ?: ""
                            }
                        }
                        "manufacturer" -> {
                            if (proDev.manufacturer.isEmpty()) {
                                proDev.manufacturer = it.value as String? ?: ""
                            }
                        }
                        "dlna_mode_name" -> {
                            if (proDev.model.isEmpty()) {
                                proDev.model = it.value as String? ?: ""
                            }
                        }
                        "dlna_udn_uuid" -> {
                            if (proDev.deviceUuid.isEmpty()) {
                                proDev.deviceUuid = it.value as String? ?: ""
                            }
                        }
                        else -> {
                            //ignore the rest
                        }
                    }
                }

            }
        }

        proDev.engine = "lb"
        proDev.ip = ip ?: ""
        proDev.name = name ?: ""
        proDev.devFrom = ""
        proDev.modelVersion = ""
        proDev.modelDescription = ""
        proDev.rcsPort = ""
        proDev.type = 0
        // The SDK object itself is kept in impl so startProjectionImpl can cast it back to
        // LelinkServiceInfo for connect and playback.
        proDev.impl = this

        return proDev
    }

    override fun getDevices(): List<ProjectionDevice>
        {
            // Returns a fresh list, so callers can keep or change it without touching
            // internalDevices.
            val list = mutableListOf<ProjectionDevice>()
            internalDevices.forEachSnapshot {
                list.add(it)
            }
            return list
        }

    override fun isPlayerReady(): Boolean {
        // Ready means a transaction is attached and a player callback has moved its state off
        // NONE.
        val tr = this.transaction.implObject as Transaction2?
        return tr != null && tr.state != ProjectionPlayerState.NONE
    }

    override fun startProjectionImpl(device: ProjectionDevice, url: String, title: String, vid: String, duration: Int, startPos: Int, defintion: String) {
        // impl carries the LelinkServiceInfo that connect and playback need; without it the
        // request is dropped with only a log line.
        if (device.impl == null) {
            CastLogger.error(TAG,"startProjection no device impl, ignore")
            return
        }

        // A running projection is told it exited with STOP_REQ before its transaction is replaced;
        // a paused or loading one gets no exit notice.
        if (internalTransaction != null && isPlaying) {
            CastLogger.info(TAG,"notify previous exit")
            notifyExit(ProjectionExitReason.STOP_REQ)
        }

        internalTransaction = Transaction2()

        // castBlock must be set before connect, because the connect listener invokes it on
        // success. It captures this request's arguments. startPos is in milliseconds and the SDK
        // gets whole seconds, so 90500 becomes 90.
        internalTransaction?.castBlock = {
            val mPlayerInfo = LelinkPlayerInfo()
            mPlayerInfo.url = url
            val mediaAssetBean: MediaAssetBean = MediaAssetBean()
            mediaAssetBean.name = title
            mediaAssetBean.duration = duration.toLong()
            mPlayerInfo.type = 102
            mPlayerInfo.mediaAsset = mediaAssetBean
            mPlayerInfo.lelinkServiceInfo = device.impl as LelinkServiceInfo
            mPlayerInfo.startPosition = startPos / 1000
            CastLogger.info(TAG,"startPlayMedia: " + title + " url:" + url)
            LelinkSourceSDK.getInstance().startPlayMedia(mPlayerInfo)

            mainThreadNotify {
                projectionEventListener?.onProjReqStart(this@LeboProjectionService)
            }
        }

        CastLogger.info(TAG,"startProj connect device " + device.name + " " + device.ip)
        // Only connects here; playback starts later from onConnect.
        LelinkSourceSDK.getInstance().connect(device.impl as LelinkServiceInfo)

    }

    override fun pause() {
        CastLogger.info(TAG,"pause playing: $isPlaying")
        // Pause is sent only when the last state was PLAYING, so a pause during LOADING is
        // ignored.
        if (isPlaying) {
            CastLogger.info(TAG,"pause now")
            LelinkSourceSDK.getInstance().pause()
        } else {
            CastLogger.info(TAG,"pause ignore")
        }
    }

    override fun play() {
        CastLogger.info(TAG,"resume")
        LelinkSourceSDK.getInstance().resume()
    }

    override fun seekTo(pos: Int) {
        // Converts milliseconds to whole seconds by integer division, so 15999 seeks to 15.
        LelinkSourceSDK.getInstance().seekTo(pos / 1000)
    }

    override fun stop() {
        CastLogger.info(TAG,"stop")
        LelinkSourceSDK.getInstance().stopPlay()
    }

    override fun release() {
        // Failures are logged and swallowed, so release does not throw.
        try {
            CastLogger.info(TAG,"unBindSdk")
            LelinkSourceSDK.getInstance().unBindSdk()
        } catch (e: Throwable) {
            CastLogger.error(TAG,"unBindError: $e")
        }
    }

    override fun subVolume() {
        LelinkSourceSDK.getInstance().subVolume()
    }

    override fun addVolume() {
        LelinkSourceSDK.getInstance().addVolume()
    }

    override fun setPlaySpeed(speed: Int) {
    }

    override fun initServiceImpl(cb: InitCallback) {
        CastLogger.info(TAG,"initServiceImpl")

        // A missing or empty value fails init at once, before any listener is set or binding
        // starts.
        val appName = initParams[APP_NAME] as String?
        val appKey = initParams[APP_KEY] as String?

        if (appName.isNullOrEmpty() || appKey.isNullOrEmpty()) {
            // the key itself is kept out of the log
            CastLogger.debug(TAG, ("initServiceImpl $name appKey:${if (appKey.isNullOrEmpty()) "" else "***"} or appName:$appName empty"))
            cb.onInitComplete(false)
            return
        }

        // Stored before binding, so checkInitAndCallback can deliver the result whichever of bind
        // or auth reports last.
        initCallback = cb
        // All listeners are registered before bindSdk runs at the end of this chain.
        LelinkSourceSDK.getInstance().setBindSdkListener(object : IBindSdkListener {
                override fun onBind(type: Int, what: Int) {
                    CastLogger.info(TAG,("onBind type: $type what:$what"))
                    when (type) {
                        // Bind and auth results may arrive in either order; each records its
                        // outcome and lets checkInitAndCallback decide whether both are in.
                        IBindSdkListener.BIND -> {
                            bindSuccess = true
                            checkInitAndCallback()
                        }
                        IBindSdkListener.BIND_FAIL -> {
                            bindSuccess = false
                            checkInitAndCallback()
                        }
                    }
                }
            })
                    .setBrowseResultListener(object : IBrowseListener {
                        override fun onBrowse(type: Int, data: List<LelinkServiceInfo>?) {
                            CastLogger.info(TAG,"onBrowse type: $type")
                            // Browse outcomes map to handleSearchResult codes 1, 0 and 2; other
                            // types are ignored.
                            when (type) {
                                IBrowseListener.BROWSE_SUCCESS -> {
                                    handleSearchResult(1, data)
                                }
                                IBrowseListener.BROWSE_NO_RESULT -> {
                                    CastLogger.info(TAG,"没有搜索结果")
                                    handleSearchResult(0, null)
                                }
                                IBrowseListener.BROWSE_ERROR -> {
                                    CastLogger.info(TAG,("搜索出错"))
                                    handleSearchResult(2, null)
                                }
                            }
                        }
                    })
                    .setConnectListener(object : IConnectListener {
                        override fun onConnect(connectedDevice: LelinkServiceInfo?, protocol: Int) {
                            CastLogger.info(TAG,("onConnect protocol: $protocol"))
                            // A null device counts as a failed connect: only an Error result is
                            // reported and castBlock is not run.
                            if (connectedDevice != null) {
                                CastLogger.info(TAG,("连接成功"))
                                mainThreadNotify {
                                    projectionEventListener?.onProjReqResult(this@LeboProjectionService, ProjectionResult.OK)
                                }
                                // the media is pushed once the device is connected
                                internalTransaction?.castBlock?.invoke()
                            } else {
                                mainThreadNotify {
                                    projectionEventListener?.onProjReqResult(this@LeboProjectionService, ProjectionResult.Error)
                                }
                            }
                        }

                        override fun onDisconnect(connectedDevice: LelinkServiceInfo?, what: Int, extra: Int) {
                            CastLogger.info(TAG,("断开连接, what:$what extra: $extra"))
                            // convertExitReason derives the exit reason from what and extra.
                            notifyExit(convertExitReason(what, extra))
                        }
                    })
                    .setNewPlayListener(object : INewPlayerListener {
                        override fun onLoading(outParameter: OutParameter?) {
                            CastLogger.info(TAG,("加载中"))
                            // Loading counts as projection success, so onProjSuccess fires before
                            // the LOADING state.
                            mainThreadNotify {
                                projectionEventListener?.onProjSuccess(this@LeboProjectionService)
                            }
                            // The state is written before notifying, so a getPlayerStat call from
                            // a listener sees the new state.
                            internalTransaction?.state = ProjectionPlayerState.LOADING
                            notifyPlayerStateChanged(ProjectionPlayerState.LOADING)
                        }

                        override fun onStart(outParameter: OutParameter?) {
                            internalTransaction?.state = ProjectionPlayerState.PLAYING
                            notifyPlayerStateChanged(ProjectionPlayerState.PLAYING)
                        }

                        override fun onPause(outParameter: OutParameter?) {
                            CastLogger.info(TAG,("暂停中"))
                            internalTransaction?.state = ProjectionPlayerState.PAUSE
                            notifyPlayerStateChanged(ProjectionPlayerState.PAUSE)
                        }

                        override fun onCompletion(outParameter: OutParameter?, type: Int) {
                        }

                        override fun onStop(outParameter: OutParameter?) {
                            CastLogger.info(TAG,("视频播放结束"))
                            // STOP also ends the projection, because notifyPlayerStateChanged
                            // follows it with a PLAYER_COMPLETE exit.
                            internalTransaction?.state = ProjectionPlayerState.STOP
                            notifyPlayerStateChanged(ProjectionPlayerState.STOP)
                        }

                        override fun onSeekComplete(outParameter: OutParameter?, position: Int) {
                        }

                        override fun onInfo(outParameter: OutParameter?, what: Int, extra: Int) {
                        }

                        override fun onInfo(outParameter: OutParameter?, data: String?) {
                        }

                        override fun onError(outParameter: OutParameter?, what: Int, extra: Int) {
                            CastLogger.info(TAG,("onError what: $what extra: $extra"))
                        }

                        override fun onVolumeChanged(outParameter: OutParameter?, percent: Float) {
                        }

                        override fun onPositionUpdate(outParameter: OutParameter?, duration: Long, position: Long) {
                            // The SDK reports seconds and listeners get milliseconds, so position
                            // 42 becomes 42000.
                            val posNew = position.toInt() * 1000
                            val durNew = duration.toInt() * 1000
                            mainThreadNotify {
                                projectionEventListener?.onProjPosition(this@LeboProjectionService, posNew, durNew)
                            }
                        }
                    })
                    .setSdkInitInfo(context, appName, appKey).bindSdk()

        // Registers the AuthListener whose result, together with onBind, completes init.
        LelinkSourceSDK.getInstance().setOption(65540, object : AuthListener {
                override fun onAuthSuccess(token: String?, dmrList: String?) {
                    CastLogger.info(TAG,("onAuthSuccess"))
                    authSuccess = true
                    checkInitAndCallback()
                }

                override fun onAuthFailed(errorCode: Int) {
                    CastLogger.info(TAG,("onAuthFailed $errorCode"))
                    authSuccess = false
                    checkInitAndCallback()
                }
            });

    }

    /**
     * Every exit path (restart, disconnect, STOP) posts onProjExit through mainThreadNotify from
     * here.
     */
    fun notifyExit(reason: ProjectionExitReason) {
        mainThreadNotify {
            projectionEventListener?.onProjExit(this@LeboProjectionService, reason)
        }
    }

    /**
     * Does nothing until the bind result, the auth result and the callback are all present, so the
     * first of the two SDK callbacks returns early. Pending tasks run only on success and on the
     * calling thread, not through mainThreadNotify. On failure they stay queued.
     */
    fun checkInitAndCallback() {
        CastLogger.info(TAG, "checkInitAndCallback bind: $bindSuccess auth: $authSuccess cb: ${initCallback != null}")
        if (bindSuccess != null && authSuccess != null && initCallback != null) {
            if (isInitSuccess()) {
                CastLogger.info(TAG, "init success")
                mainThreadNotify {
                    initCallback?.onInitComplete(true)
                    initCallback = null
                }

                pendingInitTasks.forEachSnapshot {
                    CastLogger.info(TAG, "handleBind success run pending task")
                    it.invoke()
                }
                // Cleared after running, so a later check cannot run the same tasks twice.
                pendingInitTasks.synchronized { clear() }
            } else {
                CastLogger.info(TAG, "init failed")
                mainThreadNotify {
                    initCallback?.onInitComplete(false)
                    initCallback = null
                }
            }
        }
    }

    fun isInitSuccess(): Boolean {
        // A null result counts as false, so init is not successful until both bind and auth report
        // true.
        return ((bindSuccess ?: false) && (authSuccess ?: false))
    }

    override fun search() {
        CastLogger.info(TAG, "search startBrowse initSuccess: ${isInitSuccess()}")
        // Browse starts first, and listeners get a start notice only if any are registered.
        fun startSearch() {
            LelinkSourceSDK.getInstance().startBrowse()
            if (projectionDeviceListeners.size > 0) {
                mainThreadNotify {
                    projectionDeviceListeners.forEachSnapshot {
                        it.onProjectionDeviceSearchStart(this@LeboProjectionService)
                    }
                }
            }
        }

        if (isInitSuccess()) {
            startSearch()
        } else {
            // Before init the search is queued and runs from checkInitAndCallback once both bind
            // and auth succeed; it does not run if init fails.
            pendingInitTasks.synchronized {
                this.add(::startSearch)
            }
        }

    }

    override fun updateTransactionIfNeeded(transaction: ProjectionTransaction) {
        // Exposes the current internal transaction on the shared transaction, which getPlayerStat,
        // getProgress and isPlayerReady read.
        transaction.implObject = internalTransaction
    }

    /**
     * extra is checked first and wins over what. Example: what=212010 with extra=212018 gives
     * DEVICE_OFFLINE, what=212010 with any other extra gives CONNECT_FAILED, and unknown pairs
     * give OTHER.
     */
    fun convertExitReason(what: Int, extra: Int) = when (extra) {

        212013 -> {
            ProjectionExitReason.USER_HARASS_REJECT
        }

        212014 -> {
            ProjectionExitReason.USER_HARASS_NO_RESPONSE
        }

        212015 -> {
            ProjectionExitReason.USER_HARASS_BLACKLIST
        }

        212018 -> {
            ProjectionExitReason.DEVICE_OFFLINE
        }
        else -> {

            when (what) {

                212000 -> {
                    ProjectionExitReason.DEVICE_OFFLINE
                }

                212010 -> {
                    ProjectionExitReason.CONNECT_FAILED
                }
                else -> {
                    ProjectionExitReason.OTHER
                }
            }
        }
    }

    fun notifyPlayerStateChanged(state: ProjectionPlayerState) {
        CastLogger.info(TAG, "notifyPlayerStateChanged: $state")

        // Every state other than PLAYING, including LOADING and PAUSE, clears isPlaying.
        if (state == ProjectionPlayerState.PLAYING) {
            isPlaying = true
        } else {
            isPlaying = false
        }
        mainThreadNotify {
            projectionEventListener?.onPlayerState(this@LeboProjectionService, state)
        }
        // STOP sends the state notice first and then a PLAYER_COMPLETE exit.
        if (state == ProjectionPlayerState.STOP) {
            notifyExit(ProjectionExitReason.PLAYER_COMPLETE)
        }
    }

}
