package com.uc.framework.fileupdown.download.session

import android.content.Context
import android.os.SystemClock
import android.text.TextUtils
import com.uc.base.module.service.ServiceLocator
import com.uc.framework.fileupdown.ErrorCodeException
import com.uc.framework.fileupdown.download.FileDownloadManager
import com.uc.framework.fileupdown.download.FileDownloadRecord
import com.uc.framework.fileupdown.download.SessionCallback
import com.uc.framework.fileupdown.download.adapter.DownloadAdapterManager
import com.uc.framework.fileupdown.download.adapter.IFileDownloadInterface
import com.uc.framework.fileupdown.download.adapter.apollo.model.IpRaceCallbackReason
import com.uc.framework.fileupdown.download.adapter.apollo.model.SwitchSourceReason
import com.uc.framework.fileupdown.download.model.DlVideoTransStatus
import com.uc.framework.fileupdown.download.model.FileScanState
import com.uc.sdk.ulog.ULog
import app.zennobex.ZennoBexConfig
import download.apollo.SwitchSourceResultAdapter as IpRaceDetail
import downloadcore.DownloadConfig
import downloadcore.DownloadEventInfo
import downloadcore.DownloadListener2
import downloadcore.SpeedRaceListener
import download.plugin.ClassRegistry
import download.plugin.DownloadEventHandler
import download.plugin.DownloadListener2 as DownloadListenerPlugin
import app.race.result.RaceResult
import app.race.result.SegmentStatusInfo
import download.records.DownloadRecordDao
import app.download7.AsyncExecutor
import app.download7.DownloadError
import app.download7.ErrorReporter
import download.naming.RecordUtils
import java.net.MalformedURLException
import java.net.URL
import java.util.Collections
import java.util.concurrent.LinkedBlockingQueue
import org.json.JSONException
import org.json.JSONObject

/**
 * 文件下载会话，管理单个下载 session 的完整生命周期。
 *
 * 核心职责：
 * - **并发控制**：通过 RunningTaskPool 限制同时运行的任务数量
 * - **异步调度**：Producer-Consumer 模式，Producer 负责生产下载任务，Consumer 负责消费
 * - **状态管理**：session 级别的 pause/resume/stop/clear，单任务级别的 pause/resume/retry
 * - **下载事件处理**：接收底层 Adapter 的事件回调（开始/进度/完成/失败/转码等），更新记录状态
 * - **多分辨率转码**：处理视频多分辨率转码回调
 * - **区分云端/本地模式**：不同模式使用不同的 RecordDao 实现和并发策略
 *
 * 实现接口：
 * - [DownloadListener2]：接收底层下载事件
 * - [SpeedRaceListener]：接收 IP 测速竞速结果
 *
 */
class FileDownloadSession(
    private val context: Context,
    private val moduleName: String,
    private val sessionId: String,
    refId: String?,
    private val isCloudMode: Boolean,
    private val localRecordDao: DownloadRecordDao,
    private val cloudRecordDao: DownloadRecordDao,
    callback: SessionCallback?
) : DownloadListener2, DownloadConfig, SpeedRaceListener {

    /**
     * 会话回调包装器
     */
    private val callbackWrapper: SessionCallbackWrapper

    /**
     * 任务运行池
     */
    private val runningPool: RunningTaskPool

    /**
     * 下载适配器管理器
     */
    private val adapterManager: DownloadAdapterManager

    /**
     * 生产者线程，产生 下载任务
     */
    private val producer: FileDownloadProducer

    /**
     * 消费者线程，执行 下载任务
     */
    private val consumer: FileDownloadConsumer

    /**
     * 任务管理器
     */
    private val runningManager: SessionRunningManager

    /**
     * 下载事件处理器
     */
    private val eventHandler: DownloadEventHandler?

    /**
     * 当前session是否 处于 运行状态.
     * true - 调度中
     * false - 停止调度
     *
     * session 是否处于运行态，state变更时，需要更新该值.
     */
    @Volatile
    var isRunning: Boolean = false
        private set

    init {
        this.callbackWrapper = SessionCallbackWrapper(callback)
        // Queue capacity is 1 in cloud mode and 3 in local mode. The producer blocks once the
        // queue holds that many record ids.
        val queue = LinkedBlockingQueue<String>(if (isCloudMode) 1 else 3)
        val zennoBexConfig = ServiceLocator.get(ZennoBexConfig::class.java)
        val queueOptEnabled =
            zennoBexConfig.setFlag("cloud_download_queue_opt_enable", true)
        // In cloud mode the pool limit comes from FileDownloadManager, falling back to 1 when that
        // value is zero or negative. Local mode always allows 3 concurrent tasks.
        val maxConcurrentDownloads =
            if (isCloudMode) {
                val concurrentDownloads =
                    FileDownloadManager.getInstance()
                        .getRecordStatus(refId, sessionId)
                if (concurrentDownloads > 0) concurrentDownloads else 1
            } else 3
        this.runningPool = RunningTaskPool(maxConcurrentDownloads, queueOptEnabled)
        this.eventHandler = ClassRegistry.createInstance(
            moduleName,
            "process"
        ) as DownloadEventHandler?

        this.adapterManager = DownloadAdapterManager(context, sessionId, this)
        // The adapter manager is given this session both as session and as listener, so adapter
        // events come back to onDownloadStatus and the race callbacks.
        adapterManager.setSession(this)
        adapterManager.setListener(this)

        // The producer and consumer share the same queue and pool, and both use the DAO for the
        // current mode. They must be built before runningManager, which takes both of them.
        this.producer = FileDownloadProducer(
            sessionId,
            queue,
            runningPool,
            if (isCloudMode) cloudRecordDao else localRecordDao
        )
        this.consumer = FileDownloadConsumer(
            moduleName,
            sessionId, queue,
            runningPool,
            if (isCloudMode) cloudRecordDao else localRecordDao,
            adapterManager,
            eventHandler,
            callbackWrapper
        )
        this.runningManager =
            SessionRunningManager(
                maxConcurrentDownloads,
                runningPool,
                producer,
                consumer,
                queue,
                isCloudMode,
                sessionId,
                refId,
                queueOptEnabled
            )
        // Both threads start here, but scheduling stays off until startSession, since isRunning
        // starts out false.
        producer.start()
        consumer.start()
    }

    fun countRecords(
        domain: String?,
        states: Array<FileDownloadRecord.State>?,
        startTime: Long,
        endTime: Long,
        priority: Boolean
    ): Long {
        return getRecordDao()
            .countRecordsInTimeRange(domain, states, startTime, endTime, priority)
    }

    fun queryRecordsWithSpeed(
        domain: String?,
        states: Array<FileDownloadRecord.State>?,
        startTime: Long,
        endTime: Long,
        priority: Boolean,
        orderBy: String?,
        offset: Int,
        limit: Boolean,
        ascending: Boolean
    ): MutableList<FileDownloadRecord?> {
        val records =
            getRecordDao().queryRecordsInTimeRange(
                domain,
                states,
                startTime,
                endTime,
                priority,
                orderBy,
                offset,
                limit
            )
        // Live speed is filled in only when ascending is true, and only for records in Downloading
        // state with a positive reported speed. All other records keep their stored speed.
        if (ascending) {
            for (record in records) {
                if (record!!.state == FileDownloadRecord.State.Downloading) {
                    val speed: Long = callbackWrapper.querySize(record.recordId)
                    if (speed > 0) {
                        record.setDownloadSpeed(speed)
                    }
                }
            }
        }
        return records
    }

    /**
     * 查询多个状态对应的 record。
     *
     */
    fun queryRecordsByStates(
        states: Array<FileDownloadRecord.State>?,
        offset: Int,
        limit: Int
    ): MutableList<FileDownloadRecord> {
        return getRecordDao()
            .queryRecordsByStates(sessionId, states, offset, limit)
    }

    fun countRecordsInSession(): Long {
        return getRecordDao().countUnfinishedRecords(sessionId)
    }

    fun queryRecentRecords(limit: Int): MutableList<FileDownloadRecord> {
        return getRecordDao().getSortedRecords(sessionId, limit)
    }

    fun reportDownloadStatus(recordId: String) {
        val record = findRecord(recordId)
        if (eventHandler != null && record != null) {
            val status = adapterManager.getStatus(record)
            val json = adapterManager.getTaskInfo(record)
            val speed: Long = callbackWrapper.querySize(recordId)
            // status is force-unwrapped, so the adapter must give a status for any record that
            // findRecord can resolve.
            eventHandler.onZeroSpeed(
                record,
                status!!.ordinal,
                runningPool.getTaskIds(),
                json,
                speed
            )
        }
    }

    fun reportDownloadInfo(recordId: String) {
        val record = findRecord(recordId)
        if (eventHandler != null && record != null) {
            val status = adapterManager.getStatus(record)
            val json = adapterManager.getTaskInfo(record)
            val speed: Long = callbackWrapper.querySize(recordId)
            eventHandler.onZeroSpeedStop(
                record,
                status!!.ordinal,
                runningPool.getTaskIds(),
                json,
                speed
            )
        }
    }

    fun hasRunningTasks(): Boolean {
        return runningPool.size() > 0
    }

    /**
     * 该任务是否在运行池中
     */
    fun isTaskActive(recordId: String): Boolean {
        // runningPool is a non-null val, so this null check never takes effect.
        val task: RunningTaskPool? = this.runningPool
        if (task == null) {
            return false
        }
        if (task.containsTask(recordId)) {
            return true
        }
        return false
    }

    /**
     * 唤醒生产者
     */
    fun notifyProducer() {
        producer.wake()
    }

    fun stopSession() {
        producer.pause()
        consumer.pause()
        // Every task is dropped from the pool, but record states are not written here. Callers
        // such as pauseAll and suspendAll persist the new state afterwards.
        runningPool.removeAll()
        this.isRunning = false
        if (eventHandler != null) {
            // The session start and stop hooks always receive localRecordDao, even in cloud mode.
            eventHandler.onSessionClear(
                localRecordDao,
                sessionId
            )
        }
    }

    fun startSession() {
        producer.resumeWork()
        consumer.resumeWork()
        this.isRunning = true
        if (eventHandler != null) {
            eventHandler.onSessionLoad(
                localRecordDao,
                sessionId
            )
        }
    }

    override fun onDownloadStatus(
        downloadStatus: Int,
        errorCode: Int,
        errorMessage: String?,
        info: DownloadEventInfo
    ) {
        // Status 0 is ignored. Every other status except 5 is handled on the shared async
        // executor, so record updates never run on the adapter's callback thread.
        if (downloadStatus == 0) {
            return
        }
        // 状态 5 只释放运行池中的位置
        if (downloadStatus == 5) {
            // Status 5 only frees the slot for this record in the running pool and wakes the
            // producer and consumer. It never touches the record itself, so it runs on the
            // caller's thread without posting.
            tryStartNext(info.recordId)
            return
        }
        // The event is handled later on the executor, so by the time it runs the record may
        // already be gone. handleDownloadEvent returns early when findRecord yields null.
        AsyncExecutor.shared.post {
            handleDownloadEvent(this, info, downloadStatus, errorCode, errorMessage)
        }
    }

    fun scheduleTask(triggerBy: String?, reason: Int, forceScan: Boolean) {
        runningManager.onFolderRunningListChanged(triggerBy ?: "", reason, forceScan)
    }

    override fun notifyRaceInfo(info: SegmentStatusInfo) {
        if (eventHandler != null) {
            eventHandler.onSegmentStatus(info)
        }
    }

    override fun onSpeedRaceResult(info: DownloadEventInfo, result: RaceResult) {
        if (eventHandler != null) {
            AsyncExecutor.shared.post {
                // The record may be gone by the time this posted block runs; then nothing is done.
                val record = findRecord(info.recordId) ?: return@post
                // url is read before any restore, so the host passed to onSpeedRaceResult comes
                // from the address that was raced, not the restored one.
                val url = record.url
                var host = ""
                // On a successful detailed result the current url is kept. Otherwise the url and
                // suggestion saved by handleSwitchSourceSuggestion are restored and cleared, so a
                // second failure does not restore them again.
                if (result is RaceResult.SpeedRaceResult && result.isSucces) {
                    record.setHasSpeedRace(true)
                    record.setTestType("")
                } else {
                    // 竞速未成功，恢复切源前的下载地址
                    val task = runningPool.getTask(record.recordId)
                    if (task != null) {
                        if (!TextUtils.isEmpty(task.url)) {
                            record.url = task.url
                            task.url = ""
                        }
                        if (!TextUtils.isEmpty(task.suggestion)) {
                            record.dlSuggestion = task.suggestion
                            task.suggestion = ""
                        }
                    }
                    record.setTestType("")
                }
                try {
                    // A malformed url leaves host as the empty string, and the result is still
                    // reported and saved.
                    host = URL(url).host
                } catch (e: MalformedURLException) {
                }
                if (eventHandler != null) {
                    eventHandler.onRaceResult(record, result, host)
                }
                saveRecord(record)
            }
        }
    }

    fun pauseAll() {
        val currentSession = this.sessionId
        ULog.i(TAG, "[" + currentSession + "] pauseAll")

        if (eventHandler != null) {
            eventHandler.onCode(SessionState.PauseAll.code())
        }

        // The order matters: adapters and pool are handled first, then stopSession halts
        // scheduling, and only after that are active records written as paused. This way no new
        // task can be started between those steps.
        adapterManager.startAll()
        runningPool.pauseAll()
        stopSession()
        getRecordDao().pauseActiveRecords(
            currentSession,
            isCloudMode
        )
        callbackWrapper.notifyCode(SessionState.PauseAll.code())
    }

    fun pauseTask(recordId: String) {
        ULog.i(TAG, "[" + sessionId + "] pauseTask: " + recordId)
        val record = findRecord(recordId)
        if (record == null) {
            return
        }

        // A record that has already finished is marked Downloaded and reported as finished rather
        // than paused.
        if (checkAndMarkDownloaded(record)) {
            return
        }

        val adapter = adapterManager.getImpl(record.dlRefLib)
        // 删除不是文件夹的任务的记录
        if (!record.isFolder && adapter != null) {
            adapter.deleteTask(record)
        }

        val runTask = runningPool.getTask(recordId)
        // A task in the pool handles its own pause. A record with no running task is set to Pause
        // directly before it is saved.
        if (runTask != null) {
            runTask.pause()
        } else {
            record.state = FileDownloadRecord.State.Pause
        }
        getRecordDao().updateRecord(record)

        if (eventHandler != null) {
            eventHandler.onStateChanged(FileDownloadRecord.State.Pause, record)
        }
        callbackWrapper.notifyStart(record)
    }

    fun queryRecordsByWhere(
        where: String,
        args: Array<String?>?,
        orderBy: String?,
        limit: String?
    ): MutableList<FileDownloadRecord?> {
        return getRecordDao().queryRecords(where, args, orderBy, limit)
    }

    fun resumeAll(startSession: Boolean) {
        getRecordDao().resumeFailedRecords(
            sessionId,
            isCloudMode
        )
        if (startSession) {
            startSession()
        }
        callbackWrapper.notifyCode(SessionState.ResumeAll.code())
        ULog.i(
            TAG,
            "[" + sessionId + "] resumeAll, withRun: " + startSession
        )
    }

    fun resumeSuspendTask(startSession: Boolean) {
        getRecordDao().suspendRecords(
            sessionId,
            isCloudMode
        )
        callbackWrapper.notifyCode(SessionState.KeepOn.code())

        if (startSession) startSession()
        ULog.i(
            TAG,
            "[" + sessionId
                    + "] resumeSuspendTask, withRun: " + startSession
        )
    }

    fun resumeTask(recordId: String?, startSession: Boolean) {
        val record = getRecordDao().getRecord(recordId)
        if (record == null) {
            return
        }

        ULog.i(
            TAG,
            "[" + sessionId + "] resumeTask: " + recordId + ", withRun: " + startSession
        )

        if (checkAndMarkDownloaded(record)) {
            return
        }

        // A record that is already downloading is left as it is, so no duplicate queue entry is
        // created.
        if (record.state == FileDownloadRecord.State.Downloading) {
            return
        }

        val state = FileDownloadRecord.State.Queueing
        record.state = state

        // 续传的时候重新设置为 SCAN_QUEUEING
        if (record.isFolder) {
            if (record.isFileScanEnable && !record.isScanSuccess) {
                record.scanState = FileScanState.SCAN_QUEUEING
            }
        }

        getRecordDao().updateRecord(record)
        if (eventHandler != null) {
            eventHandler.onStateChanged(state, record)
        }
        callbackWrapper.notifyStart(record)

        // Without startSession, only cloud mode marks the producer ready. In local mode the record
        // just waits in Queueing until the session next runs.
        if (startSession) {
            startSession()
        } else if (isCloudMode) {
            // 唤醒生产者，云端模式
            producer.markReady()
        }
    }

    fun retryTask(record: FileDownloadRecord) {
        // The retry count goes up even when the requeue below fails and the method returns early.
        record.appendRetryCount(1)
        if (!getRecordDao().requeueRecord(record)) {
            return
        }
        record.state = FileDownloadRecord.State.Queueing
        val recordId = record.recordId
        // The old running task is paused before startSession so that the requeued record can be
        // picked up again.
        runningPool.pauseTask(recordId)
        startSession()
        ULog.i(
            TAG,
            "[" + sessionId + "] retryTask, recordId = " + recordId
        )
    }

    fun setFailCode(recordId: String, failCode: Int) {
        val record = findRecord(recordId)
        if (record != null) {
            record.failCode = failCode
            getRecordDao().updateRecord(record)
            runningPool.updateRecord(record)
        }
    }

    /**
     * 动态设置任务运行池的最大容量
     */
    fun setRunningMaxSize(maxSize: Int) {
        ULog.i(
            TAG,
            "[" + sessionId + "] setRunningMaxSize, maxSize=" + maxSize
        )
        // The pool, the manager and both threads are updated together, and the threads are woken
        // so a larger limit is used right away.
        runningPool.setMaxSize(maxSize)
        runningManager.setMaxRunningSize(maxSize)
        producer.wake()
        consumer.wake()
    }

    fun restart() {
        resetRunningState()
        getRecordDao().pauseActiveRecords(
            sessionId,
            isCloudMode
        )
    }

    fun resetRunningState() {
        // Unlike stopSession, the threads are terminated rather than paused, and callbacks and
        // adapter listeners are turned off. Nothing is reported after this call.
        producer.terminate()
        consumer.terminate()
        runningPool.removeAll()
        this.isRunning = false
        callbackWrapper.setEnabled(false)
        adapterManager.clearListeners()
        adapterManager.startAll()
    }

    fun tryStartNext(recordId: String?) {
        // Wake-ups happen only when a task was really removed, so repeated or unknown ids cause no
        // extra scheduling.
        val removed: Boolean = runningPool.removeTask(recordId)
        if (removed) {
            // 唤醒生产者
            producer.wake()
            consumer.wake()
        }
    }

    fun suspendAll() {
        val currentSession = this.sessionId
        ULog.i(TAG, "[" + currentSession + "] suspendAll")
        adapterManager.startAll()
        // Suspend restores the pool instead of pausing it, and records move to the suspended state
        // rather than Pause, so resumeSuspendTask can continue them later.
        runningPool.restoreAll()
        stopSession()
        getRecordDao().suspendDownloadingRecords(
            currentSession,
            isCloudMode
        )
        callbackWrapper.notifyCode(SessionState.Suspend.code())
        if (eventHandler != null) {
            eventHandler.onCode(SessionState.Suspend.code())
        }
        ULog.i(TAG, "[" + currentSession + "] suspend")
    }

    fun onRecordsCreated(
        records: MutableList<FileDownloadRecord?>?,
        resultJson: String?
    ) {
        // Null or empty input does nothing. Invalid records are deleted only when an initialize
        // plugin exists for this module.
        if (records == null || records.isEmpty()) {
            return
        }

        val listener = ClassRegistry.createInstance(
            moduleName,
            "initialize"
        ) as DownloadListenerPlugin?
        if (listener != null) {
            listener.onFinish(records, resultJson)
            localRecordDao.deleteInvalidRecords(records)
        }
    }

    fun clearSession() {
        val currentSession = this.sessionId
        ULog.i(TAG, "[" + currentSession + "] clear")

        adapterManager.setEnabledAll(false)
        stopSession()
        getRecordDao().deleteSessionRecords(currentSession)
        callbackWrapper.notifyCode(SessionState.ClearAll.code())
    }

    fun addPriorityTask(record: FileDownloadRecord) {
        record.setPriorityFlag(true)

        // 1. 保存到本地
        val records =
            Collections
                .singletonList(record)
        // Records already in the session are filtered out before the insert, so calling this twice
        // does not insert a duplicate row.
        RecordUtils.filterExisting(
            records,
            getRecordDao()
                .getSessionRecordIds(sessionId)
        )
        getRecordDao()
            .insertRecord(sessionId, record)

        val listener = ClassRegistry.createInstance(
            moduleName,
            "initialize"
        ) as DownloadListenerPlugin?

        record.state = FileDownloadRecord.State.Downloading
        record.setFileNameLocalInReal(record.fileName)

        getRecordDao().updateRecord(record)

        // A plugin exception marks the record Fail and reports the status code from
        // ErrorCodeException, or 0 for any other exception. The adapter is not started in that
        // case.
        if (listener != null) {
            try {
                listener.onStart(record)
                getRecordDao().updateRecord(record)
            } catch (throwable: Exception) {
                record.state = FileDownloadRecord.State.Fail
                val message = throwable.message
                val errorCode =
                    if (throwable is ErrorCodeException) throwable.getStatusCode()
                    else 0
                getRecordDao().updateRecord(record)
                callbackWrapper.notifyError(record, errorCode, message)
                return
            }
        }

        // The plugin's onStart may already have completed the record. It is then reported finished
        // without starting an adapter.
        if (record.state == FileDownloadRecord.State.Downloaded) {
            getRecordDao().updateRecord(record)
            callbackWrapper.notifyFinish(record)
            return
        }

        // 2. 开始下载
        val adapter = adapterManager.getImpl(record.dlRefLib)
        if (adapter != null) {
            adapter.startTask(record)
        }
        // Priority tasks bypass the pool and queue: the adapter starts at once, regardless of
        // session state or concurrency limit.
        if (eventHandler != null) {
            eventHandler.onCanceled(record)
        }
    }

    fun updateCookie(refId: String?, sourceId: Long) {
        if (TextUtils.isEmpty(refId)) {
            return
        }
        adapterManager.pauseTasksByRefLib(refId, sourceId, "1")
        ULog.i(TAG, "updateRunningTaskCookie")
    }

    /**
     * 保存数据，启动下载
     *
     * @param records 下载任务列表
     */
    fun createTasks(records: MutableList<FileDownloadRecord?>) {
        // 创建任务
        val startInMs = SystemClock.uptimeMillis()
        // Existing ids are removed from records in place before the insert, so the loops below
        // also skip records that were already stored.
        RecordUtils.filterExisting(
            records,
            getRecordDao().getSessionRecordIds(sessionId)
        )
        getRecordDao()
            .insertRecords(sessionId, records)

        // 存储子任务
        val folderToChildren: MutableMap<String?, MutableList<FileDownloadRecord>?> =
            HashMap<String?, MutableList<FileDownloadRecord>?>()
        // Children of group records are always inserted through cloudRecordDao, whatever the
        // session mode is.
        for (entity in records) {
            if (entity!!.isGroup) {
                folderToChildren.put(
                    entity.recordId,
                    entity.childRecords as MutableList<FileDownloadRecord>?
                )
            }
        }
        val folderSize = folderToChildren.size
        if (folderSize != 0) {
            for (pair in folderToChildren.entries) {
                val startInChildMs = SystemClock.uptimeMillis()
                val recordIds: MutableList<FileDownloadRecord?> =
                    pair.value as MutableList<FileDownloadRecord?>
                val folderId = pair.key
                val childList: MutableList<FileDownloadRecord?> =
                    pair.value as MutableList<FileDownloadRecord?>
                cloudRecordDao
                    .insertChildRecords(sessionId, folderId, childList)
            }
        }
        val fileSize = records.size
        val endInMs = SystemClock.uptimeMillis()
        val costInMs = endInMs - startInMs
        val message =
            "createTask cost: " + costInMs + " ms, size=" + fileSize
        // Scheduling starts only after all rows are stored, so the producer never reads a
        // half-inserted batch.
        startSession()

        // 多分辨率 onMultiResolution
        for (entity in records) {
            if (entity!!.isFolder) {
                continue
            }
            if (entity.isMultiResolution) {
                if (eventHandler != null) {
                    eventHandler.onResumed(entity)
                }
            }
        }
    }

    fun setScanState(recordId: String, scanState: Int) {
        val record = findRecord(recordId)
        if (record != null) {
            record.scanState =
                FileScanState.fromCode(scanState)
            runningPool.updateRecord(record)
        }
    }

    fun deleteTasks(recordIds: MutableList<String?>?, deleteFile: Boolean, isSyncCancel: Boolean) {
        // 删除所有的任务
        ULog.i(
            TAG,
            "deleteAllTask: " + recordIds + "," + deleteFile + "," + isSyncCancel
        )
        val targetRecordIds: MutableList<String?>
        if (recordIds == null) {
            targetRecordIds = ArrayList<String?>()
        } else {
            targetRecordIds = recordIds
        }
        // An empty or null id list clears the whole session, but only when deleteFile is true.
        // Otherwise nothing is done.
        if (targetRecordIds.size == 0) {
            if (deleteFile) {
                clearSession()
            }
        } else {
            val currentSession = this.sessionId
            adapterManager
                .syncTasks(
                    currentSession,
                    targetRecordIds,
                    deleteFile,
                    isSyncCancel
                )
            getRecordDao()
                .updateRecordsByIds(
                    targetRecordIds,
                    deleteFile,
                    currentSession
                )
            val callback = callbackWrapper
            // With deleteFile, running tasks that are not in the target list are cancelled and
            // notified. Without it, the targets themselves are cancelled.
            if (deleteFile) {
                val runTaskIds: MutableSet<String?> =
                    this.runningPool.getTaskIds()
                val targetIds: MutableSet<String?> =
                    HashSet<String?>(targetRecordIds)
                for (id in runTaskIds) {
                    if (targetIds.contains(id)) {
                        continue
                    }
                    if (runningPool.cancelTask(id)) {
                        tryStartNext(id)
                    }
                    callback.notifyTaskName(id)
                    if (eventHandler != null) {
                        eventHandler.onUrl(id)
                    }
                }
            } else {
                for (recordId in targetRecordIds) {
                    if (runningPool.cancelTask(recordId)) {
                        tryStartNext(recordId)
                    }
                    callback.notifyTaskName(recordId)
                    if (eventHandler != null) {
                        eventHandler.onUrl(recordId)
                    }
                }
            }
        }
    }

    fun deleteTask(recordId: String?, withFile: Boolean) {
        ULog.i(TAG, "deleteTask: " + recordId + "," + withFile)
        val record = findRecord(recordId)
        if (record == null) {
            return
        }

        val adapter = adapterManager.getImpl(record.dlRefLib)
        if (adapter != null) {
            adapter.pauseRecord(record, withFile)
        }

        // Only an actual removal from the pool frees a slot. A record that was only queued is
        // deleted without waking anything.
        val removed = runningPool.cancelTask(recordId)
        if (removed) {
            this.tryStartNext(recordId)
        }

        getRecordDao().removeSessionRecords(recordId)
        if (eventHandler != null) {
            eventHandler.onPaused(record)
        }
        callbackWrapper.notifyTaskName(recordId)
    }

    fun queryRecordsWithRefId(refLib: String?): MutableList<FileDownloadRecord> {
        // The empty-string argument excludes rows whose dl_ref_id is empty, while IS NOT NULL
        // excludes null rows.
        val where = "session_id = ? AND dl_ref_lib = ? AND dl_ref_id IS NOT NULL AND dl_ref_id != ?"
        val args = arrayOf<String?>(sessionId, refLib, "")
        val sort = "record_create_time DESC"
        val records =
            getRecordDao().queryRecords(where, args, sort, null)
        return records
    }

    fun listRecordIds(): MutableList<String?>? {
        return ArrayList<String?>(
            getRecordDao()
                .getSessionRecordIds(sessionId)
        )
    }

    fun queryRecordsByRefIdAndLib(
        refLib: String?,
        refId: String?
    ): MutableList<FileDownloadRecord> {
        val where = "session_id = ? AND dl_ref_lib = ? AND dl_ref_id = ?"
        val args = arrayOf<String?>(sessionId, refLib, refId)
        val sort = "record_create_time DESC"

        val records =
            getRecordDao().queryRecords(where, args, sort, null)
        return records
    }

    fun queryRecordsByLib(refLib: String): MutableList<FileDownloadRecord?> {
        return getRecordDao()
            .queryRecordsByMetaInfo(sessionId, refLib)
    }

    /**
     * @return 任务的下载速度，-1 表示任务不在下载中.
     */
    fun getDownloadSpeed(recordId: String?): Long {
        val record = findRecord(recordId)
        if (record == null) {
            return -1
        }

        // Speed is reported only for records in Downloading state. Any other state, or an unknown
        // record, returns -1.
        if (record.state == FileDownloadRecord.State.Downloading) {
            val speed: Long = callbackWrapper.querySize(recordId)
            return speed
        }

        return -1
    }

    fun queryRecordsByIds(
        recordIds: MutableList<String?>?,
        orderBy: String?,
        limit: Int
    ): MutableList<FileDownloadRecord?> {
        return getRecordDao()
            .queryDownloadedRecords(
                sessionId,
                recordIds,
                orderBy,
                limit
            )
    }

    fun queryRecordsByLimit(limit: Int): MutableList<FileDownloadRecord?> {
        return getRecordDao()
            .queryActiveRecords(sessionId, limit)
    }

    fun getRetryCount(recordId: String?): Int {
        val task = this.runningPool.getTask(recordId)
        if (task != null) {
            // The value returned is the task's getConcurrency. A record with no running task
            // returns 0.
            return task.concurrency
        }
        return 0
    }

    fun getRecord(recordId: String?): FileDownloadRecord? {
        return findRecord(recordId)
    }

    fun countByState(state: FileDownloadRecord.State?): Long {
        return getRecordDao()
            .countRecordsByState(sessionId, state)
    }

    fun queryRecordsByState(
        state: FileDownloadRecord.State?,
        offset: Int,
        limit: Int
    ): MutableList<FileDownloadRecord?> {
        return getRecordDao()
            .queryRecordsBySessionAndState(
                sessionId,
                state,
                offset,
                limit
            )
    }

    fun queryRecordsByStateAndName(
        state: FileDownloadRecord.State?,
        recordId: String?,
        limit: Int,
        inclusive: Boolean,
        ascending: Boolean
    ): MutableList<FileDownloadRecord?> {
        return getRecordDao()
            .queryRecordsAfterRecord(
                sessionId,
                state,
                recordId,
                limit,
                inclusive,
                ascending
            )
    }

    /**
     * 转码结束后更新对应记录的状态：成功则重新排队下载，失败则标记为失败。
     */
    fun onVideoResolutionTransFinish(
        isTransSuccess: Boolean,
        failReason: String?,
        createType: String?
    ) {
        ULog.i(
            TAG,
            "handleVideoResolutionTransFinish isTransSuccess : " + isTransSuccess
        )
        val records =
            getRecordDao().queryRecordsByResolution(
                sessionId,
                failReason,
                createType
            )
        if (records == null || records.isEmpty()) {
            return
        }
        for (record in records) {
            if (isTransSuccess) {
                // A record that was already Transforming is marked ALREADY_SUCCESS, others
                // SUCCESS. Both go back to Queueing for a new download.
                if (record.state == FileDownloadRecord.State.Transforming) {
                    record.videoTransStatus = DlVideoTransStatus.ALREADY_SUCCESS.status
                } else {
                    record.videoTransStatus = DlVideoTransStatus.SUCCESS.status
                }
                record.state = FileDownloadRecord.State.Queueing
            } else {
                record.state = FileDownloadRecord.State.Fail
                record.videoTransStatus = DlVideoTransStatus.FAIL.status
            }
            if (eventHandler != null) {
                eventHandler.onFinishCheck(
                    record,
                    isTransSuccess,
                    false,
                    0,
                    ""
                )
            }
        }
        ULog.i(
            TAG,
            "handleVideoResolutionTransFinish isTransSuccess : " + isTransSuccess + ", record size = " + records.size
        )
        // On success the producer is woken only while the session runs. On failure each record
        // frees its pool slot after the failure notice.
        if (isTransSuccess) {
            if (this.isRunning) {
                notifyProducer()
            }
            updateRecords(records)
        } else {
            // 回调转码失败的通知
            for (record in records) {
                callbackWrapper.notifyTransFail(record)
                tryStartNext(record.recordId)
            }
            updateRecords(records)
        }
    }

    private fun findRecord(recordId: String?): FileDownloadRecord? {
        // The in-memory pool copy comes first, so live fields are not lost to an older stored row.
        // The DAO is only read when the pool lacks the id.
        var record = this.runningPool.getRecord(recordId)
        if (record == null) {
            record = getRecordDao().getRecord(recordId)
        }
        return record
    }

    private fun checkAndMarkDownloaded(record: FileDownloadRecord): Boolean {
        val adapter: IFileDownloadInterface? =
            adapterManager.getImpl(record.dlRefLib)
        if (adapter != null) {
            val status = adapter.getStatus(record)
            // A record counts as done if it is stored as Downloaded or if its adapter reports
            // COMPLETE. Its downloaded size is then set to the total size, for example 0 of 500
            // becomes 500 of 500.
            if (record.state == FileDownloadRecord.State.Downloaded || status == IFileDownloadInterface.DownloadStatus.COMPLETE) {
                record.setDownloadedSize(record.totalSize)
                record.state = FileDownloadRecord.State.Downloaded

                if (eventHandler != null) {
                    eventHandler.onDeleted(record)
                }

                getRecordDao().updateRecord(record)
                // Finishing frees the pool slot, so the next queued task can start.
                this.tryStartNext(record.recordId)
                callbackWrapper.notifyFinish(record)
                return true
            }
        }
        return false
    }

    private fun updateRecords(records: MutableList<FileDownloadRecord?>?) {
        if (records == null || records.isEmpty()) {
            return
        }
        val recordDao = getRecordDao()
        recordDao.deleteInvalidRecords(records)
        for (record in records) {
            runningPool.updateRecord(record ?: continue)
        }
    }

    private fun getRecordDao(): DownloadRecordDao {
        // Every DAO access in this session goes through this mode check, except the few explicit
        // local or cloud calls elsewhere.
        return if (isCloudMode) cloudRecordDao else localRecordDao
    }

    fun saveRecord(record: FileDownloadRecord?) {
        // The pool copy is updated before the database, so findRecord returns the newest values.
        runningPool.updateRecord(record ?: return)
        getRecordDao().updateRecord(record)
    }

    /**
     * 会话状态。
     *
     */
    enum class SessionState(private val code: Int) {
        PauseAll(0),
        ResumeAll(1),
        ClearAll(2),
        Suspend(3),
        KeepOn(4);

        fun code(): Int {
            return code
        }
    }

    companion object {
        private const val TAG = "FileDownloadSession"

        @JvmStatic
        fun handleDownloadEvent(
            session: FileDownloadSession,
            info: DownloadEventInfo,
            downloadStatus: Int,
            errorCode: Int,
            errorMessage: String?
        ) {
            val preRecordId = info.recordId
            val preRecord = session.findRecord(preRecordId)
            if (preRecord == null) {
                return
            }
            ULog.i(
                TAG, "[" + preRecordId + "] onDownloadEvent status = "
                        + downloadStatus + ", state = "
                        + preRecord.state + ", errCode = " + errorCode + ", errMsg = " + errorMessage
            )
            val dlRefId = info.dlRefId
            // An empty ref id from the adapter never overwrites a stored one.
            if (!TextUtils.isEmpty(dlRefId)) {
                preRecord.dlRefId = dlRefId
            }
            val eventHandler = session.eventHandler
            if (downloadStatus == 1) {
                // 开始下载
                if (!TextUtils.equals("m3u8", preRecord.videoFormat)) {
                    preRecord.fileName = info.fileName
                }
                session.getRecordDao().updateRecord(preRecord)
                if (eventHandler != null) {
                    eventHandler.onWaiting(preRecord)
                }
                // Only non-priority tasks are cancelled here: if the session stopped or the record
                // was paused or suspended while the adapter was starting it, the adapter task is
                // deleted so it does not keep running, and the unchanged state is reported again.
                if (!preRecord.getPriorityFlag()
                    && (!session.isRunning ||
                            (preRecord.state == FileDownloadRecord.State.Pause) ||
                            (preRecord.state == FileDownloadRecord.State.Suspend))
                ) {
                    val runTask = session.adapterManager
                        .getImpl(preRecord.dlRefLib)
                    runTask.deleteTask(preRecord)
                    if (eventHandler != null) {
                        eventHandler.onStateChanged(preRecord.state, preRecord)
                    }
                    session.callbackWrapper.notifyStart(preRecord)
                }
            } else if (downloadStatus == 2) {
                // 下载进度
                preRecord.downloadedSize = info.downloadedSize
                if (eventHandler != null) {
                    val adapter = session.adapterManager
                        .getImpl(preRecord.dlRefLib)
                    eventHandler.onDownloaderProgress(
                        adapter,
                        preRecord,
                        preRecord.downloadedSize,
                        preRecord.totalSize
                    )
                }
                session.saveRecord(preRecord)
                session.callbackWrapper.notifyProgress(preRecord)
            } else if (downloadStatus == 3) {
                // 下载完成
                val currentTotalSize = info.totalSize
                // A reported total of zero or less is ignored, so a real stored size is never
                // overwritten with it.
                if (currentTotalSize > 0 &&
                    currentTotalSize != preRecord.totalSize
                ) {
                    preRecord.totalSize = info.totalSize
                }
                // A record that finishes while Converting keeps its downloaded size unchanged.
                // Other records get downloaded size equal to total size.
                if (preRecord.state == FileDownloadRecord.State.Converting) {
                    preRecord.state = FileDownloadRecord.State.Downloaded
                } else {
                    preRecord.state = FileDownloadRecord.State.Downloaded
                    preRecord.downloadedSize = preRecord.totalSize
                    // 检查适配器的下载状态
                    val adapter = session.adapterManager.getImpl(preRecord.dlRefLib)
                    if (adapter != null && !adapter.supportsResume()) {
                        if (eventHandler != null) {
                            eventHandler.onDeleted(preRecord)
                        }
                    }
                }
                session.getRecordDao().updateRecord(preRecord)
                session.callbackWrapper.notifyFinish(preRecord)
                session.tryStartNext(preRecord.recordId)
            } else if (downloadStatus == 4) {
                // 下载失败
                if (preRecord.state == FileDownloadRecord.State.Downloading) {
                    preRecord.state = FileDownloadRecord.State.Fail
                    val error = DownloadError(errorCode, errorMessage ?: "")
                    val reporter = ErrorReporter()
                    reporter.report(preRecord, error)

                    // 错误上报了
                    val task = session.runningPool.getTask(
                        preRecordId
                    )
                    // When the running task accepts a retry, the record is requeued instead of
                    // reported as failed.
                    if (task == null || !task.tryRetry(
                            error.code,
                            error.message
                        )
                    ) {
                        if (eventHandler != null) {
                            eventHandler.onFailure(
                                preRecord,
                                error.code,
                                error.message,
                                "download_fail_node_downloader"
                            )
                        }
                        session.saveRecord(preRecord)
                        session.callbackWrapper.notifyError(
                            preRecord,
                            error.code,
                            error.message
                        )
                    } else {
                        session.retryTask(task.record!!)
                    }
                } else if (preRecord.state == FileDownloadRecord.State.Converting) {
                    preRecord.state = FileDownloadRecord.State.Fail
                    val error = DownloadError(errorCode, errorMessage ?: "")
                    val reporter = ErrorReporter()
                    reporter.report(preRecord, error)

                    // 错误上报了
                    if (eventHandler != null) {
                        eventHandler.onFailure(
                            preRecord,
                            error.code,
                            error.message,
                            "download_fail_node_downloader"
                        )
                    }
                    session.saveRecord(preRecord)
                    session.callbackWrapper.notifyError(
                        preRecord,
                        error.code,
                        error.message
                    )
                }
                // This runs for every failure branch, retries included, so the failed task's slot
                // is always released.
                session.tryStartNext(preRecord.recordId)
            } else if (downloadStatus == 6) {
                // Status 6 on a paused record frees its slot. Any running task also has its run
                // count reset.
                if (preRecord.state == FileDownloadRecord.State.Pause) {
                    ULog.i(TAG, "PAUSE startProduce")
                    session.tryStartNext(preRecord.recordId)
                }
                val task = session.runningPool.getTask(preRecordId)
                if (task != null) {
                    task.resetRunCount()
                }

                val adapter = session.adapterManager
                    .getImpl(preRecord.dlRefLib)
                adapter.onRecordUpdated(preRecord)

                if (eventHandler != null) {
                    eventHandler.onRetry(preRecord)
                }
            } else if (downloadStatus == 7) {
                // Status 7 marks the record complete with downloaded size equal to total size, but
                // unlike status 3 it does not change the state or free a pool slot.
                val currentTotalSize = info.totalSize
                if (currentTotalSize > 0 &&
                    currentTotalSize != preRecord.totalSize
                ) {
                    preRecord.totalSize = info.totalSize
                }
                preRecord.downloadedSize = preRecord.totalSize

                if (eventHandler != null) {
                    eventHandler.onDeleted(preRecord)
                }
                session.saveRecord(preRecord)
                session.callbackWrapper.notifyFinish(preRecord)
            } else if (downloadStatus == 8) {
                // 转码中
                ULog.i(
                    TAG, "[" + preRecordId + "] DATA_CONVERTING , errCode = "
                            + errorCode + ", errMsg = "
                            + errorMessage + "\uff0cstate = "
                            + preRecord.state
                )
                // Repeated converting events are ignored, so the hooks and the save run only on
                // the first one.
                if (preRecord.state != FileDownloadRecord.State.Converting) {
                    preRecord.state = FileDownloadRecord.State.Converting
                    if (eventHandler != null) {
                        eventHandler.onCompleted(preRecord)
                    }
                    session.callbackWrapper.notifyConverting(preRecord)
                    session.saveRecord(preRecord)
                }
            } else if (downloadStatus == 9) {
                // 转码结束
                ULog.i(
                    TAG, "[" + preRecordId + "] DATA_CONVERT_END , errCode = "
                            + errorCode + ", errMsg = "
                            + errorMessage
                            + "\uff0cfileNameAfterConvert is "
                            + info.fileNameAfterConvert
                )
                // Convert-end events are applied only while the record is Converting. A non-zero
                // error code is also passed on as the message text.
                if (preRecord.state == FileDownloadRecord.State.Converting) {
                    if (errorCode == 0) {
                        preRecord.markVideoConvertSuccess()
                        preRecord.setFileNameLocalInReal(
                            info.fileNameAfterConvert)
                        if (eventHandler != null) {
                            eventHandler.onConnect(
                                preRecord,
                                true,
                                errorCode,
                                errorMessage
                            )
                        }
                        session.saveRecord(preRecord)
                    } else {
                        preRecord.setVideoConvertError(errorCode)
                        if (eventHandler != null) {
                            eventHandler.onConnect(
                                preRecord,
                                false,
                                errorCode,
                                errorCode.toString()
                            )
                        }
                        session.callbackWrapper.notifyError(
                            preRecord,
                            errorCode,
                            errorCode.toString()
                        )
                        session.saveRecord(preRecord)
                    }
                }
            }
        }

        @JvmStatic
        fun handleIpRaceCallback(
            session: FileDownloadSession,
            info: DownloadEventInfo,
            reason: IpRaceCallbackReason?,
            detail: String?
        ) {
            val record = session.findRecord(info.recordId)
            if (record == null) {
                return
            }
            val speed: Long = session.callbackWrapper.querySize(record.recordId)
            val eventHandler = session.eventHandler
            if (reason == IpRaceCallbackReason.LOW_SPEED_DETECT) {
                if (eventHandler != null) {
                    eventHandler.onIpRequest(
                        record,
                        SwitchSourceReason.SPEED_SLOW.reason.toLong(),
                        speed,
                        record.url,
                        IpRaceDetail.parse(detail)
                    )
                }
            } else if (reason == IpRaceCallbackReason.RESULT_FOR_NEW_IP_REQUEST) {
                if (eventHandler != null) {
                    eventHandler.onIpResult(
                        record,
                        SwitchSourceReason.SPEED_SLOW.reason.toLong(),
                        speed,
                        record.url,
                        IpRaceDetail.parse(detail)
                    )
                }
            } else if (reason == IpRaceCallbackReason.SPEED_RACE_RESULT) {
                var host = ""
                try {
                    val url = record.url
                    host = URL(url).host
                } catch (e: MalformedURLException) {
                }
                if (eventHandler != null) {
                    var result: RaceResult.SpeedRaceResult? = null
                    // Missing or unparsable detail becomes a failed Detail with empty fields, so
                    // the handler always gets a result.
                    if (detail != null) {
                        try {
                            val json = JSONObject(detail)
                            val raceTime = json.optString("race_time", "")
                            val oldSpeedBefore = json.optString("old_speed_before", "")
                            val oldSpeedRacing = json.optString("old_speed_racing", "")
                            val newSpeed = json.optString("new_speed", "")
                            val raceErrorCode = json.optString("error_code", "")
                            val type = json.optString("type", "")
                            // Success requires the string "1" exactly. Any other value, or no
                            // value at all, counts as failure.
                            val success = json.optString("result", "") == "1"
                            result = RaceResult.SpeedRaceResult(
                                success,
                                raceErrorCode,
                                raceTime,
                                oldSpeedBefore,
                                oldSpeedRacing,
                                newSpeed,
                                json,
                                type
                            )
                        } catch (e: JSONException) {
                            ULog.e("SwitchSourceResultAdapter", "onAccept fail, err msg: " + e.message)
                        }
                    }
                    if (result == null) {
                        result = RaceResult.SpeedRaceResult(false, "", "", "", "", "", null, "")
                    }
                    eventHandler.onRaceResult(record, result, host)
                }
            }
        }

        @JvmStatic
        fun handleSwitchSourceSuggestion(
            session: FileDownloadSession,
            info: DownloadEventInfo,
            reason: Long
        ) {
            val record = session.findRecord(info.recordId)
            if (record == null) {
                return
            }
            val listener = ClassRegistry.createInstance(
                session.moduleName,
                "initialize"
            ) as DownloadListenerPlugin?
            if (listener == null) {
                return
            }
            try {
                val speed: Long = session.callbackWrapper.querySize(record.recordId)
                val slowReason = SwitchSourceReason.SPEED_SLOW
                // For slow-speed switches the current url and suggestion are saved on the running
                // task, so onSpeedRaceResult can restore them if the race fails.
                if (reason == slowReason.reason.toLong()) {
                    // 记录切源前的地址，竞速失败时恢复
                    record.setTestType("dl_slow")
                    record.setSpeedBeforeRace(speed)
                    val task = session.runningPool.getTask(record.recordId)
                    if (task != null) {
                        task.url = record.url
                        task.suggestion = record.dlSuggestion
                    }
                    session.saveRecord(record)
                }
                val eventHandler = session.eventHandler
                if (eventHandler != null) {
                    val task = session.runningPool.getTask(record.recordId)
                    if (task != null) {
                        eventHandler.onIpRequest(record, reason, speed, task.url, null)
                    } else if (record.getPriorityFlag()) {
                        eventHandler.onIpRequest(record, reason, speed, record.url, null)
                    }
                }
                listener.onProgress(record, reason)
                // A slow-speed switch that produced no new url is only logged. The adapter source
                // is left unchanged and no end event is sent.
                if (reason == slowReason.reason.toLong() && !record.isDownloadUrlChange()) {
                    ULog.e(
                        "DlSpeedRace",
                        "onSuggestSwitchSource forceToUpdateDownloadInfo fail cause there are no new download url"
                    )
                } else {
                    session.adapterManager.updateProgress(record, reason)
                    if (eventHandler != null) {
                        val task = session.runningPool.getTask(record.recordId)
                        if (task != null) {
                            eventHandler.onRaceFinish(record, reason, speed, task.url, null)
                        } else if (record.getPriorityFlag()) {
                            eventHandler.onRaceFinish(record, reason, speed, null, null)
                        }
                    }
                }
            } catch (e: Exception) {
                ULog.e(TAG, "onSuggestSwitchSource fail message: " + e.message)
            }
        }

        @JvmStatic
        fun handleDownloaderProgress(
            session: FileDownloadSession,
            info: DownloadEventInfo,
            progress: Long
        ) {
            val record = session.findRecord(info.recordId)
            if (record != null && TextUtils.equals("m3u8", record.videoFormat)) {
                session.callbackWrapper.notifyDownloaderProgress(progress, record)
                // The record is saved only when the progress value changes, though every call is
                // forwarded to the callback.
                if (record.getProgressByDownloader() != progress) {
                    record.setProgressByDownloader(progress)
                    session.saveRecord(record)
                }
            }
        }

        @JvmStatic
        fun handleFileAutoRename(
            session: FileDownloadSession,
            info: DownloadEventInfo,
            fileName: String?
        ) {
            // Force-unwrap: a rename for an unknown record throws.
            val record = session.findRecord(info.recordId)!!
            ULog.i(TAG, "onFileAutoRename fileName :" + fileName + ", ori filename: " + record.fileName)
            // Multi-resolution records keep their logical file name. Only the real local name
            // takes the new value.
            if (!record.isMultiResolution) {
                record.fileName = fileName
                record.setFileNameLocalInReal(fileName)
                session.saveRecord(record)
            } else {
                record.setFileNameLocalInReal(fileName)
                session.saveRecord(record)
            }
        }
    }
}
