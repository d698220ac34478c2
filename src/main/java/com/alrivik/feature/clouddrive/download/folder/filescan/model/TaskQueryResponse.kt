/*
 * Parses the server reply to a file-scan task query into a task id, a status, download URLs and an
 * error code and message. Parsing runs once, in the constructor. A null response leaves every
 * default in place, and a malformed JSON body throws JSONException to the caller.
 */
package com.alrivik.feature.clouddrive.download.folder.filescan.model

import android.text.TextUtils
import com.uc.base.net.unet.HttpException
import com.uc.base.net.unet.HttpResponse
import com.alrivik.feature.clouddrive.CloudDriveHelper
import com.alrivik.feature.clouddrive.download.folder.filescan.sevice.TaskQueryStatus
import com.ucweb.common.util.network.Network
import app.logging2.Logger2
import app.logging2.UcLogger
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class TaskQueryResponse @Throws(JSONException::class) constructor(httpResponse: HttpResponse?) {

    var errMsg: String = ""

    var errCode: Int = 0
    var taskId: String=""
    var status: Int=0
    /**
     * Starts at 500, and nothing in this class changes it.
     */
    var tqGap: Int = 500
    var downloadUrlList: MutableList<String> = ArrayList()

    init {
        httpResponse?.let {
            parseFromHttpRes(it)
        }
    }

    private fun handleReqErr(e: HttpException) {
        if (!Network.isConnected()) {
            // -10004 marks no connection, and -10008 with "Unet:" plus the library error code
            // marks a network failure; any other exception leaves errCode unchanged.
            errCode = -10004
        } else {
            // A network-level failure is recognised from the exception message.
            if (e.message?.contains("net::") == true) {
                errCode = -10008
                errMsg = "Unet:" + e.errorCode()
            }
        }
    }

    @Throws(JSONException::class)
    private fun parseFromHttpRes(res: HttpResponse) {
        val responseStr = CloudDriveHelper.readResponseBody(res)
        if (TextUtils.isEmpty(responseStr)) {
            // An empty body is treated as a failed request; an attached error, if any, is
            // used to set the error code.
            val e: HttpException? = res.error()
            if (e != null) handleReqErr(e)
            Logger2.log(
                UcLogger.DEFAULT, "filescan_debug", "parseFromHttpRes fail, error code is " + errCode + ", errMsg is " + errMsg
            )
            // The status becomes the ordinal of TaskQueryStatus.FAIL, an index into that enum
            // rather than a value sent by the server.
            status = TaskQueryStatus.FAIL.ordinal
            return
        }
        // On success errCode keeps the HTTP status, for example 200; it is replaced by the body's
        // code only when the body status is not 200.
        errCode = res.statusCode()
        // 解析 JSON
        val json = JSONObject(responseStr)
        // getInt throws JSONException when status is missing, and so does getJSONObject when data
        // is missing.
        if (json.getInt("status") == 200) {
            val jsonObject = json.getJSONObject("data")
            // 获取 task_id
            this.taskId = jsonObject.optString("task_id")

            //解析查询结果
            this.status = jsonObject.optInt("status")

            // 解析 download_url_list 数组
            val downloadUrlList: JSONArray? = jsonObject.optJSONArray("download_url_list")
            if (downloadUrlList != null) {
                val length: Int = downloadUrlList.length()
                for (i in 0..<length) {
                    // Each element must be a string; any other type makes the cast throw
                    // ClassCastException.
                    val nowUrl = downloadUrlList.get(i) as String
                    this.downloadUrlList.add(nowUrl)
                }
            }
        } else {
            this.errCode = json.getInt("code")
            this.errMsg = json.optString("message")
        }
    }
}
