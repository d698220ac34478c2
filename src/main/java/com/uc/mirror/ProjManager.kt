/*
 * Wraps one AbstractProjectionService behind a process-wide singleton and forwards search,
 * playback, volume and projection calls to it. When a service's asynchronous init succeeds,
 * onInitFinished replays the calls queued in pendingTasks meanwhile. startCast fills the video's
 * stats, may detour through an enhancer, and ends in CastTask.run calling startProjection, which
 * starts the service and copies an attribute map into the service transaction read by
 * getVideoFormat. setStatus notifies a snapshot of statusListeners.
 */
package com.uc.mirror

import android.content.Context
import android.os.SystemClock
import android.text.TextUtils
import com.uc.mirror.enhance.ProjEnhanceImpl
import java.util.HashMap
import java.util.Locale

class ProjManager internal constructor(list: ProjStateListener?) {
    @JvmField
    var retryCount = 0

    /**
     * Set by startProjection to the service's current transaction just before a new projection
     * starts, but only when that transaction already holds attributes.
     */
    @JvmField
    var lastTransaction: ProjectionTransaction? = null

    var enhancer: EnhanceController? = null


    private var service: AbstractProjectionService? = null
    /**
     * Changes only through setStatus, which reports the old value to listeners before overwriting
     * it.
     */
    private var status: ProjStatus = ProjStatus.Idle

    /**
     * Guarded by synchronizing on the list itself, the same lock forEachSnapshot takes while
     * copying.
     */
    @JvmField
    internal val statusListeners = mutableListOf<StatusListener?>()

    /**
     * Calls deferred while no service is ready; guarded by its own monitor and run by
     * onInitFinished after a successful init.
     */
    private var pendingTasks: MutableList<Runnable> = mutableListOf()

    private fun hasService() = service != null

    /**
     * Releases any previous service before installing the new one, then starts its init; the
     * callback hears the result only through onInitFinished, which logs the uptime elapsed since
     * here. Null arguments only log an error.
     */
    fun initService(context: Context?, newService: AbstractProjectionService?, callback: InitCallback2?) {
        if (context == null || newService == null || callback == null) {
            CastLogger.error(TAG, "init invalid args")
            return
        }
        val s = "init service:" + newService.name
        val logger = CastLogger.LogCompanion
        logger.debug(TAG, s)
        if (service != null) {
            logger.debug(TAG, "release prev service:" + service!!.name)
            service!!.release()
        }
        service = newService
        val uptimeMillis = SystemClock.uptimeMillis()
        service!!.initService(ProjStateListener(this), context) { success ->
            onInitFinished(
                this@ProjManager,
                uptimeMillis,
                callback,
                success
            )
        }
    }

    fun getService(): AbstractProjectionService? {
        return service
    }

    fun getDevices(): List<ProjectionDevice?>? {
        if (!hasService()) {
            return null
        }
        return service!!.getDevices()
    }

    /**
     * Without a service whose init succeeded, the call is queued as a Runnable that calls
     * startSearch again, so the readiness check repeats when onInitFinished runs it.
     */
    fun startSearch() {
        if (!hasService() || !service!!.getInitResult()) {
            val obj =
                Runnable { startSearch() }
            synchronized(pendingTasks) {
                pendingTasks.add(obj)
            }
            CastLogger.info(TAG, "search no service")
            return
        }
        val s = ("search " + service!!.name)
        CastLogger.info(TAG, s)
        service!!.search()
    }

    fun stop() {
        if (!hasService()) {
            return
        }
        CastLogger.info(TAG, "stop")
        service!!.stop()
    }

    fun pausePlayback() {
        if (!hasService()) {
            return
        }
        CastLogger.info(TAG, "pause")
        service!!.pause()
    }

    fun play() {
        if (!hasService()) {
            return
        }
        CastLogger.info(TAG, "play")
        service!!.play()
    }

    fun seekTo(position: Int) {
        if (!hasService()) {
            return
        }
        val s = ("seekTo:" + position)
        CastLogger.info(TAG, s)
        service!!.seekTo(position)
    }

    fun addVolume() {
        if (!hasService()) {
            CastLogger.debug(TAG, "addVolume service failed")
            return
        }
        service!!.addVolume()
    }

    fun subVolume() {
        if (!hasService()) {
            CastLogger.debug(TAG, "subVolume service failed")
            return
        }
        service!!.subVolume()
    }

    /**
     * Reads the video_format value that startCast puts into stats and startProjection copies into
     * the transaction; no service, a missing or non-String value, or any throw gives an empty
     * string.
     */
    fun getVideoFormat(): String {
        if (!hasService()) {
            return ""
        }
        try {
            val obj = service!!.getTransaction().attrs["video_format"]
            (obj as? String)?.let {
                return it
            }
        } catch (e: Throwable) {
        }
        return ""
    }

    /**
     * Queued like startSearch until a service has initialised successfully; the queued Runnable
     * re-enters this method, and queued calls replay in the order they were added.
     */
    fun registerDeviceListener(projectDeviceListener: ProjectionDeviceListener?) {
        if (!hasService() || !service!!.getInitResult()) {
            CastLogger.info(TAG, "registerDevsListener service null")
            val obj =
                Runnable { registerDeviceListener(projectDeviceListener) }
            synchronized(pendingTasks) {
                pendingTasks.add(obj)
            }
            return
        }
        service!!.registerDeviceListener(projectDeviceListener)
    }

    fun unregisterDeviceListener(projectDeviceListener: ProjectionDeviceListener?) {
        if (!hasService() || !service!!.getInitResult()) {
            CastLogger.info(TAG, "unregisterDevsListener service null")
            val obj =
                Runnable { unregisterDeviceListener(projectDeviceListener) }
            synchronized(pendingTasks) {
                pendingTasks.add(obj)
            }
            return
        }
        service!!.unreigsteDeviceListener(projectDeviceListener)
    }

    fun addStatusListener(statusListener: StatusListener?) {
        if (statusListeners.contains(statusListener)) {
            return
        }
        synchronized(statusListeners) {
            statusListeners.add(statusListener)
        }
    }

    fun removeStatusListener(statusListener: StatusListener?) {
        synchronized(statusListeners) {
            statusListeners.remove(statusListener)
        }
    }

    /**
     * Merges the entries into the current transaction's attributes, overwriting equal keys; a null
     * map or no service does nothing, and any exception is swallowed.
     */
    fun putAttrs(map: Map<String, String>?) {
        if (!hasService()) {
            return
        }
        try {
            if (map != null) {
                service!!.getTransaction().attrs.putAll(map)
            }
        } catch (e: Throwable) {
        }
    }

    /**
     * Needs a device, a non-empty url and a service, else it logs and returns; originUrl and
     * fromFlutterBiz must be non-null because both are dereferenced with !!.
     */
    fun startProjection(
        projectionDevice: ProjectionDevice?,
        url: String?,
        pageUrl: String?,
        title: String?,
        duration: Int,
        position: Int,
        videoId: String?,
        extraInfo: String?,
        originUrl: String?,
        statDuration: Int,
        map: Map<String, String>?,
        fromFlutterBiz: String?,
        enhanceType: EnhanceType?,
        enhanceStatus: String?
    ) {
        if (projectionDevice == null) {
            CastLogger.error(TAG, "startProj null client")
            return
        }
        if (TextUtils.isEmpty(url)) {
            CastLogger.error(TAG, "startProj invalid url")
            return
        }
        if (!hasService()) {
            CastLogger.error(TAG, "invalid service")
            return
        }
        // Keeps the current transaction only when it carries attributes, as it does after an
        // earlier startProjection copied map2 into it.
        if (service!!.getTransaction().attrs.size > 0) {
            lastTransaction = service!!.getTransaction()
        }
        // True for any non-null type other than ENHANCE_TYPE_NONE; null or ENHANCE_TYPE_NONE gives
        // false.
        var isEnhanceType: Boolean = enhanceType != null && enhanceType != EnhanceType.ENHANCE_TYPE_NONE
        val s = ("startProj " + service!!.name) + " isEnhance:" + isEnhanceType + " url:" + url + " page:" + pageUrl + " client:" + projectionDevice.manufacturer + " model:" + projectionDevice.model + " name:" + projectionDevice.name
        CastLogger.info(TAG, s)
        ListSnapshotUtils.forEachSnapshot(statusListeners) { statusListener ->
            statusListener!!.onEnhanceChanged(isEnhanceType)
        }
        val lowerCase = originUrl!!.lowercase(Locale.getDefault())
        // a non-empty url that is neither http(s) nor blob counts as local
        val isLocal =
            originUrl.isNotEmpty() && !lowerCase.startsWith("http:") && !lowerCase.startsWith(
                "https:") && !lowerCase.startsWith(
                "blob:") && !lowerCase.startsWith("remote:blob")
        // Caller entries are copied first, so the fixed keys written next replace any caller
        // values under the same names, for example a caller's title.
        val map2: HashMap<String, String?> = HashMap<String, String?>()
        if (map != null && map.size > 0) {
            map2.putAll(map)
        }
        map2["page_url"] = pageUrl
        map2["video_url"] = url
        map2["title"] = title
        map2["duration"] = statDuration.toString()
        map2["video_id"] = videoId
        map2["is_local"] = if (isLocal) "1" else "0"
        // Added only when originUrl differs from url; with CastTask's empty originUrl and a
        // non-empty url it is stored as an empty string.
        if (!TextUtils.equals(originUrl, url)) {
            map2["origin_url"] = originUrl
        }
        // Enhance type and status are set on the service before startProjection is called; a null
        // status is passed as an empty string.
        service!!.setEnhanceType(enhanceType)
        service!!.setEnhanceStatus(enhanceStatus ?: "")
        service!!.startProjection(
            projectionDevice,
            url ?: "",
            title ?: "",
            videoId ?: "",
            duration,
            position,
            extraInfo ?: "",
            map2 as Map<kotlin.String, kotlin.String>
        )
        // These fields go to the transaction returned after startProjection, followed by map2, and
        // that is what getVideoFormat and a later lastTransaction see.
        service!!.getTransaction().enhanceType = enhanceType
        service!!.getTransaction().fromFlutterBiz = fromFlutterBiz!!
        service!!.getTransaction().attrs.putAll(map2)
        BackupStatistics.reportProjStart(
            service!!.getTransaction(),
            url,
            title,
            duration
        )
    }

    /**
     * Requires a non-empty url and non-null stats; null mediaName and format are stored as empty
     * strings under fid and video_format. Local or enhancement-needing videos are handed to the
     * enhancer and return here with the task held by EnhanceCallback; others project at once.
     */
    fun startCast(videoCastInfo: CastVideoInfo, projectionDevice: ProjectionDevice?) {
        val s = "cast: $videoCastInfo"
        val logger = CastLogger.LogCompanion
        logger.debug(TAG, s)
        if (TextUtils.isEmpty(videoCastInfo.url)) {
            logger.error(TAG, "cast empty url")
            return
        }
        val castTask = CastTask(videoCastInfo, projectionDevice)
        val stats = videoCastInfo.stats!!
        stats["is_local"] = if (videoCastInfo.isLocal) "1" else "0"
        var mediaName: String? = videoCastInfo.mediaName
        if (mediaName == null) {
            mediaName = ""
        }
        stats["fid"] = mediaName
        var format: String? = videoCastInfo.format
        if (format == null) {
            format = ""
        }
        stats["video_format"] = format
        stats["from_flutter_biz"] = videoCastInfo.fromFlutterBiz
        if (videoCastInfo.isLocal || videoCastInfo.enhanceInfo?.needEnhance() == true) {
            if (enhancer == null) {
                enhancer = ProjEnhanceImpl()
            }
            (enhancer as ProjEnhanceImpl).requestEnhanceUrl(
                videoCastInfo,
                EnhanceCallback(videoCastInfo, castTask, stats)
            )
            return
        }
        castTask.run()
    }

    interface ProjCallback {
        /** The enhancement decided for a cast: its type, the URL to send (empty = none), the original URL and a status. */
        fun applyEnhance(type: EnhanceType?, enhancedUrl: String?, head: String?, status: String?)
    }

    interface EnhanceController {
        /** Works out the enhanced URL for the video and answers through the callback. */
        fun requestEnhanceUrl(info: CastVideoInfo, callback: ProjCallback?)
    }

    /**
     * Adapts a CastVideoInfo to startProjection: videoId comes from the stats key videoId,
     * duration is sent both as device and statistic duration, and extraInfo and originUrl are
     * empty. A null device projects nothing.
     */
    internal inner class CastTask(
        @JvmField var request: CastVideoInfo,
        private var device: ProjectionDevice?
    ) : Runnable {
        @JvmField var enhanceType: EnhanceType? = null
        @JvmField var enhanceStatus: String? = null

        override fun run() {
            val device = this.device
            if (device != null) {
                val stats = request.stats
                val videoId = (stats?.get("videoId") as String?) ?: ""
                this@ProjManager.startProjection(
                    device,
                    request.url,
                    request.page,
                    request.title,
                    request.duration,
                    request.position,
                    videoId,
                    "",
                    "",
                    request.duration,
                    request.stats,
                    request.fromFlutterBiz,
                    enhanceType,
                    enhanceStatus
                )
            } else {
                request.tag
            }
        }
    }

    enum class ProjStatus {
        Idle, Connecting, Error, Projecting, Disconnect;

        /**
         * One bit per constant: Idle 1, Connecting 2, Error 4, Projecting 8, Disconnect 16.
         */
        private val mValue = 1 shl this.ordinal

        /**
         * With five constants ALL is (1 shl 5) - 1 = 31, with every mValue bit set.
         */
        companion object {
            /**
             * Mask derived from the count of enum constants.
             */
            @JvmField
            val ALL = (1 shl ProjStatus.values().size) - 1
        }
    }

    interface StatusListener : ProjectionListener {
        fun onStatusChanged(currentStatus: ProjStatus?, newStatus: ProjStatus?)

        fun onEnhanceChanged(isEnhance: Boolean)
    }

    interface InitCallback2 {
        fun onResult(result: Boolean)
    }

    /**
     * The holder object is initialised on first access, so the single ProjManager is created the
     * first time instance is read.
     */
    private object InstanceHolder {
        //单例模式
        val instance = ProjManager(null as ProjStateListener?)
    }

    companion object {
        private const val TAG = "VideoCastProjManager"

        @JvmStatic
        val instance: ProjManager
            get() = InstanceHolder.instance

        /**
         * Reads service!!.name for the log, so a service must be set when init completes; on
         * success pending tasks run from a snapshot, so a task that re-queues itself does not
         * disturb the iteration.
         */
        @JvmStatic
        fun onInitFinished(
            projManager: ProjManager,
            startTime: Long,
            initCallback: InitCallback2,
            success: Boolean
        ) {
            val s = ("init finished use time:" + (SystemClock.uptimeMillis() - startTime)) + " sdk:" + projManager.service!!.name + " success:" + success
            CastLogger.info(TAG, s)
            // A failed service is released and cleared, so hasService() reports false.
            if (!success) {
                projManager.service!!.release()
                projManager.service = null
            }
            initCallback.onResult(success)
            if (success) {
                ListSnapshotUtils.forEachSnapshot<Runnable>(projManager.pendingTasks) { task -> task.run() }
            }
        }

        @JvmStatic
        fun dispatchStatusChange(projManager: ProjManager, status: ProjStatus, statusListener: StatusListener): Unit {
            // Status is assigned after dispatch, so listeners get the previous and the new status.
            statusListener.onStatusChanged(projManager.status, status)
        }

        /**
         * Listeners are notified from a snapshot, so one may add or remove listeners while being
         * called.
         */
        @JvmStatic
        fun setStatus(projManager: ProjManager, status: ProjStatus) {
            ListSnapshotUtils.forEachSnapshot(projManager.statusListeners) { statusListener ->
                dispatchStatusChange(projManager, status, statusListener!!)
            }
            projManager.status = status
        }
    }
}
