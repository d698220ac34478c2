/*
 * Connects the cloud drive feature to the controller lifecycle, account notifications and app
 * messages. onCreate does one-time module setup, hands the window manager to several singletons,
 * adds the message bus listener and registers download, share and activity hooks; onDestroy clears
 * the window and removes that listener. Login registers upload and download sessions keyed by the
 * current account token and starts backup, while logout or an invalid ticket tears the sessions
 * down and clears per-account caches. onMessage and onNotification are dispatch chains that route
 * ids to member info requests, save-to flows, backup steps and video player event forwarding. The
 * battery optimization prompt is launched by requestIgnoreBatteryOptimizations and its result is
 * read in onActivityResult through a shared request code.
 */
package com.alrivik.feature.clouddrive

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Message
import android.text.TextUtils
import android.util.Pair

import androidx.annotation.RequiresApi

import app.aliyun.DevDebugTools

import com.bririlin.kmp.kmp_clouddrive.video.util.SeekIntelligenceHelper
import com.uc.base.jssdk.JsSdkManager
import com.uc.base.module.service.ServiceLocator
import com.uc.compass.preheat.PrerenderManager
import com.uc.framework.fileupdown.download.FileDownloadManager
import com.uc.framework.fileupdown.download.FileDownloadRecord
import com.uc.framework.fileupdown.upload.UploadManagerImpl
import com.uc.sdk.cms.CMSService
import com.uc.sdk.ulog.ULog
import com.alrivik.base.system.ScreenMetrics
import com.alrivik.config.ReleaseConfig
import com.alrivik.config.RuntimeSettings
import com.alrivik.feature.account.AccountManager
import com.alrivik.feature.clouddrive.clipboard.CloudDriverClipboardManager
import com.alrivik.feature.clouddrive.download.CloudDriveDownloadManager
import com.alrivik.feature.clouddrive.download.DownloadServiceConnector
import com.alrivik.feature.clouddrive.download.single.SingleDownloadManager
import com.alrivik.feature.clouddrive.member.MemberModel
import com.alrivik.feature.clouddrive.message.CloudDriveMessageHelper
import com.alrivik.feature.clouddrive.message.CloudDriveMessageManager
import com.alrivik.feature.clouddrive.message.MessageBus
import com.alrivik.feature.clouddrive.notification.DownloadAliveManager
import com.alrivik.feature.clouddrive.notification.DownloadTaskRegistry
import com.alrivik.feature.clouddrive.notification.UploadTaskRegistry
import com.alrivik.feature.clouddrive.push.CloudDriveRmbListener
import com.alrivik.feature.clouddrive.push.CloudDriveShareUpdateHandler
import com.alrivik.feature.clouddrive.saveto.SaveToManager
import com.alrivik.feature.clouddrive.saveto.SaveToPurchasePanelManager
import com.alrivik.feature.clouddrive.saveto.SaveToRequest
import com.alrivik.feature.clouddrive.saveto.smart.price.CloudPriceRefineManager
import com.alrivik.feature.clouddrive.sold.SoldDiscountCache
import com.alrivik.feature.clouddrive.upload.CloudDriveUploadManager
import com.alrivik.feature.clouddrive.upload.compress.CompressUploadHelper
import com.alrivik.feature.flutter.FlutterViewRegistry
import com.alrivik.feature.operations.saveto.SaveToRewardManager
import com.alrivik.files.util.TaskRunner2
import com.alrivik.ui.base.controller.BaseController
import com.alrivik.ui.base.environment.Environment2
import com.alrivik.ui.base.environment.WindowEnvironment
import com.ucweb.common.util.thread.ThreadManager

import clouddrive.backup.BackupController
import app.clouddrive.backup.BackupActivityManager
import cloud.zenvevia.BackupCloudDeletedJudge
import app.clouddrive.backup4.BackupRecordRepository
import app.clouddrive.backup4.BackupSettingHelper
import app.clouddrive.bridge.ListenerRegistrar
import app.context2.ActivityTracker
import app.context2.AppContextHolder
import app.context2.Logger2
import cms.PelreTo
import apollo.download.DownloadBridgeImpl
import download.plugin.ClassRegistry
import app.filedb.MarkFilesCloudTask
import app.filedb.ResetCloudFlagTask
import clouddrive.identity.MemberIdentityManager
import app.clouddrive.insight.CloudUserInsight
import app.zennobex.ZennoBexConfig
import app.network4.NetStateManager
import app.typography.PlayerEventDispatcher
import app.playhistory.PlayHistoryManager
import app.clouddrive.PreDownloadRegistry
import app.prefs2.PrefsUtil
import app.video.trial.CloudResolutionTrialManager
import app.share2.ShareHelper
import app.tokendialog.ShareCodeParser
import app.teltetix.TelteTixManager
import app.clouddrive.speedtest.CloudSpeedTestManager
import uploadservice.ServiceRegistry
import app.clouddrive.upload3.UploadStrategyRegistry
import app.files.query.UsbCloudUploadManager
import app.clouddrive.zerospeed.ZeroSpeedMonitor
import message.EventDispatcher
import message.MessageIds
import event.NotificationIds

import java.util.ArrayList
import java.util.HashMap

import org.json.JSONException
import org.json.JSONObject

/**
 * Registers itself with NetStateManager in onCreate, so onNetStateChanged is called on
 * connectivity changes.
 */
class CloudDriveController : BaseController(), NetStateManager.NetStateListener {

    /**
     * Holds the account token stored by registerSession; unregisterSession tears sessions down
     * only while this is non-empty, so teardown never runs before a session was registered.
     */
    private var mLastLoginAccountUid: String? = null

    /**
     * Schedules a clipboard share-code check only for a logged-in user and only while the
     * clipboard dialog is not showing, so a new check never starts under an open dialog.
     */
    private fun checkMutualPCMessage() {
        if (AccountManager.getInstance().isLoggedIn) {
            val dialogShowing = CloudDriverClipboardManager.getInstance().isDialogShowing
            if (!dialogShowing) {
                ShareCodeParser.getInstance().scheduleClipboardCheck()
            }
        }
    }

    /**
     * Fetches share updates only when logged in and the share_update_notify_show preference is
     * true; the preference defaults to false when unset.
     */
    private fun displayShareUpdate() {
        if (AccountManager.getInstance().isLoggedIn) {
            if (PrefsUtil.getBoolean("share_update_notify_show", false)) {
                CloudDriveShareUpdateHandler.getInstance().fetchShareUpdates()
            }
        }
    }

    /**
     * Shared teardown for both ACCOUNT_LOGOUT and ACCOUNT_TICKET_INVALID: resets membership, stops
     * sessions and backup, clears cloud flags on files, drops the message bus listener that login
     * adds, and empties per-account caches and task registries.
     */
    private fun onAccountLogout() {
        MemberModel.getInstance().resetMember()
        unregisterSession()
        BackupController.onSessionStopped()
        TaskRunner2.execute(3, ResetCloudFlagTask(null))
        CloudDriveRmbListener.unregisterUPassChannel()
        CloudDriveMessageHelper.getInstance().let {
            MessageBus.getInstance().removeListener(it)
        }
        CloudUserInsight.getInstance().refresh(true, true)
        // The page to drop is the CMS value for cms_membership_page_url, with CLOUD_MEMBER_PAGE
        // passed as the fallback, so the destroyed prerender matches whichever URL was configured.
        CMSService.getInstance().getParamConfig(
            "cms_membership_page_url",
            CLOUD_MEMBER_PAGE
        ).let {
            PrerenderManager.getInstance().destroyPrerender(
                AppContextHolder.getContext(), it
            )
        }
        CloudDriveUrls.getVipPopUrl().let {
            PrerenderManager.getInstance()
                .destroyPrerender(AppContextHolder.getContext(), it)
        }
        SoldDiscountCache.getInstance().clearCache()
        TelteTixManager.getInstance().clear()
        DownloadTaskRegistry.clearAll()
        UploadTaskRegistry.clearAll()
        SaveToRewardManager.instance.reset()
    }

    private fun pauseTasksOnExit() {
        if (!TextUtils.isEmpty(CloudDriveHelper.getAccountToken())) {
            CloudDriveUploadManager.getInstance().resumeSessions()
            CloudDriveDownloadManager.getInstance().refreshSessions()
        }
    }

    private fun registerApolloDlService() {
        ServiceLocator.register(ZennoBexConfig::class.java, DownloadBridgeImpl())
    }

    /**
     * The second argument is passed as true to NetStateManager.addListener; its meaning lives in
     * NetStateManager.
     */
    private fun registerNetworkChangeListener() {
        NetStateManager.getInstance().addListener(this, true)
    }

    /**
     * Does nothing without a token. Otherwise it records the token for unregisterSession, then
     * starts the upload, download, USB upload and single-download managers for this account.
     */
    private fun registerSession() {
        val token = CloudDriveHelper.getAccountToken()
        if (!TextUtils.isEmpty(token)) {
            mLastLoginAccountUid = token
            CloudDriveUploadManager.getInstance().pauseUploads()
            CloudDriveDownloadManager.getInstance().startSessions()
            UsbCloudUploadManager.getInstance().startUsbSession()
            SingleDownloadManager.getInstance().start()
        }
    }

    /**
     * Requests membership and identity when either a token is present or the cached member type is
     * already known. Example: an empty token with memberType "UNKNOWN" skips both requests, while
     * an empty token with any other type still requests them.
     */
    private fun requestMemberInfo() {
        if (!TextUtils.isEmpty(CloudDriveHelper.getAccountToken())
            || !TextUtils.equals(
                MemberModel.getInstance().memberType,
                "UNKNOWN"
            )
        ) {
            MemberModel.getInstance().requestMemberInfo(false, null)
            // The result is delivered to MemberIdentityManager::cacheArray, which is passed as the
            // callback.
            MemberIdentityManager.requestIdentity(MemberIdentityManager::cacheArray)
        }
    }

    /**
     * Thin wrapper so the SESSION_RESTART notification can hand the parsed range size to the
     * download manager.
     */
    private fun restartSessionIfNeed(rangeSize: Long) {
        CloudDriveDownloadManager.getInstance().restartSessionIfNeeded(rangeSize)
    }

    /**
     * Mirrors registerSession: releases uploads, clears download sessions and stops the USB and
     * single-download managers, but only if a token was recorded earlier.
     */
    private fun unregisterSession() {
        if (!TextUtils.isEmpty(mLastLoginAccountUid)) {
            CloudDriveUploadManager.getInstance().releaseAll()
            CloudDriveDownloadManager.getInstance().clearSessions()
            UsbCloudUploadManager.getInstance().stopUsbSession()
            SingleDownloadManager.getInstance().stop()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // 10001 equals ID_REQUEST_REQUEST_IGNORE_BATTERY, the request code used by
        // requestIgnoreBatteryOptimizations.
        if (requestCode == 10001) {
            val stateJson = JSONObject()
            try {
                // A resultCode of -1 is Activity.RESULT_OK, so the user granted the exemption; any
                // other code counts as refused.
                stateJson.put("ignore_battery", resultCode == -1)
                ULog.i("CLOUD_DRIVE", "requestIgnoreBatteryOptimizations result=${resultCode == -1}")
                // The stat reports success as "1" or "0".
                val success = if (resultCode == -1) 1 else 0
                val stat = HashMap<String, String>().apply {
                    put("ev_ac", "ignore_battery")
                    put("success", success.toString())
                }
                CloudDriveStats.reportStat("clouddrive_ignore_battery", null, stat)
            } catch (jsonException: JSONException) {
            }
            // Runs after the try block, so the JS event fires even when a JSON put throws; in that
            // case the payload may lack ignore_battery.
            FlutterViewRegistry.getInstance()
                .dispatchJsEvent("onIgnoreBatteryStateChanged", stateJson.toString())
        }
    }

    /**
     * Expects environment to be a WindowEnvironment: the cast throws for any other type or null,
     * and it smart-casts environment so the later windowManager reads compile.
     */
    override fun onCreate(environment: Environment2?) {
        super.onCreate(environment)
        CloudDriveCookieModel.getInstance().init()
        // Goes through the companion guard, so the upload and download modules are set up once per
        // process even if several controllers are created.
        initFileUpDownModule(getContext().applicationContext)
        registerNetworkChangeListener()
        CloudDriveRmbListener.registerUPassChannel()
        AccountManager.getInstance().isLoggedIn
        CloudDriveWindowChecker.getInstance()
            .setCurrentWindow((environment as WindowEnvironment).windowManager)
        CloudDriveMessageHelper.getInstance()
            .setWindowManager(environment.windowManager)
        CloudDriveShareUpdateHandler.getInstance()
            .setWindowManager(environment.windowManager)
        // The same helper instance is removed again in onDestroy and onAccountLogout and re-added
        // on login.
        CloudDriveMessageHelper.getInstance().let {
            MessageBus.getInstance().addListener(it)
        }
        // When backup is already initialized, backup sessions are paused and member info is
        // requested immediately instead of waiting for a later message.
        if (BackupController.isInitialized()) {
            BackupController.onSessionPaused()
            requestMemberInfo()
        }
        CloudDriveMessageHelper.getInstance()
            .registerScene(CloudDriveMessageManager.CloudDriveMessageScene.CLOUD_DRIVE_HOME)
        CloudDriveMessageHelper.getInstance()
            .registerScene(CloudDriveMessageManager.CloudDriveMessageScene.PERSONAL)
        CloudUserInsight.getInstance().refresh(false, false)
        CloudResolutionTrialManager.getInstance().loadTrialData()
        CloudPriceRefineManager.getInstance().registerCallback()
        ShareHelper.registerShareListener()
        registerApolloDlService()
        // DownloadAliveManager is registered as an activity listener only in the main process.
        DownloadAliveManager.apply {
            if (RuntimeSettings.sIsMainProcess) {
                ActivityTracker.getInstance().registerListener(this)
            }
        }
        // Restoring seek history and trimming play history are handed to ThreadManager.g as a
        // Runnable rather than run inline in onCreate.
        ThreadManager.g(Runnable {
            SeekIntelligenceHelper.restoreHistory()
            PlayHistoryManager.getInstance().trimHistory()
        })
    }

    companion object {
        private const val CLOUD_MEMBER_PAGE =
            "https://member.example/apps/vip/routes/index?uc_param_str=dsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmt&uc_biz_str=S%3Acustom%7COPT%3ABACK_BTN_STYLE%400%7COPT%3ASAREA%400%7COPT%3AIMMERSIVE%401%7Cqk_enable_gesture%3Afalse%7COPT%3AS_BAR_MODE%401&webCompass=true"
        /**
         * Shared by requestIgnoreBatteryOptimizations and onActivityResult to pair the settings
         * request with its result.
         */
        private const val ID_REQUEST_REQUEST_IGNORE_BATTERY = 10001
        /**
         * Companion-level flag, so it is per process rather than per controller instance.
         */
        private var sHasInit = false
        private const val TAG = "CLOUD_DRIVE"

        /**
         * Runs at most once: the flag is set before any setup call, so a failure partway through
         * is not retried on the next onCreate.
         */
        private fun initFileUpDownModule(context: Context) {
            if (sHasInit) return
            sHasInit = true
            // Debug tools are set up only for dev release builds.
            if (ReleaseConfig.isDevRelease()) {
                DevDebugTools.init()
            }
            UploadManagerImpl.init(context)
            FileDownloadManager.init(context)
            // Upload strategies and predownload classes are registered under the CLOUD_DRIVE key.
            ServiceRegistry.register("CLOUD_DRIVE", UploadStrategyRegistry::class.java)
            ClassRegistry.register("CLOUD_DRIVE", PreDownloadRegistry::class.java)
            ListenerRegistrar.register()
        }
    }

    /**
     * Undoes the window and message bus wiring from onCreate and resets both CloudDriveHelper
     * flags to false.
     */
    override fun onDestroy() {
        super.onDestroy()
        CloudDriveWindowChecker.getInstance().setCurrentWindow(null)
        CloudDriveMessageHelper.getInstance().let {
            MessageBus.getInstance().removeListener(it)
        }
        CloudDriveHelper.enabledFlag = false
        CloudDriveHelper.readyFlag = false
        ShareHelper.registerShareListener()
    }

    /**
     * Matches on message.what rather than the what parameter; each branch expects its own obj
     * type.
     */
    override fun onMessage(what: Int, message: Message) {
        val typed = message
        if (MessageIds.MEMBER_INFO_REQUEST == typed.what) {
            requestMemberInfo()
        } else if (MessageIds.SESSION_REGISTER == typed.what) {
            registerSession()
        } else if (MessageIds.SAVE_TO_BUNDLE == typed.what) {
            // obj should be a Bundle; the nullable cast accepts null but throws for any other
            // non-null type.
            Logger2.check(typed.obj is Bundle)
            SaveToManager.startSaveTo(typed.obj as Bundle?, true, null as SaveToRequest?)
        } else if (MessageIds.SAVE_TO_PAIR == typed.what) {
            // obj is an android.util.Pair of Bundle and SaveToRequest; if any part has another
            // type the message is silently ignored.
            val extra = typed.obj
            if (extra is Pair<*, *>) {
                val bundle = extra.first
                if (bundle is Bundle) {
                    val request = extra.second
                    if (request is SaveToRequest) {
                        SaveToManager.startSaveTo(bundle, true, request)
                    }
                }
            }
        } else if (MessageIds.FILE_BROADCAST == typed.what) {
            // Broadcasts the downloaded file path only for a FileDownloadRecord with a non-empty
            // filePath.
            val payload = typed.obj
            if (payload is FileDownloadRecord) {
                val filePath = payload.filePath
                if (!TextUtils.isEmpty(filePath)) {
                    ScreenMetrics.sendBroadcast(AppContextHolder.getAppContext(), filePath)
                }
            }
        } else if (MessageIds.DELAYED_INIT == typed.what) {
            // Deferred through ThreadManager.x: member info is requested before session
            // registration, then the compression library is preloaded.
            ThreadManager.x(2, {
                requestMemberInfo()
                registerSession()
                CompressUploadHelper.preloadLibrary()
            }, 1000)
        } else if (MessageIds.IGNORE_BATTERY_REQUEST == typed.what) {
            // The guard matches the @RequiresApi(23) on requestIgnoreBatteryOptimizations, because
            // the battery optimization settings intent is only available from API 23.
            if (Build.VERSION.SDK_INT >= 23) {
                requestIgnoreBatteryOptimizations()
            }
        } else if (MessageIds.ACCOUNT_REFRESH == typed.what) {
            AccountManager.getInstance().isLoggedIn
        }
    }

    override fun onNetStateChanged(connected: Boolean, wifi: Boolean) {
    }

    /**
     * Dispatches on the notification type; most player branches forward a JSONObject payload and
     * also report the type to CloudSpeedTestManager.
     */
    override fun onNotification(type: Int, message: Message) {
        if (type == NotificationIds.SESSION_RESTART) {
            ULog.i("CLOUD_DRIVE", "restartSessionIfNeed")
            // Starts at -1 when obj is not a JSONObject. With a JSONObject, optLong returns 0 for
            // a missing key, so {"range_size":4096} gives 4096 and {} gives 0.
            var rangeSize: Long? = -1L
            val payload = message.obj
            if (payload is JSONObject) {
                rangeSize = payload.optLong("range_size")
            }
            rangeSize?.let { restartSessionIfNeed(it) }
            SaveToPurchasePanelManager.prerenderPurchasePanel()
            CloudUserInsight.getInstance().refresh(true, false)
        } else if (type == NotificationIds.ACCOUNT_LOGIN) {
            ULog.i("CLOUD_DRIVE", "ACCOUNT_LOGIN_SUCCESS")
            // A URL stored while logged out is sent as a CLIPBOARD_URL message once login
            // succeeds, then cleared so it is dispatched only once.
            if (!TextUtils.isEmpty(CloudDriverClipboardManager.getInstance().pendingUrl)) {
                EventDispatcher.getInstance().dispatch(
                    MessageIds.CLIPBOARD_URL, 0, 0,
                    CloudDriveUrls.buildBtUploadUrl(
                        CloudDriverClipboardManager.getInstance().pendingUrl,
                        "clipboard",
                        "clipboard"
                    )
                )
                CloudDriverClipboardManager.getInstance().pendingUrl = ""
            }
            val backupInfo = BackupRecordRepository.getInstance().backupInfo
            // With no backup info, or info that has a backup id, member info is requested; info
            // without an id requests a backup id instead.
            if (backupInfo == null || !TextUtils.isEmpty(backupInfo.getBackupId())) {
                requestMemberInfo()
            } else {
                BackupSettingHelper.requestBackupId(null)
            }
            // Called only after the member info or backup id request above has been issued.
            registerSession()
            ULog.i("CLOUD_DRIVE_BACKUP", "onLogin")
            BackupController.startBackup(true)
            BackupCloudDeletedJudge.resetCurrentTask()
            // A null token becomes an empty string, so the product cache is cleared only for a
            // real token.
            val accountToken = CloudDriveHelper.getAccountToken() ?: ""
            if (accountToken.isNotEmpty()) {
                BackupActivityManager.clearProductCache(accountToken)
            }
            // Re-reads backup info inside the runnable and, if it has an id, runs
            // MarkFilesCloudTask over a new ArrayList of that backup's file paths.
            ThreadManager.r(0, Runnable {
                val info = BackupRecordRepository.getInstance().backupInfo
                if (info != null && !TextUtils.isEmpty(info.getBackupId())) {
                    TaskRunner2.execute(
                        3,
                        MarkFilesCloudTask(
                            ArrayList<String>(
                                BackupRecordRepository.getInstance().getFilePaths(info.getBackupId())
                            ), null
                        )
                    )
                }
            })
            // Restores what onAccountLogout removed: the UPass channel and the message bus
            // listener.
            CloudDriveRmbListener.registerUPassChannel()
            AccountManager.getInstance().isLoggedIn
            CloudDriveMessageHelper.getInstance().let {
                MessageBus.getInstance().addListener(it)
            }
            CloudUserInsight.getInstance().refresh(true, true)
        } else if (type == NotificationIds.ACCOUNT_LOGOUT) {
            ULog.i("CLOUD_DRIVE", "ACCOUNT_LOGOUT_SUCCESS")
            // Logout and an invalid ticket share the same teardown path.
            onAccountLogout()
        } else if (type == NotificationIds.ACCOUNT_TICKET_INVALID) {
            ULog.i("CLOUD_DRIVE", "ACCOUNT_TICKET_INVALID")
            onAccountLogout()
        } else if (type == NotificationIds.ACCOUNT_LOGOUT_BEFORE) {
            ULog.i("CLOUD_DRIVE", "ACCOUNT_LOGOUT_BEFORE")
            // Backup is cancelled on the before-logout notification, ahead of the logout teardown.
            BackupController.cancelBackup()
        } else if (type == NotificationIds.MEMBER_INFO_CHANGED) {
            ULog.i("CLOUD_DRIVE", "receive message N_NOTIFY_CLOUD_DRIVE_MEMBER_INFO_CHANGED.")
            requestMemberInfo()
            FlutterViewRegistry.getInstance()
                .dispatchJsEvent("UCEVT_Clouddrive_MemberInfoChange", "")
            CloudUserInsight.getInstance().refresh(true, false)
        } else if (type == NotificationIds.FILE_SCAN_END) {
            ULog.i("CLOUD_DRIVE_BACKUP", "onFileScanEnd")
            BackupController.startBackup(true)
            BackupSettingHelper.scheduleImageScan()
            BackupCloudDeletedJudge.startIfNeeded()
        } else if (type == NotificationIds.APP_FOREGROUND) {
            // The download service connects only if RuntimeSettings reports the app in the
            // foreground, with ZeroSpeedMonitor::handleForegroundStateChanged passed as the
            // callback.
            BackupController.checkAndNotify()
            if (RuntimeSettings.sIsForeground) {
                DownloadServiceConnector.getInstance().connect(
                        ZeroSpeedMonitor::handleForegroundStateChanged
                )
            }
        } else if (type == NotificationIds.BACKUP_RESUME) {
            BackupController.resumeBackupTasks()
        } else if (type == NotificationIds.PLAYER_DATA_SET) {
            // The purchase panel prerender is deferred through ThreadManager.x, while the data
            // source event is forwarded right away.
            ThreadManager.x(2, {
                SaveToPurchasePanelManager.prerenderPurchasePanel()
            }, 1500)
            if (message.obj is JSONObject) {
                PlayerEventDispatcher.getInstance().onDataSourceSet(message.obj as JSONObject?)
            }
        } else if (type == NotificationIds.PLAYER_START) {
            if (message.obj is JSONObject) {
                PlayerEventDispatcher.getInstance().onStart(message.obj as JSONObject?)
            }
            CloudSpeedTestManager.onDownloadStatusChanged(type)
        } else if (type == NotificationIds.PLAYER_PAUSE) {
            if (message.obj is JSONObject) {
                PlayerEventDispatcher.getInstance().onPause(message.obj as JSONObject?)
            }
            CloudSpeedTestManager.onDownloadStatusChanged(type)
        } else if (type == NotificationIds.PLAYER_ERROR) {
            val payload = message.obj
            if (payload is JSONObject) {
                payload.toString()
                JsSdkManager.getInstance()
                    .dispatchEvent("UCEVT_VideoPlayer_OnError", payload)
            }
            CloudSpeedTestManager.onDownloadStatusChanged(type)
        } else if (type == NotificationIds.PLAYER_COMPLETE) {
            if (message.obj is JSONObject) {
                CloudSpeedTestManager.onDownloadStatusChanged(type)
            }
            CloudSpeedTestManager.onDownloadStatusChanged(type)
        } else if (type == NotificationIds.PLAYER_PREPARED) {
            if (message.obj is JSONObject) {
                PlayerEventDispatcher.getInstance().onPrepared(message.obj as JSONObject?)
            }
            CloudSpeedTestManager.onDownloadStatusChanged(type)
        } else if (type == NotificationIds.PLAYER_FIRST_FRAME) {
            if (message.obj is JSONObject) {
                PlayerEventDispatcher.getInstance().onFirstFrame(message.obj as JSONObject?)
            }
            CloudSpeedTestManager.onDownloadStatusChanged(type)
        } else if (type == NotificationIds.PLAYER_BUFFER_START) {
            if (message.obj is JSONObject) {
                PlayerEventDispatcher.getInstance().onBufferStart(message.obj as JSONObject?)
            }
        } else if (type == NotificationIds.PLAYER_BUFFER_END) {
            if (message.obj is JSONObject) {
                PlayerEventDispatcher.getInstance().onBufferEnd(message.obj as JSONObject?)
            }
        } else if (type == NotificationIds.PLAYER_FULLSCREEN) {
            val payload = message.obj
            if (payload is JSONObject) {
                payload.toString()
                // A playMode of "fullscreen" sends the enter event; any other value, including a
                // missing key for which optString returns an empty string, sends the exit event.
                if (TextUtils.equals(
                        "fullscreen",
                        payload.optString("playMode")
                    )
                ) {
                    JsSdkManager.getInstance()
                        .dispatchEvent("UCEVT_VideoPlayer_OnEnterFullScreen", payload)
                } else {
                    JsSdkManager.getInstance()
                        .dispatchEvent("UCEVT_VideoPlayer_OnExitFullScreen", payload)
                }
            }
        } else if (type == NotificationIds.PLAYER_HOVER) {
            val payload = message.obj
            if (payload is JSONObject) {
                payload.toString()
                JsSdkManager.getInstance()
                    .dispatchEvent("UCEVT_VideoPlayer_OnHoverEvent", payload)
            }
        } else if (type == NotificationIds.PLAYER_PROGRESS) {
            CloudSpeedTestManager.onDownloadStatusChanged(type)
        } else if (type == NotificationIds.PLAYER_RETRY) {
            CloudSpeedTestManager.onDownloadStatusChanged(type)
        } else if (type == NotificationIds.PLAYER_RESOLUTION) {
            CloudSpeedTestManager.onDownloadStatusChanged(type)
        } else if (type == NotificationIds.PLAYER_RATE) {
            CloudSpeedTestManager.onDownloadStatusChanged(type)
        } else if (type == NotificationIds.PLAYER_SPEED) {
            val payload = message.obj
            if (payload is JSONObject) {
                // Speed payloads go to onApolloDownloadStateChange instead of the type-only status
                // call.
                CloudSpeedTestManager.onApolloDownloadStateChange(payload)
            }
        } else if (type == NotificationIds.PURCHASE_PRERENDER) {
            // The prerender runs only when the cloud_drive_purchase_prerender_cloud_enable flag is
            // true; it defaults to false.
            if (PelreTo.getBoolean("cloud_drive_purchase_prerender_cloud_enable", false)) {
                SaveToPurchasePanelManager.prerenderPurchasePanel()
            }
        } else if (type == NotificationIds.BACKUP_OPEN_ALL) {
            // obj is cast to String?, so null is passed through and any other type throws.
            BackupSettingHelper.openAllBackup(message.obj as String?)
        } else if (type == NotificationIds.CLIPBOARD_CLEAR) {
            if (!TextUtils.isEmpty(CloudDriverClipboardManager.getInstance().pendingUrl)) {
                CloudDriverClipboardManager.getInstance().pendingUrl = ""
            }
        } else if (type == NotificationIds.CLIPBOARD_CHECK) {
            CloudDriverClipboardManager.getInstance().dismissDialogs()
        } else if (type == NotificationIds.PC_MUTUAL_CHECK
            || type == NotificationIds.PC_MUTUAL_TOGGLE && message.obj as Boolean
        ) {
            checkMutualPCMessage()
        } else if (type == NotificationIds.THEME_CHANGED) {
            CloudDriveFileType.onThemeChanged()
        } else if (type == NotificationIds.UPLOAD_REFRESH) {
            CloudDriveUploadManager.getInstance().refreshAndNotify()
        }
    }

    /**
     * Opens the system prompt to exempt this package from battery optimizations; the answer comes
     * back through onActivityResult under ID_REQUEST_REQUEST_IGNORE_BATTERY.
     */
    @RequiresApi(api = 23)
    fun requestIgnoreBatteryOptimizations() {
        try {
            val intent = Intent("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS").apply {
                // The package: scheme URI tells the settings screen which app the request is for.
                data = Uri.parse("package:${AppContextHolder.getPackageName()}")
            }
            // Any exception, such as no activity handling the intent, is caught, so the request
            // then ends without a prompt or result.
            activity.startActivityForResult(
                intent,
                ID_REQUEST_REQUEST_IGNORE_BATTERY
            )
            ULog.i("CLOUD_DRIVE", "requestIgnoreBatteryOptimizations")
        } catch (e: Exception) {
        }
    }
}
