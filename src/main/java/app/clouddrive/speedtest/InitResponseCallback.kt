/*
 * Turns the HTTP reply to a speed-test init POST into one callback value. That value is the "data"
 * object when the server answers 200 with code 0, and null for every other reply. A null response
 * returns at once without calling the callback. While parsing, the status code and server message
 * are kept in fields, and any non-null response is closed in the finally block.
 */
package app.clouddrive.speedtest

import android.text.TextUtils
import android.util.Log
import com.uc.base.net.unet.HttpResponse
import com.alrivik.feature.clouddrive.CloudDriveHelper
import app.functions.BooleanCallback
import errorreport.ErrorReporter
import org.json.JSONObject

class InitResponseCallback(
    private val owner: CloudDriveSpeedTestPlugin,
    private val callback: BooleanCallback<JSONObject?, Unit>
) : BooleanCallback<HttpResponse?, Unit> {

    /**
     * Holds -1 until a reply arrives; for non-200 replies it is replaced by the body's "code" when
     * the body parses.
     */
    private var statusCode = -1
    private var errorMessage = ""

    override fun invoke(res: HttpResponse?) {
        // A null response returns without invoking callback, so the caller gets no answer at all.
        if (res == null) return
        try {
            try {
                val resp = CloudDriveHelper.readResponseBody(res)
                owner.tag()
                resp.toString()
                val reportStatus = res.statusCode()
                statusCode = reportStatus
                if (TextUtils.isEmpty(resp)) {
                    ErrorReporter().report(res.error(), "get speed test task")
                    // An empty body becomes an exception, so the outer catch logs it and passes
                    // null.
                    throw NullPointerException()
                }
                if (statusCode != 200) {
                    try {
                        val j = JSONObject(resp)
                        errorMessage = j.optString("message")
                        statusCode = j.getInt("code")
                        // For a non-200 reply, null is passed whether or not the body parses as JSON
                        // with a "code".
                        callback.invoke(null)
                    } catch (e: Exception) {
                        // Reached when the body is not JSON or lacks an int "code"; the raw body
                        // and the transport error are joined with "_".
                        errorMessage = resp + "_" + res.error()
                        callback.invoke(null)
                    }
                } else {
                    val j = JSONObject(resp)
                    val code = j.getInt("code")
                    // "data" is read before code is checked, so a reply without it throws even
                    // when code is nonzero, and the outer catch still yields null.
                    val data = j.getJSONObject("data")
                    if (code == 0) {
                        j.toString()
                        callback.invoke(data)
                    } else {
                        callback.invoke(null)
                    }
                }
            } catch (e: Exception) {
                Log.e(owner.tag(), "reportSpeedTest code: " + e.message + " ")
                callback.invoke(null)
            }
        } finally {
            res.close()
        }
    }
}
