/*
 * Starts an H5 snapshot share once a boolean arrives. On true it fills a JsSnapshotShareParam from
 * the JS arguments and window id, builds the share data and dispatches MSG_SHARE_H5_SNAPSHOT;
 * false or null does nothing.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler

import android.webkit.ValueCallback
import com.alrivik.feature.share.sharepreview.data.JsSnapshotShareParam
import com.ucweb.share.inter.ShareSourceType
import message.EventDispatcher
import message.MessageIds
import org.json.JSONObject
import app.share5.ShareParams

internal class JsSnapshotShareCallback constructor(
    private val args: JSONObject,
    private val webviewId: Int,
    private val builder: ShareParams.Builder
) : ValueCallback<Boolean?> {


    override fun onReceiveValue(value: Boolean?) {
        if (value == true) {
            val shareParam = JsSnapshotShareParam()
            // url takes the screenshotHtmlNodeId value; an empty args object or a missing key
            // gives an empty string.
            val url = args?.run {
                if (length() == 0) "" else optString(
                    "screenshotHtmlNodeId"
                )
            }
            shareParam.url = url
            shareParam.windowId = webviewId
            shareParam.isSnapshotting = JSApiBizHandler.isHideAddition(args)
            // The dialog shows by default, and only a preview key inside screenshotHtmlParams
            // changes it, e.g. {"preview":false} turns it off.
            var showDialog = true
            val paramsObj: JSONObject? =
                args?.optJSONObject("screenshotHtmlParams")
            if (paramsObj != null && paramsObj.has("preview")) {
                showDialog =
                    paramsObj.optBoolean("preview")
            }
            shareParam.showDialog = showDialog
            shareParam.previewType = JsSnapshotShareParam.PREVIEW_TYPE.H5_SNAPSHOT
            // The passed-in builder is switched to the image source type before build, so the
            // built share data carries it.
            builder.setSourceType(ShareSourceType.IMAGE)
            shareParam.shareData = builder.build()
            EventDispatcher.getInstance()
                .dispatch(MessageIds.MSG_SHARE_H5_SNAPSHOT, 0, 0, shareParam)
        }
    }
}
