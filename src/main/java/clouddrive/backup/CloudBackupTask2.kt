/*
 * Tracks one backup type's task for one user across its whole lifecycle. It lazily loads a
 * persisted BackupTaskTimer and keeps a task stamp; a non-empty stamp means a task is started.
 * While a run is live, counters are kept in Stats2 (mStats); at the end they move to mLastStats,
 * and the getters fall back to mLastStats. Begin, state, progress and end events go to the trace
 * reporter, BackupTracer and BackupStateUtil sync. The expected order is onTaskStart, then state,
 * upload and count callbacks, then one end callback. The end callbacks run resetState, which
 * clears the stamp and the persisted counters and stops the schedule ticks that onTaskStart
 * registered.
 */
package clouddrive.backup

import android.os.Looper
import android.os.SystemClock
import android.text.TextUtils
import androidx.annotation.WorkerThread
import app.backup2.BackupSettings2
import app.backup2.BackupTaskTimer
import app.clouddrive.backup.BackupActivityManager
import app.clouddrive.backup4.BackupRecordRepository
import app.clouddrive.backup4.BackupStateInfo
import com.uc.framework.fileupdown.upload.FileUploadRecord
import com.uc.sdk.cms.CMSService
import com.uc.sdk.ulog.ULog
import com.alrivik.config.RuntimeSettings
import com.alrivik.feature.clouddrive.backup.model.Task.PauseCode
import com.alrivik.feature.clouddrive.backup.model.Task.State
import com.ucweb.common.util.thread.ThreadManager
import org.json.JSONException
import org.json.JSONObject
import schedule.ScheduleListenerRegistry

/**
 * The controller supplies the appointment window (isEnabled, isInWindow, getNextTransitionMillis)
 * and is also attached as the trace reporter's listener.
 */
public open class CloudBackupTask2(uid: String, type: String, controller: AppointTimeController) : ScheduleListenerRegistry.ScheduleListener {
    private val mBSView: AppointTimeController = controller
    private val mBackupType: String = type
    private val mUid: String = uid
    /**
     * Uptime when background time tracking began; values of 0 or below mean it is not tracking.
     * accumulateTime moves it forward after adding the elapsed background time.
     */
    private var mBackgroundStartTime: Long = -1L
    /**
     * Set once loadRecord has populated mTaskRecord. Methods that dereference mTaskRecord with !!
     * rely on this having happened.
     */
    private var mInit: Boolean = false
    /**
     * Last state handled by onStateChanged or restoreFromTask. It is used to skip repeated states
     * and to gate pauseTask, reportProgress and onForegroundChange; resetState sets it back to
     * null.
     */
    private var mLastState: State? = null
    /**
     * Stats of the previous completed run, set by completeTask or parsed by loadLastStats, so
     * getters still answer between runs.
     */
    private var mLastStats: Stats2? = null
    /**
     * Uptime of the last accumulateTime call; -1 makes the next call only set the mark without
     * adding run time.
     */
    private var mLastUpdateTime: Long = -1L
    private var mPending: Boolean = false
    /**
     * Every this many successful uploads, onFileUploaded reports the task state and saves the
     * timer; 0 or negative disables this.
     */
    private val mReportInterval: Int
    private var mStats: Stats2? = null
    private var mTaskRecord: BackupTaskTimer? = null
    /**
     * Millisecond timestamp string identifying the current task; empty or "0" means no task is
     * started (see hasNoStamp).
     */
    private var mTaskStamp: String = ""
    private val mTraceInstance: BackupTraceReporter
    
    /**
     * Per-run counters. Total count is kept as finish count plus pending count. mFinishType is 1
     * when the run ended inside the controller's enabled window, otherwise 0.
     */
    public open class Stats2 {
        public var mAppointFinishCount: Long = 0
        public var mDuplicateCount: Long = 0
        public var mFailCount: Long = 0
        public var mFinishCount: Long = 0
        public var mFinishSize: Long = 0
        public var mFinishType: Int = 0
        public var mLastFinishTime: Long = -1
        public var mPendingCount: Long = 0
        public var mPendingSize: Long = 0
        public var mTaskId: String = ""
        public var mTotalCount: Long = 0
        public var mTotalSize: Long = 0
        
        fun getAppointFinishCount(): Long {
            return mAppointFinishCount
        }
        
        fun getDuplicateCount(): Long {
            return mDuplicateCount
        }
        
        fun getFinishCount(): Long {
            return mFinishCount
        }
        
        fun getLastFinishTime(): Long {
            return mLastFinishTime
        }
        
        fun getFinishType(): Int {
            return mFinishType
        }
        
        fun getTaskId(): String {
            return mTaskId
        }
        
        fun getTotalCount(): Long {
            return mTotalCount
        }
        
    }
    
    /**
     * A non-integer config value makes parseInt throw NumberFormatException, so construction
     * fails.
     */
    init {
        var traceReporter = BackupTraceReporter(uid, type)
        this.mTraceInstance = traceReporter
        traceReporter.setListener(controller)
        this.mReportInterval = Integer.parseInt(CMSService.getInstance().getParamConfig("cloud_zenvevia_task_report_interval", "2"))
    }
    
    companion object {
        @JvmStatic
        fun refreshAsync(task: CloudBackupTask2, refreshBg: Boolean) {
            task.loadRecord()
            ThreadManager.r(2) { -> 
                task.refreshRecordTime(refreshBg)
            }
            return
        }
    }
    
    /**
     * Shared end path for onFinish (finished=false, end code "0", sync state Finish) and
     * onPartFinish (finished=true, end code "5", sync state PartFinish). The previous finish time
     * is read before this run's finish info is recorded, so the report carries the earlier value.
     * mStats is moved into mLastStats.
     */
    private fun completeTask(stateInfo: BackupStateInfo, finished: Boolean) {
        var lastFinishTime = this.mTaskRecord!!.getLastFinishTime()
        var tmpStats = this.mStats
        if (tmpStats != null) {
            var finishType = if (this.mBSView.isEnabled() && this.mBSView.isInWindow()) {
                1 
            } else {
                0         
            }
            tmpStats.mLastFinishTime = System.currentTimeMillis()
            tmpStats.mFinishType = finishType
            this.mTaskRecord!!.recordFinishInfo(tmpStats)
            this.mLastStats = tmpStats
            this.mStats = null
        }
        if (isStarted()) {
            var beginTime = this.mTaskRecord!!.getBeginTime()
            // Wall-clock duration since the begin time, clamped at 0; e.g. begin 1000 and now 4000
            // gives 3000, while a clock set backwards gives 0.
            var costTime = if (beginTime > 0) System.currentTimeMillis() - beginTime else 0L
            if (costTime < 0) {
                costTime = 0
            }
            accumulateTime()
            var reporter = this.mTraceInstance
            var taskKey = getTaskKey()
            var tmpRecord = this.mTaskRecord!!
            var tmpStats2 = this.mLastStats
            var endCode = if (finished) {
                "5" 
            } else {
                "0"     
            }
            reporter.reportTaskEndSimple(taskKey, tmpRecord, tmpStats2, stateInfo, costTime, endCode, lastFinishTime)
            ThreadConfigManager.ThreadConfigHolder.get().onTaskStarted(this.mBackupType)
        }
        this.mTaskRecord.toString()
        BackupStateUtil.submitSyncTask(this.mUid, getStartTime(), this.mBackupType, BackupStateUtil.stateToCode(if (finished) {
            State.PartFinish
        } else {
            State.Finish
        }), "", -1)
        // Clears the stamp, so isStarted() is false from here on.
        resetState()
    }
    
    /**
     * Requires mStats and mTaskRecord to be non-null; onTaskStart and ensureStats create mStats
     * before calling this. The stamp (e.g. "123456") is copied into the stats and the timer, and
     * the timer is saved asynchronously.
     */
    fun refreshStamp() {
        this.mTaskStamp = System.currentTimeMillis().toString()
        this.mStats!!.mTaskId = this.mTaskStamp
        this.mTaskRecord!!.setBackupTaskId(this.mTaskStamp)
        BackupRecordRepository.getInstance().saveTaskTimerAsync(this.mTaskRecord)
    }
    
    /**
     * Idempotent through mInit. When nothing is stored, a fresh timer is created but not saved
     * here. Because the stamp comes from the stored task id, a task started before the object was
     * rebuilt still counts as started.
     */
    private fun loadRecord() {
        if (this.mInit) {
            return
        }
        var backupTaskTimer: BackupTaskTimer
        var load = BackupRecordRepository.getInstance().getTaskTimer(this.mUid, this.mBackupType)
        backupTaskTimer = if (load == null) {
            var newTimer = BackupTaskTimer(this.mUid, this.mBackupType)
            newTimer
        } else {
            load
        }
        this.mTaskRecord = backupTaskTimer
        this.mTaskStamp = backupTaskTimer.getBackupTaskId()
        this.mInit = true
        ULog.i("CLOUD_DRIVE_BACKUP_TaskPeriod", "init taskTimer:" + backupTaskTimer)
    }
    
    /**
     * Loads the record first, so every method gated on this works even before any explicit
     * initialisation.
     */
    private fun hasNoStamp(): Boolean {
        loadRecord()
        return TextUtils.isEmpty(this.mTaskStamp) || "0" == this.mTaskStamp
    }
    
    @WorkerThread
    fun onRetry(reset: Boolean) {
        if (hasNoStamp()) {
            return
        }
        var tmpRecord = this.mTaskRecord
        if (tmpRecord != null) {
            var totalCount = tmpRecord.getTotalCount() + 1
            tmpRecord.setTotalCount(totalCount)
            accumulateTime()
            BackupRecordRepository.getInstance().saveTaskTimerAsync(this.mTaskRecord)
            this.mTaskRecord.toString()
        }
        return
    }
    
    @WorkerThread
    fun onFileUploaded(fileUploadRecord: FileUploadRecord, info: BackupStateInfo) {
        if (hasNoStamp()) {
            return
        }
        var tmpRecord = this.mTaskRecord
        if (tmpRecord != null) {
            var fileSize = fileUploadRecord.getTotalSize()
            var successCount = tmpRecord.getSuccessCount() + 1
            var totalCount = tmpRecord.getTotalCount() + 1
            var successSize = tmpRecord.getSuccessSize() + fileSize
            tmpRecord.setSuccessCount(successCount)
            tmpRecord.setTotalCount(totalCount)
            tmpRecord.setSuccessSize(successSize)
            accumulateTime()
            if (this.mReportInterval > 0 && successCount % this.mReportInterval == 0) {
                var taskKey = getTaskKey()
                var state = info.getState()
                var pauseCode = info.getPauseCode()
                var tmpStats = this.mStats
                if (tmpStats != null) {
                    this.mTraceInstance.reportTaskState(taskKey, state, pauseCode, tmpStats)
                    // These stats counts come from recordResult and updatePending, not from the
                    // record counts updated above.
                    var totalStatCount = tmpStats.mTotalCount
                    var finishStatCount = tmpStats.mFinishCount
                    // Trace roughly at every quarter of a large task
                    if (totalStatCount > 100L && finishStatCount > 0L && finishStatCount % (totalStatCount / 4L) == 0L) {
                        BackupTracer.reportBackupTaskState(this.mUid, this.mBackupType, taskKey, state, pauseCode, tmpStats)
                    }
                }
                BackupRecordRepository.getInstance().saveTaskTimerAsync(tmpRecord)
            }
            tmpRecord.toString()
        }
        return
    }
    
    @WorkerThread
    fun onFinish(info: BackupStateInfo) {
        completeTask(info, false)
    }
    
    @WorkerThread
    fun onPartFinish(info: BackupStateInfo) {
        completeTask(info, true)
    }
    
    /**
     * Order matters: the record is loaded, stats exist before refreshStamp needs them, and the
     * begin time is set only when unset, so a resumed task keeps its original start and does not
     * report a second begin. Registration makes onTick accumulate time while the task runs.
     */
    fun onTaskStart() {
        loadRecord()
        if (this.mStats == null) {
            this.mStats = Stats2()
        }
        if (hasNoStamp()) {
            refreshStamp()
        }
        var startTime = getStartTime()
        var backupType = this.mBackupType
        if (startTime <= 0) {
            var currentTimeMillis = System.currentTimeMillis()
            this.mTaskRecord!!.setBeginTime(currentTimeMillis)
            BackupRecordRepository.getInstance().saveTaskTimerAsync(this.mTaskRecord)
            this.mTraceInstance.reportTaskBegin(getTaskKey())
            this.mPending = false
            ThreadConfigManager.ThreadConfigHolder.get().onTaskStarted(backupType)
            ULog.i("CLOUD_DRIVE_BACKUP_TaskPeriod", "[" + backupType + "]onNewHasFileTaskStart: timer=" + this.mTaskRecord)
        }
        ScheduleListenerRegistry.getInstance().register(this)
        accumulateTime()
        // Starts background time tracking when the task starts while the app is in the background,
        // unless a mark already exists.
        if (!RuntimeSettings.sIsForeground && this.mBackgroundStartTime <= 0) {
            this.mBackgroundStartTime = SystemClock.uptimeMillis()
        }
        ThreadConfigManager.ThreadConfigHolder.get().onTaskRunning(backupType)
    }
    
    /**
     * Reports only non-terminal states, and only while a stamp and stats exist.
     */
    fun onTaskProgress(info: BackupStateInfo) {
        if (hasNoStamp()) {
            return
        }
        var state = info.getState()
        var tmpStats = this.mStats
        if (state != State.Finish && state != State.Fail && state != State.PartFinish && tmpStats != null) {
            var taskKey = getTaskKey()
            var pauseCode = info.getPauseCode()
            this.mTraceInstance.reportTaskState(taskKey, state, pauseCode, tmpStats)
        }
    }
    
    /**
     * isStarted is captured first. Work is done only when the state differs from mLastState.
     * Waiting and Running create stats; Paused does not. When started, the state is reported and
     * synced; for Paused the sync carries the pause code and reason text, otherwise -1 and empty
     * tips.
     */
    fun onStateChanged(info: BackupStateInfo) {
        var isStarted = isStarted()
        var state = info.getState()
        if (this.mLastState != state) {
            this.mLastState = state
            var waitingState = State.Waiting
            var backupType = this.mBackupType
            if (state == waitingState || state == State.Running || state == State.Paused) {
                if (state == waitingState || state == State.Running) {
                    if (this.mStats == null) {
                        this.mStats = Stats2()
                    }
                }
                if (isStarted) {
                    var taskKey = getTaskKey()
                    var pauseCode = info.getPauseCode()
                    var tmpStats = this.mStats
                    if (tmpStats != null) {
                        this.mTraceInstance.reportTaskState(taskKey, state, pauseCode, tmpStats)
                        BackupTracer.reportBackupTaskState(this.mUid, this.mBackupType, taskKey, state, pauseCode, tmpStats)
                    }
                    ThreadConfigManager.ThreadConfigHolder.get().onTaskChanged(backupType)
                    this.mLastState.toString()
                    info.getPauseCode().toString()
                    var tmpUid = this.mUid
                    var startTime = getStartTime()
                    var taskType = this.mBackupType
                    var stateCode = BackupStateUtil.stateToCode(state)
                    var tips = ""
                    var pauseCode2 = -1
                    if (state == State.Paused) {
                        pauseCode2 = info.getPauseCode().code()
                        tips = BackupStateUtil.pauseReasonText(info.getPauseCode().code())
                    }
                    BackupStateUtil.submitSyncTask(tmpUid, startTime, taskType, stateCode, tips, pauseCode2)
                }
            }
            // Folds the states of the enabled default types into one state by priority:
            // Running/Waiting, then Paused, then Fail, then PartFinish, then Finish, else null.
            // For example, one Paused and one Fail give Paused. The product cache is cleared only
            // when the result is terminal.
            var backupInfo = BackupRecordRepository.getInstance().getBackupInfo()
            if (BackupUtils.isValidConfig(backupInfo)) {
                var backupTypes = BackupSettings2.defaultBackupTypes
                var hasQueue = false
                var hasPending = false
                var hasFail = false
                var hasIncomplete = false
                var hasFinished = false
                // Only the first seven default backup types are checked
                for (index in 0 until 7) {
                    var backupType2 = backupTypes[index]
                    if (!backupInfo.isBackupDisabled(backupType2)) {
                        var tmpTaskState = CloudBackupManager.BackupManagerHolder.get().getTaskState(backupType2)
                        if (tmpTaskState != null) {
                            when (tmpTaskState.getState()) {
                                State.Running, State.Waiting -> hasQueue = true
                                State.Paused -> hasPending = true
                                State.Fail -> hasFail = true
                                State.Finish -> hasFinished = true
                                State.PartFinish -> hasIncomplete = true
                            }
                        }
                    }
                }
                var aggState = if (hasQueue) {
                    State.Running
                } else {
                    if (hasPending) {
                        State.Paused
                    } else {
                        if (hasFail) {
                            State.Fail
                        } else {
                            if (hasIncomplete) {
                                State.PartFinish
                            } else {
                                if (hasFinished) {
                                    State.Finish
                                } else {
                                    null
                                }
                            }
                        }
                    }
                }
                if (aggState == State.Fail || aggState == State.PartFinish || aggState == State.Finish) {
                    aggState.toString()
                    BackupActivityManager.clearProductCache(backupInfo.getUserId())
                }
            }
        }
        // This runs even when the state did not change, so a repeated Paused or Fail still stops
        // ticks and clears the time marks.
        if (isStarted && (state == State.Paused || state == State.Fail)) {
            unregisterListener()
        }
        return
    }
    
    /**
     * Ends the task with end code "2" and sync state code 0. Unlike completeTask, it does not
     * accumulate time and discards both mStats and mLastStats. It needs mTaskRecord loaded,
     * because of the !! on the first line.
     */
    fun onTask(info: BackupStateInfo) {
        var lastFinishTime = this.mTaskRecord!!.getLastFinishTime()
        var tmpStats = this.mStats
        if (tmpStats != null) {
            var finishType = if (this.mBSView.isEnabled() && this.mBSView.isInWindow()) {
                1 
            } else {
                0         
            }
            tmpStats.mLastFinishTime = System.currentTimeMillis()
            tmpStats.mFinishType = finishType
            this.mTaskRecord!!.recordFinishInfo(tmpStats)
        }
        if (isStarted()) {
            var costTime = 0L
            var tmpStartTime = this.mTaskRecord!!.getBeginTime()
            if (tmpStartTime > 0) {
                costTime = System.currentTimeMillis() - tmpStartTime
                if (costTime < 0) {
                    costTime = 0
                }
            }
            var reporter = this.mTraceInstance
            var taskKey = getTaskKey()
            var tmpRecord = this.mTaskRecord!!
            var tmpStats2 = this.mStats
            reporter.reportTaskEndSimple(taskKey, tmpRecord, tmpStats2, info, costTime, "2", lastFinishTime)
            ThreadConfigManager.ThreadConfigHolder.get().onTaskStarted(this.mBackupType)
            this.mTaskRecord.toString()
            BackupStateUtil.submitSyncTask(this.mUid, getStartTime(), this.mBackupType, 0, "", -1)
        }
        this.mStats = null
        this.mLastStats = null
        resetState()
    }
    
    /**
     * Ends the task with end code "3". Unlike the other end paths, it submits no sync state and
     * sends no ThreadConfigManager notice. Both stats objects are dropped.
     */
    fun onTaskCancel(info: BackupStateInfo) {
        var lastFinishTime = this.mTaskRecord!!.getLastFinishTime()
        var tmpStats = this.mStats
        if (tmpStats != null) {
            var finishType = if (this.mBSView.isEnabled() && this.mBSView.isInWindow()) {
                1 
            } else {
                0         
            }
            tmpStats.mLastFinishTime = System.currentTimeMillis()
            tmpStats.mFinishType = finishType
            this.mTaskRecord!!.recordFinishInfo(tmpStats)
        }
        if (isStarted()) {
            var costTime = 0L
            var tmpStartTime = this.mTaskRecord!!.getBeginTime()
            if (tmpStartTime > 0) {
                costTime = System.currentTimeMillis() - tmpStartTime
                if (costTime < 0) {
                    costTime = 0
                }
            }
            this.mTraceInstance.reportTaskEndSimple(getTaskKey(), this.mTaskRecord!!, this.mStats, info, costTime, "3", lastFinishTime)
            this.mTaskRecord.toString()
        }
        this.mStats = null
        this.mLastStats = null
        resetState()
    }
    
    /**
     * Reports end code "1" with the error code and message. The Fail sync is submitted even when
     * no task was started, with errorMsg as the tips and errorCode in the pause-code slot. mStats
     * is not cleared, so getters keep returning this run's counts.
     */
    fun onTaskError(info: BackupStateInfo, errorCode: Int, errorMsg: String) {
        var lastFinishTime = this.mTaskRecord!!.getLastFinishTime()
        var tmpStats = this.mStats
        if (tmpStats != null) {
            var finishType = if (this.mBSView.isEnabled() && this.mBSView.isInWindow()) {
                1 
            } else {
                0         
            }
            tmpStats.mLastFinishTime = System.currentTimeMillis()
            tmpStats.mFinishType = finishType
            this.mTaskRecord!!.recordFinishInfo(tmpStats)
        }
        if (isStarted()) {
            var costTime = 0L
            var tmpStartTime = this.mTaskRecord!!.getBeginTime()
            if (tmpStartTime > 0) {
                costTime = System.currentTimeMillis() - tmpStartTime
                if (costTime < 0) {
                    costTime = 0
                }
            }
            accumulateTime()
            var reporter = this.mTraceInstance
            var taskKey = getTaskKey()
            var tmpRecord = this.mTaskRecord!!
            var tmpStats2 = this.mStats
            var errorCode2 = errorCode.toString()
            reporter.reportTaskEnd(taskKey, tmpRecord, tmpStats2, info, "1", errorCode2, errorMsg, costTime, lastFinishTime)
            ThreadConfigManager.ThreadConfigHolder.get().onTaskStarted(this.mBackupType)
            this.mTaskRecord.toString()
        }
        var uid = this.mUid
        var startTime = getStartTime()
        var backupType = this.mBackupType
        var stateCode = BackupStateUtil.stateToCode(State.Fail)
        BackupStateUtil.submitSyncTask(uid, startTime, backupType, stateCode, errorMsg, errorCode)
        resetState()
    }
    
    /**
     * Without a task id, total is finish plus pending; e.g. finish 3 and pending 5 give 8. With a
     * task id, finish, appointment and duplicate figures are rebuilt from grouped repository rows
     * and the totals are recomputed.
     */
    fun updatePending(pendingCount: Long, failCount: Long, pendingSize: Long) {
        var tmpStats = this.mStats
        if (tmpStats != null) {
            tmpStats.mPendingCount = pendingCount
            tmpStats.mFailCount = failCount
            tmpStats.mTotalCount = tmpStats.mFinishCount + pendingCount
            tmpStats.mPendingSize = pendingSize
            tmpStats.mTotalSize = tmpStats.mFinishSize + pendingSize
            if (!TextUtils.isEmpty(tmpStats.mTaskId)) {
                var finishCount = 0.toLong()
                var finishAppointCount = 0.toLong()
                var duplicateCount = 0.toLong()
                var finishSize = 0.toLong()
                var finishStatusCounts = BackupRecordRepository.getInstance().getCountsGroupByStatusAndAction(this.mUid, this.mBackupType, tmpStats.mTaskId)
                // Status 1 rows count as finished, and also as appointment finishes when the
                // action is 1; status 3 rows count as duplicates; all other rows are ignored. E.g.
                // rows (1,1,2,10), (1,0,3,20), (3,0,4,0) give finish 5, size 30, appointment 2,
                // duplicates 4. Every value must be a Long, or the cast fails.
                for (map2 in finishStatusCounts as java.util.ArrayList<Map<String, Any>>) {
                    var status = map2.get("backup_status") as Long
                    var action = map2.get("backup_finish_action") as Long
                    var count = map2.get("count") as Long
                    var size = map2.get("sum_size") as Long
                    if (1L == status) {
                        finishCount = finishCount + count
                        finishSize = finishSize + size
                        if (action == 1L) {
                            finishAppointCount = finishAppointCount + count
                        }
                    } else if (3L == status) {
                        duplicateCount = duplicateCount + count
                    }
                }
                tmpStats.mFinishCount = finishCount
                tmpStats.mAppointFinishCount = finishAppointCount
                tmpStats.mDuplicateCount = duplicateCount
                tmpStats.mFinishSize = finishSize
                tmpStats.mTotalSize = finishSize + tmpStats.mPendingSize
                tmpStats.mTotalCount = finishCount + tmpStats.mPendingCount
            }
        }
        return
    }
    
    /**
     * Schedule callback: while started, it adds elapsed time and saves the timer.
     */
    override fun onTick() {
        if (isStarted()) {
            accumulateTime()
            BackupRecordRepository.getInstance().saveTaskTimerAsync(this.mTaskRecord)
        }
        return
    }
    
    /**
     * A finished file leaves both pending and total; any other outcome only raises the fail count.
     * It does nothing without a stamp.
     */
    fun adjustCount(isFinishTask: Boolean) {
        if (hasNoStamp()) {
            return
        }
        var tmpStats = this.mStats
        if (tmpStats != null) {
            if (isFinishTask) {
                tmpStats.mPendingCount = tmpStats.mPendingCount - 1
                tmpStats.mTotalCount = tmpStats.mTotalCount - 1
            } else {
                tmpStats.mFailCount = tmpStats.mFailCount + 1
            }
        }
        return
    }
    
    /**
     * With createStamp, a missing stamp is created, which starts a task as far as isStarted() is
     * concerned.
     */
    fun ensureStats(createStamp: Boolean) {
        if (this.mStats == null) {
            this.mStats = Stats2()
        }
        if (createStamp) {
            if (hasNoStamp()) {
                refreshStamp()
            }
        }
        return
    }
    
    /**
     * Returns the persisted success count, or 0 before the record is loaded.
     */
    fun getFinishedFileCount(): Int {
        var tmpRecord = this.mTaskRecord
        return if (tmpRecord != null) {
            tmpRecord.getSuccessCount()
        } else {
            0
        }
    }
    
    /**
     * Prefers the live run, then the last run, then 0.
     */
    fun getFinishType(): Int {
        var tmpStats = this.mStats
        if (tmpStats == null) {
            tmpStats = this.mLastStats
        }
        if (tmpStats != null) {
            return tmpStats.mFinishType
        }
        return 0
    }
    
    /**
     * Returns -1 when there are no stats at all.
     */
    fun getLastFinishTime(): Long {
        var tmpStats = this.mStats
        if (tmpStats == null) {
            tmpStats = this.mLastStats
        }
        if (tmpStats != null) {
            return tmpStats.mLastFinishTime
        }
        return -1
    }
    
    /**
     * Side effect: creates stats and a new persisted stamp if none exists.
     */
    fun getTaskId(): String {
        ensureStats(true)
        return this.mTaskRecord!!.getBackupTaskId()
    }
    
    fun getTotalCount(): Long {
        var tmpStats = this.mStats
        if (tmpStats == null) {
            tmpStats = this.mLastStats
        }
        if (tmpStats != null) {
            return tmpStats.mTotalCount
        }
        return 0
    }
    
    fun isPending(): Boolean {
        return this.mPending
    }
    
    /**
     * True when the last appointment-valid time is set and no more than 86,400,000 ms (24 hours)
     * old. It needs the record loaded.
     */
    fun isRecentlyStarted(): Boolean {
        var beginTime = this.mTaskRecord!!.getLastAppointValidTime()
        if (beginTime <= 0) {
            return false
        }
        return System.currentTimeMillis() - beginTime <= 86400000L
    }
    
    /**
     * Going to the foreground stops background tracking. Going to the background starts it only
     * for a started task whose last state is Waiting or Running, and only if no mark exists yet.
     */
    public fun onForegroundChange() {
        if (RuntimeSettings.sIsForeground) {
            this.mBackgroundStartTime = -1
            return
        }
        if (isStarted()) {
            if (this.mLastState != State.Waiting) {
                if (this.mLastState != State.Running) {
                    return
                }
            }
            if (!RuntimeSettings.sIsForeground) {
                if (this.mBackgroundStartTime > 0) {
                    return
                }
                this.mBackgroundStartTime = SystemClock.uptimeMillis()
            }
        }
        return
    }
    
    /**
     * Status codes match updatePending: 1 is a finished upload and 3 a duplicate. E.g. pending 5,
     * size 100, a 30-byte success gives finish +1, pending 4, pending size 70. A duplicate removes
     * one from both pending and total.
     */
    fun recordResult(status: Int, fileSize: Long) {
        if (hasNoStamp()) {
            return
        }
        var tmpStats = this.mStats
        if (tmpStats != null) {
            if (status == 1) {
                var isAppointMatched = if (this.mBSView.isEnabled() && this.mBSView.isInWindow()) {
                    1 
                } else {
                    0         
                }
                tmpStats.mFinishCount = tmpStats.mFinishCount + 1
                tmpStats.mFinishSize = tmpStats.mFinishSize + fileSize
                if (isAppointMatched != 0) {
                    tmpStats.mAppointFinishCount = tmpStats.mAppointFinishCount + 1
                }
                tmpStats.mPendingCount = tmpStats.mPendingCount - 1
                tmpStats.mPendingSize = tmpStats.mPendingSize - fileSize
            } else if (status == 3) {
                tmpStats.mDuplicateCount = tmpStats.mDuplicateCount + 1
                tmpStats.mPendingCount = tmpStats.mPendingCount - 1
                tmpStats.mTotalCount = tmpStats.mTotalCount - 1
            }
        }
        return
    }
    
    /**
     * A started task gets fresh stats tagged with the stamp; the counts are filled later by
     * updatePending. Otherwise the stored last-run JSON becomes mLastStats. If parsing throws, the
     * exception is swallowed and mLastStats is still set to the partly filled stats. A missing
     * last_finish_time yields 0, not -1.
     */
    public fun loadLastStats() {
        loadRecord()
        if (isStarted()) {
            var stats = Stats2()
            this.mStats = stats
            stats.mTaskId = this.mTaskStamp
        } else {
            var lastInfo = this.mTaskRecord!!.getLastInfo()
            var stats = Stats2()
            try {
                var json = JSONObject(lastInfo)
                stats.mTaskId = json.optString("backup_task_id", "")
                stats.mTotalCount = json.optLong("task_total_count", 0)
                stats.mFinishCount = json.optLong("task_finish_count", 0)
                stats.mFinishType = json.optInt("task_finish_type", 0)
                stats.mAppointFinishCount = json.optLong("task_appoint_finish_count", 0)
                stats.mDuplicateCount = json.optLong("task_duplicate_count", 0)
                stats.mLastFinishTime = json.optLong("last_finish_time", 0)
            } catch (e: JSONException) {
            }
            this.mLastStats = stats
        }
        if (this.mBSView.isEnabled() && this.mBSView.isInWindow()) {
            refreshRecordTime(true)
        }
        return
    }
    
    /**
     * When the record is not yet loaded and this is the main thread, the work is posted and the
     * method returns at once, so loading does not happen on the main thread. refreshBg stores the
     * current time; otherwise the controller's next transition time is stored.
     */
    fun refreshRecordTime(refreshBg: Boolean) {
        if (!this.mInit) {
            if (Looper.getMainLooper() == Looper.myLooper()) {
                ThreadManager.r(0) { ->
                    refreshAsync(this, refreshBg)
                }
                return
            }
            loadRecord()
        }
        var tmpRecord = this.mTaskRecord
        if (tmpRecord == null) {
            return
        }
        if (refreshBg) {
            tmpRecord.setLastAppointValidTime(System.currentTimeMillis())
        } else {
            tmpRecord.setLastAppointValidTime(this.mBSView.getNextTransitionMillis())
        }
        BackupRecordRepository.getInstance().saveTaskTimerAsync(this.mTaskRecord)
    }
    
    /**
     * Syncs the Paused code when the last state is Waiting or Running, otherwise 0; it does
     * nothing when no task is started.
     */
    fun reportProgress() {
        if (!isStarted()) {
            return
        }
        var uid = this.mUid
        var startTime = getStartTime()
        var backupType = this.mBackupType
        var lastState = this.mLastState
        var stateCode = if (lastState != State.Waiting) {
            if (lastState != State.Running) {
                0                
            } else {
                BackupStateUtil.stateToCode(State.Paused)
            }
        } else {
            BackupStateUtil.stateToCode(State.Paused)
        }
        BackupStateUtil.submitSyncTask(uid, startTime, backupType, stateCode, "", -1)
        return
    }
    
    /**
     * Sets mLastState without reporting, so a later onStateChanged with the same state is skipped.
     * Stats are rebuilt only if none exist and the state is not terminal. The finish count starts
     * at 0, so the total equals the remaining count.
     */
    fun restoreFromTask(info: BackupStateInfo) {
        var tmpState = info.getState()
        this.mLastState = tmpState
        if (this.mStats == null) {
            if (tmpState == State.Waiting || tmpState == State.Running || tmpState == State.Paused) {
                var restored = Stats2()
                this.mStats = restored
                var pendingCount = info.getRemainCount()
                var failCount = info.getFailCount()
                var pendingSize = info.getRemainSize()
                restored.mPendingCount = pendingCount
                restored.mFailCount = failCount
                restored.mTotalCount = restored.mFinishCount + pendingCount
                restored.mPendingSize = pendingSize
                restored.mTotalSize = restored.mFinishSize + pendingSize
            }
        }
        return
    }
    
    /**
     * Same fallback order as getFinishType, defaulting to 0.
     */
    fun getAppointFinishCount(): Long {
        var tmpStats = this.mStats
        if (tmpStats != null) {
            return tmpStats.mAppointFinishCount
        }
        tmpStats = this.mLastStats
        return if (tmpStats != null) {
            tmpStats.mAppointFinishCount
        } else {
            0.toLong()
        }
    }
    
    fun getDuplicateCount(): Long {
        var tmpStats = this.mStats
        if (tmpStats != null) {
            return tmpStats.mDuplicateCount
        }
        tmpStats = this.mLastStats
        return if (tmpStats != null) {
            tmpStats.mDuplicateCount
        } else {
            0.toLong()
        }
    }
    
    fun getFinishCount(): Long {
        var tmpStats = this.mStats
        if (tmpStats != null) {
            return tmpStats.mFinishCount
        }
        tmpStats = this.mLastStats
        return if (tmpStats != null) {
            tmpStats.mFinishCount
        } else {
            0.toLong()
        }
    }
    
    /**
     * Begin time from the record; 0 means not set or not loaded.
     */
    fun getStartTime(): Long {
        var tmpRecord = this.mTaskRecord
        return if (tmpRecord != null) {
            tmpRecord.getBeginTime()
        } else {
            0L
        }
    }
    
    /**
     * Stamp followed by backup type, e.g. "123456" and "T" give "123456T"; empty when no task is
     * started.
     */
    fun getTaskKey(): String {
        if (hasNoStamp()) {
            return ""
        }
        return this.mTaskStamp + this.mBackupType
    }
    
    /**
     * True only while a task is started and the persisted successes are below a positive total.
     */
    fun hasPendingFiles(): Boolean {
        if (hasNoStamp()) {
            return false
        }
        var tmpRecord = this.mTaskRecord
        return tmpRecord != null && tmpRecord.getTotalCount() > 0 && tmpRecord.getSuccessCount() < tmpRecord.getTotalCount()
    }
    
    fun isStarted(): Boolean {
        return !hasNoStamp()
    }
    
    /**
     * Only reports a Paused state for a Waiting or Running task; it changes neither mLastState nor
     * the schedule registration.
     */
    fun pauseTask() {
        if (!isStarted()) {
            return
        }
        var state = this.mLastState
        if (state != State.Waiting) {
            if (state != State.Running) {
                return
            }
        }
        var taskKey = getTaskKey()
        var state2 = State.Paused
        var pauseCode = PauseCode.Default
        var tmpStats = this.mStats
        if (tmpStats != null) {
            this.mTraceInstance.reportTaskState(taskKey, state2, pauseCode, tmpStats)
            BackupTracer.reportBackupTaskState(this.mUid, this.mBackupType, taskKey, state2, pauseCode, tmpStats)
        }
        return
    }
    
    /**
     * Clears the stamp and zeroes every persisted counter, then saves. mStats and mLastStats are
     * left for the callers to decide.
     */
    private fun resetState() {
        this.mLastState = null
        this.mTaskStamp = ""
        var tmpRecord = this.mTaskRecord
        if (tmpRecord != null) {
            tmpRecord.setBeginTime(0)
            tmpRecord.setSuccessSize(0)
            tmpRecord.setSuccessCount(0)
            tmpRecord.setTotalCount(0)
            tmpRecord.setBackgroundCostTime(0)
            tmpRecord.setRunCostTime(0)
            tmpRecord.setBackupTaskId("")
            BackupRecordRepository.getInstance().saveTaskTimerAsync(tmpRecord)
        }
        unregisterListener()
        return
    }
    
    /**
     * Drops the current task's stats and persisted counters (the backup id changed), as the end of
     * a task does, without reporting an end.
     */
    fun reset() {
        this.mStats = null
        this.mLastStats = null
        resetState()
    }

    public fun setPending(pending: Boolean) {
        this.mPending = pending
        return
    }
    
    /**
     * Resetting both marks makes the next accumulateTime start fresh instead of counting the gap.
     */
    fun unregisterListener() {
        ScheduleListenerRegistry.getInstance().unregister(this)
        this.mBackgroundStartTime = -1
        this.mLastUpdateTime = -1
        return
    }
    
    /**
     * Uses uptime, not wall clock. E.g. last update 1000, background mark 1200, now 1600: run time
     * grows by 600, background time by 400, and both marks move to 1600. Background time is added
     * only while the app is in the background.
     */
    private fun accumulateTime() {
        var uptime = SystemClock.uptimeMillis()
        var tmpRecord = this.mTaskRecord!!
        if (!RuntimeSettings.sIsForeground) {
            var tmpStartTime = this.mBackgroundStartTime
            if (tmpStartTime > 0) {
                this.mBackgroundStartTime = uptime
                tmpRecord.setBackgroundCostTime(tmpRecord.getBackgroundCostTime() + (uptime - tmpStartTime))
            }
        }
        if (this.mLastUpdateTime > 0) {
            tmpRecord.setRunCostTime(tmpRecord.getRunCostTime() + (uptime - this.mLastUpdateTime))
        }
        this.mLastUpdateTime = uptime
        return
    }
}
