/*
 * Prepares a shared Flutter engine ahead of use and then connects it to native features.
 * startWarmUp posts warmUpTask, which starts the Flutter loader and registers a Dart VM warm-up
 * callback; postFbTask then runs fbTask, which calls initCalraTro to configure
 * ForegroundDispatcher with a route, shell arguments and a page-open callback. setupChannels takes
 * the resulting FlutterEngine, marks it attached and registers every event channel, method channel
 * and plugin on its dart executor. Uptime stamps taken along this path are turned into the
 * durations exposed by timings, and all state-changing entry points assert the main looper.
 */
package com.alrivik.feature.flutter

import android.app.Application
import android.content.pm.ApplicationInfo
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.TextUtils
import account.flutter.login.LoginMethodHandler
import app.flutter.bridge.UserCenterMethodHandler
import app.cleaner.flutter.CacheStatManager
import app.cleaner.flutter.CleanEventChannel
import app.cleaner.flutter.CleanMethodCallHandler
import cleaner.EditContextBase
import app.cleaner.flutter.MediaChannelHandler
import app.cleaner.flutter.ScanEventChannel
import app.clouddrive.bridge.BiometricsPlugin
import app.clouddrive.bridge.TaskStateEventStream
import app.tellenor.TelleNorFileHandler
import app.clouddrive.jsapi.CloudVideoSeriesPlugin
import cms.PelreTo
import app.context2.AppContextHolder
import debug.Assert
import app.adrequest.DeeplinkRegistrar
import app.flutter.dev.FlutterDevMethodHandler
import message.EventDispatcher
import app.fileprovider.FileProviderPlugin
import app.fileprovider.FileScannerPlugin
import drarator.BizMethodHandler
import boost.ForegroundCallback
import boost.ForegroundConfig
import boost.ForegroundDispatcher
import boost.ForegroundEvent
import app.host.HostLocator
import app.camera2.BaseRetainListener
import hotpatch.PatchManager
import imageload.GlideImageLoader
import imageload.ImageLoadCallbackAdapter
import app.image4.ImageLoaderManager
import app.flutter.channel2.LicenceMethodChannelHandler
import app.flutter.channel.FlutterJsApiChannelHandler
import app.bridge5.LearnMethodCallHandler as LearnMethodHandler
import bass.image.ImageLoadState as LocalImageConfig
import navi.flutter.NaviDataChannelHandler
import flutter.events.FlutterEventBridge
import app.oblano.FormDataMethodCallHandler
import channel.FlutterChannelHandler
import shortcut.NewShortcutMethodHandler
import app.subtitle.SubtitleChannelHandler as VideoSelectSubtitleHandler
import app.flutter.toast.ToastChannelHandler
import app.usb.UsbEventHandler
import app.usb.UsbExtendPlugin
import bridge.flutter.NativeMethodHandler
import app.flutter.cdparams.CdParamsCallHandler
import stat2.StatMethodHandler as UtMethodHandler
import media.playback.CastMethodCallHandler
import media.playback.CoreChannelInvoker as PrimaryCastChannel
import media.playback.BizChannelInvoker as SecondaryCastChannel
import media.playback.VideoCastFlutterBizHandler
import app.message.MessageDispatcher
import wallpaper.WallpaperMethodHandler
import wpk.WpkMethodHandler
import com.uc.mirror.flutter.ProjFlutterPlugin
import com.uc.sdk.cms.CMSService
import com.alrivik.config.RuntimeSettings
import com.alrivik.feature.asr.AsrEventBridge
import com.alrivik.feature.asr.MethodChannelRouter
import com.alrivik.feature.audio.player.flutterchannel.AudioFlutterHandler
import com.alrivik.feature.audio.tts.flutter.TTSEventChannelHandler
import com.alrivik.feature.audio.tts.flutter.TTSMethodChannelHandler
import com.alrivik.feature.selsara.api.SelsaRaMethodHandler
import com.alrivik.feature.clouddrive.plugins.CloudDrivePlugin
import com.alrivik.feature.flutter.plugin.common.CommonDataSourceCallHandler
import com.alrivik.feature.flutter.plugin.contentprovider.ContentProviderPlugin
import com.alrivik.feature.flutter.plugin.db.DbBinaryChannelPlugin
import com.alrivik.feature.flutter.plugin.filemanager.FileManagerPlugin
import com.alrivik.feature.flutter.plugin.mtop.MTopPlugin
import com.alrivik.feature.flutter.plugin.webview.WebViewFlutterPlugin
import com.alrivik.feature.study.main.detector.image.FlutterImageChannelHandler
import com.alrivik.feature.study.main.detector.image.MeltaBexFlutterHandler
import com.alrivik.feature.ucache.UCacheInitializer
import com.alrivik.feature.webwindow.injection.jssdk.handler.JSApiBizHandler
import com.ucweb.common.util.SystemUtil
import commonplugin.CommonFlutterPlugin
import io.flutter.FlutterInjector
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.loader.FlutterLoader
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodChannel
import org.json.JSONObject
import java.io.File

/**
 * Only the singleton in InstanceHolder exists, so warmUpStarted, engineAttached and the timing
 * stamps are shared by every caller.
 */
class FlutterInitTask private constructor() {

    // 是否添加 WCG 渲染参数
    @Volatile
    private var wcgSurfaceViewEnabled = false

    // 当前是否已经开始预初始化
    @Volatile
    @get:JvmName("isWarmUpStarted")
    var warmUpStarted = false
        private set

    // 当前预初始化阶段是否已经结束，引擎通道注册完成即代表预初始化流程结束
    @Volatile
    @get:JvmName("isEngineAttached")
    var engineAttached = false
        private set

    /**
     * Always initializes UCacheInitializer, even after attachment; the engine configuration in
     * initCalraTro only runs while engineAttached is false, so calls after setupChannels skip it.
     */
    fun onPreloadRequested() {
        Assert.assertTrue(Looper.myLooper() == Looper.getMainLooper())
        UCacheInitializer.getInstance().initialize()
        if (!engineAttached) { // 引擎尚未完成绑定时才初始化
            initCalraTro()
        }
    }

    // 启动预初始化
    fun startWarmUp() {
        Assert.assertTrue(Looper.myLooper() == Looper.getMainLooper())

        // Both flags guard the post: once warm-up has started, or the engine is already attached,
        // repeated calls do nothing.
        if (!engineAttached && !warmUpStarted) {
            warmUpStartUptime = SystemClock.uptimeMillis()
            // Wall-clock time rather than uptime, because the first-draw stamp it subtracts is a
            // currentTimeMillis value.
            firstDrawCost = System.currentTimeMillis() - RuntimeSettings.sFirstDrawTimeMillis
            Handler(Looper.getMainLooper()).post(warmUpTask)
            // Set after posting, which is safe only because the task runs later on this same main
            // looper and reads the flag then.
            warmUpStarted = true
        }
    }

    /**
     * Returns false on API 23 (Build.VERSION_CODES.M), and the CMS switch defaults to "0", so
     * warm-up stays off unless "cms_cd_flutter_warmup" is explicitly "1"; it is also false once
     * warm-up has started or the engine is attached.
     */
    fun shouldWarmUp(): Boolean {
        return (Build.VERSION.SDK_INT != Build.VERSION_CODES.M
                && CMSService.getInstance().getParamConfig("cms_cd_flutter_warmup", "0") == "1")
                && !warmUpStarted
                && !engineAttached
    }

    /**
     * Called from fbTask, initBridge and onPreloadRequested; it rebuilds shell args with
     * buildEngineArgs, so CMS switches are read again here rather than reused from warm-up.
     */
    private fun initCalraTro() {
        Assert.assertTrue(Looper.myLooper() == Looper.getMainLooper())

        // Debug mode follows the FLAG_DEBUGGABLE bit of the running application, not a build
        // constant.
        val isDebugMode =
            ((AppContextHolder.getAppContext() as Application).applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
        val flutterEngineMgr = ForegroundDispatcher.getInstance()
        val builder = ForegroundConfig.Builder()
        builder.setInitialRoute(FlutterUtil.buildDeepLinkParams("/"))
        builder.setDebugMode(isDebugMode)
        builder.setEnabled(true)
        builder.setShellArgs(buildEngineArgs().toTypedArray())
        flutterEngineMgr.setup(
            AppContextHolder.getAppContext() as Application,
            object : ForegroundCallback {
                // A null event makes event!! throw, which the outer catch swallows, so such events
                // open nothing.
                override fun onEvent(event: ForegroundEvent?) {
                    try {
                        var url = ""
                        // Only a String "url" parameter is used; any other type leaves url empty
                        // and the event is ignored.
                        if (event!!.getParams().get("url") is String) {
                            url = event.getParams().get("url").toString()
                        }
                        if (!TextUtils.isEmpty(url)) {
                            val uid = event.getUniqueId()
                            // For URLs accepted by isQkUrl with a non-empty unique id, the id is
                            // added as a query parameter unless one is already present; for
                            // example "…?a=1" with id "u7" becomes "…?a=1&unique_id=u7".
                            if (!TextUtils.isEmpty(url) && (DeeplinkRegistrar.getInstance() as DeeplinkRegistrar).isQkUrl(url) && !TextUtils.isEmpty(uid)) {
                                try {
                                    val uri = Uri.parse(url)
                                    url = if (uri.getQueryParameter("unique_id") == null) {
                                        uri.buildUpon().appendQueryParameter("unique_id", uid).toString()
                                    } else {
                                        uri.toString()
                                    }
                                } catch (_: Exception) { }
                            }
                            // The params are wrapped in a JSONObject and "url" is then
                            // overwritten, so the page receives every original parameter plus the
                            // possibly rewritten url.
                            val jsonParam = JSONObject(event.getParams())
                            jsonParam.put("url", url)
                            JSApiBizHandler.openPage(null, jsonParam)
                        }
                    } catch (_: Exception) { }
                }
            },
            FlutterCallbackAdapter(this),
            builder.build()
        )

        // 图片加载相关
        ImageLoaderManager.getInstance().setListener(GlideImageLoader())
        // Clearing this after setup makes a still-queued warmUpTask skip VM initialization, as its
        // own comment describes.
        warmUpStarted = false
    }

    /**
     * 获取预初始化执行过程的时间统计信息
     * @return 预初始化过程的时间节点信息，可识别的key有：start_time、sync_time、vm_time、fb_start_time、
     * fb_end_time、fb_callback_end_time、total
     */
    val timings: Map<String, String>
        get() {
            if (timeStats == null) {
                timeStats = HashMap()
            }
            val stats = timeStats!!
            val none = "0"
            // Example: warm-up requested at uptime 1000 and VM init started at 1040 gives
            // start_time "40".
            stats["start_time"] = if (vmInitStartUptime > 0) (vmInitStartUptime - warmUpStartUptime).toString() else none
            stats["sync_time"] = if (syncEndUptime > 0) (syncEndUptime - vmInitStartUptime).toString() else none
            stats["vm_time"] = if (vmReadyUptime > 0) (vmReadyUptime - vmInitStartUptime).toString() else none
            // Measured from VM readiness to the start of fbTask, i.e. the wait between the VM
            // callback and engine setup.
            stats["fb_start_time"] = if (fbStartUptime > 0) (fbStartUptime - vmReadyUptime).toString() else none
            stats["fb_end_time"] = if (fbEndUptime > 0) (fbEndUptime - fbStartUptime).toString() else none
            // Both this and total end at the moment setupChannels began, not when fbTask finished.
            stats["fb_callback_end_time"] =
                if (fbCallbackEndUptime > 0) (fbCallbackEndUptime - fbStartUptime).toString() else none
            stats["total"] = if (fbCallbackEndUptime > 0) (fbCallbackEndUptime - vmInitStartUptime).toString() else none
            return stats
        }

    private var timeStats: HashMap<String, String>? = null // 时间统计结果缓存
    private var warmUpStartUptime: Long = 0 // 预初始化起始时间
    private var vmInitStartUptime: Long = 0 // vm.startInitialization 开始时间
    private var syncEndUptime: Long = 0 // vm 初始化同步调用结束时间
    private var vmReadyUptime: Long = 0 // vm 初始化结束时间
    private var fbStartUptime: Long = 0 // CalraTro 初始化开始时间
    private var fbEndUptime: Long = 0 // CalraTro 初始化结束时间
    /**
     * Stamped at the top of setupChannels.
     */
    private var fbCallbackEndUptime: Long = 0 // 引擎通道注册开始时间
    /**
     * Difference between the warm-up request and the first-draw time in RuntimeSettings.
     */
    var firstDrawCost: Long = 0 // 启动预初始化时距首帧绘制的耗时
        private set


    /**
     * Runs as a posted task after startWarmUp; it checks warmUpStarted again because
     * initCalraTro may have cleared it before this runs, in which case the VM warm-up is
     * skipped.
     */
    private val warmUpTask = Runnable {
        // Only initializes the loader and the VM; no engine is created here.
        Assert.assertTrue(Looper.myLooper() == Looper.getMainLooper())
        // 只初始化VM
        if (warmUpStarted) {
            vmInitStartUptime = SystemClock.uptimeMillis()
            val loader = FlutterInjector.instance().flutterLoader()
            // Loader initialization is started synchronously; ensureInitializationCompleteAsync
            // then finishes it off the caller with the same shell args used later, and its
            // completion runnable is empty because readiness is reported through the warm-up
            // callback instead.
            loader.startInitialization(AppContextHolder.getAppContext())
            val finalArgs = buildEngineArgs()

            loader.ensureInitializationCompleteAsync(
                AppContextHolder.getAppContext(),
                finalArgs.toTypedArray(),
                Handler(Looper.getMainLooper()),
                Runnable { })

            // The callback gets this instance and is registered with a main-looper handler, so
            // whatever it calls here runs on the main thread.
            FlutterLoader.registerWarmUpDartVMCallback(
                Handler(Looper.getMainLooper()),
                WarmUpDartVmCallback(this@FlutterInitTask)
            )
            // Marks the end of the synchronous part only; sync_time in timings is this minus
            // vmInitStartUptime.
            syncEndUptime = SystemClock.uptimeMillis()
        }
    }

    /**
     * Internal hooks: the first records the VM-ready stamp used by vm_time and fb_start_time, the
     * second queues fbTask on the main looper.
     */
    internal fun setVmReadyUptime(uptime: Long) { this.vmReadyUptime = uptime }
    internal fun postFbTask() { Handler(Looper.getMainLooper()).post(fbTask) }

    /** Java face of fbTask's steps: its start stamp, and the bridge setup it then runs. */
    fun setFbStartUptime(uptime: Long) { this.fbStartUptime = uptime }
    /**
     * Runs the same configuration as fbTask but without stamping fbEndUptime.
     */
    fun initBridge() { initCalraTro() }

    /**
     * fbEndUptime brackets only initCalraTro, giving fb_end_time in timings.
     */
    private val fbTask = Runnable {
        fbStartUptime = SystemClock.uptimeMillis()
        initCalraTro()
        fbEndUptime = SystemClock.uptimeMillis()
    }

    /**
     * Returns the flags handed to both the warm-up loader and ForegroundConfig, built fresh on
     * every call.
     */
    private fun buildEngineArgs(): List<String> {
        val args: MutableList<String> = ArrayList()
        args.add("--user-authorizatile-zwaa=n+yhCwOLBvvMJkxgSHuzhjFeTLa5Av3kmP7kLqotnCAScjjSko8/5d+t0RBfiUmsZa0NjxpUv6OIYQrtev+AIJ1IPVFksp022hZkzr+cDRLpOFHObeSe6F1U7vFqvRLPoP1NjE3R7S1pNb+ndKvqzFwuJR3Gj9vaHhZOE+fTkt7WC0igrBPJQMbsDQv5mleCIDMqKPxfeay/OM/HkL4rBAPVPqoeWKU6pFcNsgJD1Y29RsCnT/3G6qnXVFpnNS6fy1+Kpf51TYZiSlUip6aRWu8JXaVbRH8mM8jP3D3AcmeN23GcNexgKDlbdjYf9P+dvoe+TFLlJRznXI0eOAXonD==")
        args.add("--warm-up-dart-vm")

        // The WCG flag is considered only when the CMS switch "flutter_wcg_sfc_vw_sw" (default on)
        // and the surface-view preference (default true) both hold.
        if (("1" == CMSService.getInstance().getParamConfig("flutter_wcg_sfc_vw_sw", "1")) && PelreTo.getBoolean("flutter_use_surface_view", true)) {
            // The block-list switch is checked first and wins: with both lists set to "1" the
            // result is false; with neither set, wcgSurfaceViewEnabled keeps its earlier value,
            // which starts as false.
            if ("1" == CMSService.getInstance().getParamConfig("flutter_wcg_sfc_vw_bk_lst", "0")) {
                wcgSurfaceViewEnabled = false
            } else if ("1" == CMSService.getInstance().getParamConfig("flutter_wcg_sfc_vw_wh_lst", "0")) {
                wcgSurfaceViewEnabled = true
            }
            if (wcgSurfaceViewEnabled) {
                args.add("--wcg-params=1,0,1,0,0,0,0,0,0,0,0,1,1")
            }
        }

        val defValue = "1"
        // JIT flag is on by default and only dropped when the CMS value is something other than
        // "1".
        var enableAionJit = defValue == CMSService.getInstance().getParamConfig("cms_flutter_aion_jit_switch", "1")
        if (enableAionJit) {
            args.add("--enable-aion-jit")
        }

        // The ABI folder follows the process bitness, so a 64-bit process looks under arm64-v8a.
        val supportedAbi = if (SystemUtil.is64Bit()) "arm64-v8a" else "armeabi-v7a"
        val appModeProvider = PatchManager.getInstance(AppContextHolder.getAppContext())
        // When a hot patch is enabled and loaded, its AOT library path is
        // "<installDir>/lib/lib/<abi>/libapp.so"; the argument is added only if that file exists,
        // otherwise the engine uses its default library.
        if (appModeProvider.isEnabled() && appModeProvider.isPatchLoaded()) {
            val patch = appModeProvider.getCurrentPatch()
            if (patch != null) {
                val file = File(patch.installDir + "/lib/lib/" + supportedAbi + "/libapp.so")
                if (file.exists()) {
                    val arg = "--aot-shared-library-name=$file"
                    args.add(arg)
                }
            }
        }
        return args
    }

    /**
     * Must run before Dart code uses any of these channels; names are matched by string with the
     * Dart side, so renaming one here breaks that feature silently.
     */
    fun setupChannels(ffe: FlutterEngine) {
        // Set first, so onPreloadRequested, startWarmUp and shouldWarmUp stop acting as soon as
        // registration begins.
        engineAttached = true
        fbCallbackEndUptime = SystemClock.uptimeMillis()
        // event channels
        EventChannel(ffe.dartExecutor, "com.bririlin.flutter/event/notification").setStreamHandler(FlutterEventBridge.getInstance())
        EventChannel(ffe.dartExecutor, "com.bririlin.flutter/event/cleaner").setStreamHandler(CleanEventChannel.getInstance())
        EventChannel(ffe.dartExecutor, "com.bririlin.flutter/event/media_cleaner").setStreamHandler(CacheStatManager.getInstance())
        EventChannel(ffe.dartExecutor, "com.bririlin.flutter/event/third_app_cleaner").setStreamHandler(ScanEventChannel.getInstance())
        // 云盘事件通知
        EventChannel(ffe.dartExecutor, "com.bririlin.flutter/event/clouddrive")
            .setStreamHandler(TaskStateEventStream.getInstance())
        // 音频播放相关的事件回调
        val ttsEventChannel = EventChannel(ffe.dartExecutor, "com.bririlin.flutter/event/tts_player")
        ttsEventChannel.setStreamHandler(TTSEventChannelHandler.getInstance())
        EventChannel(ffe.dartExecutor, QKASR_NOTE_EVENT_CHANNEL_NAME).setStreamHandler(AsrEventBridge.getInstance())
        EventChannel(ffe.dartExecutor,"com.bririlin.flutter/event/usbExtend").setStreamHandler(UsbEventHandler.getInstance())

        // method channels
        MethodChannel(ffe.dartExecutor, "com.bririlin.flutter/method/jsapi").setMethodCallHandler(FlutterJsApiChannelHandler())
        MethodChannel(ffe.dartExecutor, "com.bririlin.flutter/method/ut").setMethodCallHandler(UtMethodHandler())
        MethodChannel(ffe.dartExecutor, "com.bririlin.flutter/method/performance").setMethodCallHandler(FlutterChannelHandler.getInstance())
        MethodChannel(ffe.dartExecutor, "com.bririlin.flutter/method/plusnavi").setMethodCallHandler(NaviDataChannelHandler())
        MethodChannel(ffe.dartExecutor, "com.bririlin.flutter/method/toast").setMethodCallHandler(ToastChannelHandler())
        MethodChannel(ffe.dartExecutor, "com.bririlin.flutter/method/flutterbox").setMethodCallHandler(BizMethodHandler())
        MethodChannel(ffe.dartExecutor, "com.bririlin.flutter/method/us").setMethodCallHandler(CdParamsCallHandler())
        MethodChannel(ffe.dartExecutor, "com.bririlin.flutter/method/wallpaper").setMethodCallHandler(WallpaperMethodHandler())
        MethodChannel(ffe.dartExecutor, "com.bririlin.flutter/method/videolist").setMethodCallHandler(MessageDispatcher.getInstance().createHandler())
        MethodChannel(ffe.dartExecutor, "com.bririlin.flutter/method/tellenor").setMethodCallHandler(TelleNorFileHandler())
        MethodChannel(ffe.dartExecutor, "com.bririlin.flutter/method/dataSource").setMethodCallHandler(CommonDataSourceCallHandler())
        MethodChannel(ffe.dartExecutor, "com.bririlin.flutter/method/action").setMethodCallHandler(UserCenterMethodHandler())
        MethodChannel(ffe.dartExecutor, "com.bririlin.flutter/method/accounthistory").setMethodCallHandler(LoginMethodHandler())
        MethodChannel(ffe.dartExecutor, "com.bririlin.flutter/method/cleaner").setMethodCallHandler(CleanMethodCallHandler())
        MethodChannel(ffe.dartExecutor, "com.bririlin.flutter/method/media_cleaner").setMethodCallHandler(MediaChannelHandler())
        MethodChannel(ffe.dartExecutor, "com.bririlin.flutter/method/third_app_cleaner").setMethodCallHandler(EditContextBase())
        MethodChannel(ffe.dartExecutor, "com.bririlin.flutter/method/learn").setMethodCallHandler(LearnMethodHandler())
        MethodChannel(ffe.dartExecutor, "com.bririlin.flutter/method/wpk").setMethodCallHandler(WpkMethodHandler())
        MethodChannel(ffe.dartExecutor, "com.bririlin.flutter/method/usercenter").setMethodCallHandler(NativeMethodHandler())
        MethodChannel(ffe.dartExecutor, "com.bririlin.flutter/method/newshortcut").setMethodCallHandler(NewShortcutMethodHandler())
        MethodChannel(ffe.dartExecutor, "com.bririlin.flutter/method/tts_player").setMethodCallHandler(TTSMethodChannelHandler())

        MethodChannel(ffe.dartExecutor, QK_ASR_METHOD_NAME).setMethodCallHandler(MethodChannelRouter())

        MethodChannel(ffe.dartExecutor, "com.bririlin.flutter/method/passwordbox").setMethodCallHandler(FormDataMethodCallHandler())
        MethodChannel(ffe.dartExecutor, "com.bririlin.flutter/method/usbExtend").setMethodCallHandler(
            UsbExtendPlugin()
        )
        MethodChannel(ffe.dartExecutor, "com.bririlin.flutter/method/video_select_subtitle").setMethodCallHandler(
            VideoSelectSubtitleHandler()
        )
        // 要求宿主的 flutter 模块为 BaseRetainListener 实现
        HostLocator.getInstance().flutter as BaseRetainListener
        MethodChannel(ffe.dartExecutor, "com.bririlin.flutter/method/camera_assets").setMethodCallHandler(
            SelsaRaMethodHandler()
        )
        MethodChannel(ffe.dartExecutor, "com.bririlin.flutter/method/camera_infofolder").setMethodCallHandler(
            LicenceMethodChannelHandler()
        )
        MethodChannel(ffe.dartExecutor, "com.bririlin.flutter/method/scan_king").setMethodCallHandler(
                                                                                MeltaBexFlutterHandler())
        MethodChannel(ffe.dartExecutor, "com.bririlin.flutter/method/image_picker").setMethodCallHandler(FlutterImageChannelHandler())

        AudioFlutterHandler.getInstance().register(ffe.dartExecutor)
        EventDispatcher.getInstance().register(ffe.dartExecutor)
        //video cast
        val castChannel = MethodChannel(ffe.dartExecutor,"com.bririlin.flutter/method/videocast")
        val castBizChannel = MethodChannel(ffe.dartExecutor,"uc.flutter/videocast/biz")
        // Each assignment below is preceded by the same create-if-missing step, so the plugin
        // exists no matter which instance is already set.
        ProjFlutterPlugin.getInstance()?: ProjFlutterPlugin.setInstance(ProjFlutterPlugin())
        ProjFlutterPlugin.getInstance()!!.let { cast-> cast.methodChannel = PrimaryCastChannel(castChannel) }
        ProjFlutterPlugin.getInstance()?: ProjFlutterPlugin.setInstance(ProjFlutterPlugin())
        ProjFlutterPlugin.getInstance()!!.let { cast-> cast.secondaryChannel = SecondaryCastChannel(castBizChannel) }
        val castMethodCallHandler = CastMethodCallHandler()
        castChannel.setMethodCallHandler(castMethodCallHandler)
        castBizChannel.setMethodCallHandler(castMethodCallHandler)
        //加一层fallback的兼容
        ProjFlutterPlugin.getInstance()?: ProjFlutterPlugin.setInstance(ProjFlutterPlugin())
        // Sets the plugin's fallbackHandler to a VideoCastFlutterBizHandler.
        ProjFlutterPlugin.getInstance()!!.fallbackHandler = VideoCastFlutterBizHandler()
        // 插件注册
        ffe.getPlugins().add(MTopPlugin())
        ffe.getPlugins().add(WebViewFlutterPlugin())
        ffe.getPlugins().add(ContentProviderPlugin())
        ffe.getPlugins().add(FileManagerPlugin())
        ffe.getPlugins().add(CommonFlutterPlugin())
        ffe.getPlugins().add(FileProviderPlugin())
        ffe.getPlugins().add(FileScannerPlugin())
        ffe.getPlugins().add(CloudDrivePlugin())
        ffe.getPlugins().add(FlutterDevMethodHandler())
        ffe.getPlugins().add(BiometricsPlugin())
        ffe.getPlugins().add(DbBinaryChannelPlugin())
        ffe.getPlugins().add(CloudVideoSeriesPlugin())
        // 本地图片缩略图配置
        LocalImageConfig.sLoadingCount = CMSService.getInstance().getParamConfig("cms_flutter_local_image_thumb_type", "0").toInt()
        LocalImageConfig.sCallback = ImageLoadCallbackAdapter()
        // 触发 CalraTro 单例初始化
        FlutterViewRegistry.getInstance()
    }

    companion object {
        private const val QKASR_NOTE_EVENT_CHANNEL_NAME = "com.bririlin.flutter/event/qk_asr_note"
        private const val QK_ASR_METHOD_NAME = "com.bririlin.flutter/method/qk_asr_note"
        /**
         * 返回全局单例
         */
        @JvmStatic
        val instance: FlutterInitTask
            get() = InstanceHolder.instance
    }

    /**
     * A Kotlin object is initialized on first access, so the FlutterInitTask is created lazily and
     * exactly once.
     */
    object InstanceHolder {
        @JvmField
        val instance = FlutterInitTask()
    }
}
