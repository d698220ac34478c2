/*
 * Imports files that the user picks in a WeChat mini program. launchMiniProgram opens the mini
 * program with a type path built from fileType. Its response callback resets the per-import state,
 * reads sync_id and count, shows a loading view and requests the file list for that sync id.
 * startDownloads turns a WxImportResponseData, the type that request parses, into one download
 * task per usable entry; each task is tagged with the sync id and reports to taskStateListener.
 * finish is the single exit, and the cancelled and finished flags make late task callbacks and
 * repeated finish calls return early.
 */
package com.alrivik.feature.study.wximport

import android.annotation.SuppressLint
import android.text.TextUtils
import android.webkit.ValueCallback
import android.widget.FrameLayout
import android.widget.Toast
import app.context2.AppContextHolder
import app.context2.Logger2
import app.camera.request.request
import com.efs.tracing.SpanStatus
import com.bririlin.browser.R
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.uc.quark.DownloadRequest
import com.uc.quark.QuarkDownloader
import com.uc.sdk.ulog.ULog
import com.alrivik.feature.study.edit.view.CameraProcessLoadingView
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.toast.ToastManager
import com.alrivik.brivanix.utils.TempImageSaver
import com.ucweb.common.util.thread.ThreadManager
import app.download3.DownloadTask2
import app.download3.TaskStateListener
import app.fileio2.FileUtils2
import fileext.FileExtensionUtil
import org.json.JSONException
import org.json.JSONObject
import settings.SettingsManager
import app.trace3.TraceSpanFactory
import app.wechat.callback.CallbackHolder
import app.wechat.callback.ResponseCallback
import java.io.File
import java.io.IOException
import java.util.Objects
import java.util.UUID

@SuppressLint("LogConditional")
open class BaseWxImportHandler(private val fileType: Int) {

    @JvmField
    protected var loadingView: CameraProcessLoadingView? = null

    /**
     * Identifies the current import. It is set from sync_id in the mini program reply and used as
     * the download tag, the trace id and the only field of the file-info request. Task callbacks
     * whose tag differs are ignored.
     */
    @JvmField
    protected var syncId: String? = null

    @JvmField
    protected var callback: ImportCallback? = null

    @JvmField
    protected var responseData: WxImportResponseData? = null

    @JvmField
    protected var importType: String? = null

    /**
     * Downloads started for the current import. The list is cleared on each new mini program reply
     * and on cancel, and its size sets the progress total.
     */
    @JvmField
    protected var tasks = mutableListOf<DownloadTask2>()

    /**
     * One listener shared by every task. It ignores callbacks whose tag is not a String equal to
     * syncId, and all callbacks after cancel or finish, so tasks from an earlier import cannot
     * move the current view. Each callback recomputes progress over all tasks.
     */
    protected var taskStateListener: TaskStateListener = object : TaskStateListener {
        override fun onStateChange(
            task: DownloadTask2,
            status: Int,
            downloadedBytes: Long,
            totalLength: Long,
        ) {
            val obj = task.tag
            if (obj is String) {
                val tag = obj
                if (!TextUtils.equals(syncId, tag) || cancelled || finished) {
                    return
                }
                // Total is 100 per task. With two tasks that contribute 100 and 50, percent is 150
                // / 200 = 0.75, and the view shows 75.
                val total = tasks.size * 100
                var progress = 0
                var failCount = 0
                for (i in tasks.indices) {
                    val it = tasks[i]
                    var itPro = if (it.taskId <= 0) 0
                    else (1F * it.downloadedBytes / it.taskId * 100F).toInt()
                    // A task whose retryTimes is -3 or -1 counts as 100 toward progress and as one
                    // toward failCount.
                    if (it.retryTimes == -3 || it.retryTimes == -1) {
                        itPro = 100
                        failCount++
                    }
                    progress += itPro
                }
                // Copied into locals so the UI runnable uses the values computed in this callback,
                // even if the fields change before it runs.
                val count = count
                val percent = progress.toFloat() / total
                Logger2.logView(loadingView)
                val finalFailCount = failCount
                ThreadManager.runOnUiThread {
                    // Percent mode shows 0 to 100. Count mode uses the file count from the reply
                    // as the maximum and failCount as the progress.
                    if (progressPercentMode) {
                        loadingView?.let {
                            it.setProgressMax(100)
                            it.setProgress((percent * 100).toInt())
                        }
                    } else {
                        loadingView?.let {
                            it.setProgressMax(count)
                            it.setProgress(finalFailCount)
                        }
                    }
                    // finish is called with success once failCount equals the number of tasks
                    // that were created.
                    if (finalFailCount == tasks.size) {
                        finish(true, 0, null)
                    }
                }
            }
        }
    }
    /**
     * File count from the mini program reply; 0 when the reply is missing or cannot be parsed. It
     * is the progress maximum in count mode and the argument used to format importingText.
     */
    @JvmField
    protected var count = 0
    /**
     * Read by createLoadingView only when the view is built, but by taskStateListener on every
     * update, so it should not change during an import.
     */
    @JvmField
    protected var progressPercentMode = false
    /**
     * Both flags are reset only by a new mini program reply. Once set, they stop
     * taskStateListener, and finished also turns every later finish call into a no-op.
     */
    protected var cancelled = false
    protected var finished = false

    /**
     * Format string that is filled with count when count is above 0.
     */
    @JvmField
    protected var importingText: String = ResourceUtil.getString(R.string.sk_importing_and_scan)

    @JvmField
    protected var autoUpload: Boolean = true

    /**
     * Builds a new view on each call and replaces any earlier one. Its initial maximum must match
     * the mode that taskStateListener uses later. The cancel control shows with no delay, and
     * cancelling runs before the click is reported.
     */
    protected fun createLoadingView() {
        loadingView = CameraProcessLoadingView(AppContextHolder.getContext()).also {
            it.setProgressPercentMode(progressPercentMode)
            if (progressPercentMode) {
                it.setProgressMax(100)
            } else {
                it.setProgressMax(count)
            }
            it.setProgress(0)
            it.setEnableCancel(true)
            it.setShowCancelDelayMillis(0)
            it.setOnCancelListener {
                cancel()
                ImportStatHelper.statReturnCancelClick(fileType, count, syncId)
            }
        }
    }

    /**
     * Sets cancelled first, so any task callback from this point returns early. It clears tasks,
     * then calls finish with scene 2; if the import has already finished, finish returns at once
     * and only the cleanup here takes effect.
     */
    protected fun cancel() {
        cancelled = true
        ThreadManager.removeRunnable(timeoutTask)
        ThreadManager.post(2, RemoveLoadingViewTask(this))
        for (i in tasks.indices) {
            val task = tasks[i]
            task?.let {
                it.start()
                it.pause()
            }
        }
        tasks.clear()
        finish(false, 2, "user cancel")
    }

    interface ImportCallback {
        fun onResult(result: Boolean)
    }

    /**
     * True only if some task has retryTimes -3 and FileUtils2.exists reports true for its
     * notificationTitle; an empty list gives false.
     */
    fun hasFailedTask(): Boolean {
        if (tasks != null) {
            for (i in tasks.indices) {
                val task = tasks[i]
                task?.let {
                    if (it.retryTimes == -3 && FileUtils2.exists(it.notificationTitle)) {
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * Each usable entry is written under the wx_import temp directory using the entry's own name,
     * with overwrite on, so two entries with the same name end up at the same path. Entries that
     * are null, have an empty url, or come after a cancel are skipped.
     */
    protected fun startDownloads(data: WxImportResponseData?) {
        Objects.toString(data)
        val fileList = data?.data?.fileList
        // A missing or empty file list, a list whose files are all skipped, or a cancel before
        // the start, ends the import with scene 3.
        if (!cancelled && fileList != null && !fileList.isEmpty()) {
            WxImportTracer.onDownloadStart(syncId)
            for (i in fileList.indices) {
                val item = fileList[i]
                if (!cancelled && item != null && !TextUtils.isEmpty(item.url)) {
                    val name = item.name
                    val mimeType = FileExtensionUtil.getMimeType(FileExtensionUtil.getExtension(name))
                    val builder = DownloadRequest.Builder()
                    // ".wx_import" is appended to dirPath with no separator added.
                    val dir = TempImageSaver.getInstance("wx_import").dirPath + ".wx_import"
                    val filePath = dir + File.separator + name
                    // A name whose canonical path resolves outside dir, for example "../x", is
                    // skipped.
                    if (!isInsideDir(dir, filePath)) {
                        continue
                    }
                    builder.setFilePath(filePath)
                    builder.setUrl(item.url)
                    builder.setTitle(name)
                    builder.setBaseUrl(item.url)
                    builder.setMimeType(mimeType)
                    builder.setSilent(true)
                    builder.setOverwrite(true)
                    val downloadRequest = builder.build()
                    val task = QuarkDownloader.getInstance().createTask(downloadRequest)
                    // The tag and listener are set before start, so even the first state change
                    // can be matched to syncId.
                    task.setTag(syncId)
                    task.setStateListener(taskStateListener)
                    task.start()
                    tasks.add(task)
                }
            }
            if (tasks.isEmpty()) {
                finish(false, 3, "filelist empty")
            }
        } else {
            finish(false, 3, "filelist empty")
        }
    }

    /**
     * Compares canonical paths, so ".." segments are resolved first. The added separator keeps a
     * sibling such as "wx_import2" from matching "wx_import", and dir itself does not count as
     * inside. An IOException counts as outside.
     */
    private fun isInsideDir(dir: String, path: String): Boolean {
        return try {
            val base = File(dir).canonicalPath
            val target = File(path).canonicalPath
            target.startsWith(base + File.separator)
        } catch (e: IOException) {
            false
        }
    }

    /**
     * Only the first call has any effect. Scenes used here: 1 for an invalid mini program reply, 2
     * for a user cancel, 3 for an empty file list. With a syncId, the download span and the root
     * span are fetched through TraceSpanFactory.startSpan and closed, each skipped if null; the
     * root span records success, code and msg.
     */
    protected fun finish(result: Boolean, scene: Int, wxMsg: String?) {
        if (finished) {
            return
        }
        val syncId = syncId
        if (!TextUtils.isEmpty(syncId)) {
            TraceSpanFactory.startSpan("download", syncId!!, "camera_wximport_trace")?.let {
                it.setStatus(SpanStatus.SpanStatusCode.ok, "")
                it.end()
            }
            TraceSpanFactory.startSpan("root", syncId, "camera_wximport_trace")?.let {
                it.setAttribute("success", result)
                it.setAttribute("code", scene)
                if (wxMsg != null) {
                    it.setAttribute("msg", wxMsg)
                }
                if (result) {
                    it.setStatus(SpanStatus.SpanStatusCode.ok, "")
                } else {
                    it.setStatus(SpanStatus.SpanStatusCode.error, "")
                }
                it.end()
            }
            ULog.i("camera_wximport_trace", "onFinish: $syncId")
        }
        ImportStatHelper.statImportResult(fileType, count, this.syncId, result, scene, wxMsg)
        // Set after the result stat and before the posts, so a later finish from cancel or a task
        // callback stops at the check above.
        finished = true
        ThreadManager.removeRunnable(timeoutTask)
        ThreadManager.post(2, RemoveLoadingViewTask(this))
        ThreadManager.runOnUiThread(ImportResultNotifier(this, result))
    }

    /**
     * fileType 0, 1 and 2 map to image, pdf and all_doc. 3 uses importType, or all_doc if it is
     * empty, and any other value gives an empty type. For example, fileType 1 with limit 20 gives
     * index?type=pdf&upload_limit=20, and a limit of 0 or less adds no upload_limit.
     */
    fun launchMiniProgram(limit: Int) {
        val api = WXAPIFactory.createWXAPI(AppContextHolder.getContext(), "YOUR_WECHAT_APP_ID")
        val request = WXLaunchMiniProgram.Req()
        request.userName = "YOUR_MINI_PROGRAM_ID"
        val type: String = when (fileType) {
            0 -> "image"
            1 -> "pdf"
            2 -> "all_doc"
            3 -> {
                if (!TextUtils.isEmpty(importType)) {
                    importType!!
                } else {
                    "all_doc"
                }
            }

            else -> ""
        }
        request.path = "app-page/pages/import/index?type=$type"
        if (limit > 0) {
            request.path = request.path + "&upload_limit=$limit"
        }
        // The wx_mini_test_type setting, 0 by default, is passed unchanged as miniprogramType.
        val testType = SettingsManager.getInstance().getInt("wx_mini_test_type", 0)
        request.miniprogramType = testType
        api.sendReq(request)
        // The listener is set after sendReq. It is cleared only after a launch mini program
        // response has been handled, so other responses leave it in place.
        CallbackHolder.listener = ResponseCallback { resp: BaseResp? ->
            if (resp is WXLaunchMiniProgram.Resp) {
                val resp2 = resp
                if (resp2.type == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    val extraData = resp2.extMsg
                    // Resets all per-import state before parsing. A null or malformed extMsg makes
                    // the JSONObject constructor throw, leaving syncId null and count 0.
                    cancelled = false
                    finished = false
                    tasks.clear()
                    syncId = null
                    count = 0
                    try {
                        val json = JSONObject(extraData ?: "")
                        syncId = json.optString("sync_id", "")
                        count = json.optInt("count", 0)
                    } catch (e: JSONException) {
                        //do nothing
                    }
                    // An empty reply or a missing sync_id ends the import with scene 1; finish
                    // then skips the spans because syncId is empty.
                    if (TextUtils.isEmpty(extraData) || TextUtils.isEmpty(syncId)) {
                        finish(false, 1, "wx param is invaild")
                    } else {
                        WxImportTracer.onWxImportResult(syncId, count, fileType)
                        createLoadingView()
                        // With no count, the fixed text is shown; otherwise importingText is
                        // formatted with count, so count 3 fills its placeholder with 3.
                        if (count <= 0) {
                            val text = ResourceUtil.getString(R.string.sk_importing_and_scan)
                            if (loadingView == null) {
                                createLoadingView()
                            }
                            ThreadManager.post(
                                2,
                                ShowLoadingTask(
                                    this,
                                    text,
                                    0
                                )
                            )
                        } else {
                            val text = String.format(importingText, count)
                            if (loadingView == null) {
                                createLoadingView()
                            }
                            ThreadManager.post(
                                2,
                                ShowLoadingTask(
                                    this,
                                    text,
                                    0
                                )
                            )
                        }
                        ImportStatHelper.statReturnLoadingShow(fileType, count, syncId)
                        val resultCallback = FileInfoCallback(this)
                        val id = syncId
                        if (!TextUtils.isEmpty(id)) {
                            WxImportTracer.onGetFileInfos(syncId)
                            val requestJson = com.alibaba.fastjson.JSONObject()
                            requestJson.put("syncId", id)
                            // A random UUID with its dashes removed, which leaves 32 hex
                            // characters.
                            val trace = UUID.randomUUID().toString().replace("-", "")
                            request(
                                "/api/cvezAjGc72iSbbf/QIHw6qX4Uzv7U7Y",
                                requestJson,
                                WxImportResponseData::class.java,
                                resultCallback,
                                trace,
                                true,
                                false,
                                25000,
                                null
                            )
                        }
                    }
                    CallbackHolder.listener = null
                }
            }
        }
    }

    /**
     * Shows a long toast and posts RemoveLoadingViewTask. It leaves the finished flag and the
     * result callback to finish, and cancel and finish remove it from ThreadManager.
     */
    @JvmField
    protected val timeoutTask: Runnable = object : Runnable {
        override fun run() {
            ToastManager.getInstance().showToast(
                ResourceUtil.getString(R.string.BaseWxImportHandler_23655831),
                Toast.LENGTH_LONG
            )
            ThreadManager.removeRunnable(this)
            ThreadManager.post(2, RemoveLoadingViewTask(this@BaseWxImportHandler))
        }
    }

    fun setImportType(importType: String?) {
        this.importType = importType
    }

    fun setAutoUpload(autoUpload: Boolean) {
        this.autoUpload = autoUpload
    }

    fun setCallback(callback: ImportCallback?) {
        this.callback = callback
    }

    // Attaches the loading view to the given window's layer container
    inner class AttachLoadingViewCallback : ValueCallback<AbsWindow?> {
        override fun onReceiveValue(window: AbsWindow?) {
            if (window != null) {
                window.layerContainer.addView(loadingView, FrameLayout.LayoutParams(-1, -1))
            }
        }
    }

    companion object {
        /**
         * Any exception while the API is created or queried makes this return true, so callers go
         * on as if the app were installed.
         */
        @JvmStatic
        fun isWxInstalled(): Boolean {
            try {
                val api = WXAPIFactory.createWXAPI(AppContextHolder.getContext(), "YOUR_WECHAT_APP_ID")
                return api.isWXAppInstalled
            } catch (e: Exception) {
                return true
            }
        }
    }
}
