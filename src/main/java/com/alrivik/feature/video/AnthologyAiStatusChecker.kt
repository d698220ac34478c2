/*
 * Asks the cloud drive file-info API whether the anthology's file still exists, then either opens
 * the presenter's AI assistant or shows a toast. The request, JSON parsing and status check all
 * run inside run(); each UI action is posted through ThreadManager.r with argument 2 rather than
 * executed directly.
 */
package com.alrivik.feature.video

import android.text.TextUtils
import android.widget.Toast
import com.uc.base.net.unet.quick.Http
import com.alrivik.feature.clouddrive.CloudDriveHelper
import com.alrivik.feature.clouddrive.CloudDriveUrls
import com.alrivik.feature.video.anthology.VideoAnthologyInfo
import com.alrivik.ui.toast.ToastManager
import com.ucweb.common.util.thread.ThreadManager
import org.json.JSONObject
import urlutil.UrlUtils

class AnthologyAiStatusChecker(
    private val presenter: ShellVideoViewPresenter,
    private val anthologyInfo: VideoAnthologyInfo
) : Runnable {

    override fun run() {
        // Any exception from the request or the JSON parsing is swallowed, so neither the
        // assistant nor a toast appears.
        try {
            val requestUrl = CloudDriveUrls.getFileInfoApiUrl()
            val finalUrl = UrlUtils.addParam(requestUrl, "", anthologyInfo.fid)
            val builder = Http.get(finalUrl)
            builder.contentType("application/json")
            // The current time in milliseconds goes to the auth-header helper with each request.
            CloudDriveHelper.addAuthHeaders(
                builder,
                System.currentTimeMillis().toString()
            )
            val response = builder.execute()
            val responseBody = CloudDriveHelper.readResponseBody(response)
            if (!TextUtils.isEmpty(responseBody)) {
                val jsonData = JSONObject(responseBody)
                // A missing code defaults to -1; any code other than 0, a missing data object or a
                // status other than 1 all fall through to the deletion toast below.
                val code = jsonData.optInt("code", -1)
                if (code == 0) {
                    val data = jsonData.optJSONObject("data")
                    if (data != null) {
                        val status = data.optInt("status", -1)
                        // status==1，视频未从网盘删除，正常提供服务
                        if (status == 1) {
                            ThreadManager.r(2, Runnable {
                                presenter.showAiAssitant()
                            })
                            return
                        }
                    }
                }
                // 视频已从网盘删除，无法提供服务
                ThreadManager.r(2, Runnable {
                    ToastManager.getInstance().showToast("该视频已从网盘删除，无法提供AI服务", Toast.LENGTH_SHORT)
                })
            } else {
                ThreadManager.r(2, Runnable {
                    ToastManager.getInstance().showToast("", Toast.LENGTH_SHORT)
                })
            }
        } catch (e: Exception) {
        }
    }
}
