/*
 * Decides when to run a background network speed test for cloud-drive downloads, and cancels it on
 * certain download, playback and transfer events and on going offline or onto a mobile network. It
 * hears connectivity changes, downloader task states, record states through
 * DownloadStateDispatcher, and notification codes; any of these can destroy the current
 * SpeedTestReporter. maybeStartSpeedTest applies the entry conditions, then starts a reporter once
 * the network engine is initialised. Config values read in init set the test frequency and back
 * the report-interval, tag and channel getters.
 */
package app.clouddrive.speedtest

import android.content.Context
import com.uc.base.net.unet.impl.UnetEngine
import com.uc.base.net.unet.impl.UnetEngineFactory
import com.uc.framework.fileupdown.download.FileDownloadRecord
import com.uc.quark.QuarkDownloader
import com.uc.sdk.cms.CMSService
import com.uc.sdk.ulog.ULog
import com.alrivik.feature.account.AccountManager
import com.alrivik.feature.clouddrive.CloudDriveCookieModel
import com.alrivik.feature.clouddrive.download.DownloadServiceConnector
import com.alrivik.feature.clouddrive.upload.UploadServiceManager
import com.ucweb.common.util.network.NetworkUtil
import com.ucweb.common.util.thread.ThreadManager
import app.context2.AppContextHolder
import app.download3.DownloadTask2
import app.download3.TaskStateListener
import app.network4.NetStateManager
import app.alribex.DownloadSpeedGather
import event.NotificationIds
import org.json.JSONObject
import kotlin.math.abs

object CloudSpeedTestManager : TaskStateListener, CloudDlStateListener {
    private var speedTester: SpeedTestReporter? = null
    private var skipSpeedTest: Boolean = false
    /**
     * Replaced in init by config; a non-numeric value makes toInt throw while the object
     * initialises.
     */
    private var speedTestFrequencyDays: Int = 30

    private var reportIntervalSeconds = 30
    private var channelOptEnabled: Boolean = false
    private var dlHostOptTag: String = ""
    init {
        // Going offline, or coming online on a mobile network, cancels any running test.
        NetStateManager.getInstance().addListener({ isOnline, isStable ->
            if (!isOnline) {
                cancelSpeedTest()
            } else {
                if (NetworkUtil.isMobileNetwork()) {
                    cancelSpeedTest()
                }
            }
        },false)
        speedTestFrequencyDays =
            CMSService.getInstance().getParamConfig("clouddrive_speed_test_frequency", "30")
                .toInt()
        QuarkDownloader.addTaskStateListener(this)
        DownloadStateDispatcher().addListener(this)

        channelOptEnabled = CMSService.getInstance().getParamConfig("clouddrive_user_speedtest_channel_opt","0") == "1"
        dlHostOptTag = CMSService.getInstance().getParamConfig("clouddrive_dl_host_opt_ab_tag","")
        // The config value is multiplied by 60, so the default "30" gives 1800.
        reportIntervalSeconds = CMSService.getInstance().getParamConfig("clouddrive_speed_report_interval","30").toInt()*60
    }

    fun startSpeedTest(engine: UnetEngine) {
        // The reporter is posted to ThreadManager before speedTester is assigned, and only the
        // newest reporter is kept, so cancelSpeedTest cannot reach an earlier one.
        val speedTestTask = SpeedTestReporter().apply {
            ThreadManager.post(1) {
                start(engine)
            }
        }
        speedTester = speedTestTask
    }

    /**
     * Time check: server time scaled by 1000 minus the stored timestamp must reach the configured
     * days; 30 days is 2,592,000,000 ms, and a missing timestamp reads as 0 so the check passes.
     * abs keeps a negative day count from disabling the gap. Size uses integer MiB division, so a
     * file of 100 MiB plus one byte gives 100 and is skipped; 101 MiB is the first size allowed.
     */
    fun maybeStartSpeedTest(fileDownloadRecord: FileDownloadRecord) {
        // 以下场景不进行网络测速：
        // 1. 有下载/上传任务在进行中
        // 2. 已标记跳过测速
        // 3. 账号未登陆
        // 4. 距上次测速未超过配置的天数
        // 5. 当前下载文件未超过100MB
        // 6. 下载记录数不超过10
        // 7. 不是wifi环境
        // 8. 下载库不是apollo
        if (DownloadServiceConnector.getInstance().binderBlocking.isDownloading(fileDownloadRecord.sessionId)
            || UploadServiceManager.getInstance().waitForService().isBusy
            || skipSpeedTest
            || !AccountManager.getInstance().isLoggedIn()
            || CloudDriveCookieModel.getInstance().getServerTime() * 1000L - AppContextHolder.getAppContext().getSharedPreferences("__cloud_drive", Context.MODE_PRIVATE)
                .getLong("sp_key_speed_test_last_day_time", 0) < abs(speedTestFrequencyDays * 24L * 60 * 60 * 1000)
            || fileDownloadRecord.totalSize / (1024 * 1024) <= 100
            || DownloadSpeedGather.getRecordCount() <= 10
            || !NetworkUtil.isWifi()
            || fileDownloadRecord.dlRefLib != "apollo"
        ) {
            return
        }
        // Deferred until the engine factory has initialised; the engine it supplies goes to
        // startSpeedTest.
        UnetEngineFactory.getInstance().callAfterInit { startSpeedTest(it) }
    }

    private fun cancelSpeedTest() {
        ULog.i("CDSpeedTestManager", "cancelSpeedTest")
        // Does nothing when no reporter has been started.
        speedTester?.destroy()
    }

    /**
     * Called by DownloadStateDispatcher; only Queueing and Downloading cancel, other states are
     * just logged.
     */
    override fun onStateChanged(state: FileDownloadRecord.State) {
        if (state.code() == FileDownloadRecord.State.Queueing.code() ||
            state.code() == FileDownloadRecord.State.Downloading.code()
        ) {
            cancelSpeedTest()
        }
        ULog.i("CDSpeedTestManager", "onCloudDlStateChange, state is ${state.code()} ")
    }

    val dlHostOptAbTag: String
        get() = dlHostOptTag

    val speedReportIntervalSeconds: Int
        get() = reportIntervalSeconds

    val isChannelOptEnabled: Boolean
        get() = channelOptEnabled

    /**
     * getString throws JSONException when the object has no "state" key.
     */
    fun onApolloDownloadStateChange(jsonObject: JSONObject) {
        if (jsonObject.getString("state") == "ts_downloading") {
            cancelSpeedTest()
        }
        ULog.i(
            "CDSpeedTestManager",
            "onApolloVideoDownloadStateChange, state is ${jsonObject.getString("state")} "
        )
    }

    /**
     * A match also sets skipSpeedTest, which this object never clears, so every later
     * maybeStartSpeedTest call returns early for the rest of the process.
     */
    fun onDownloadStatusChanged(stateCode: Int) {
        if (stateCode == NotificationIds.VIDEO_PLAY_START ||
            stateCode == NotificationIds.VIDEO_PLAY_RESUME ||
            stateCode == NotificationIds.LIVE_PLAY_START ||
            stateCode == NotificationIds.AUDIO_PLAY_START ||
            stateCode == NotificationIds.UPLOAD_START ||
            stateCode == NotificationIds.BACKUP_START ||
            stateCode == NotificationIds.SYNC_START ||
            stateCode == NotificationIds.TRANSFER_START ||
            stateCode == NotificationIds.OFFLINE_DOWNLOAD_START ||
            stateCode == NotificationIds.SAVE_TO_DRIVE_START ||
            stateCode == NotificationIds.PREVIEW_OPEN ||
            stateCode == NotificationIds.FILE_OPEN ||
            stateCode == NotificationIds.SHARE_OPEN ||
            stateCode == NotificationIds.WEB_VIDEO_OPEN ||
            stateCode == NotificationIds.FILE_OPEN
        ) {
            skipSpeedTest = true
            cancelSpeedTest()
        }
    }

    /**
     * Task-state callback from the downloader; states 1, 2, 3 and 6 cancel, all others are
     * ignored.
     */
    override fun onStateChange(task: DownloadTask2?, state: Int, progress1: Long, progress2: Long) {
        if (state == 1 ||
            state == 2 ||
            state == 3 ||
            state == 6
        ) {
            cancelSpeedTest()
        }
    }
}
