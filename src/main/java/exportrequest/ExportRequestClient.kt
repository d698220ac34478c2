package exportrequest

import com.alibaba.fastjson.JSONObject
import com.alrivik.feature.selsara.api.ResultCallback
import com.alrivik.feature.selsara.model.CommonResponse
import java.util.UUID

/**
 * The export page's entry to the camera request functions of app.camera.request.
 */
object ExportRequestClient {

    @JvmStatic
    @JvmOverloads
    fun <T : CommonResponse?> request(
        path: String,
        params: JSONObject,
        clazz: Class<T>,
        callBack: ResultCallback<T>,
        chid: String = UUID.randomUUID().toString().replace("-", ""),
        isProxy: Boolean = true,
        isPos: Boolean = false
    ) {
        app.camera.request.request(path, params, clazz, callBack, chid, isProxy, isPos)
    }

    @JvmStatic
    fun <T : CommonResponse?> requestInternal(
        path: String,
        params: JSONObject,
        clazz: Class<T>,
        callBack: ResultCallback<T>,
        chid: String,
        isProxy: Boolean,
        isPos: Boolean,
        connectTimeout: Int,
        traceInfo: Any?,
        upload: Boolean
    ) {
        app.camera.request.requestInternal(path, params, clazz, callBack, chid, isProxy, isPos, connectTimeout, traceInfo, upload)
    }
}
