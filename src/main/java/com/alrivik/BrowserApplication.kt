/*
 * Acts as the Tinker ApplicationLike delegate that decides, process by process, how much startup
 * work runs, and fills the global holders that the rest of the app reads. onBaseContextAttached
 * runs first. It stores the context, installs MultiDex and sorts the process into isolated,
 * skipped, safe-mode or normal. For normal processes it also installs Qigsaw split loading and
 * encryption, and records the process name and main-process flag in RuntimeSettings. onCreate
 * reads those RuntimeSettings flags to return early for the special processes; otherwise it
 * bootstraps the app, the launcher and split loading. initActivityLifeCycle is called last and
 * needs the host holders that initAS and initSK set earlier.
 */
package com.alrivik

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.util.Log
import androidx.multidex.MultiDex
import app.context2.ActivityTracker
import app.context2.AppContextHolder
import app.context2.Logger2
import app.bundle.download.SplitDownloader
import app.chat.core.ChatModuleHolder
import com.iqiyi.android.qigsaw.core.Qigsaw
import com.iqiyi.android.qigsaw.core.SplitConfiguration
import com.iqiyi.android.qigsaw.core.splitload.d_2
import com.mpaas.project.aar.convert.converter.FinalR
import com.elravo.api.NoahSdk
import com.elravo.plugin.SdkLoadModuleEnity
import com.bririlin.scank.SK
import com.tencent.tinker.entry.ApplicationLike
import com.tencent.tinker.loader.shareutil.ShareTinkerInternals
import com.uc.apollo.widget.VideoView
import com.uc.channelsdk.activation.export.UCLinkMonitor
import com.uc.encrypt.EncryptHelper
import com.uc.encrypt.EncryptModel
import com.uc.platform.base.util.ProcessUtils
import com.uc.platform.privacy.api.PrivacyProviderInitializer
import com.uc.sdk.ulog.ULog
import com.uc.tinker.upgrade.TinkerManager
import com.alrivik.bundle.SevenZipDecompressor
import com.alrivik.bundle.SplitBundleHelper
import com.alrivik.business.channel.QuarkLinkMonitorHelper
import com.alrivik.business.crashsdk.CrashSDKWrapper
import com.alrivik.business.stat.UtBootStatHelper
import com.alrivik.business.stat.UtdidProvider
import com.alrivik.chat.qk_export.QKChatImpl
import com.alrivik.config.ReleaseConfig
import com.alrivik.config.RuntimeSettings
import com.alrivik.feature.ad.noah.NoahSDKInit
import com.alrivik.feature.aichat.AiChatServices
import com.alrivik.startup.QuarkLauncher
import com.alrivik.startup.StartUpBenchmark
import com.alrivik.startup.trace.AppLaunchTraceHelper
import com.alrivik.ui.toast.ToastManager
import com.alrivik.util.AppBootstrap
import com.ucweb.common.util.thread.ThreadManager
import widget.install.DesktopWidgetManager
import extrainit.ExtraInitializer
import app.bridge2.FeatureFlags
import app.host.HostLocator
import app.host.HostProvider
import app.main.AppServices
import hugo.weaving.DebugLog
import metadata.MetaDataBuilder
import app.perf.PerfMonitor
import app.prefs2.PrefsUtil
import app.privacy.PrivacyDisclaimer
import app.safemode.recovery.SafeModeManager
import safemode.SafeModeStats
import security.SecurityKeyProvider
import app.servicelocator.ServiceLocator
import splitenv.SplitEnvironment
import app.dex.split.SplitLog
import app.telvezo.SplitExtractReporter
import app.telvezo.SplitInstallReporter
import app.telvezo.SplitLoadReporter
import app.telvezo.SplitLogPrinter
import app.telvezo.SplitUninstallReporter
import app.telvezo.SplitUpdateReporter
import app.telvezo.SplitVersionListener
import util.StringUtils
import upgrade.UpgradeStateHelper

/**
 * All constructor arguments go unchanged to ApplicationLike; mApplication is also kept so it can
 * be handed to AppContextHolder and the crash SDK before onCreate.
 */
class BrowserApplication(
    private val mApplication: Application,
    tinkerFlags: Int,
    tinkerLoadVerifyFlag: Boolean,
    applicationStartElapsedTime: Long,
    applicationStartMillisTime: Long,
    tinkerResultIntent: Intent
) : ApplicationLike(
    mApplication,
    tinkerFlags,
    tinkerLoadVerifyFlag,
    applicationStartElapsedTime,
    applicationStartMillisTime,
    tinkerResultIntent
) {

    companion object {
        private const val TAG = "BrowserApplication"
    }

    /**
     * Uses the Application held by ApplicationLike, not the base context passed to
     * onBaseContextAttached.
     */
    private fun getApplicationContext(): Context {
        return application.applicationContext
    }

    /**
     * Sets an AppServices instance, made through its no-arg constructor by reflection, as the
     * HostProvider host, but only if no host is set yet. A failure is only logged and leaves the
     * host unset, which matters because initActivityLifeCycle later calls HostProvider.getHost().
     */
    private fun initAS() {
        try {
            if (HostProvider.isHostSet()) {
                return
            }
            HostProvider.setHost(AppServices::class.java.newInstance())
        } catch (e: Exception) {
            Logger2.logException("", e)
        }
    }

    /**
     * Registers the boot-stat lifecycle callbacks and the ActivityTracker, then adds three
     * listeners in this order: HostLocator's, HostProvider's and a local one. This only works
     * after initSK and initAS have filled both holders.
     */
    private fun initActivityLifeCycle() {
        application.registerActivityLifecycleCallbacks(UtBootStatHelper.getActivityLifecycleCallbacks())
        ActivityTracker.getInstance().register(application)
        ActivityTracker.getInstance().addListener(HostLocator.getInstance().getAppStateListener())
        ActivityTracker.getInstance().addListener(HostProvider.getHost().getAppStateListener())
        ActivityTracker.getInstance().addListener(object : ActivityTracker.AppStateListener {
            override fun onActivityDestroyed(activity: Activity) {
                ToastManager.clearInstanceByContext(activity)
            }

            override fun onForegroundStateChanged(isForeground: Boolean) {
                ULog.i("BrowserApplication", "onForegroundStateChanged isForeground = [$isForeground]")
                Log.e("BrowserApplication", "onForegroundStateChanged isForeground=$isForeground, quarkid=${UtdidProvider.getUtdid(true)}")
                // Video resume or pause is posted with a 100 ms delay instead of running inside
                // the callback, and any exception from VideoView is swallowed inside the runnable.
                ThreadManager.postDelayed(2, object : ThreadManager.StartUpRunnable() {
                    override fun getName() = "ForegroundStateChanged"
                    override fun run() {
                        try {
                            if (isForeground) {
                                VideoView.onActivityResume()
                            } else {
                                VideoView.onActivityPause()
                            }
                        } catch (e: Exception) {}
                    }
                }, 100)
            }

            override fun onTopActivityChanged(activity: Activity?) {
                // 切换前台Activity时清除ToastManager实例，并用新的前台Activity重新初始化
                ToastManager.clearInstance()
                ToastManager.init(activity)
            }
        })
    }

    /**
     * Sets the chat provider once and registers AI chat services only on that first assignment. If
     * the provider was already set, or newInstance throws, registerServices is not called.
     */
    private fun initChat() {

        try {
            if (ChatModuleHolder.moduleProvider != null) {
                return
            }
            ChatModuleHolder.moduleProvider = QKChatImpl::class.java.newInstance()
            AiChatServices.registerServices()
        } catch (e: Exception) {
            Logger2.logException("", e)
        }
    }

    /**
     * Follows the same set-once pattern as initAS, for HostLocator with an SK instance.
     */
    private fun initSK() {
        try {
            if (HostLocator.isSet()) {
                return
            }
            HostLocator.setInstance(SK::class.java.newInstance())
        } catch (e: Exception) {
            Logger2.logException("", e)
        }
    }

    /**
     * On every call it gives the Resources resolved by ApplicationLike to Qigsaw, then returns the
     * result of a second super call.
     */
    override fun getResources(superResources: Resources): Resources {
        Qigsaw.onApplicationGetResources(super.getResources(superResources))
        return super.getResources(superResources)
    }

    /**
     * Runs before onCreate, and the flags it leaves in RuntimeSettings decide how far onCreate
     * goes. The outer catch swallows any Throwable, so the launch trace at the end is still
     * reported unless one of the early returns was taken.
     */
    override fun onBaseContextAttached(context: Context) {
        super.onBaseContextAttached(context)
        try {
            AppContextHolder.setContext(context)
            AppContextHolder.setApplication(mApplication)
            DesktopWidgetManager.setApplicationContext(context)
            MultiDex.install(context)
            ServiceLocator.register(Context::class.java, context)
            // isolated进程的uid对100000取模后落在99000..99999之间
            var processName: String? = ""
            try {
                // For example, uid 1099005 % 100000 = 99005 lies in the range, so the process is
                // isolated; uid 10123 gives 10123, so it is not.
                val uid = android.os.Process.myUid() % 100000
                RuntimeSettings.sIsIsolateProcess =
                    uid in 99000..99999
                // Isolated or skipped processes only get the crash SDK and return, skipping
                // Tinker, Qigsaw and process-name setup; onCreate then returns at once for them as
                // well.
                if (RuntimeSettings.sIsIsolateProcess || MetaDataBuilder.shouldSkipInit(
                        context
                    )
                ) {
                    CrashSDKWrapper.init(mApplication, true)
                    return
                }
            } catch (e: Exception) {
                Log.e(TAG, "onBaseContextAttached: ", e)
            }
            // A safe-mode process starts the crash SDK according to privacy consent. Without
            // consent it sets a flag so custom crash info is updated once the license is accepted.
            // It then returns before any split or encryption setup, and onCreate also returns for
            // this process.
            if (SafeModeManager.isSafeModeProcess()) {
                val hasPrivacyAccepted = PrivacyDisclaimer.isAgreed(mApplication)
                RuntimeSettings.sNeedUpdateCrashSDKCustomInfoAfterLicenseAccept =
                    !hasPrivacyAccepted
                CrashSDKWrapper.init(mApplication, hasPrivacyAccepted)
                SafeModeManager.startSafeModeMonitor(context)
                SafeModeStats.report("ignoreForSafeModeProcess")
                return
            }
            Logger2.setDebugEnabled(ReleaseConfig.isTestOrUnofficialRelease())
            PrefsUtil.init(context)
            StartUpBenchmark.onAttachBegin()
            // Picks the native library ABI folder from the 64-bit check: arm64-v8a when true,
            // armeabi-v7a otherwise.
            TinkerManager.loadNativeLibraryAbi(
                this,
                if (SplitEnvironment.is64Bit(context)) "arm64-v8a" else "armeabi-v7a"
            )

            System.currentTimeMillis()
            // SplitLog gets its printer while the configuration is built, before Qigsaw.install;
            // the load, install, uninstall, version and update reporters each receive the base
            // context.
            val qigsawConfig = SplitConfiguration.newBuilder().apply {
                p(1)
                k(SplitBundleHelper.processSuffixes)
                SplitLog.setLogger(SplitLogPrinter())
                s(false)
                n(SplitLoadReporter(context))
                l(SplitInstallReporter(context))
                q(SplitUninstallReporter(context))
                r(SplitVersionListener(context))
                o(SplitUpdateReporter(context))
                m(SplitExtractReporter())
            }.build()
            // Qigsaw has to be installed here, in the attach phase, before
            // Qigsaw.onApplicationCreated runs in onCreate.
            Qigsaw.install(
                application,
                SplitDownloader(),
                SevenZipDecompressor(),
                qigsawConfig
            )
            // EncryptModel is started in every normal process, while
            // EncryptHelper.initializeSecurity below runs only in the main process after privacy
            // consent.
            EncryptModel.getInstance().init(SecurityKeyProvider.getAuthCode())
            try {
                RuntimeSettings.sProcessName = ShareTinkerInternals.getProcessName(context)
                processName = RuntimeSettings.sProcessName
                // Only a process whose name equals the package name counts as main; any other
                // name, such as the package name with a suffix, does not.
                RuntimeSettings.sIsMainProcess = context.packageName == processName
                RuntimeSettings.sProcessAttachTimeMillis = System.currentTimeMillis()
                // These three run in every process that gets this far, and each does nothing if
                // its holder is already set.
                initAS()
                initSK()
                initChat()
                UpgradeStateHelper.getInstance().init()
                if (RuntimeSettings.sIsMainProcess) { // 只在主进程中，合规后执行安全组件初始化
                    if (PrivacyDisclaimer.isAgreed(context)) {
                        EncryptHelper.initializeSecurity(context, SecurityKeyProvider.getAuthCode(), (1).toByte())
                    }
                }
                ProcessUtils.setCurrentProcessName(RuntimeSettings.sProcessName)
                ProcessUtils.setIsMainProcess(RuntimeSettings.sIsMainProcess)

                // A blank process name is treated as isolated, so onCreate returns right away.
                if (StringUtils.isBlank(processName)) {
                    RuntimeSettings.sIsIsolateProcess = true
                }
                System.currentTimeMillis()
            } catch (e: Throwable) {
                // If anything here fails, the process is marked isolated with an empty name, so
                // onCreate does nothing in it.
                RuntimeSettings.sIsIsolateProcess = true
                RuntimeSettings.sProcessName = ""
            }
        } catch (ignored: Throwable) {
        }
        AppLaunchTraceHelper.reportRootTrace(
            "content_provider",
            AppLaunchTraceHelper.threadInfoMap()
        )
    }

    @DebugLog
    override fun onCreate() {
        // The same two checks as in onBaseContextAttached, but shouldSkipInit is evaluated again,
        // here with mApplication.
        if (RuntimeSettings.sIsIsolateProcess
            || MetaDataBuilder.shouldSkipInit(mApplication)
        ) {
            return
        }
        if (SafeModeManager.isSafeModeProcess()) {
            return
        }
        StartUpBenchmark.onCreateBegin()
        AppBootstrap.initApp(getApplicationContext(), application)
        // ExtraInitializer runs only when the feature flag is on and this is the main process, and
        // only after AppBootstrap.initApp.
        if (FeatureFlags.enabled && RuntimeSettings.sIsMainProcess) {
            ExtraInitializer.init(application)
        }
        val applyLinkState = QuarkLinkMonitorHelper.STATE_NONE
        if (RuntimeSettings.sIsMainProcess) {
            UCLinkMonitor.getInstance().onApplicationCreate()
        }

        // 隐私信息提供者安装
        PrivacyProviderInitializer.install()

        // 反射调用QuarkLauncher.init
        try {
            // The lookup expects a public static init(ApplicationLike, Application), since it is
            // invoked with a null receiver. A missing method or any error inside it is silently
            // skipped.
            val initMethod = QuarkLauncher::class.java.getMethod("init", ApplicationLike::class.java, Application::class.java)
            initMethod.invoke(null, this, application)
        } catch (ignored: Exception) {
        }

        //必须在隐私同意后执行
        if (PrivacyDisclaimer.isAgreed(getApplicationContext())) {
            PerfMonitor.start(getApplicationContext())
        }
        // Pairs with the Qigsaw.install call in onBaseContextAttached.
        Qigsaw.onApplicationCreated()

        //为FinalR设置App的ClassLoader
        FinalR.setClassLoader(getApplicationContext().classLoader)

        // Splits are preloaded only after FinalR has been given the app class loader.
        SplitBundleHelper.preloadSplits()

        // 动态加载Bundle的兜底方案
        Qigsaw.setExtralInstalledSplitLoader(object : d_2 {
            // Resolves the class name through NoahSdk's installed splits and returns null when
            // nothing is found. When a match is found, its resource paths are added to Qigsaw
            // before the class is returned.
            override fun a(className: String?): Class<*>? {
                var clazz: Class<*>? = null
                NoahSDKInit.initialStateDefault
                val enity: SdkLoadModuleEnity? =
                    NoahSdk.findClassInInstalledSplits(AppContextHolder.getApplication() as Application?, className)
                if (enity != null) {
                    Qigsaw.addExtralResourcePaths(enity.resourcePaths)
                    clazz = enity.loadClass
                }
                return clazz
            }
        })
        // The benchmark ends before the lifecycle listeners are registered, so that setup is not
        // timed.
        StartUpBenchmark.onCreateEnd()

        // Runs last because it reads the HostProvider and HostLocator instances set during attach.
        initActivityLifeCycle()
        AppLaunchTraceHelper.beginMainActivityStart()
    }
}
