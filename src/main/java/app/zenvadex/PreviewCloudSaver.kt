/*
 * Decides whether cloud-drive video preview applies and how long it runs, using a lazily loaded
 * preview model, and saves a shared video into the cloud drive. The save posts a signed request
 * asynchronously; SaveResponseHandler walks the nested JSON reply and hands either a
 * SaveSuccessTask with the new file id and parent folder id, or a SaveErrorTask with a code and
 * message, to ThreadManager.post with the argument 2.
 */
package app.zenvadex

import android.net.Uri
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.uc.base.net.unet.quick.Http
import com.alrivik.feature.account.AccountManager
import com.alrivik.feature.clouddrive.CloudDriveHelper
import com.alrivik.feature.clouddrive.CloudDriveUrls
import com.alrivik.feature.clouddrive.RequestCallback
import com.alrivik.feature.video.player.PlayerCallBackData
import com.alrivik.feature.video.videopreview.VideoPreviewCmsModel
import com.ucweb.common.util.thread.ThreadManager

/**
 * 操作预览模型的工具类，封装了预览相关的操作。
 */
object PreviewCloudSaver {
    /**
     * Built on first access by the VideoPreviewConfigLoader initializer and cast to
     * VideoPreviewCmsModel at each use.
     */
    private val previewModel by lazy(VideoPreviewConfigLoader())

    val isPreviewEnable: Boolean
        get() = (previewModel as VideoPreviewCmsModel).isEnable()

    /**
     * Returns -1 when the guest limit does not apply; otherwise the configured duration with a
     * floor of 60, times 1000, so 30 gives 60000 and 90 gives 90000.
     */
    fun getVideoPreviewDuration(cbData: PlayerCallBackData): Int {
        var ret = -1
        if (CloudDriveHelper.isGuestDurationLimited(cbData.isBusinessType307())) {
            val duration = (previewModel as VideoPreviewCmsModel).previewDuration
            ret = Math.max(60, duration) * 1000
        }
        return ret
    }

    /**
     * Unlike the isPreviewEnable property, this also requires isBusinessType307Or312 to be true on
     * the player data.
     */
    fun isPreviewEnable(cbData: PlayerCallBackData): Boolean {
        return (previewModel as VideoPreviewCmsModel).isEnable()
                && cbData.isBusinessType307Or312
    }

    fun saveSharedVideoToCloud(cbData: PlayerCallBackData, callback: ResultCallback) {
        val newHost = CloudDriveHelper.getApiHost()
        val params = "/1/clouddrive/share/sharepage/save?uc_param_str=dtmtutpcsnnnvebipfdnprfr"
        // The request URL is the expanded API path plus entry, the URL-encoded kps, a
        // millisecond-timestamp vcode and the encoded sign derived from that vcode.
        val expandedUrl: String = CloudDriveHelper.expandUcParamStr(CloudDriveHelper.getApiHost() + params)
        val uri =
            StringBuilder(expandedUrl + "&entry=quark_mobile_group_player")
        val kps = Uri.encode(AccountManager.getInstance().getKps()) // 当前用户登录信息
        val vcode = System.currentTimeMillis().toString() // 时间戳
        val sign =
            AccountManager.getInstance().getSign(vcode) // 由 vcode 生成的签名

        uri.append("&kps=")
        uri.append(kps)
        uri.append("&vcode=")
        uri.append(vcode)
        uri.append("&sign=")
        uri.append(Uri.encode(sign))

        val filePath = cbData.videoUrlOrDefault

        val handler = SaveResponseHandler(callback, filePath, cbData)
        // The body is the anchor play data's showFrom string as bytes, null when absent; the call
        // is queued and the reply reaches the handler.
        Http.post(uri.toString(), cbData.anchorPlayData?.showFrom?.toByteArray())
            .contentType("application/json")
            .enqueue(handler)
    }

    /**
     * Failure results go through the same ThreadManager.post(2, ...) as success, so callers
     * receive both outcomes the same way.
     */
    private fun postSaveResult(callback: ResultCallback, resultCode: Int, msg: String, filePath: String) {
        val postTask = SaveErrorTask(filePath, resultCode, callback, msg)
        ThreadManager.post(2, postTask)
    }

    interface ResultCallback {
        fun onResult(fileName: String, savePath: String)
    }

    private class SaveResponseHandler internal constructor(
        private val callback: ResultCallback,
        private val filePath: String,
        private val cbData: PlayerCallBackData
    ) : RequestCallback() {
        override fun onError(responseCode: Int, `object`: String) {
            postSaveResult(callback, responseCode, `object`, filePath)
        }

        override fun onSuccess(resp: String?) {
            // A blank reply is reported as code 0.
            if (resp == null || resp.isBlank()) {
                postSaveResult(
                    callback,
                    0, "saveToCloud: resp is null",
                    filePath
                )
                return
            }

            val showFrom: JSONObject? = JSON.parseObject(cbData.anchorPlayData?.showFrom)
            // A missing is_album counts as false, which selects save_as_top_fids below.
            val isAlbum: Boolean = showFrom?.getBooleanValue("is_album") ?: false
            val resultObj =
                JSON.parseObject(resp)
            val code: Int = resultObj.getIntValue("code")
            // A nonzero outer code reports the outer message; otherwise data.task_resp must exist
            // and its own code decides. For example, outer code 0 with task_resp code 0 and fids
            // ["f1"] posts success with f1 and to_pdir_fid.
            if (code == 0) {
                val dataO: JSONObject? = resultObj.getJSONObject("data")
                val taskRespO: JSONObject? =
                    dataO?.getJSONObject("task_resp")
                if (taskRespO == null || taskRespO.isEmpty()) {
                    postSaveResult(callback, 0, "saveToCloud: taskResp is null", filePath)
                    return
                }
                val code2: Int = taskRespO.getIntValue("code")
                if (code2 == 0) {
                    val data2: JSONObject? = taskRespO.getJSONObject("data")
                    val saveO: JSONObject? =
                        data2?.getJSONObject("save_as")
                    val pfid: String? = saveO?.getString("to_pdir_fid")
                    val fids: JSONArray? =
                        if (isAlbum) saveO?.getJSONArray("save_as_select_top_fids") else saveO?.getJSONArray(
                            "save_as_top_fids"
                        )
                    // Missing fids or parent id is reported with code2, which is 0 here.
                    if (fids == null || fids.isEmpty() || pfid == null || pfid.isEmpty()) {
                        postSaveResult(
                            callback,
                            code2, "saveToCloud: fids is null",
                            filePath
                        )
                        return
                    }
                    val newFid: String = fids.get(0).toString()

                    val postTask = SaveSuccessTask(callback, newFid, pfid)

                    ThreadManager.post(2, postTask)
                    return
                }
                val msg = taskRespO.getString("message")
                postSaveResult(callback, code2, msg, filePath)
                return
            }
            val msg = resultObj.getString("message")
            postSaveResult(callback, code, msg, filePath)
        }
    }

    /**
     * Same duration rule as getVideoPreviewDuration, but takes the business-type flag directly.
     */
    fun getSnifferPreviewDuration(isBusinessTypeQ: Boolean): Int {
        var ret = -1
        if (CloudDriveHelper.isGuestDurationLimited(isBusinessTypeQ)) {
            val duration = (previewModel as VideoPreviewCmsModel).previewDuration
            ret = Math.max(60, duration) * 1000
        }
        return ret
    }

    fun isSnifferPreviewEnable(isBusinessTypeQ: Boolean): Boolean {
        return (previewModel as VideoPreviewCmsModel).isEnable() && isBusinessTypeQ
    }
}
