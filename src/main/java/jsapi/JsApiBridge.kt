package jsapi

import app.config2.parseToMap
import com.uc.base.jssdk.JSApiResult
import com.uc.base.jssdk.JSSdkContext
import kotlinx.coroutines.CompletableDeferred
import org.json.JSONObject

/**
 * Calls a JS API of the app's JS SDK from native code, the way a page would: the API registered
 * under the name runs with the given arguments, and its answer comes back as a map.
 */
object JsApiBridge {

    /**
     * Runs [method] with [params] and suspends until it answers. The answer's JSON object is
     * returned as a map; an empty or failed answer (no such API, bad arguments) gives an empty map.
     */
    suspend fun call(method: String, params: Map<String, Any?>): Map<String, Any?> {
        val answer = CompletableDeferred<String?>()
        val context = JSSdkContext(NativeCaller(answer))
        val sync = context.invoke(method, JSONObject(params).toString(), CALLBACK_ID, null, null)
        // An API that answers at once returns its result here; the others answer through
        // sendCallback on the caller.
        val result = if (!sync.isNullOrEmpty()) sync else answer.await()
        return if (result.isNullOrEmpty()) emptyMap() else result.parseToMap()
    }

    private const val CALLBACK_ID = "1"

    /** The host the SDK context hands the API's answer to. */
    private class NativeCaller(private val answer: CompletableDeferred<String?>) {

        @Suppress("unused")
        fun sendCallback(callbackId: String?, status: Int, result: String?, mode: Int, route: Any?) {
            answer.complete(if (status == JSApiResult.JsResultStatus.OK.ordinal) result else null)
        }
    }
}
