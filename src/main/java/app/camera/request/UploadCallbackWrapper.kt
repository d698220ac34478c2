/*
 * Wraps a result callback so that each outcome first posts a stat task to the thread manager,
 * carrying scene, step, params and the time elapsed since startTime. It then forwards the same
 * code, message or response unchanged to the wrapped callback.
 */
package app.camera.request

import com.alibaba.fastjson.JSONObject
import com.alrivik.feature.selsara.api.ResultCallback
import com.alrivik.feature.selsara.model.CommonResponse
import com.ucweb.common.util.thread.ThreadManager

class UploadCallbackWrapper<T : CommonResponse?> internal constructor(
    val startTime: Long,
    val callback: ResultCallback<T>,
    val scene: String,
    val step: String,
    val params: JSONObject
) : ResultCallback<T> {
    override fun onError(errorCode: Int, errorMsg: String?) {
        val endTime = System.currentTimeMillis()
        ThreadManager.post(
            ErrorStatTask(scene, step, params, errorCode, errorMsg, endTime - startTime)
        )
        callback.onError(errorCode, errorMsg)
    }

    override fun onSuccess(response: T) {
        val endTime = System.currentTimeMillis()
        ThreadManager.post(
            CommonResponseEndStatTask(scene, step, params, response, endTime - startTime)
        )
        callback.onSuccess(response)
    }
}
