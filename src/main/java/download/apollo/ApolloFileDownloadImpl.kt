/*
 * Adapts file-download records to ZennoBexManager tasks and passes the managers' callbacks back to
 * the session. startTask builds one manager per recordId through createDownloader, which fills a
 * ZennoBexRequest from the record and ZennoBexConfig flags. It stores the manager in the shared
 * downloaders map and starts it only after a free-space check. The pause, enable and startAll
 * paths pause, release or drop managers from that map. Status callbacks go through notifyStatus,
 * which turns the task state into a numeric status, stops tracking finished or failed tasks and
 * reports to the listener cast to FileDownloadSession. Nothing is reported until setSession has
 * supplied that listener.
 */
package download.apollo

import android.text.TextUtils

import app.zennobex.DownloadCallback
import app.zennobex.DownloadTaskState
import app.zennobex.ZennoBexConfig
import app.zennobex.ZennoBexManager
import app.zennobex.ZennoBexRequest
import app.race.result.RaceResult
import app.race.result.SegmentStatusInfo

import apollo.download.MediaDownloadInfo

import codec3.Md5Util

import com.uc.base.module.service.ServiceLocator
import com.uc.framework.fileupdown.download.FileDownloadRecord
import com.uc.framework.fileupdown.download.adapter.IFileDownloadInterface
import com.uc.framework.fileupdown.download.adapter.IFileDownloadInterface.DownloadStatus
import com.uc.framework.fileupdown.download.adapter.apollo.export.ApolloZennoBexState
import com.uc.framework.fileupdown.download.adapter.apollo.model.IpRaceCallbackReason
import com.uc.framework.fileupdown.download.adapter.apollo.model.SwitchSourceReason
import com.uc.framework.fileupdown.download.session.FileDownloadSession
import com.uc.sdk.cms.CMSService
import com.uc.sdk.ulog.ULog

import downloadcore.DownloadConfig
import downloadcore.DownloadEventInfo
import downloadcore.DownloadListener2
import downloadcore.SpeedRaceListener

import java.util.concurrent.ConcurrentHashMap

import app.download7.AsyncExecutor

import org.json.JSONException
import org.json.JSONObject

/**
 * Bridges file-download records to ZennoBexManager tasks, one manager per record id; managers also
 * report back through this class as DownloadCallback.
 */
class ApolloFileDownloadImpl(session: DownloadConfig?) : IFileDownloadInterface, DownloadCallback {
    /**
     * Managers keyed by recordId, which is also each request's taskId because createDownloader
     * builds the request from it. The start, progress and lookup paths lock on the map itself,
     * while the removal paths rely only on its concurrent operations.
     */
    private val downloaders = ConcurrentHashMap<String, ZennoBexManager>()

    /**
     * When this is null, pauseTasks returns early and setEnabled handles only tracked managers.
     * Otherwise it is cast to FileDownloadSession to query records.
     */
    private var session: DownloadConfig?
    private var listener: DownloadListener2? = null
    /**
     * Set through setListener and read only by onIpRaceCallback; every other callback reports to
     * listener instead.
     */
    private var raceListener: SpeedRaceListener? = null

    private var config = ApolloDownloadConfig()

    init {
        this.session = session
    }

    /**
     * The status and event callbacks below report only while this listener is non-null, and
     * clearListener resets it.
     */
    override fun setSession(session1: DownloadListener2) {
        listener = session1
    }

    /**
     * Passes the cookie, url and progress to the record's manager; a record with no tracked
     * manager is ignored.
     */
    override fun updateProgress(rec: FileDownloadRecord, progress: Long) {
        synchronized(downloaders) {
            val downloader = downloaders.get(rec.recordId)
            if (downloader != null) {
                downloader.recordResult(rec.cookie, rec.url, progress)
            }
        }
    }

    /**
     * The answer comes from a single ZennoBexConfig feature check, not from any task.
     */
    override fun supportsResume(): Boolean {
        val config = ServiceLocator.get(ZennoBexConfig::class.java)
        // Returns false when no ZennoBexConfig service is registered.
        return config?.hasFeature("ro.global.feature.m3u8_download_to_mp4") ?: false
    }

    /**
     * Scans every manager instead of doing a keyed lookup, matching recordId against each current
     * request's taskId, and returns that manager's downloader. It returns null when none matches.
     */
    override fun getTaskInfo(record: FileDownloadRecord): ZeroSpeedDetailInfo? {
        synchronized(downloaders) {
            for (downloader in downloaders.values) {
                downloader?.let {
                    if (TextUtils.equals(record.recordId, it.currentRequest.taskId)) {
                        return it.downloader
                    }
                }
            }
            return null
        }
    }

    override fun clearListener() {
        this.listener = null
    }

    /**
     * Reuses the tracked manager or creates one whose isVideo flag comes from checkPair on the
     * file name and content type. The manager is stored before the free-space check, and that
     * check removes and releases it again when space is short, so false leaves nothing tracked.
     */
    override fun startTask(record: FileDownloadRecord): Boolean {
        synchronized(downloaders) {
            val id = record.recordId
            var manager = downloaders.get(id)
            if (manager == null) {
                // Passing this class as the callback routes the manager's events to
                // onDownloadStatus and the other overrides below.
                manager = createDownloader(record, this, ServiceLocator.get(ZennoBexConfig::class.java).checkPair(record.fileName, record.contentType))
                downloaders.put(id, manager)
            }
            if (checkFreeSpace(record, manager)){
                manager.start()
                return true
            } else {
                return false
            }

        }
    }

    /**
     * Sends the same refId, progress and tracker to every tracked manager, not only to those tied
     * to refId.
     */
    override fun pauseTasksByRefLib(refId: String, progress: Long, tracker: String) {
        synchronized(downloaders) {
            for (downloader in downloaders.values) {
                downloader?.updateProgress(refId, progress, tracker)
            }
        }
    }

    /**
     * Drops and releases the manager, so the next startTask builds a fresh request from the
     * updated record.
     */
    override fun onRecordUpdated(record: FileDownloadRecord) {
        val manager = downloaders.remove(record.recordId)
        if (manager != null) {
            manager.release()
        }
    }

    /**
     * Stops the manager without removing it from the map.
     */
    override fun deleteTask(record: FileDownloadRecord) {
        val manager = downloaders.get(record.recordId)
        manager?.stop()
    }

    /**
     * isPaused chooses the records: true pauses every apollo record except those listed in
     * extraTaskIds, and false pauses only records matching each listed id. isUserCancel is handed
     * to pauseRecord as its isPaused argument.
     */
    fun pauseTasks(extraTaskIds: List<String>, isPaused: Boolean, isUserCancel: Boolean) {
        val session = this.session
        if (session == null) {
            return
        }
        if (isPaused) {
            val recordsByRefLib = (session as FileDownloadSession).queryRecordsWithRefId("apollo")
            for (record in recordsByRefLib) {
                if (extraTaskIds.contains(record.recordId)) {
                    continue
                }
                pauseRecord(record, isUserCancel)
            }
        } else {
            for (id in extraTaskIds) {
                val recordsByRefLib = (session as FileDownloadSession).queryRecordsByRefIdAndLib("apollo", id)
                for (record in recordsByRefLib) {
                    pauseRecord(record, isUserCancel)
                }
            }
        }
    }

    /**
     * A tracked manager is removed, paused and reported with status 5. An untracked record gets a
     * new manager with no callback only so it can be paused, and that manager is neither stored
     * nor reported.
     */
    override fun pauseRecord(record: FileDownloadRecord, isPaused: Boolean) {
        val downloader = downloaders.remove(record.recordId)
        if (downloader != null) {
            downloader.setPaused(isPaused)
            notifyStatus(downloader.currentRequest, downloader.listener, 5)
        } else {
            val createdDownloader = createDownloader(record, null, ServiceLocator.get(ZennoBexConfig::class.java).checkPair(record.fileName, record.contentType))
            createdDownloader.setPaused(isPaused)
        }
    }

    /**
     * Pauses every tracked manager with start, reports status 5 for each and clears the map. Then
     * it creates callback-less managers for apollo records that had none, pauses them and reports
     * them too. None of these managers is stored, so getStatus afterwards returns NOT_FOUND for
     * every record.
     */
    override fun setEnabled(start: Boolean) {
        val recordsByRefLib = (session as FileDownloadSession?)?.queryRecordsWithRefId("apollo")
        val pausedId = ArrayList<String>()
        val iterator = downloaders.iterator()
        while (iterator.hasNext()) {
            val entry = iterator.next()
            val taskId = entry.key
            val zennoBexManager = entry.value
            // Entries with an empty key are skipped here but are still discarded by clear() below.
            if (!TextUtils.isEmpty(taskId) && zennoBexManager != null) {
                pausedId.add(taskId)
                zennoBexManager.setPaused(start)
                notifyStatus(zennoBexManager.currentRequest, zennoBexManager.listener, 5)
            }
        }
        downloaders.clear()
        if (recordsByRefLib != null) {
            for (iRecord in recordsByRefLib) {
                // Records already paused in the loop above are skipped, so none is reported twice.
                if (pausedId.contains(iRecord.recordId)) {
                    continue
                }
                val createdDownloader = createDownloader(iRecord, null, ServiceLocator.get(ZennoBexConfig::class.java).checkPair(iRecord.fileName, iRecord.contentType))
                createdDownloader.setPaused(start)
                notifyStatus(createdDownloader.currentRequest, createdDownloader.listener, 5)
            }
        }
    }

    /**
     * Starts nothing: it releases and removes every manager whose state is not
     * DATA_CONVERT_STARTED, so only running conversions stay tracked. The cast throws if a
     * manager's listener is not a MediaDownloadInfo.
     */
    override fun startAll() {
        for (downloader in downloaders.values) {
            val state = downloader!!.listener as MediaDownloadInfo
            val request = downloader.currentRequest
            if (state.state != ApolloZennoBexState.DATA_CONVERT_STARTED) {
                downloader.release()
                // Removing by taskId works because it equals the map key, the recordId.
                downloaders.remove(request.taskId)
            }
        }
    }

    override fun setListener(listener: SpeedRaceListener) {
        this.raceListener = listener
    }

    /**
     * INIT maps to WAITING, STOPPED to PAUSED and ERROR to FAILED, while RUNNING, COMPLETE and
     * RETRY map to their namesakes. Any other state, a missing manager or a null listener gives
     * NOT_FOUND; for example, DATA_CONVERT_STARTED returns NOT_FOUND.
     */
    override fun getStatus(record: FileDownloadRecord): DownloadStatus {
        val dlManager = downloaders[record.recordId]
        if (dlManager != null) {
            val taskState = dlManager.listener
            if (taskState != null) {
                val state = taskState as MediaDownloadInfo
                if (state.state == ApolloZennoBexState.INIT) {
                    return DownloadStatus.WAITING;
                } else if (state.state == ApolloZennoBexState.RUNNING) {
                    return DownloadStatus.RUNNING
                } else if (state.state == ApolloZennoBexState.COMPLETE) {
                    return DownloadStatus.COMPLETE
                } else if (state.state == ApolloZennoBexState.ERROR) {
                    return DownloadStatus.FAILED
                } else if (state.state == ApolloZennoBexState.STOPPED) {
                    return DownloadStatus.PAUSED
                } else if (state.state == ApolloZennoBexState.RETRY) {
                    return DownloadStatus.RETRY
                }
            }
        }
        return DownloadStatus.NOT_FOUND
    }

    /**
     * Builds the request from the record and config, submits it with callback1 to the manager
     * returned by ZennoBexConfig.getTaskInfo and returns that manager unstored; each caller
     * decides whether to keep it.
     */
    private fun createDownloader(record: FileDownloadRecord, callback1: DownloadCallback?, contentType: Boolean): ZennoBexManager {
        val zennoBexRequest = ZennoBexRequest(record.recordId)
        val zennoBexConfig = ServiceLocator.get(ZennoBexConfig::class.java)
        // Stays 5 when the config is enabled and no cap applies, or when it is disabled and the
        // CMS read fails.
        var maxconnections = 5

        // 开启时，最大连接数需要与当前分块数一起取最小值。
        if (zennoBexConfig.isEnabled()) {
            try {
                val partSize = record.partSize
                val totalSize = record.totalSize
                //分块数向下取整，至少为1
                val totalPart = Math.max(1, (if (partSize > 0) (totalSize / partSize).toInt() else 1));
                var preMaxConnection: Int = 5
                try {

                    // cms动态配置最大连接数
                    val connectionCount =
                        CMSService.getInstance().getParamConfig("cloud_driver_apollo_dwn_max_connection", "5")
                    // A value of 0 or less keeps 5, and a non-numeric value makes toInt throw into
                    // the empty catch, which also keeps 5.
                    connectionCount?.let {
                        val count = it.toInt()
                        if (count > 0) {
                            preMaxConnection = count
                        }
                    }
                } catch (_: Throwable) {
                }
                // Example: 3 parts with a CMS value of 8 give 3 connections, and 12 parts with the
                // default give 5.
                maxconnections = Math.min(totalPart, preMaxConnection)
            } catch (e: Throwable) {
                // 如果异常直接取1
                maxconnections = 1
            }
            ULog.i("ApolloFileDownloadImpl", "getMaxConnection:$maxconnections")
        } else {
            // With the config disabled the CMS value is used without the part cap, and a parse
            // failure leaves maxconnections at 5.
            try {
                // cms动态配置最大连接数
                var preMaxConnection: Int = 5
                val connectionCount =
                    CMSService.getInstance().getParamConfig("cloud_driver_apollo_dwn_max_connection", "5")
                connectionCount?.let {
                    val count = it.toInt()
                    if (count > 0) {
                        preMaxConnection = count
                    }
                }
                maxconnections = preMaxConnection;
            } catch (_: Throwable) {
            }
        }

        zennoBexRequest.maxConnections = maxconnections
        zennoBexRequest.segmentSize = record.partSize
        zennoBexRequest.url = record.url
        zennoBexRequest.pageUrl = record.referer
        zennoBexRequest.filePath = record.filePath
        // fileNameInReal wins when it is non-empty; otherwise the record's fileName is used.
        zennoBexRequest.fileName = if (TextUtils.isEmpty(record.fileNameInReal)) record.fileName else {
            record.fileNameInReal
        }
        zennoBexRequest.headers["Cookie"] = record.cookie
        zennoBexRequest.headers["Referer"] = record.referer
        zennoBexRequest.isVideo = contentType
        zennoBexRequest.bizType = "3"
        // 没权限重试时，使用文件名和recordId来组装cachekey。
        if (record.hasRetryByDlNoPermission()) {
            // Adding fileName makes this key differ from the recordId-only hash used in the else
            // branch.
            zennoBexRequest.cacheKey = Md5Util.stringMd5(record.fileName + record.recordId)
        }else {
            // A non-empty customCacheKey is used as is; otherwise the key is the MD5 of recordId,
            // so the same record always gets the same key.
            zennoBexRequest.cacheKey = if (record.customCacheKey.isEmpty()) {
                Md5Util.stringMd5(record.recordId)
            } else {
                record.customCacheKey
            }
        }
        zennoBexRequest.fileSize = record.preFileSize

        zennoBexRequest.badConnectionAutoKill = ServiceLocator.get(ZennoBexConfig::class.java).setFlag("cd_dl_bad_connection_auto_kill", true)
        // 测速开关
        val speedTestFlag =ServiceLocator.get(ZennoBexConfig::class.java).setFlag("clouddrive_download_speed_test_enable", false) || ServiceLocator.get(ZennoBexConfig::class.java).setFlag("clouddrive_user_speedtest_channel_opt", false)
        zennoBexRequest.uploadRequestDetailInfo = speedTestFlag
        // Both the low-speed switch flag and isVip() must be true.
        zennoBexRequest.suggestSwitchEnabled =
            ServiceLocator.get(ZennoBexConfig::class.java).setFlag("cd_dl_low_speed_switch_source_enable", false) && isVip()
        zennoBexRequest.lowSpeedConfig =
            ServiceLocator.get(ZennoBexConfig::class.java).resolveValue("cd_dl_low_speed_detect_config", "")
        val ipRaceEnableFlag =
            ServiceLocator.get(ZennoBexConfig::class.java).setFlag("clouddrive_download_ip_race_enable", false)
        // IP racing needs both the flag and isVip(), and only then does the request carry the
        // record's fid as resourceId.
        if (ipRaceEnableFlag && isVip()) {
            zennoBexRequest.resourceId = record.fid
            zennoBexRequest.enableRaceSpeed = true
        }
        val videoConvertEnable = ServiceLocator.get(ZennoBexConfig::class.java).setFlag("clouddrive_download_video_convert_enable", true)
        // The MD5 conversion and the m3u8 output below both depend on the same video-convert flag.
        if (record.isMultiResolution && videoConvertEnable) {
            zennoBexRequest.supportMd5Convert = true
        }
        //m3u8下载时转码输出mp4
        if (record.isM3u8Dl && videoConvertEnable) {
            zennoBexRequest.supportVideoFormat = true
            val fileName = record.fileName
            val lastIndex = fileName.lastIndexOf('.')
            // Only the last extension is stripped: movie.part.m3u8 gives movie.part.mp4. A name
            // whose only dot is at index 0, such as .m3u8, keeps the whole name and gives
            // .m3u8.mp4.
            val baseName = if (lastIndex > 0) fileName.substring(0, lastIndex) else fileName
            zennoBexRequest.m3u8Name = "$baseName.mp4"
        }
        ULog.i("ApolloFileDownloadImpl", "createDownloader request.fileName: " + zennoBexRequest.fileName +",hasRetryByDlNoPermission = " + record.hasRetryByDlNoPermission() + ", cdDlLowSpeedSwitchSourceEnable = " +zennoBexRequest.suggestSwitchEnabled)
        val zennoBexManager = ServiceLocator.get(ZennoBexConfig::class.java).getTaskInfo()
        zennoBexManager.submit(zennoBexRequest, callback1)
        return zennoBexManager
    }

    /**
     * A status of -1 means derive it from the MediaDownloadInfo state; any other value, such as
     * the 5 sent by the pause paths, goes out unchanged. Nothing is sent unless the listener,
     * request and state are all non-null.
     */
    private fun notifyStatus(request: ZennoBexRequest?, state1: DownloadTaskState?, status: Int) {
        val session = this.listener
        if (session != null && request != null && state1 != null) {
            val info = buildInfo(request, state1)
            var errorMsg: String? = ""
            var errorCode = 0
            var status = status
            if (status == -1) {
                val state = state1 as MediaDownloadInfo
                if (state.state == ApolloZennoBexState.INIT) {
                    status = 1
                } else if (state.state == ApolloZennoBexState.RUNNING && downloaders.containsKey(info.taskId)) {
                    status = 2
                } else if (state.state == ApolloZennoBexState.STOPPED) {
                    status = 6
                } else if (state.state == ApolloZennoBexState.COMPLETE) {
                    status = 3
                } else if (state.state == ApolloZennoBexState.DATA_COMPLETE) {
                    status = 7
                } else if (state.state == ApolloZennoBexState.DATA_CONVERT_STARTED) {
                    status = 8
                } else if (state.state == ApolloZennoBexState.DATA_CONVERT_END) {
                    // For DATA_CONVERT_END and ERROR, errorMsg carries the state's filePath and
                    // errorCode carries its errorCode, instead of the defaults "" and 0.
                    info.convertTaskId = state.taskId
                    errorMsg = state.filePath
                    errorCode = state.errorCode
                    status = 9
                } else if (state.state == ApolloZennoBexState.ERROR) {
                    errorMsg = state.filePath
                    errorCode = state.errorCode
                    status = 4
                } else {
                    status = 0

                }
            }

            // Statuses 3 and 4, whether derived from COMPLETE and ERROR or passed in directly,
            // stop tracking before the listener is told.
            if ((status == 3)
                || (status == 4)
            ) {
                downloaders.remove(info.taskId)
            }
            downloaders.size
            (session as FileDownloadSession).onDownloadStatus(status, errorCode, errorMsg, info)
        }
    }

    /**
     * True only when ZennoBexConfig.cacheDir equals one of the two literal strings.
     */
    private fun isVip(): Boolean {
        return TextUtils.equals("SUPER_VIP", ServiceLocator.get(ZennoBexConfig::class.java).cacheDir)
                || TextUtils.equals("Z_VIP", ServiceLocator.get(ZennoBexConfig::class.java).cacheDir)
    }

    override fun onDownloadStatus(request: ZennoBexRequest?, state1: DownloadTaskState?) {
        // The -1 asks notifyStatus to derive the status from state1.
        notifyStatus(request, state1, -1)
    }

    /**
     * The rename goes to FileDownloadSession.handleFileAutoRename on AsyncExecutor; reason is only
     * logged.
     */
    override fun onFileAutoRename(reason: Long, newFileName: String?, request: ZennoBexRequest?, state1: DownloadTaskState?) {
        val session = this.listener
        if (session != null) {
            val info = buildInfo(request, state1)
            ULog.i("ApolloFileDownloadImpl", "onDownloadFileAutoRename, reason = [${reason}], fileName = [${newFileName}], old fileName = [ " + info.fileName + " ]");
            val fileSession = session as FileDownloadSession
            AsyncExecutor.post { FileDownloadSession.handleFileAutoRename(fileSession, info, newFileName) };
        }
    }

    override fun onIpRaceCallback(request: ZennoBexRequest?, state: DownloadTaskState?, reason: Long, detail: String?, selectResultInfo: MutableMap<String, String>?) {
        val session = this.raceListener;
        if (session != null) {
            val info = buildInfo(request, state);
            // An unrecognised reason code maps to IpRaceCallbackReason.NONE.
            val type = IpRaceCallbackReason.entries.firstOrNull { it.reason == reason } ?: IpRaceCallbackReason.NONE;
            ULog.i("ApolloFileDownloadImpl", "onIpRaceCallback， reason = [${reason}], detail = [${detail}],, fileName = [ " + info.fileName + " ]");
            val fileSession = session as FileDownloadSession
            AsyncExecutor.post { FileDownloadSession.handleIpRaceCallback(fileSession, info, type, detail) }
        }
    }

    /**
     * Hands the zero-speed reason to handleDownloaderProgress through AsyncExecutor; without a
     * listener nothing is sent.
     */
    override fun onZeroSpeed(reason: Long, request: ZennoBexRequest?, state: DownloadTaskState?) {
        val session = this.listener
        if (session != null) {
            val info = buildInfo(request, state)
            val fileSession = session as FileDownloadSession
            AsyncExecutor.post { FileDownloadSession.handleDownloaderProgress(fileSession, info, reason) }
        }
    }

    /**
     * Segment events are passed on at once, unlike the callbacks around it that post to
     * AsyncExecutor.
     */
    override fun onSessionEvent(message: SegmentStatusInfo) {
        val session = this.listener
        if (session == null) {
            return
        }
        (session as FileDownloadSession).notifyRaceInfo(message)
    }

    /**
     * The event is built and logged even when no listener is set.
     */
    override fun onSuggestSwitchSource(request: ZennoBexRequest, state: DownloadTaskState?, reason: Long) {
        val info = buildInfo(request, state)
        ULog.i("DlSpeedRace", "onSuggestSwitchSourceEvent， receive switch source event, reason = [${reason}], speed = [${info.speed}], fileName = [ " + info.fileName + " ]");
        // Nothing is posted when no listener is set.
        val fileSession = listener as FileDownloadSession? ?: return
        AsyncExecutor.post { FileDownloadSession.handleSwitchSourceSuggestion(fileSession, info, reason) }
    }

    /**
     * Parses detail as JSON and reports a result only for SPEED_SLOW with a race object, or for
     * TASK_ERROR. Any other reason, a missing race object, null detail or invalid JSON sends
     * nothing.
     */
    override fun onSwitchSourceCallback(request: ZennoBexRequest?, state: DownloadTaskState?, result: Boolean, errorCode: Long, detail: String?) {
        val session = this.listener
        if (session != null) {
            val info = buildInfo(request, state);
            ULog.i("ApolloFileDownloadImpl", "onSwitchSourceCallback， receive switch source result, success = [${result}], errorCode = [${errorCode}], fileName = [ " + info.fileName + " ]");
            try {
                val content = detail
                if (content != null) {
                    val json = JSONObject(content)
                    val reason = json.getInt("reason")
                    ULog.i("SwitchSourceResultAdapter", "onAccept， reason  = [${reason}], errorCode = [${errorCode}]");
                    if (reason == SwitchSourceReason.SPEED_SLOW.reason) {
                        val race = json.optJSONObject("race")
                        if (race != null) {
                            // Missing race fields default to 0 and are sent as strings.
                            val raceTime = race.optLong("race_time", 0)
                            val oldSpeed = race.optLong("old_speed_before", 0)
                            val oldSpeedAfter = race.optLong("old_speed_racing", 0)
                            val newSpeed = race.optLong("new_speed", 0)
                            val errorCodeNew = race.optLong("error_code", 0)

                            val result = RaceResult.SpeedRaceResult(
                                result,
                                errorCodeNew.toString(),
                                raceTime.toString(),
                                oldSpeed.toString(),
                                oldSpeedAfter.toString(),
                                newSpeed.toString(),
                                null,
                                "2"
                            )
                            (session as FileDownloadSession).onSpeedRaceResult(info, result)
                            return;
                        }
                    } else if (reason == SwitchSourceReason.TASK_ERROR.reason) {
                        // TASK_ERROR uses the callback's own errorCode, not one taken from the
                        // JSON.
                        val result = RaceResult.NormalSwitchSourceResult(result, errorCode.toString())
                        (session as FileDownloadSession).onSpeedRaceResult(info, result)
                        return;
                    }
                }
            } catch (e: JSONException) {
                // Only JSONException is caught; the failure is logged and no result is sent.
                ULog.e("SwitchSourceResultAdapter", "onAccept fail, err msg: " + e.message)
            }
        }
    }

    /**
     * Treats ZennoBexConfig.timeout as the free bytes and needs totalSize minus downloadedSize.
     * For example, a total of 1000 with 400 done and 500 free fails, since 500 < 600. The check is
     * skipped when filePath is empty, the free value is -1 or totalSize is not positive.
     */
    private fun checkFreeSpace(rec: FileDownloadRecord, downloader: ZennoBexManager): Boolean {
        val freeSpace = ServiceLocator.get(ZennoBexConfig::class.java).timeout
        // 增量下载剩余空间为 totalsize 减去已完成大小
        val need = rec.totalSize - rec.downloadedSize;
        if (!TextUtils.isEmpty(rec.filePath) && freeSpace != -1L && rec.totalSize > 0 && freeSpace < need) {
            downloaders.remove(rec.recordId)
            // Because abs is taken, a videoConvertErrorCode of 28 or -28 reports error 990, and
            // any other value reports -10007.
            if (Math.abs(rec.videoConvertErrorCode) == Math.abs(28)) {
                (listener as FileDownloadSession?)?.onDownloadStatus(4, 990, "The file is too large to store, required space in bytes: ${need}, but free space in bytes: ${freeSpace}", buildInfo(downloader.currentRequest, downloader.listener))
            } else {
                (listener as FileDownloadSession?)?.onDownloadStatus(4, -10007, "The file is too large to store, required space in bytes: ${need}, but free space in bytes: ${freeSpace}", buildInfo(downloader.currentRequest, downloader.listener))
            }
            // After the failure is reported, the manager is released as well as removed, so
            // nothing of this attempt stays tracked.
            downloader.release()
            ULog.i("ApolloFileDownloadImpl", "The file is too large to store, required space in bytes: ${rec.totalSize}, but free space in bytes: ${freeSpace}")
            return false
        }
        return true
    }

    companion object {
        /**
         * Copies the task id into both taskId and recordId, and the name, size, update time and
         * speed from the state. A null request throws at !!, and the cast throws when the state is
         * not a MediaDownloadInfo.
         */
        private fun buildInfo(request: ZennoBexRequest?, state1: DownloadTaskState?): DownloadEventInfo {
            val info = DownloadEventInfo()
            info.taskId = request!!.taskId
            info.recordId = info.taskId
            info.fileName = (state1 as MediaDownloadInfo).fileName
            info.totalSize = state1.totalSize
            info.lastUpdateTime = state1.lastUpdateTime
            info.speed = state1.speed

            return info
        }
    }
}
