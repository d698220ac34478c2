/*
 * Bridges Flutter and the projection manager. onMethodCall turns channel calls from the cast page
 * into ProjManager, VideoCastProxy and listener actions, and the notify methods send device-search
 * and playback events back over methodChannel as maps, with enums sent as ordinals. A
 * refreshDevice call registers a search listener whose found-device callback fills devicesById. A
 * later cast call reads that map to resolve its device_id, so a search must report the device
 * before a cast to it can start. A status listener is registered on the first cast and removed on
 * exit, and the channels must be assigned before any of this runs.
 */
package com.uc.mirror.flutter

import android.os.Handler
import android.os.Looper
import com.uc.mirror.AbstractProjectionService
import com.uc.mirror.CastAudioTrack
import com.uc.mirror.CastLogger
import com.uc.mirror.CastSubtitle
import com.uc.mirror.CastVideoInfo
import com.uc.mirror.EnhanceType
import com.uc.mirror.ListSnapshotUtils
import com.uc.mirror.ProjManager
import com.uc.mirror.ProjectionDevice
import com.uc.mirror.ProjectionDeviceListener
import com.uc.mirror.ProjectionExitReason
import com.uc.mirror.ProjectionPlayerState
import com.uc.mirror.TrackState
import com.uc.mirror.VideoCastSubtitleDownloadStatus
import com.uc.mirror.VideoCastSubtitleType
import com.uc.mirror.enhance.VideoCastProxy
import java.util.concurrent.ConcurrentHashMap

class ProjFlutterPlugin {

    companion object {
        /**
         * JvmName renames the property's generated accessors so they do not clash on the JVM with
         * the explicit getInstance and setInstance functions below, which have the same
         * signatures.
         */
        @get:JvmName("instanceOrNull")
        @set:JvmName("putInstance")
        var instance: ProjFlutterPlugin? = null

        // The accessor forms most callers use.
        fun getInstance(): ProjFlutterPlugin? = instance

        fun setInstance(plugin: ProjFlutterPlugin?) {
            instance = plugin
        }
    }

    /**
     * Created on the first cast and registered with ProjManager; exit unregisters it and clears
     * this field so the next cast registers a fresh one.
     */
    private var projectionListener: ProjManager.StatusListener? = null

    /**
     * Cleared at the start of every cast call.
     */
    var isInterrupted = false

    /**
     * Devices keyed by getUniqueId, filled by the found-device callback set up in refreshDevice
     * and scanned by cast to match its device_id; a device reported again under the same id
     * replaces the earlier entry.
     */
    private val devicesById = ConcurrentHashMap<String, ProjectionDevice>()

    /**
     * Carries every event this class sends; it must be assigned before any notify method or
     * onMethodCall uses it, or the lateinit access throws.
     */
    lateinit var methodChannel: FlutterResultHandler

    /**
     * Exposed through bizMethodChannel, which returns it unchanged; the same lateinit rule
     * applies.
     */
    lateinit var secondaryChannel: FlutterResultHandler

    /** The business channel, as the cast handlers name it. */
    val bizMethodChannel: FlutterResultHandler
        get() = secondaryChannel
    /**
     * Receives any method name onMethodCall does not match; its Boolean return tells onMethodCall
     * whether it has already answered the result.
     */
    var fallbackHandler: NavigationListener? = null
    /**
     * Receives cast-page events: play completion through onExtraInfo, switching to the casting
     * page through onPageFinished, going to background through onPageStarted and exit through
     * onHeadersReceived; while it is null those calls do nothing.
     */
    var castListener: WebEventListener? = null


    fun notifyTranscodePerf(map: MutableMap<String, String>) {
        CastLogger.debug("VideoCastsubstat", "notifyApolloTranscodePerf native")
        // Posting to the main looper makes invokeMethod run on the main thread, whatever thread
        // reports the transcode numbers; the map is sent as given.
        Handler(Looper.getMainLooper()).post {
            methodChannel.invokeMethod("notifyApolloTranscodePerf", map)
        }
    }


    /**
     * Sends one device_search_notify event with status, errorCode, a deviceInfos list of
     * per-device maps and the current service name; search_suggestions is added only when the list
     * is empty, which includes every Start event because it passes no devices.
     */
    fun notifyDeviceSearch(searchStatus: Int, devices: List<ProjectionDevice>?, searchStatusErrorCode: Int) {
        CastLogger.debug("ProjFlutterPlugin", "ProjFlutterPlugin notifyDeviceSearch status:$searchStatus count:${devices?.size ?: 0}")
        val map = mutableMapOf<String, Any>(
            "status" to searchStatus,
            "errorCode" to searchStatusErrorCode
        )
        val jsonDevices = mutableListOf<Any>()
        devices?.let { list ->
            for (device in list) {
                // Absent optional fields become empty strings because the map holds only non-null
                // values; id is the same getUniqueId key used in devicesById, so Flutter can send
                // it back as device_id.
                val jsonDevice = mutableMapOf<String, Any>(
                    "name" to device.name,
                    "id" to device.getUniqueId(),
                    "manufacturer" to (device.manufacturer ?: ""),
                    "ip" to (device.ip ?: ""),
                    "version" to (device.modelVersion ?: ""),
                    "model" to (device.model ?: ""),
                    "protocol" to (device.protocol ?: ""),
                    "engine" to (device.engine ?: "")
                )
                jsonDevices.add(jsonDevice)
            }
        }
        map["deviceInfos"] = jsonDevices
        if (jsonDevices.isEmpty()) {
            map["search_suggestions"] = "check your phone and tv are using the same wifi, and then open a tv screen mirroring app"
        }
        // Empty string when ProjManager has no current service.
        val currService = ProjManager.instance.getService()?.name ?: ""
        map["curr_service"] = currService
        methodChannel.invokeMethod("device_search_notify", map)
    }


    // Projection events for the Flutter cast page, sent like notifyPlayerStateChange (enums as ordinals).

    fun notifyCastRequestStart(enhanceType: EnhanceType?, enhanceStatus: String?) {
        CastLogger.debug("ProjFlutterPlugin", "ProjFlutterPlugin notifyCastRequestStart $enhanceType $enhanceStatus")
        // A null enhanceType is sent as -1 and a null status as an empty string, so Flutter always
        // receives both keys.
        val map = mutableMapOf<String, Any>(
            "enhance_type" to (enhanceType?.ordinal ?: -1),
            "enhance_status" to (enhanceStatus ?: "")
        )
        methodChannel.invokeMethod("cast_request_start", map)
    }

    fun notifyCastRequestResult(success: Boolean) {
        CastLogger.debug("ProjFlutterPlugin", "ProjFlutterPlugin notifyCastRequestResult $success")
        methodChannel.invokeMethod("cast_request_result", mutableMapOf<String, Any>("success" to success))
    }

    fun notifyPositionUpdate(position: Int, duration: Int) {
        // Position and duration pass through unchanged, with no logging.
        val map = mutableMapOf<String, Any>(
            "position" to position,
            "duration" to duration
        )
        methodChannel.invokeMethod("cast_position_update", map)
    }

    fun notifyCastComplete(reason: ProjectionExitReason) {
        CastLogger.debug("ProjFlutterPlugin", "ProjFlutterPlugin notifyCastComplete $reason")
        // Only the ordinal of the exit reason is sent.
        methodChannel.invokeMethod("cast_complete", mutableMapOf<String, Any>("reason" to reason.ordinal))
    }

    fun notifyPlayerStateChange(playerState: ProjectionPlayerState) {
        CastLogger.debug("ProjFlutterPlugin", "ProjFlutterPlugin notifyPlayerStateChange " + playerState)
        val map = mutableMapOf<String, Any>(
            "player_state" to playerState.ordinal
        )
        methodChannel.invokeMethod("cast_player_state", map)
    }



    /**
     * Dispatches one Flutter call by method name. Each branch sets handled to true only if it has
     * already answered result, so each call gets a single reply: pause, for example, replies after
     * pausePlayback returns, while refreshDevice replies before any device is found.
     */
    fun onMethodCall(call: MethodCall2, result: FlutterResultHandler.SuccessCallback) {
        val method = call.method
        CastLogger.debug("ProjFlutterPlugin", "onMethodCall: $method")
        var handled = false
        when (method) {
            "cast" -> {
                // Both are assigned on every path inside the enhance_info block and are read only
                // there.
                val subtitle: CastSubtitle?
                val audio: CastAudioTrack?
                val title = call.argument<String>("title") ?: ""
                val url = call.argument<String>("url") ?: ""
                val fid = call.argument<String>("fid") ?: ""
                val duration = call.argument<Int>("duration") ?: 0
                val isCloudVideo = call.argument<Boolean>("is_cloud_video") ?: false
                val isLocalVideo = call.argument<Boolean>("is_local_video") ?: false
                val position = call.argument<Int>("position") ?: 0
                val typeCode = call.argument<String>("format") ?: ""
                val pageUrl = call.argument<String>("page_url") ?: ""
                val bizInfo = call.argument<Map<String, Any>>("biz_info") ?: hashMapOf()
                val from = call.argument<String>("from") ?: ""
                val enhanceInfo = call.argument<Map<String, Any>>("enhance_info")
                var trackState: TrackState? = null
                // A track state is built only when enhance_info holds a subtitle map, an audio map
                // or both; otherwise trackState stays null even though enhance_info was sent.
                if (enhanceInfo != null) {
                    val subtitleMap = enhanceInfo["subtitle"]
                    if (subtitleMap != null && subtitleMap is Map<*, *>) {
                        // Each field is read with a safe cast, so a missing key or a value of
                        // another type gives the default shown instead of throwing.
                        val pdFid = subtitleMap["pd_fid"] as? String ?: ""
                        val fid2 = subtitleMap["fid"] as? String ?: ""
                        val downloadUrl = subtitleMap["download_url"] as? String ?: ""
                        val filePath = subtitleMap["file_path"] as? String ?: ""
                        val index = subtitleMap["index"] as? Int ?: -1
                        val errorInfo = subtitleMap["error_info"] as? String ?: ""
                        val typeOrdinal = subtitleMap["type"] as? Int ?: -1
                        // Ordinals below zero, or at or beyond Invalid's ordinal, map to Invalid;
                        // any other value is below Invalid's ordinal and so is a valid index into
                        // values(). A missing type reads as -1 and becomes Invalid.
                        val subtitleType = if (typeOrdinal >= VideoCastSubtitleType.Invalid.ordinal || typeOrdinal < 0) {
                            VideoCastSubtitleType.Invalid
                        } else {
                            VideoCastSubtitleType.values()[typeOrdinal]
                        }
                        val language = subtitleMap["language"] as? String ?: ""
                        val title2 = subtitleMap["title"] as? String ?: ""
                        // A size sent as a 32-bit Int or a Long is read as a Long; anything else falls back to -1.
                        val size = (subtitleMap["size"] as? Number)?.toLong() ?: -1L
                        val statusOrdinal = subtitleMap["download_status"] as? Int ?: -1
                        // Same bounds rule as the subtitle type; for example, a missing
                        // download_status reads as -1 and becomes Invalid.
                        val downloadStatus = if (statusOrdinal >= VideoCastSubtitleDownloadStatus.Invalid.ordinal || statusOrdinal < 0) {
                            VideoCastSubtitleDownloadStatus.Invalid
                        } else {
                            VideoCastSubtitleDownloadStatus.values()[statusOrdinal]
                        }
                        subtitle = CastSubtitle(pdFid, fid2, downloadUrl, filePath, index, size, errorInfo, subtitleType, language, title2, downloadStatus)
                    } else {
                        subtitle = null
                    }
                    val audioMap = enhanceInfo["audio"]
                    if (audioMap != null && audioMap is Map<*, *>) {
                        // A missing index becomes -1 and a missing title an empty string.
                        val index2 = audioMap["index"] as? Int ?: -1
                        val title3 = audioMap["title"] as? String ?: ""
                        audio = CastAudioTrack(title3, index2)
                    } else {
                        audio = null
                    }
                    if (subtitle != null || audio != null) {
                        val cacheKey = enhanceInfo["cache_key"] as? String ?: ""
                        // A missing or null use_enhance counts as false.
                        val useEnhance = enhanceInfo["use_enhance"] as Boolean? ?: false
                        trackState = TrackState(useEnhance, subtitle, audio, cacheKey)
                    }
                }
                // This top-level cacheKey is separate from the enhance_info cache_key stored in
                // the track state.
                val cacheKey = call.argument<String>("cacheKey") ?: ""
                // Every biz_info value is converted to its string form, so nested values arrive as
                // their toString text.
                val videoInfo = CastVideoInfo(0, title, url, fid, duration, isCloudVideo, isLocalVideo, position, "", typeCode, pageUrl, bizInfo.mapValues { it.value.toString() }, from, trackState, cacheKey)
                // The Flutter device_id is stored in tag and used below to pick the target device.
                videoInfo.tag = call.argument<String>("device_id") ?: ""
                if (videoInfo.url.startsWith("file://") && !videoInfo.isLocal) {
                    videoInfo.isLocal = true
                }
                CastLogger.debug("ProjFlutterPlugin", "cast: $videoInfo")
                isInterrupted = false
                // The status listener is registered once; later casts reuse it until exit removes
                // it.
                if (projectionListener == null) {
                    projectionListener = ProjFlutterListener(this)
                    ProjManager.instance.addStatusListener(projectionListener!!)
                }

                var targetDevice: ProjectionDevice? = null
                // Keys are unique, so at most one entry matches; the whole map is scanned rather
                // than looked up by key.
                for ((uid, device) in devicesById) {
                    if (uid == videoInfo.tag) {
                        targetDevice = device
                    }
                }
                // With no match, for example when no search has reported this device yet, nothing
                // is cast, and the call is still answered with success(null).
                if (targetDevice == null) {
                    CastLogger.debug("ProjFlutterPlugin", "targetDevice null deviceId: ${videoInfo.tag}")
                } else {
                    // The proxy is stopped before the new cast starts.
                    VideoCastProxy.getInstance().stopProxy()
                    ProjManager.instance.startCast(videoInfo, targetDevice)
                }
                handled = false
            }
            "pause" -> {
                CastLogger.debug("ProjFlutterPlugin", "pause")
                ProjManager.instance.pausePlayback()
                handled = false
            }
            "resume" -> {
                CastLogger.debug("ProjFlutterPlugin", "resume")
                ProjManager.instance.play()
                handled = false
            }
            "stop" -> {
                CastLogger.debug("ProjFlutterPlugin", "stop")
                // Playback on the device is stopped before the proxy is stopped.
                ProjManager.instance.stop()
                VideoCastProxy.getInstance().stopProxy()
                handled = false
            }
            "seekTo" -> {
                val position = call.argument<Int>("position") ?: 0
                CastLogger.debug("ProjFlutterPlugin", "seekTo: $position")
                ProjManager.instance.seekTo(position)
                handled = false
            }
            "addVolume" -> {
                CastLogger.debug("ProjFlutterPlugin", "addVol")
                ProjManager.instance.addVolume()
                handled = false
            }
            "subVolume" -> {
                CastLogger.debug("ProjFlutterPlugin", "subVol")
                ProjManager.instance.subVolume()
                handled = false
            }
            "onCastPlayComplete" -> {
                val interrupt = call.argument<Boolean>("interrupt") ?: false
                VideoCastProxy.getInstance().stopProxy()
                // The interrupt flag is forwarded as the string 1 or 0 under is_interrupt, after
                // the proxy is stopped.
                val map = mutableMapOf("is_interrupt" to if (interrupt) "1" else "0")
                castListener?.onExtraInfo(map)
                handled = false
            }
            "onSwitchToCastingPage" -> {
                castListener?.onPageFinished()
                handled = false
            }
            "intoBackground" -> {
                CastLogger.debug("ProjFlutterPlugin", "intoBackground")
                castListener?.onPageStarted()
                handled = false
            }
            "refreshDevice" -> {
                CastLogger.debug("ProjFlutterPlugin", "ProjFlutterPlugin refresh device")
                // A new device listener is created and registered on each refreshDevice call; each
                // callback ignores a null service and otherwise sends one device_search_notify
                // event.
                val listener = object : ProjectionDeviceListener {
                    override fun onProjectionDeviceSearchStart(service: AbstractProjectionService?) {
                        if (service == null) {
                            return
                        }
                        notifyDeviceSearch(
                            CastDeviceSearchStatus.Start.ordinal,
                            null,
                            service.searchStatus
                        )
                    }

                    override fun onProjectionDeviceSearchStop(service: AbstractProjectionService?) {
                        if (service == null) {
                            return
                        }
                        notifyDeviceSearch(
                            CastDeviceSearchStatus.Complete.ordinal,
                            service.devices,
                            service.searchStatus
                        )
                    }

                    override fun onProjectionDeviceSearched(service: AbstractProjectionService?) {
                        if (service == null) {
                            return
                        }
                        // Only this callback adds devices to devicesById; the Stop callback
                        // reports the list without storing it.
                        ListSnapshotUtils.forEachSnapshot(service.devices) { device ->
                            var map = devicesById
                            map[device!!.getUniqueId()] = device
                        }
                        notifyDeviceSearch(
                            CastDeviceSearchStatus.DeviceFound.ordinal,
                            service.devices,
                            service.searchStatus
                        )
                    }
                }
                ProjManager.instance.registerDeviceListener(listener)
                ProjManager.instance.startSearch()
                // Answered before the search finishes, because results reach Flutter later as
                // events; handled is set to true so the reply at the end is skipped.
                result.success(null)
                handled = true
            }
            "exit" -> {
                val from = call.argument<String>("from") ?: ""
                // The status listener added on cast is dropped before from is passed on, so it no
                // longer receives ProjManager status changes.
                if (projectionListener != null) {
                    ProjManager.instance.removeStatusListener(projectionListener!!)
                    projectionListener = null
                }
                castListener?.onHeadersReceived(mutableMapOf("from" to from))
                handled = false
            }
            else -> {
                // Copied to a local so the null check and the call use the same handler; a false
                // return, or no handler at all, leads to the default success(null) reply.
                val handler = fallbackHandler
                handled = if (handler != null) {
                    handler.onMethodCall(call, result)
                } else {
                    false
                }
            }
        }
        // Calls that did not answer themselves get an empty result
        if (!handled) {
            result.success(null)
        }
    }

    /**
     * Ordinals are sent as the status value: Start is 0, DeviceFound is 1 and Complete is 2.
     */
    enum class CastDeviceSearchStatus {
        Start,
        DeviceFound,
        Complete
    }
}
