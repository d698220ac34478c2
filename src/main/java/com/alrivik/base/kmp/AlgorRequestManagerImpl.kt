/*
 * Turns a callback-based photo upload into a suspending call: uploadImage hands every argument to
 * the host's photo request handler and suspends until its callback returns a JSON object.
 */
package com.alrivik.base.kmp

import android.webkit.ValueCallback
import app.camera2.PhotoRequestHandler
import app.host.HostLocator
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.IAlgorRequestManager
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import org.json.JSONObject

class AlgorRequestManagerImpl: IAlgorRequestManager {

    override suspend fun uploadImage(
        url: String,
        payload: Pair<List<ByteArray>, List<String>>,
        mode: String,
        headers: Map<String, String>,
        query: Map<String, String>?,
        extras: JSONObject?,
        timeout: Int,
        name: String?
    ): Result<JSONObject> {
        return suspendCoroutine { continuation ->
            val callback = ValueCallback<JSONObject> { result ->
                continuation.resume(Result.success(result))
            }
            (HostLocator.getInstance().photoRequest as PhotoRequestHandler).submitPhotoRequest(
                url,
                payload.second,
                payload.first,
                mode,
                headers,
                query,
                extras,
                timeout,
                name,
                callback
            )
        }
    }

}
