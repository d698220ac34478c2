/*
 * Sends three signed POST calls for mini-series data, covering play url, series detail and a
 * merge-interact call. Each has an encrypted reply. Each public request method runs its private
 * post method on the calling thread, then hands the parsed response, or null after any exception,
 * to ThreadManager.post(2) for the callback. Each post method builds JSON arguments and gets the
 * final url and body from ApiRequestSigner. It then reports a stat event when the url's ut
 * parameter looks invalid, sends the request, and Base64-decodes, decrypts and parses the reply.
 * fetchPlayUrlAsync is the one entry point that submits this work through ThreadManager.execute.
 */
package miniseries

import android.util.Base64
import android.util.Log
import android.webkit.ValueCallback
import com.alibaba.fastjson.JSON
import com.uc.base.net.unet.quick.Http
import com.uc.encrypt.EncryptHelper
import com.alrivik.business.stat.StatAgent
import com.alrivik.business.stat.UtdidProvider
import com.alrivik.feature.account.AccountManager
import com.alrivik.feature.solvirex.bean.series.MiniSeriesDetailResponse
import com.alrivik.feature.solvirex.bean.series.MiniSeriesPlayUrlResponse
import com.alrivik.feature.solvirex.bean.series.MiniSeriesResponse
import com.ucweb.common.util.network.URLUtil
import com.ucweb.common.util.thread.ThreadManager
import app.stat4.SpmUtils
import cmsdata.CmsDeviceInfo
import net.alveto.ApiRequestSigner
import org.json.JSONObject
import solvirex.SolviRexLog

class MiniSeriesApi {

    /**
     * The network round trip happens inside this call, on whatever thread calls it; only the
     * callback delivery goes through ThreadManager.post(2).
     */
    fun requestMergeInteract(callback: ValueCallback<MiniSeriesResponse?>) {
        try {
            val response = postMergeInteract()
            ThreadManager.post(2) { callback.onReceiveValue(response) }
        } catch (e: Exception) {
            Log.e("MiniSeriesApi", "mergeInteractData error: ", e)
            ThreadManager.post(2) { callback.onReceiveValue(null) }
        }
    }

    /**
     * Same pattern as requestMergeInteract; fetchPlayUrlAsync calls it inside
     * ThreadManager.execute.
     */
    fun requestPlayUrl(
        umsId: String,
        seriesId: String,
        episodeId: String,
        callback: ValueCallback<MiniSeriesPlayUrlResponse?>
    ) {
        try {
            val response = postPlayUrl(umsId, seriesId, episodeId)
            ThreadManager.post(2) { callback.onReceiveValue(response) }
        } catch (e: Exception) {
            Log.e("MiniSeriesApi", "getPlayUrl error: ", e)
            ThreadManager.post(2) { callback.onReceiveValue(null) }
        }
    }

    /**
     * playStart and playSize are sent unchanged as play_start and play_size; no range check
     * happens here.
     */
    fun requestSeriesDetail(
        seriesId: String,
        playStart: Int,
        playSize: Int,
        callback: ValueCallback<MiniSeriesDetailResponse?>
    ) {
        try {
            val response = postSeriesDetail(seriesId, playStart, playSize)
            ThreadManager.post(2) { callback.onReceiveValue(response) }
        } catch (e: Exception) {
            Log.e("MiniSeriesApi", "getSerialDetail error: ", e)
            ThreadManager.post(2) { callback.onReceiveValue(null) }
        }
    }

    /**
     * Returns null when signing fails or the HTTP status is not successful; exceptions from
     * sending, decoding, decrypting or parsing propagate to requestPlayUrl, which turns them into
     * a null callback.
     */
    private fun postPlayUrl(
        umsId: String,
        seriesId: String,
        episodeId: String
    ): MiniSeriesPlayUrlResponse? {
        val args = JSONObject().apply {
            put("ums_id", umsId)
            put("series_id", seriesId)
            put("episode_id", episodeId)
        }.toString()
        var responseData: MiniSeriesPlayUrlResponse? = null
        // signUrl yields the final url at index 0 and the request body at index 1; a null result
        // skips the request and leaves the return value null.
        val signed: Array<String>? = ApiRequestSigner.signUrl(
            args,
            MiniSeriesApiHost.getBaseUrl(),
            "/api/v1/client/play/url"
        )
        if (signed != null) {
            //签名成功
            val url = signed[0]
            val data = signed[1]
            // The signed body is sent as UTF-8 bytes with a JSON content type.
            val bytes = data.toByteArray()
            val request = Http.post(url, bytes)
            request.contentType("application/json")
            // The ut query parameter inside the signed url is checked; null, empty, the all-f
            // string or "0" count as invalid.
            val utdid = URLUtil.getParamValue(url, "ut")
            if (utdid.isNullOrEmpty() || utdid == "ffffffffffffffffffffffff" || utdid == "0") {
                // Two other id sources are read only to be logged and reported beside the bad
                // value; the request still goes out with the original url.
                val utdid1 = CmsDeviceInfo.getUtdid2()
                val utdid2 = UtdidProvider.getUtdid(false)
                SolviRexLog.logInfo(
                    "MiniSeriesApi",
                    "utdid is invalid, path: /api/v1/client/play/url, url: $url, args: $args, utdid1: $utdid1, utdid2: $utdid2"
                )
                val statArgs = mapOf(
                    "ms_utdid" to utdid,
                    "ms_utdid1" to utdid1,
                    "ms_utdid2" to utdid2,
                    "ms_path" to "/api/v1/client/play/url",
                    "ms_url" to url,
                    "ms_args" to args
                )
                Log.e("MiniSeriesStatHelper", "statUtdidError() called with: args = $statArgs")
                // ev_ct is inserted first, so the LinkedHashMap keeps it ahead of the ms_ keys in
                // the event parameters.
                val statParams = LinkedHashMap<String, String?>()
                statParams["ev_ct"] = "shortdrama"
                statParams.putAll(statArgs)
                StatAgent.onEvent(
                    "shortdrama", 19999, "utdid_error", null, null,
                    SpmUtils.buildSpm("shortdrama_request", "0", "0"), statParams
                )
            }
            val response = request.execute()
            if (response.isSuccessful) {
                // The reply body is Base64 text; it is decoded, decrypted with EncryptHelper and
                // read as a UTF-8 string before fastjson maps it onto the response class.
                var str = response.string()
                val decoded = Base64.decode(str, 2)
                val decrypted = EncryptHelper.decrypt(decoded)
                str = String(decrypted)
                responseData =
                    JSON.parseObject(str, MiniSeriesPlayUrlResponse::class.java)
                val status = responseData.status
                val msg = responseData.msg
                val traceId = responseData.traceId
                val reqId = responseData.metadata.reqId
            } else {
                // A non-successful status leaves responseData null, so the caller gets null just
                // as for a signing failure.
                val code = response.statusCode()
            }
        }
        return responseData
    }

    /**
     * Follows the same signing, ut check, sending and decoding path as postPlayUrl, then processes
     * the returned items.
     */
    private fun postSeriesDetail(
        seriesId: String,
        playStart: Int,
        playSize: Int
    ): MiniSeriesDetailResponse? {
        val args = JSONObject().apply {
            put("series_id", seriesId)
            put("play_start", playStart)
            put("play_size", playSize)
        }.toString()
        var responseData: MiniSeriesDetailResponse? = null
        val signed: Array<String>? = ApiRequestSigner.signUrl(
            args,
            MiniSeriesApiHost.getBaseUrl(),
            "/api/v1/client/series/detail"
        )
        if (signed != null) {
            //签名成功
            val url = signed[0]
            val data = signed[1]
            val bytes = data.toByteArray()
            val request = Http.post(url, bytes)
            request.contentType("application/json")
            val utdid = URLUtil.getParamValue(url, "ut")
            // Same invalid-ut check and stat report as postPlayUrl, tagged with the series detail
            // path.
            if (utdid.isNullOrEmpty() || utdid == "ffffffffffffffffffffffff" || utdid == "0") {
                val utdid1 = CmsDeviceInfo.getUtdid2()
                val utdid2 = UtdidProvider.getUtdid(false)
                SolviRexLog.logInfo(
                    "MiniSeriesApi",
                    "utdid is invalid, path: /api/v1/client/series/detail, url: $url, args: $args, utdid1: $utdid1, utdid2: $utdid2"
                )
                val statArgs = mapOf(
                    "ms_utdid" to utdid,
                    "ms_utdid1" to utdid1,
                    "ms_utdid2" to utdid2,
                    "ms_path" to "/api/v1/client/series/detail",
                    "ms_url" to url,
                    "ms_args" to args
                )
                Log.e("MiniSeriesStatHelper", "statUtdidError() called with: args = $statArgs")
                val statParams = LinkedHashMap<String, String?>()
                statParams["ev_ct"] = "shortdrama"
                statParams.putAll(statArgs)
                StatAgent.onEvent(
                    "shortdrama", 19999, "utdid_error", null, null,
                    SpmUtils.buildSpm("shortdrama_request", "0", "0"), statParams
                )
            }
            val response = request.execute()
            if (response.isSuccessful) {
                var str = response.string()
                val decoded = Base64.decode(str, 2)
                val decrypted = EncryptHelper.decrypt(decoded)
                str = String(decrypted)
                responseData =
                    JSON.parseObject(str, MiniSeriesDetailResponse::class.java)
                val status = responseData.status
                val msg = responseData.msg
                val traceId = responseData.traceId
                val reqId = responseData.metadata.reqId
            } else {
                val code = response.statusCode()
            }
        }
        // A null response returns before the loop; otherwise every item runs parseContentObj
        // before the detail is handed back.
        val detail = responseData ?: return null
        for (item in detail.data.items) {
            item.parseContentObj()
        }
        return detail
    }

    /**
     * Takes no parameters; the device id from CmsDeviceInfo.getUtdid2 and the account uid are sent
     * as utdid and ucid.
     */
    private fun postMergeInteract(): MiniSeriesResponse? {
        val args = JSONObject().apply {
            put("utdid", CmsDeviceInfo.getUtdid2())
            put("ucid", AccountManager.getInstance().getUid())
        }.toString()
        var responseData: MiniSeriesResponse? = null
        val signed: Array<String>? = ApiRequestSigner.signUrl(
            args,
            MiniSeriesApiHost.getBaseUrl(),
            "/api/v1/client/interact/merge"
        )
        if (signed != null) {
            //签名成功
            val url = signed[0]
            val data = signed[1]
            val bytes = data.toByteArray()
            val request = Http.post(url, bytes)
            request.contentType("application/json")
            val utdid = URLUtil.getParamValue(url, "ut")
            // Same invalid-ut check and stat report as the other post methods, tagged with the
            // merge path.
            if (utdid.isNullOrEmpty() || utdid == "ffffffffffffffffffffffff" || utdid == "0") {
                val utdid1 = CmsDeviceInfo.getUtdid2()
                val utdid2 = UtdidProvider.getUtdid(false)
                SolviRexLog.logInfo(
                    "MiniSeriesApi",
                    "utdid is invalid, path: /api/v1/client/interact/merge, url: $url, args: $args, utdid1: $utdid1, utdid2: $utdid2"
                )
                val statArgs = mapOf(
                    "ms_utdid" to utdid,
                    "ms_utdid1" to utdid1,
                    "ms_utdid2" to utdid2,
                    "ms_path" to "/api/v1/client/interact/merge",
                    "ms_url" to url,
                    "ms_args" to args
                )
                Log.e("MiniSeriesStatHelper", "statUtdidError() called with: args = $statArgs")
                val statParams = LinkedHashMap<String, String?>()
                statParams["ev_ct"] = "shortdrama"
                statParams.putAll(statArgs)
                StatAgent.onEvent(
                    "shortdrama", 19999, "utdid_error", null, null,
                    SpmUtils.buildSpm("shortdrama_request", "0", "0"), statParams
                )
            }
            val response = request.execute()
            if (response.isSuccessful) {
                var str = response.string()
                val decoded = Base64.decode(str, 2)
                val decrypted = EncryptHelper.decrypt(decoded)
                str = String(decrypted)
                responseData =
                    JSON.parseObject(str, MiniSeriesResponse::class.java)
                val status = responseData.status
                val msg = responseData.msg
                val traceId = responseData.traceId
                val reqId = responseData.metadata.reqId
            } else {
                val code = response.statusCode()
            }
        }
        return responseData
    }

    /**
     * The callback is still delivered through ThreadManager.post(2) by requestPlayUrl, not
     * directly from the executed task.
     */
    fun fetchPlayUrlAsync(
        umsId: String,
        seriesId: String,
        episodeId: String,
        callback: ValueCallback<MiniSeriesPlayUrlResponse?>
    ) {
        ThreadManager.execute {
            requestPlayUrl(umsId, seriesId, episodeId, callback)
        }
    }
}
