/*
 * Submits an export request to one fixed endpoint through the shared request function. The result
 * goes to the given callback as CommonExportResponseData, and every call gets a fresh random
 * request id.
 */
package export.request

import com.alibaba.fastjson.JSONObject
import app.camera.request.request
import com.alrivik.feature.selsara.api.ResultCallback
import com.alrivik.feature.study.shareexport.model.CommonExportResponseData
import java.util.UUID

object ExportRequestHelper {

    @JvmStatic
    fun submitExportRequest(paramObject: JSONObject, resultListener: ResultCallback<CommonExportResponseData>, retryCount: Int, isSilent: Boolean) {
        // Stripping the four hyphens from the 36-character UUID leaves 32 hex characters.
        val requestId = UUID.randomUUID().toString()
        request(
            "/api/w0fmXKinyvhm9DW/gjEbvUKbjgXUyYz",
            paramObject,
            CommonExportResponseData::class.java,
            resultListener,
            requestId.replace("-", ""),
            true,
            isSilent,
            retryCount
        )
    }
}
