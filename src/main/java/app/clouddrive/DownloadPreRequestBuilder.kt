/*
 * Builds the POST request that asks the cloud-drive server for download info about one record's
 * file. It fills a JSON body from the record's fid, token, resolution and speed-test state, then
 * signs a configurable endpoint URL. Speed-test records ("dl_slow", "dl_pre") and speed-race
 * records get the body encrypted, with an extra encoding header; all other records get plain UTF-8
 * JSON.
 */
package app.clouddrive

import com.uc.base.net.unet.HttpRequest
import com.uc.base.net.unet.quick.Http
import com.uc.framework.fileupdown.download.FileDownloadRecord
import com.uc.sdk.ulog.ULog
import com.alrivik.business.us.cd.CDParamsService
import com.alrivik.feature.clouddrive.CloudDriveHelper
import app.clouddrive.speedtest.CloudSpeedTestManager
import urlsign.UrlSigner
import org.json.JSONArray
import org.json.JSONObject

class DownloadPreRequestBuilder {
    /**
     * Returns an unexecuted builder, so the caller must run it. The fid comes from the record's
     * meta info and is sent as a one-element array, the same shape FolderPreInitTask sends for its
     * batches.
     */
    fun buildPreRequest(record: FileDownloadRecord): HttpRequest.Builder {
        val json = JSONObject()

        val fids = JSONArray()
        val mFid = record.getMetaInfo().getString("fid")
        fids.put(mFid)
        json.put("fids", fids)

        if (record.getToken().isNotEmpty()) {
            json.put("token", record.getToken())
        }
        if (!record.getResolution().isNullOrEmpty()) {
            json.put("resolution", record.getResolution())
            json.put("open_resolution_source", true)
        }

        // cn_sw is "open" when the channel optimisation flag is on or the record is a "dl_slow"
        // test. For example, a "dl_pre" record with the flag off sends "close".
        val cnSwitch = if (CloudSpeedTestManager.isChannelOptEnabled || record.getTestType() == "dl_slow") "open" else "close"
        json.put("cn_sw", cnSwitch)
        json.put("ab_tag", CloudSpeedTestManager.dlHostOptAbTag)

        // A speed-race record sends its current URL unless it is a "dl_slow" test; such records
        // fall through to the reporter branch instead. Reporters get the live JSON object before
        // it is serialised below.
        if (record.getHasSpeedRace() && record.getTestType() != "dl_slow") {
            json.put("old_dl_url", record.getUrl())
        } else if (!record.getTestType().isNullOrEmpty()) {
            if (record.getTestType() == "dl_pre") {
                PreDownloadStatReporter(json).report(record)
            } else if (record.getTestType() == "dl_slow") {
                SlowDownloadStatReporter(json).report(record)
            }
        }

        val jsonData = json.toString()
        val mRawPayload = jsonData.toByteArray(Charsets.UTF_8)
        val originPayload = json.toString().toByteArray(Charsets.UTF_8)

        // The endpoint comes from remote params under "cloud_drive_download_pre", falling back to
        // the server host plus the default path. The query string is kept as given.
        val host = CDParamsService.getInstance().getParam(
            "cloud_drive_download_pre",
            CloudDriveHelper.getServerHost() + "/1/clouddrive/file/download?uc_param_str=dtmtutpcsnnnvebipfdnprfr"
        )

        // The !! throws if signing returns null.
        var signedUrl = UrlSigner.signUrl(host, false, false)!!
        ULog.i(
            "CommonCloudDriveDlRequest",
            "download pre request: url-$signedUrl, \n json-$json"
        )
        // The same conditions that shaped the body pick the encrypted post here.
        if (record.getTestType() == "dl_slow" || record.getTestType() == "dl_pre" || record.getHasSpeedRace()) {
            val encryptData = CloudDriveHelper.encryptBody(mRawPayload)
            val builder = Http.post(signedUrl, encryptData)
            builder.contentType("application/json")
            builder.addHeader("X-U-Content-Encoding", "wg")
            return builder
        }
        val builder = Http.post(signedUrl, originPayload)
        builder.contentType("application/json")
        return builder
    }
}
