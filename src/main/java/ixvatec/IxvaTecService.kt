/*
 * Polls a server for the state of an AI subtitle task and reports each result to a per-call
 * callback, a status action and a shared SubtitleTaskListener. start sends the first signed GET
 * with a SubtitlePollCallback, and later polls go through requestStatus with a
 * SubtitleFetchCallback. Both callbacks pass parsed data to handleResponse, which decodes the
 * Base64 subtitle and posts handleResult to thread queue 2. handleResult schedules another
 * requestStatus while the status is 1. currentTaskId is shared state: calling start for a new task
 * makes pending polls of the old one stop.
 */
package ixvatec

import android.net.Uri
import android.util.Base64
import com.bririlin.browser.R
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleAIResultData
import com.uc.base.net.unet.quick.Http
import com.uc.sdk.ulog.ULog
import com.alrivik.feature.account.AccountManager
import com.alrivik.feature.clouddrive.CloudDriveHelper
import com.alrivik.ui.resource.ResourceUtil
import com.ucweb.common.util.thread.ThreadManager
import app.functions.BinaryAction
import app.subtitle2.IxvaTecCallback
import app.subtitle2.SubtitleTaskListener
import java.util.UUID

class IxvaTecService {
    /**
     * Resolved once, on first access, by SubtitleHostProvider and then reused for every status
     * URL.
     */
    private val baseUrl: String by lazy(SubtitleHostProvider())
    private var statusListener: SubtitleTaskListener? = null
    /**
     * Set only by start. requestStatus compares against it, so after start("A") and then
     * start("B"), a queued poll for A returns without sending.
     */
    private var currentTaskId: String = ""

    fun setStatusListener(listener: SubtitleTaskListener?) {
        statusListener = listener
    }

    fun start(
        taskId: String,
        bilingual: Int,
        fid: String,
        updatePollingStatus: BinaryAction<in Int, in String?, Unit>,
        listener: IxvaTecCallback? = null,
        retryCount: Int = 0
    ) {
        currentTaskId = taskId
        val statusUrl = buildStatusUrl(taskId, bilingual, fid)
        val requestUrl = appendRequestParams(statusUrl)
        ULog.d("VideoSubtitle", "start request ai subtitle progress bilingual=$bilingual url=$statusUrl")
        val builder = Http.get(requestUrl)
        // The vcode is the current time in milliseconds, and the sign header is computed from that
        // same string, so both are rebuilt for every request.
        val vcode = System.currentTimeMillis().toString()
        val headers = HashMap<String, String>()
        headers["X-U-KPS-WG"] = AccountManager.getInstance().getKps()
        headers["X-U-VCODE"] = vcode
        headers["X-U-SIGN-WG"] = AccountManager.getInstance().getSign(vcode)
        builder.addHeaders(headers).enqueue(
            SubtitlePollCallback(this, listener, taskId, bilingual, fid, updatePollingStatus, retryCount)
        )
    }

    fun scheduleRequest(
        taskId: String,
        bilingual: Int,
        delayMs: Long,
        fileId: String,
        onStatus: BinaryAction<in Int, in String?, Unit>,
        retryCount: Int
    ) {
        // 仅在延迟大于 0 时才安排请求
        if (delayMs > 0) {
            ThreadManager.postDelayed(1, {
                requestStatus(taskId, bilingual, fileId, onStatus, retryCount)
            }, delayMs)
        }
    }

    internal fun handleResponse(
        data: SubtitleAIResultData?,
        listener: IxvaTecCallback?,
        taskId: String,
        bilingual: Int,
        fileId: String,
        onStatus: BinaryAction<in Int, in String?, Unit>
    ) {
        // Null data comes from a nonzero code or a parse error in the callbacks. It ends the chain
        // here: no callback is told and no further poll is scheduled.
        if (data == null) {
            return
        }
        val rawSubtitle = if (data.subtitleContent == null) {
            ""
        } else {
            // A null subtitle field gives an empty string. Decoding runs on the calling thread,
            // before handleResult is posted.
            String(Base64.decode(data.subtitleContent, 0), Charsets.UTF_8)
        }
        ThreadManager.post(2) {
            handleResult(data, listener, taskId, bilingual, rawSubtitle, onStatus, fileId)
        }
    }

    private fun requestStatus(
        taskId: String,
        bilingual: Int,
        fileId: String,
        onStatus: BinaryAction<in Int, in String?, Unit>,
        retryCount: Int
    ) {
        // 任务已切换时不再请求旧任务的结果
        if (currentTaskId != taskId) {
            return
        }
        val builder = Http.get(appendRequestParams(buildStatusUrl(taskId, bilingual, fileId)))
        val vcode = System.currentTimeMillis().toString()
        val headers = HashMap<String, String>()
        headers["X-U-KPS-WG"] = AccountManager.getInstance().getKps()
        headers["X-U-VCODE"] = vcode
        headers["X-U-SIGN-WG"] = AccountManager.getInstance().getSign(vcode)
        builder.addHeaders(headers).enqueue(
            SubtitleFetchCallback(this, taskId, bilingual, fileId, onStatus, retryCount)
        )
    }

    private fun appendRequestParams(url: String): String {
        // The URL is sent in its encoded form.
        val encodedUrl = CloudDriveHelper.toEncodedUrl(url)
        // Each call gets a fresh UUID as req_id, and a null kps becomes an empty string before
        // percent-encoding. The parameters are joined with & because buildStatusUrl already starts
        // a query string.
        val reqId = UUID.randomUUID().toString()
        val kps = AccountManager.getInstance().getKps() ?: ""
        return "$encodedUrl&req_id=$reqId&kps=${Uri.encode(kps)}"
    }

    private fun buildStatusUrl(taskId: String, bilingual: Int, fileId: String): String {
        return "$baseUrl/video/subtitle/result?uc_param_str=dtmtutpcsnnnvebipfdnprfr&task_id=$taskId&bilingual=$bilingual&fid=$fileId&support_auto=1"
    }

    private fun handleResult(
        data: SubtitleAIResultData,
        listener: IxvaTecCallback?,
        taskId: String,
        bilingual: Int,
        subtitleContent: String,
        onStatus: BinaryAction<in Int, in String?, Unit>,
        fileId: String
    ) {
        // The listener passed to start gets onSucceeded for every status except 3, including
        // in-progress status 1. Follow-up polls pass a null listener, so this happens at most once
        // per start.
        if (data.status == 3) {
            listener?.onFailed(0, taskId, ResourceUtil.getString(R.string.video_subtitle_load_error), bilingual, data)
        } else {
            listener?.onSucceeded(taskId, bilingual, subtitleContent, data)
        }

        when (data.status) {
            1 -> {
                // onStatus receives taskId only when a listener is present, which is on the reply
                // to start; follow-up polls pass null.
                onStatus.invoke(1, if (listener == null) null else taskId)
                statusListener?.onProgress(data.progress, vendor = data.vendor, status = data.status)
                // 按服务端给出的间隔继续轮询
                if (data.tqGap > 0) {
                    // Follow-up polls reset retryCount to 0, so each poll gets its own retry
                    // budget. A tqGap of 0 or less stops polling even though the status is still
                    // 1.
                    ThreadManager.postDelayed(1, {
                        requestStatus(taskId, bilingual, fileId, onStatus, 0)
                    }, data.tqGap)
                }
            }

            // Status 2 schedules no further poll and forwards the decoded subtitle together with
            // the language pair.
            2 -> {
                onStatus.invoke(2, "")
                statusListener?.onProgress(data.progress, subtitleContent, data.sourceLanguage, data.translateLanguage, data.vendor, data.status)
            }

            3 -> {
                onStatus.invoke(3, "")
                statusListener?.onError(data.sourceLanguage, data.vendor, 0, ResourceUtil.getString(R.string.video_subtitle_load_error))
            }

            else -> {
                // Any status outside 1 to 3 is reported to onStatus as 0 and to the status
                // listener as an error, and no poll is scheduled.
                onStatus.invoke(0, "")
                statusListener?.onError(data.sourceLanguage, data.vendor, 0, ResourceUtil.getString(R.string.video_subtitle_load_error))
            }
        }
    }
}
