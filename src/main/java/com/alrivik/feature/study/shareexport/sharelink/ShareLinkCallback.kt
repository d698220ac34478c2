/*
 * Turns the reply to a share-link request into a new ShareParams for an optional ValueCallback.
 * Every outcome, success or not, is reported through ShareLinkStat.UrlShareStat.reportGenResult
 * with the channel id and the asset's fid.
 */
package com.alrivik.feature.study.shareexport.sharelink

import android.text.TextUtils
import android.webkit.ValueCallback
import com.bririlin.scank.feature.asset.model.AssetItem
import com.alrivik.feature.selsara.api.ResultCallback
import com.alrivik.feature.study.shareexport.AbsShareExportHandler.ShareParams
import com.alrivik.feature.study.shareexport.model.ShareLinkResponseData

class ShareLinkCallback(
    private val shareInfo: ShareParams,
    private val callback: ValueCallback<ShareParams>?,
    private val chid: String,
    private val assetItem: AssetItem?
) : ResultCallback<ShareLinkResponseData> {
    override fun onError(errCode: Int, errorMsg: String) {
        callback?.onReceiveValue(null)
        ShareLinkStat.UrlShareStat.reportGenResult(chid, assetItem?.fid, shareInfo.parentFid, false, errCode, errorMsg)
    }

    override fun onSuccess(response: ShareLinkResponseData?) {
        val shareParam = response as ShareLinkResponseData?
        val data = shareParam?.data
        // Success needs both data and a non-empty short URL. A reply whose data lacks a short URL
        // also falls into the else branch and is logged with code 10000 and "data is null".
        if (data != null && !TextUtils.isEmpty(data.getShortUrl())) {
            //生成成功
            val shareResult = ShareParams().apply {
                parentFid = shareInfo.parentFid
                // The link goes into filePath and its password into sourceDocId, so receivers must
                // read those two fields with this meaning.
                filePath = data.getShortUrl()
                exportFormat = shareInfo.exportFormat
                sourceDocId = data.getPassword()
                title = shareInfo.title
                sourceTime = shareInfo.sourceTime
            }
            callback?.onReceiveValue(shareResult)
            ShareLinkStat.UrlShareStat.reportGenResult(chid, assetItem?.fid, shareInfo.parentFid, true, 0, "")
        } else {
            callback?.onReceiveValue(null)
            ShareLinkStat.UrlShareStat.reportGenResult(chid, assetItem?.fid, shareInfo.parentFid, false, 10000, "data is null")
        }

    }
}
