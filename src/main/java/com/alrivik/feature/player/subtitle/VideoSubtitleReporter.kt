/*
 * Handles the reply to a subtitle event report. A successful response is parsed as JSON and any
 * parse failure is logged. On an error, the id and message are logged and a network state check is
 * triggered.
 */
package com.alrivik.feature.player.subtitle

import com.uc.sdk.ulog.ULog
import com.alrivik.feature.clouddrive.RequestCallback
import com.ucweb.common.util.network.NetworkUtil
import org.json.JSONObject

class VideoSubtitleReporter internal constructor() : RequestCallback() {

    override fun onSuccess(resp: String) {
        try {
            val jsonObject = JSONObject(resp)
            jsonObject.optInt("code", -1)
        } catch (e: Exception) {
            ULog.e("VideoSubtitle", "on reportSubtitleEvent request parse error", e)
        }
    }

    override fun onError(errorId: Int, errorMsg: String) {
        ULog.e("VideoSubtitle", "on reportSubtitleEvent error errorId: $errorId errorMsg: $errorMsg")
        NetworkUtil.checkNetworkState()
    }
}
