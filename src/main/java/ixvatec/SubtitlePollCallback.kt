/*
 * Handles the reply to the first status request sent by IxvaTecService.start, and carries the
 * caller's IxvaTecCallback. On success it decodes the data field of a code-0 reply and passes it,
 * with the listener, to handleResponse, which reports it and may start follow-up polls. A nonzero
 * code or a parse failure passes null, and nothing further happens. Errors are retried through
 * start.
 */
package ixvatec

import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleAIResultData
import com.uc.sdk.ulog.ULog
import com.alrivik.feature.clouddrive.RequestCallback
import com.ucweb.common.util.network.NetworkUtil
import app.config2.ServiceLazyHolder
import app.functions.BinaryAction
import kotlin.reflect.typeOf
import org.json.JSONObject
import kotlinx.serialization.serializer
import app.subtitle2.IxvaTecCallback

class SubtitlePollCallback internal constructor(
    private val service: IxvaTecService,
    private val listener: IxvaTecCallback?,
    private val taskId: String,
    private val bilingual: Int,
    private val fileId: String,
    private val onStatus: BinaryAction<in Int, in String?, Unit>,
    private val retryCount: Int
) : RequestCallback() {
    override fun onError(errorId: Int, errorMsg: String) {
        ULog.e("IxvaTecResultService", "on ai subtitle request error errorId: $errorId errorMsg: $errorMsg")
        // retryCount goes 0, 1, 2, 3 across retries. For example, four failed attempts in a row
        // with a connection end at retryCount 3, which skips the retry and calls onFailed with no
        // data. When offline, onFailed is called at once.
        if (NetworkUtil.isNetworkConnected() && retryCount < 3) {
            service.start(taskId, bilingual, fileId, onStatus, retryCount = retryCount + 1)
            return
        }
        listener?.onFailed(errorId, taskId, errorMsg, bilingual, null)
    }

    override fun onSuccess(resp: String) {
        var result: SubtitleAIResultData? = null
        try {
            val json = JSONObject(resp)
            if (json.optInt("code", -1) == 0) {
                val store = ServiceLazyHolder.getPrimaryStore()
                result = store.decodeFromString(store.serializersModule.serializer(typeOf<SubtitleAIResultData>()), json.optString("data")) as SubtitleAIResultData
                // Logged only for code-0 replies that decoded, after the cast has succeeded.
                ULog.d("VideoSubtitle", "on ai subtitle request success ${result.status} progress=${result.progress} lang=${result.sourceLanguage}->${result.translateLanguage}")
            }
        } catch (e: Exception) {
            ULog.e("IxvaTecResultService", "on ai subtitle request parse error", e)
        }
        service.handleResponse(result, listener, taskId, bilingual, fileId, onStatus)
    }
}
