/*
 * Bridges a Flutter series-player screen and the native video player over one MethodChannel. Dart
 * calls arrive in onMethodCall and are routed by method name to handlers, most of which forward
 * them to CloudVideoSeriesAdapter and reply. In the other direction, native code reaches the
 * attached plugin through getInstance and pushes load state, tab, playback and fullscreen changes
 * to Dart with the notify methods. The channel and the static instance are set together on attach
 * and cleared together on detach, so every push silently does nothing while no engine is attached.
 */
package app.clouddrive.jsapi

import android.graphics.Color
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.parser.Feature
import com.alrivik.feature.player.serieswindow.CloudVideoSeriesAdapter
import com.alrivik.feature.player.serieswindow.SeriesWindowUtil
import com.alrivik.feature.statusbar.StatusBarManager
import com.alrivik.feature.video.cloud.gardadex.VelteFenLoadingManager
import com.uc.base.jssdk.JsSdkManager
import app.context2.AppContextHolder
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import message.EventDispatcher
import event.EventDispatcher2
import message.MessageIds
import event.NotificationIds
import statusbar.StatusBarController

/**
 * 视频剧集相关 Flutter 插件。
 * 包含 MethodChannel 分发以及播放、列表状态通知。
 */
class CloudVideoSeriesPlugin : MethodChannel.MethodCallHandler, FlutterPlugin {
    private var channel: MethodChannel? = null

    companion object {
        /**
         * The plugin most recently attached to an engine, for native callers that hold no
         * reference of their own; every attach overwrites it.
         */
        private var instance: CloudVideoSeriesPlugin? = null

        fun getInstance(): CloudVideoSeriesPlugin? = instance
        /**
         * These are fastjson's default parser features with the UseBigDecimal bit masked out, so
         * decimal numbers in parsed JSON become Double rather than BigDecimal. The channel's
         * standard codec can encode Double but not BigDecimal.
         */
        private val parserFeatures = JSON.DEFAULT_PARSER_FEATURE and Feature.UseBigDecimal.mask.inv()
    }

    /**
     * Unlike the tab and playing-video notifications, which send a bare string, the state is
     * wrapped in a one-entry map under the key "state".
     */
    fun notifyLoadState(state: String?) {
        channel?.invokeMethod("on_change_series_load_state", hashMapOf("state" to state))
    }

    fun notifyPlayingVideo(fid: String?) {
        channel?.invokeMethod("on_change_series_playing_video", fid)
    }

    fun notifyTab(tab: String?) {
        channel?.invokeMethod("on_change_series_tab", tab)
    }

    fun notifyTabList(tabList: String?) {
        channel?.invokeMethod("on_change_series_tab_list", tabList)
    }

    fun notifyTabVideoList(videoList: String?) {
        channel?.invokeMethod("on_change_series_tab_video_list", videoList)
    }

    /**
     * Parses the JSON text into a map so Dart receives structured data; parsing only happens while
     * a channel exists.
     */
    fun closeFlutterPlayer(arguments: String?) {
        channel?.let {
            val map: JSONObject? = JSON.parseObject(arguments, JSONObject::class.java, parserFeatures)
            it.invokeMethod("on_close_flt_player", map)
        }
    }

    /**
     * Tells Dart that native fullscreen ended, then attaches a fresh, enabled status bar with a
     * black background through the shared factory. With no channel it returns before either step,
     * so the status bar is left untouched.
     */
    fun notifyExitFullscreen(jsonStr: String?) {
        val ch = channel ?: return
        val map: JSONObject? = JSON.parseObject(jsonStr, JSONObject::class.java, parserFeatures)
        ch.invokeMethod("on_native_exit_fullscreen", map)
        val context = AppContextHolder.getContext()
        val statusBarFactory = StatusBarManager.getInstance().getStatusBarFactory()
        val newBar = StatusBarController(context)
        newBar.isEnabled = true
        newBar.setBackgroundColor(Color.BLACK)
        statusBarFactory.attach(newBar)
    }

    /**
     * Packs the three values into one map, e.g. ("f1", 1500, 60000) becomes {fid: f1, position:
     * 1500, duration: 60000}, passing them through unconverted.
     */
    fun notifyPlayPosChanged(fid: String?, position: Int, duration: Int) {
        val ch = channel ?: return
        val map = HashMap<String, Any?>()
        map["fid"] = fid
        map["position"] = position
        map["duration"] = duration
        ch.invokeMethod("on_play_pos_changed", map)
    }

    fun notifyPlayStatusChanged(fid: String?, status: Int) {
        val ch = channel ?: return
        val map = HashMap<String, Any?>()
        map["fid"] = fid
        map["status"] = status
        ch.invokeMethod("on_play_status_changed", map)
    }
    fun notifyVideoTouch() {
        channel?.invokeMethod("on_video_player_touch", "")
    }

    fun notifySeekEnd(fid: String?) {
        val ch = channel ?: return
        val map = hashMapOf("fid" to fid)
        ch.invokeMethod("on_seek_end", map)
    }

    fun updateBottomBarTips(jsonStr: String?) {
        channel?.let {
            val map: JSONObject? = JSON.parseObject(jsonStr, JSONObject::class.java, parserFeatures)
            it.invokeMethod("update_player_bottom_bar_tips", map)
        }
    }

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(binding.binaryMessenger, "com.bririlin.flutter/method/cloud_video_series").apply {
            setMethodCallHandler(this@CloudVideoSeriesPlugin)
        }
        instance = this
    }

    /**
     * This assumes a prior attach, because the non-null assertion throws when no channel exists.
     * Clearing the handler first stops further Dart calls from reaching this object.
     */
    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel!!.setMethodCallHandler(null)
        channel = null
        instance = null
    }

    /**
     * Unknown names answer notImplemented. Most handlers reply true as soon as the request is
     * handed on, so success means forwarded, not finished. get_play_status and
     * get_series_new_player_enable return real values, and get_play_loading_config lets
     * VelteFenLoadingManager answer.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "show_manipulator" -> handleShowManipulator(result)
            "play_video" -> handlePlayVideo(result)
            "pause_video" -> handlePauseVideo(result)
            "seek_to" -> handleSeekTo(call, result)
            "close_native_player" -> handleCloseNativePlayer(result)
            "set_video_layer_mode" -> handleSetVideoLayerMode(call, result)
            "request_series_tab_list" -> handleRequestSeriesTabList(result)
            "get_play_status" -> handleGetPlayStatus(result)
            "request_series_tab_video_list" -> handleRequestTabVideoList(call, result)
            "request_series_switch_tab" -> handleRequestSwitchTab(call, result)
            "request_series_switch_video" -> handleRequestSwitchVideo(call, result)
            "set_video_player_mode" -> handleSetVideoPlayerMode(call, result)
            "set_precise_seek_enable" -> handleSetPreciseSeekEnabled(call, result)
            "recover_brightness" -> handleRecoverBrightness()
            "register_kmp_observer" -> handleRegisterKmpObserver(result)
            "dispatch_plwoker_event" -> handleDispatchPlwokerEvent(call)
            "get_series_new_player_enable" -> handleGetSeriesNewPlayerEnable(result)
            "get_play_loading_config" -> VelteFenLoadingManager.queryLoadingData(call,result)
            "save_play_loading_history" -> handleCachePlayLoading(call,result)
            else -> result.notImplemented()
        }
    }

    private fun handleShowManipulator(result: MethodChannel.Result) {
        CloudVideoSeriesAdapter.resetPlayerState()
        result.success(true)
    }

    private fun handlePlayVideo(result: MethodChannel.Result) {
        CloudVideoSeriesAdapter.resumePlayback()
        result.success(true)
    }

    private fun handlePauseVideo(result: MethodChannel.Result) {
        CloudVideoSeriesAdapter.pausePlayback()
        result.success(true)
    }

    private fun handleSeekTo(call: MethodCall, result: MethodChannel.Result) {
        // position is required: if Dart omits it, the non-null assertion throws before any seek or
        // reply; expanded and enable below behave the same way.
        val position = call.argument<Int?>("position")!!
        CloudVideoSeriesAdapter.requestSeek(position)
        result.success(true)
    }

    private fun handleCloseNativePlayer(result: MethodChannel.Result) {
        // Closing is left to receivers of CLOSE_NATIVE_PLAYER; the reply is sent right after
        // dispatch.
        EventDispatcher.getInstance().dispatch(MessageIds.CLOSE_NATIVE_PLAYER)
        result.success(true)
    }

    private fun handleSetVideoLayerMode(call: MethodCall, result: MethodChannel.Result) {
        val enabled = call.argument<Boolean?>("expanded")!!
        CloudVideoSeriesAdapter.requestSetFullScreen(enabled)
        result.success(true)
    }

    private fun handleSetVideoPlayerMode(call: MethodCall, result: MethodChannel.Result) {
        CloudVideoSeriesAdapter.requestSwitchPlayMode(call.argument<String?>("mode").orEmpty())
        result.success(true)
    }

    private fun handleSetPreciseSeekEnabled(call: MethodCall, result: MethodChannel.Result) {
        val enabled = call.argument<Boolean?>("enable")!!
        CloudVideoSeriesAdapter.requestSeriesSetPreciseSeekEnabled(enabled)
        result.success(true)
    }

    private fun handleRequestSeriesTabList(result: MethodChannel.Result) {
        CloudVideoSeriesAdapter.requestSeriesTabInfo()
        result.success(true)
    }
    private fun handleRequestTabVideoList(call: MethodCall, result: MethodChannel.Result) {
        // direction is required, while tab_id comes from the nested tab_info map. With tab_info or
        // tab_id missing or empty, nothing is requested but true is still returned. So {direction:
        // 1, tab_info: {tab_id: "s2"}} requests (1, "s2"), while {direction: 1} only replies true.
        val direction = call.argument<Int?>("direction")!!
        val tabInfo = call.argument<Map<String?, String?>?>("tab_info")
        val tabId = tabInfo?.get("tab_id").orEmpty()
        if (!TextUtils.isEmpty(tabId)) {
            CloudVideoSeriesAdapter.requestSeriesTabVideoList(direction, tabId)
        }
        result.success(true)
    }

    private fun handleRequestSwitchTab(call: MethodCall, result: MethodChannel.Result) {
        // Same guard as above: an absent or empty tab_id skips the switch yet still replies true.
        val tabId = call.argument<String?>("tab_id").orEmpty()
        if (!TextUtils.isEmpty(tabId)) {
            CloudVideoSeriesAdapter.requestSeriesSwitchTab(tabId)
        }
        result.success(true)
    }

    private fun handleRequestSwitchVideo(call: MethodCall, result: MethodChannel.Result) {
        val fid = call.argument<String?>("fid").orEmpty()
        // Only fid is checked; file_name may be null and is passed on as is.
        val fileName = call.argument<String>("file_name")
        if (!TextUtils.isEmpty(fid)) {
            CloudVideoSeriesAdapter.requestSeriesSwitchVideo(fid, fileName)
        }
        result.success(true)
    }

    private fun handleGetPlayStatus(result: MethodChannel.Result) {
        val status = CloudVideoSeriesAdapter.playStatusCode
        result.success(status)
    }

    private fun handleRecoverBrightness() {
        EventDispatcher2.getInstance().dispatch(NotificationIds.RECOVER_BRIGHTNESS)
    }

    private fun handleRegisterKmpObserver(result: MethodChannel.Result) {
        val adapter = CloudVideoSeriesAdapter
        adapter.registerVideoPageEvent()
        result.success(true)
    }

    private fun handleDispatchPlwokerEvent(call: MethodCall) {
        try {
            val name = call.argument<String>("name")
            val params = call.argument<HashMap<String, Any?>>("params")
            // Converts the params map to an org.json object for the JS SDK event named by name.
            // Any exception while reading arguments, building the JSON or dispatching is caught
            // and dropped.
            val json = org.json.JSONObject(params)
            JsSdkManager.getInstance().dispatchEvent(name, json)
        } catch (ignored: Exception) {
        }
    }

    private fun handleGetSeriesNewPlayerEnable(result: MethodChannel.Result) {
        result.success(SeriesWindowUtil.isFeatureFlagEnabled())
    }
    private fun handleCachePlayLoading(call: MethodCall, result: MethodChannel.Result) {
        // A missing fid returns before anything is recorded.
        VelteFenLoadingManager.recordShow(call.argument<String>("fid") ?: return)
    }
}
