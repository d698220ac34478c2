/*
 * Runs a two-step download speed test. start() posts an init request built from the collected
 * download statistics. If the server returns a task, a diagnostic handler from the UNet engine is
 * started with that task JSON, and its result is posted to a report endpoint. The destroyed flag
 * is checked before each post and before the handler starts, so destroy() stops the chain and also
 * destroys the active handler. syncPost signs the URL, encrypts the body and passes the executed
 * response, or null, to the callback.
 */
package app.clouddrive.speedtest

import android.text.TextUtils
import app.alribex.DownloadSpeedGather
import com.uc.base.net.unet.HttpResponse
import com.uc.base.net.unet.diag.UNetDiagnostic
import com.uc.base.net.unet.impl.UnetEngine
import com.uc.base.net.unet.quick.Http
import com.uc.sdk.ulog.ULog
import com.alrivik.business.us.cd.CDParamsService
import com.alrivik.feature.clouddrive.CloudDriveHelper
import com.alrivik.feature.video.ApolloInitializer
import com.ucweb.common.util.network.NetworkUtil
import app.functions.BooleanCallback
import urlsign.UrlSigner
import errorreport.ErrorReporter
import org.json.JSONArray
import org.json.JSONObject

class SpeedTestReporter {

    private var diagnostic: UNetDiagnostic? = null
    private var handler: UNetDiagnostic.UNetDiagnosticHandler? = null
    private var taskId = ""
    private var destroyed = false

    /**
     * A null result, or any result after destroy(), is dropped; the server reply goes to
     * SpeedTestResponseHandler.
     */
    private fun reportSpeedTest(result: JSONObject?) {
        if (result == null || destroyed) return
        syncPost("/1/clouddrive/sptest/report", result, SpeedTestResponseHandler(this))
    }

    fun start(engine: UnetEngine) {
        diagnostic = engine.diagnostic()
        val st = DownloadSpeedGather.getSpeedStat(0)
        // Nothing is sent without download data: with dlSize 0 or no stat at index 0, start
        // returns before any request.
        if (st == null || st.dlSize <= 0L) return
        // Exceptions thrown while building or posting the init body, including those from the init
        // callback, end here and do not leave start.
        try {
            postInit(buildSummaryJson(), object : BooleanCallback<JSONObject?, Unit> {
                override fun invoke(p: JSONObject?) {
                    startHandler(p)
                }
            })
        } catch (e: Exception) {
        }
    }

    private fun startHandler(result: JSONObject?) {
        if (result == null) return
        // The whole init "data" object is serialized as the handler's parameter string.
        val params = result.toString()
        val callback: BooleanCallback<JSONObject?, Unit> = object : BooleanCallback<JSONObject?, Unit> {
            override fun invoke(p: JSONObject?) {
                reportSpeedTest(p)
            }
        }
        if (!destroyed) {
            val h = diagnostic?.createHandler()
            handler = h
            // The handler gets this reporter and callback; invoking that callback forwards the
            // result to reportSpeedTest.
            h?.start(HomePageView(this, callback), params)
        }
    }

    /**
     * Replaces the handler that destroy() will later destroy.
     */
    fun setHandler(h: UNetDiagnostic.UNetDiagnosticHandler?) {
        handler = h
    }

    private fun buildSummaryJson(): JSONObject {
        val result = JSONObject()
        result.put("test_type", "dl")
        result.put("stat_period", DownloadSpeedGather.getSegmentCount())
        val netType = NetworkUtil.getNetworkType()
        val netStr = when (netType) {
            0 -> "no_network"
            5 -> "wifi"
            6 -> "4g"
            7 -> "5g"
            else -> "others"
        }
        result.put("net_type", netStr)
        // Falls back to "1.0" when this expression is null, for example when diagnostic was never
        // set.
        val ve = diagnostic?.protocolVersion ?: "1.0"
        result.put("stat_ve", ve)
        val dlSummary = JSONObject()
        val st = DownloadSpeedGather.getSpeedStat(0)
        dlSummary.put("data_size", st?.dlSize ?: 0L)
        dlSummary.put("succ_pv", st?.successConnectsPv ?: 0)
        val keySites = st?.speedList ?: emptyList<Long>()
        val speedArr = JSONArray()
        for (v in st?.speedList ?: emptyList()) {
            speedArr.put(v)
        }
        dlSummary.put("speed", speedArr)
        result.put("dl_summary", dlSummary)
        result.put("dl_site", DownloadSpeedGather.getRecordsJson())
        val extendInfo = JSONObject()
        extendInfo.put("a_version", ApolloInitializer.apolloVersion)
        extendInfo.put("finish_task_cnt", DownloadSpeedGather.getSpeedCount())
        result.put("extend_info", extendInfo)
        return result
    }

    private fun postInit(body: JSONObject, callback: BooleanCallback<JSONObject?, Unit>) {
        if (destroyed) return
        var errorMessage = ""
        var statusCode = -1
        // Unlike InitResponseCallback, this callback only ever passes data or null for a code-0
        // reply; other outcomes invoke nothing.
        syncPost("/1/clouddrive/sptest/init", body, object : BooleanCallback<HttpResponse?, Unit> {
            override fun invoke(res: HttpResponse?) {
                if (res == null) return
                try {
                    val resp = CloudDriveHelper.readResponseBody(res)
                    resp.toString()
                    statusCode = res.statusCode()
                    if (TextUtils.isEmpty(resp)) {
                        ErrorReporter().report(res.error(), "get speed test task")
                        throw NullPointerException()
                    }
                    // A non-200 status only records the message and code; parsing still continues
                    // below with the same body.
                    if (statusCode != 200) {
                        try {
                            val j = JSONObject(resp)
                            errorMessage = j.optString("message")
                            statusCode = j.getInt("code")
                        } catch (e: Exception) {
                            errorMessage = resp + "_" + res.error()
                        }
                    }
                    val j = JSONObject(resp)
                    // A nonzero code calls nothing, so no diagnostic handler starts.
                    if (j.getInt("code") == 0) {
                        val data = j.getJSONObject("data")
                        taskId = data.getString("task_id")
                        val testType = data.getString("test_type")
                        // Both task_id and test_type must be non-empty for data to pass on; a
                        // missing key throws from getString and propagates through syncPost to
                        // start's catch.
                        if (testType.length > 0 && taskId.length > 0) {
                            callback.invoke(data)
                        } else {
                            callback.invoke(null)
                        }
                    }
                } finally {
                    res.close()
                }
            }
        })
    }

    /**
     * The URL comes from a remote parameter whose default is the API host plus path and a fixed
     * query. The JSON is then UTF-8 encoded and encrypted; an empty encrypted body reports null
     * and sends nothing.
     */
    private fun syncPost(path: String, data: JSONObject, callback: BooleanCallback<HttpResponse?, Unit>) {
        val gateway = CDParamsService.getInstance()
            .getParam("cloud_drive_download_speed_test",
                CloudDriveHelper.getApiHost() + path + "?uc_param_str=dtmtutpcsnnnvebipfdnprfr")
        val requestUrl = UrlSigner.sign(gateway, false, true)
        val jsonData = data.toString()
        val bytes = jsonData.toByteArray(Charsets.UTF_8)
        val body = CloudDriveHelper.encryptBody(bytes)
        if (body.size == 0) {
            callback.invoke(null)
            ULog.e("CloudDriveSpeedTestPlugin", "syncPost fail cause body is empty,requestUrl = $requestUrl ")
            return
        }
        val req = Http.post(requestUrl, body)
        req.contentType("application/json")
        req.addHeader("X-U-Content-Encoding", "wg")
        // Auth headers are computed with the current time in milliseconds as a string.
        CloudDriveHelper.addAuthHeaders(req, System.currentTimeMillis().toString())
        // The callback runs on the calling thread once execute() has returned.
        callback.invoke(req.execute())
    }

    fun destroy() {
        // Setting the flag first blocks later init posts, report posts and handler starts; the
        // current handler, if any, is then destroyed.
        destroyed = true
        handler?.destroy()
    }
}
