/*
 * Looks up per-user fixed folder ids (fids) stored in preferences and refreshes them from a
 * fixed-folder request. request adds a default product and sends the call either through a Ktorfit
 * service or through CommonRequestManager, whose callback is bridged into a coroutine. It then
 * turns the decoded response into a map and hands it to a MapConsumer on the default scope.
 * FolderQueryCallback is the consumer queryFolder uses: it walks the returned data list, writes
 * every fid under a uid-scoped key, and reports the fid whose type matches the filter. The getters
 * read those same keys, so they return null until a query has saved a value for the current uid.
 */
package com.bririlin.scank.feature.asset.handler

import account.AccountFacade
import airship.storage.PrefsFacade
import app.config2.toMap as asCmsMapConfig
import jsonstore.primaryStore as jsonDecoder
import app.coroutine.MapConsumer
import app.network2.AppInfo
import app.network2.RequestIdGenerator
import com.bririlin.kmp.base.kmp_base.createDefaultScope
import com.bririlin.kmp.base.kmp_base.createIoScope
import com.bririlin.kmp.base.net.ktorfit.KtorfitResponse
import com.bririlin.kmp.base.utils.ValueCallback2
import com.bririlin.scank.feature.asset.model.AssetFixFolderData
import com.alrivik.feature.selsara.api.FlutterResponse
import com.bririlin.scank.feature.asset.request.AssetHostProvider
import com.bririlin.scank.request.AssetKtorfitServiceCreator
import com.bririlin.scank.request.CommonRequestManager
import com.bririlin.scank.request.CommonRequestUTHelper
import com.bririlin.scank.request.RequestCallBack
import com.bririlin.scank.request.Response
import com.bririlin.scank.request.cmsUseKtorfit
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.serializer
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

object QueryFixFolderApi {

    // Callers reach the object as QueryFixFolderApi.instance too.
    val instance: QueryFixFolderApi get() = this

    /**
     * Result consumers are launched on this scope, so accept runs outside the IO scope that does
     * the network work.
     */
    private val scope = createDefaultScope()
    /**
     * Lazy, so the IO scope is created only on the first request.
     */
    private val ioScope = lazy { createIoScope() }


    /**
     * Maps a caller's type to a stored fid and falls back to "0" for unknown types and when
     * nothing has been saved yet; for example, "examination_paper" reads the key that
     * FolderQueryCallback wrote for a folder of type "question_paper".
     */
    fun resolveFolderId(type: String?): String {
        return when (type) {
            "assets_picalbum"      -> albumFid() ?: "0"
            "meeting_record"       -> meetingFid() ?: "0"
            "examination_paper"    -> fidByType("question_paper") ?: "0"
            else                   -> "0"
        }
    }

    /**
     * Reads the key that FolderQueryCallback writes for type "album_painting"; the key includes
     * the current uid, so another account reads a different, possibly null, value.
     */
    fun albumFid(): String? {
        val uid = AccountFacade.instance.getUid()
        return PrefsFacade.getString("flutter.skAlbumFid_$uid", null)
    }

    /**
     * Counterpart of albumFid for folders of type "meeting".
     */
    fun meetingFid(): String? {
        val uid = AccountFacade.instance.getUid()
        return PrefsFacade.getString("flutter.skMeetingFid_$uid", null)
    }

    /**
     * Key shape matches saveFid's fallback branch: type "question_paper" with uid "42" gives
     * "flutter.skquestion_paperFidKey_42".
     */
    fun fidByType(type: String): String? {
        val uid = AccountFacade.instance.getUid()
        return PrefsFacade.getString("flutter.sk${type}FidKey_$uid", null)
    }


    /**
     * Sends an empty param map so request fills in the default product; the callback receives the
     * matching fid or null, and every returned folder's fid is cached as a side effect.
     */
    fun queryFolder(filterType: String, callBack: ValueCallback2<String>) {
        request(
            param = mutableMapOf(),
            result = FolderQueryCallback(filterType, callBack)
        )
    }

    /**
     * queryFolder for one folder type, answered as a request: the fid on success, onFailure when
     * no folder of that type came back.
     */
    fun queryFolderId(filterType: String, callBack: RequestCallBack<String>) {
        // A null fid and an empty fid both count as a miss, reported with code -1.
        queryFolder(filterType, ValueCallback2 { fid ->
            if (fid.isNullOrEmpty()) {
                callBack.onFailure(-1, "no $filterType folder")
            } else {
                callBack.onSuccess(fid)
            }
        })
    }

    /**
     * Mutates the caller's param map (product, plus chid, or bucket and token fields, depending on
     * the path) and returns at once; the result arrives later through result.accept, either as the
     * body map or as FlutterResponse.getError.
     */
    fun request(
        param: MutableMap<String, Any?>,
        result: MapConsumer
    ) {
        // Fills product only when it is absent, so callers can target another product.
        if (!param.containsKey("product")) {
            param["product"] = "assets_file_manage"
        }
        val ioScope = ioScope.value
        ioScope.launch {
            // Both branches yield a KtorfitResponse so the handling below is shared.
            val response: KtorfitResponse<Response<List<AssetFixFolderData>>> = if (cmsUseKtorfit()) {
                // The same chid is passed as an argument and also put inside param.
                val chid = RequestIdGenerator.generateId()
                param["chid"] = chid
                val service = AssetKtorfitServiceCreator.createService()
                service.requestFixFolder(chid, param)
            } else {
                try {
                    // Bridges the callback API into this coroutine: onSuccess resumes with a
                    // success value, and onFailure resumes by throwing, which the outer catch
                    // turns into KtorfitResponse.error.
                    suspendCoroutine<KtorfitResponse<Response<List<AssetFixFolderData>>>> { continuation ->
                        val callBack = object : RequestCallBack<Response<List<AssetFixFolderData>>> {
                            override fun onFailure(code: Int, error: String?) {
                                continuation.resumeWithException(Exception("$code $error"))
                            }

                            override fun onSuccess(data: Response<List<AssetFixFolderData>>) {
                                continuation.resume(KtorfitResponse.success(data))
                            }
                        }


                        val httpHeadParams = mapOf<String, String>()
                        val chid = RequestIdGenerator.generateId()
                        val commonRequestManager = CommonRequestManager
                        val host = AssetHostProvider.instance.getHost()
                        param["bucket"] = AppInfo.getChannel()
                        // Runs before the URL and body are built, so whatever it writes into param
                        // is sent with the request.
                        commonRequestManager.setUpTokenParam(param, chid)
                        val reqData = "product=${param["product"] ?: ""}&chid=${chid}"
                        // Start time for the latency reported in each statCommonApiResponse call
                        // below.
                        val start = System.currentTimeMillis()
                        val api = "/api/qmWAqnZ0zgh7HAh/OxJjzmJgDSMMo6j"
                        CommonRequestUTHelper.statCommonApiRequest(chid, api, param["product"]?.toString())
                        val header = mutableMapOf<String, String>()
                        header["EagleEye-UserData"] = reqData
                        header.putAll(httpHeadParams)
                        // The network call runs on the manager's unconfined scope, while the
                        // suspended coroutine waits until callBack resumes it.
                        commonRequestManager.unconfinedScope.launch {
                            val url = commonRequestManager.getUrl(host, api, chid)
                            val product = param["product"]?.toString()
                            try {
                                val requestAfter = commonRequestManager.requestJsonString(url, param, header, 25000)
                                try {
                                    // An empty or null body is reported as -100, and a decode
                                    // error as -200.
                                    if (!requestAfter.isNullOrEmpty()) {
                                        val re = jsonDecoder.decodeFromString(
                                            serializer<Response<List<AssetFixFolderData>>>(),
                                            requestAfter
                                        )
                                        // A decoded body goes to onSuccess even when re.code is
                                        // nonzero; only the stat call treats code 0 as success.
                                        callBack.onSuccess(re)
                                        CommonRequestUTHelper.statCommonApiResponse(chid, api, product, re.code ?: 0, re.message, re.code == 0, System.currentTimeMillis() - start)
                                    } else {
                                        callBack.onFailure(-100, "chid: $chid error:$requestAfter")
                                        CommonRequestUTHelper.statCommonApiResponse(chid, api, product, -100, requestAfter, false, System.currentTimeMillis() - start)
                                    }
                                } catch (e: Throwable) {
                                    callBack.onFailure(-200, "chid: $chid ${e.message}")
                                    CommonRequestUTHelper.statCommonApiResponse(chid, api, product, -200, e.message, false, System.currentTimeMillis() - start)
                                }
                            } catch (e: Throwable) {
                                // Failures from requestJsonString itself also map to -200, with
                                // the same stat report.
                                callBack.onFailure(-200, "chid: $chid ${e.message}")
                                CommonRequestUTHelper.statCommonApiResponse(chid, api, product, -200, e.message, false, System.currentTimeMillis() - start)
                            }
                        }
                    }
                } catch (e: Throwable) {
                    // Any exception, including the one from resumeWithException, becomes an Error
                    // result.
                    KtorfitResponse.error(e)
                }
            }
            when (response) {
                is KtorfitResponse.Error -> {
                    val error = response.error.message
                    // Only the exception message reaches the consumer.
                    scope.launch { result.accept(FlutterResponse.getError(error)) }
                }

                is KtorfitResponse.Success<Response<List<AssetFixFolderData>>> -> {
                    // Re-encodes the typed response to JSON and converts it into a plain map, so
                    // consumers such as FolderQueryCallback read keys like "data", "type" and
                    // "fid".
                    val element = jsonDecoder.encodeToJsonElement(
                        serializer<Response<List<AssetFixFolderData>>>(),
                        response.data
                    )
                    // A non-object element yields an empty map, which FolderQueryCallback treats
                    // as no data.
                    val bodyMap = ((element as? JsonObject)?.asCmsMapConfig() ?: mutableMapOf()).toMutableMap()
                    scope.launch { result.accept(bodyMap) }
                }
            }
        }
    }

    /**
     * The list items are cast unchecked to Map<String, Any?>; items that are not maps are skipped.
     */
    @Suppress("UNCHECKED_CAST")
    private class FolderQueryCallback(
        private val filterType: String,
        private val callBack: ValueCallback2<String>
    ) : MapConsumer {
        override fun accept(result: Map<String, Any?>) {
            val data = result["data"]
            var matchFid: String? = null

            // If data is missing or not a list, nothing is saved and the callback gets null.
            if (data is List<*>) {
                for (item in data) {
                    val map = item as? Map<String, Any?> ?: continue
                    val type = map["type"]?.toString()
                    // Items without a fid are skipped entirely, so they are neither saved nor
                    // matched.
                    val fid = map["fid"]?.toString() ?: continue

                    // Two types use dedicated key prefixes that match albumFid and meetingFid;
                    // every other type uses the generic pattern that fidByType reads.
                    when (type) {
                        "album_painting" -> saveFid("flutter.skAlbumFid_", fid)
                        "meeting" -> saveFid("flutter.skMeetingFid_", fid)
                        else -> saveFid("flutter.sk${type}FidKey_", fid)
                    }

                    // When several items share filterType, the last one wins.
                    if (type == filterType) {
                        matchFid = fid
                    }
                }
            }

            // Called once per accept, with null when nothing matched.
            callBack.onReceiveValue(matchFid)
        }

        private fun saveFid(prefix: String, fid: String) {
            // Errors while saving are swallowed, so one failed write does not stop the loop or the
            // callback.
            try {
                val uid = AccountFacade.instance.getUid()
                PrefsFacade.setString("$prefix$uid", fid)
            } catch (_: Throwable) { }
        }
    }
}
