/*
 * Handles the reply to each follow-up status poll sent by IxvaTecService.requestStatus. When the
 * JSON code is 0, the data field is decoded into SubtitleAIResultData and passed to handleResponse
 * with no listener, so only onStatus and the service's status listener hear about it. Any other
 * code or a parse exception passes null, and that ends polling.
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

class SubtitleFetchCallback internal constructor(
    private val service: IxvaTecService,
    private val taskId: String,
    private val bilingual: Int,
    private val fileId: String,
    private val onStatus: BinaryAction<in Int, in String?, Unit>,
    private val retryCount: Int
) : RequestCallback() {
    override fun onError(errorId: Int, errorMsg: String) {
        ULog.e("IxvaTecResultService", "on ai subtitle request error errorId: $errorId errorMsg: $errorMsg")
        // With the network up and fewer than three retries so far, it calls scheduleRequest with
        // zero delay and retryCount plus one; otherwise the error is only logged.
        if (NetworkUtil.isNetworkConnected() && retryCount < 3) {
            service.scheduleRequest(taskId, bilingual, 0L, fileId, onStatus, retryCount + 1)
        }
    }

    override fun onSuccess(resp: String) {
        var result: SubtitleAIResultData? = null
        try {
            val json = JSONObject(resp)
            if (json.optInt("code", -1) == 0) {
                val store = ServiceLazyHolder.getPrimaryStore()
                result = store.decodeFromString(store.serializersModule.serializer(typeOf<SubtitleAIResultData>()), json.optString("data")) as SubtitleAIResultData
            }
        } catch (e: Exception) {
            ULog.e("IxvaTecResultService", "on ai subtitle request parse error", e)
        }
        service.handleResponse(result, null, taskId, bilingual, fileId, onStatus)
    }
}
